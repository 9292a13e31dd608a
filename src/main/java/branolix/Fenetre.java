package branolix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

//Classe ajoutant une fonction Listener (permettant d'ecouter les actions de l'useur)
public class Fenetre extends JFrame implements ActionListener{
    
    /**
     * These labels double as action commands. The Configuration items have no setActionCommand, so
     * their command is their text, and actionPerformed matches on these exact strings.
     */
    static final String ACTION_QUITTER = "Quitter";
    static final String ACTION_AJOUTER_FILM = "Ajouter Film";
    static final String ACTION_AJOUTER_REAL = "Ajouter Réalisateur";
    static final String ACTION_AJOUTER_GENRE = "Ajouter Genre";
    
    private JTable tableau; //Tableau
    private Connection connec; //Connection à la base de données
    
    
    public Fenetre() {
        
        super("Mediatheque");
        
        //Rend la fermeture de la fenêtre possible
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Rend la fenêtre visible
        setVisible(true);
        // With a null layout, every component needs an explicit location and size, as the table
        // gets in afficherTable.
        setLayout(null);
        
        //initialisation des Menus
        init();
        
        //Affichage de la Table
        afficherTable();
        //Adaptation de la fenêtre à son contenu
        this.pack();
        // This runs after pack, so it overrides the computed size and the window is always 400 by
        // 400.
        setSize(400, 400);
    }
    
    
    
    private void init(){
        
        JMenuBar menuBar = new JMenuBar();
        
        //Creation du menu fichier
        JMenu menuFichier = new JMenu("Fichier");
        menuFichier.setMnemonic(KeyEvent.VK_F);
        JMenuItem mnItemQuitter = new JMenuItem(ACTION_QUITTER, KeyEvent.VK_Q);
        mnItemQuitter.setActionCommand(ACTION_QUITTER);
        menuFichier.add(mnItemQuitter);
        menuBar.add(menuFichier);

        //Creation du menu Configuration
        JMenu menuConfig = new JMenu("Configuration");
        menuBar.add(menuConfig);
        menuConfig.setMnemonic(KeyEvent.VK_C);
        // All three Configuration items share the mnemonic T.
        JMenuItem mnItemSetFilm = new JMenuItem(ACTION_AJOUTER_FILM, KeyEvent.VK_T);
        menuConfig.add(mnItemSetFilm);
        JMenuItem mnItemSetReal = new JMenuItem(ACTION_AJOUTER_REAL, KeyEvent.VK_T);
        menuConfig.add(mnItemSetReal);
        JMenuItem mnItemSetGenre = new JMenuItem(ACTION_AJOUTER_GENRE, KeyEvent.VK_T);
        menuConfig.add(mnItemSetGenre);
        
        setJMenuBar(menuBar);
        
        //Ajout d'un listener à chaque menu
        mnItemQuitter.addActionListener(this);
        mnItemSetFilm.addActionListener(this);
        mnItemSetReal.addActionListener(this);
        mnItemSetGenre.addActionListener(this);
    }
    
    /**
     * Loads every film joined with its genre and director, sorted by film name. Each call replaces
     * the previous list with a new JTable in a scroll pane.
     */
    public void afficherTable(){
        //Connection à la base de données
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        connec = cbdd.getConnexion();
        
        //Requête permettant de récuperer le film, son genre et le nom de son réalisateur
        //Le where assure la relation entre les clés primaires et etrangères
        //Le order préciste que l'on trie nos données par nom du film en ordre croissant
        String requete = "select f.nomFilm, g.nomGenre, r.nomRealisateur from film as f, genre as g, realisateur as r where f.idGenre = g.id and f.idRealisateur = r.id order by nomFilm asc";

        try(Statement st = connec.createStatement()){
            ResultSet rs = st.executeQuery(requete);
            
            // Moving after the last row and then back one puts the cursor on the last row, so
            // getRow gives the row count. For example, 5 films give 5. With no rows, previous
            // finds nothing and getRow returns 0, so the array gets zero rows.
            rs.afterLast();
            rs.previous(); //compte permettant de compter le nombre d'occurence
            int nbr = rs.getRow();//nbr de ligne
            // Rewinds the cursor so the while loop below starts at the first row.
            rs.beforeFirst();
            String[] titres = {"Film", "Genre", "Réalisateur"}; //Titre des colonnes
            String[][] infos = new String[nbr][3];
            //Crée un nouveau tableau
            tableau = new JTable(infos, titres);
            //Crée une scrollBar autour du tableau
            JScrollPane defilement = new JScrollPane(tableau);
            //Decalage par rapport au haut de la fenêtre
            defilement.setLocation(10, 30);
            defilement.setSize(360, 310);
            //Remplace l'ancienne liste
            super.getContentPane().removeAll();
            super.getContentPane().add(defilement);
            // Row index into infos. It stays below nbr as long as the loop reads as many rows as
            // were counted.
            int i = 0;
            while(rs.next()){
                String nomFilm = rs.getString("nomFilm");
                String nomGenre = rs.getString("nomGenre");
                String nomRealisateur = rs.getString("nomRealisateur");                
                //Ajout des variables dans le tableau
                infos[i][0] = nomFilm;
                infos[i][1] = nomGenre;
                infos[i][2] = nomRealisateur;
                i++;
            }
        }catch(SQLException ex){
            System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
        }
        // Lays out the component just added, since it was added after the window became visible.
        validate(); //Permet de mettre à jour la Table
        repaint();
        System.out.println("test");
    }
    
    //Action du listener effectuée si le menu est cliqué.
    @Override
    public void actionPerformed(ActionEvent evt){
        
        String action = evt.getActionCommand();
        // Only these four commands are handled. Any other command does nothing.
        if(action.equals(ACTION_QUITTER)){
            System.exit(0);
        }else{
            if(action.equals(ACTION_AJOUTER_FILM)){
                //Recharge la liste une fois la fenêtre du film fermée
                new Film().addWindowListener(new WindowAdapter(){
                    @Override
                    public void windowClosed(WindowEvent e){
                        afficherTable();
                    }
                });
            }else{
                if(action.equals(ACTION_AJOUTER_REAL)){
                    // Opened without a Film, so nothing is refreshed after the insert.
                    new Realisateur();
                }else{
                    if(action.equals(ACTION_AJOUTER_GENRE)){
                        new Genre();
                    }  
                }
            }
        }
    }
}
