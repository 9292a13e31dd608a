-- Schéma de la médiathèque : genres, réalisateurs et films.
-- Les tables ne sont créées que si elles n'existent pas, les données restent.
create table if not exists genre (
    id int not null auto_increment primary key,
    nomGenre varchar(255) not null
) engine=InnoDB default charset=utf8mb4;

create table if not exists realisateur (
    id int not null auto_increment primary key,
    nomRealisateur varchar(255) not null
) engine=InnoDB default charset=utf8mb4;

create table if not exists film (
    id int not null auto_increment primary key,
    nomFilm varchar(255) not null,
    idGenre int not null,
    idRealisateur int not null,
    foreign key (idGenre) references genre(id),
    foreign key (idRealisateur) references realisateur(id)
) engine=InnoDB default charset=utf8mb4;
