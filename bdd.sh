#!/usr/bin/env bash
# Serveur MariaDB de la médiathèque, sur 127.0.0.1:8889 (l'URL de ConnectionBDD).
#   bash bdd.sh       démarre le serveur (données dans .bdd/) et charge le schéma ;
#                     si un serveur répond déjà sur 8889, charge seulement le schéma
#   bash bdd.sh stop  arrête le serveur démarré par ce script
set -e
cd "$(dirname "$0")"
export PATH="$PATH:/usr/sbin"
DOSSIER="$PWD/.bdd"
PID="$DOSSIER/mariadb.pid"
SOCKET="$DOSSIER/mariadb.sock"
CLIENT=(mariadb --protocol=tcp -h 127.0.0.1 -P 8889 -u root -proot)

if [ "$1" = stop ]; then
    if [ -f "$PID" ]; then
        kill "$(cat "$PID")" 2>/dev/null || true
        # mariadbd efface son fichier pid en s'arrêtant
        for _ in $(seq 100); do [ -f "$PID" ] || break; sleep 0.2; done
        rm -f "$PID"
    fi
    exit 0
fi

if ! "${CLIENT[@]}" -e 'select 1' >/dev/null 2>&1; then
    mkdir -p "$DOSSIER"
    if [ ! -d "$DOSSIER/data/mysql" ]; then
        mariadb-install-db --user=root --datadir="$DOSSIER/data" >"$DOSSIER/install.log" 2>&1
    fi
    # Détaché du terminal : sa sortie va dans un journal
    setsid mariadbd --user=root --datadir="$DOSSIER/data" --bind-address=127.0.0.1 --port=8889 \
        --socket="$SOCKET" --pid-file="$PID" </dev/null >"$DOSSIER/mariadb.log" 2>&1 &
    for _ in $(seq 150); do
        mariadb --socket="$SOCKET" -u root -e 'select 1' >/dev/null 2>&1 && break
        sleep 0.2
    done
    mariadb --socket="$SOCKET" -u root \
        -e "set password for root@localhost = password('root')" \
        || { cat "$DOSSIER/mariadb.log"; exit 1; }
fi
"${CLIENT[@]}" -e 'create database if not exists test'
"${CLIENT[@]}" test < src/main/resources/schema.sql
echo "Base prête sur 127.0.0.1:8889"
