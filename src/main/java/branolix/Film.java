package branolix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Window for adding a film. It fills the two combo boxes from the genre and realisateur tables. On
 * Valider, it turns the selected names into ids and inserts a film row.
 */
public class Film extends JFrame implements ActionListener{
    
    static final String ACTION_RETOUR = "Retour";
    static final String ACTION_VALIDER = "Valider";
    /**
     * The buttons never call setActionCommand, so their command is their label. These constants
     * must stay equal to "Retour", "Valider", "NewReal" and "NewGenre".
     */
    static final String ACTION_NEW_REAL = "NewReal";
    static final String ACTION_NEW_GENRE = "NewGenre";
    
    private String nomFilm; //Nom du film
    private String genreFilm; //Genre du film
    private String realisateur; //Nom du réalisateur
    private JLabel message; 
    private JLabel lblNomFilm;
    private JLabel lblGenreFilm;
    private JLabel lblRealisateur;
    private JTextField tfNomFilm;
    private JComboBox cbRealisateur;
    private JComboBox cbGenre;
    private JButton valider;
    private JButton retour;
    private JButton btNewReal;
    private JButton btNewGenre;
    /**
     * A null connection fails with a NullPointerException at createStatement, which the
     * SQLException catch does not handle.
     */
    private Connection connec;
    
    //Création de la fenêtre d'ajout de film
    Film(){
        this.setTitle("Nouveau film"); //Titre de la page
        this.setLayout(null); 
        this.setLocation(100,100);
        
        //Crée le label message et le place
        message = new JLabel("Entrer un nouveau film");
        message.setBounds(10,10,500,20);
        
        //Crée le label du nom du film et le place
        lblNomFilm = new JLabel("Nom du film");
        lblNomFilm.setBounds(10, 30, 150, 20);
        
        //Crée le textfield permettant d'entrer le nom du film
        tfNomFilm = new JTextField();
        tfNomFilm.setBounds(130, 30, 150, 20);
        
        //Crée le label du genre du film et le place
        lblGenreFilm = new JLabel("Genre du film");
        lblGenreFilm.setBounds(10,50,150,20);
        
        //Crée la combobox permettant d'afficher et d'indiquer le genre du film
        cbGenre = new JComboBox();
        cbGenre.setBounds(130,50,150,20);
        
        //Crée le bOuton permettant d'ajouter un nouveau genre
        btNewGenre = new JButton("NewGenre");
        btNewGenre.setBounds(280,50,100,20);
        btNewGenre.addActionListener(this);
        
        //Crée le label du réalisateur du film
        lblRealisateur = new JLabel("Nom du réalisateur");
        lblRealisateur.setBounds(10,70,150,20);
        
        //Crée la combox permettant d'afficher et d'indiquer le réalisateur du film
        cbRealisateur = new JComboBox();
        cbRealisateur.setBounds(130,70,150,20);
        
        //Crée le bouton permettant de revenir sur la fenêtre précedente
        retour = new JButton("Retour");
        retour.setBounds(10,90,100,20);
        retour.addActionListener(this);
        
        //Crée le bouton permettant de créer un nouveau réalisateur
        btNewReal = new JButton("NewReal");
        btNewReal.setBounds(280,70,100,20);
        btNewReal.addActionListener(this);
        
        //Crée le bouton permettant d'ajouter le film dans la base de données
        valider = new JButton("Valider");
        valider.setBounds(200,90,100,20);
        valider.addActionListener(this);
        
        //Ajoute chaque composant sur la fenêtre
        getContentPane().add(message);
        getContentPane().add(lblNomFilm);
        getContentPane().add(tfNomFilm);
        getContentPane().add(lblGenreFilm);
        getContentPane().add(cbGenre);
        getContentPane().add(lblRealisateur);
        getContentPane().add(cbRealisateur);
        getContentPane().add(valider);
        getContentPane().add(retour);
        getContentPane().add(btNewReal);
        getContentPane().add(btNewGenre);
        this.setSize(500,300);
        this.setResizable(false); //Déactive le redimentionnement de la fenêtre
        this.setVisible(true); //Affiche la fenêtre
        
        //Actualise la liste des réalisateurs et des genres afin de toujours être à jour
        afficheRealisateur();
        afficheGenre();
    }
    
    //Fonction permettant d'afficher les réalisateurs dans la combobox
    public void afficheRealisateur(){
        
        //Récupére l'intance de la class ConnectionBDD et l'initalise avec la connection
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        connec = cbdd.getConnexion();
        
        //Vide la combo si déjà rempli.
        cbRealisateur.removeAllItems();
        
        //Requête permettant de récuperer le nom du réalisateur dans la table réalisateur
        String requete = "select nomRealisateur from realisateur order by nomRealisateur asc";
        
        try(Statement st = connec.createStatement()){
            ResultSet rs = st.executeQuery(requete);
            
            while(rs.next()){
                //Ajout du nom du réalisateur dans la combobox
                cbRealisateur.addItem(rs.getString("nomRealisateur"));
            }
        } catch (SQLException ex) {
            System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
        }
    }
    
    
    //Fonction permettant d'afficher les genres dans la combobox
    public void afficheGenre(){
        
        //Recupère une instance de la classe ConnectionBDD et l'initalise avec la connection
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        connec = cbdd.getConnexion();
        
        //Vide la combo si déjà rempli.
        cbGenre.removeAllItems();
        
        //Requête permettant de récuperer le nom du genre dans la table genre
        String requete = "select nomGenre from genre order by nomGenre asc";
        
        try(Statement st = connec.createStatement()){
            ResultSet rs = st.executeQuery(requete);
            
            while(rs.next()){
                //Ajout du nom du genre dans la combobox
                cbGenre.addItem(rs.getString("nomGenre"));
            }
        } catch (SQLException ex) {
            System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
        }
    }
    
    
    //Fonction renvoyant un integer indiquant l'id de clé primaire que l'on veut
    public int getId(String nom, String table, String champCherche, String champRetourne){
        
        //Recupère une instance de la classe ConnectionBDD et l'initalise avec la connection
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        connec = cbdd.getConnexion();
        
        // 0 is the value for "not found" and for errors, and actionPerformed inserts it unchanged.
        int id = 0;
        /*requete permettant de récuperer l'id du genre ou du réalisateut
        table => récuperer l'id dans la bonne table
        champCherche => champ dans lequel on cherche
            (par exemple, si le nom du réalisateur écrit est : David Lynch, on regarderai
            dans la séléction realisateur(id) "from realisateur" where "nomRalisateur = 'David Lynch'" 
        champRetourné => champ que l'on cherche dans la table (par exemple : id)
        */
        String requete = "select "+ champRetourne +" from " + table +" where " + champCherche + " = ? ";
        System.out.println(requete);
        try(PreparedStatement st = connec.prepareStatement(requete)){
            st.setString(1, nom);
            ResultSet rs = st.executeQuery();
            //rs.next permet de prendre la ligne suivante du résultat de la requête, ici comme il n'y a qu'un 
            //seul résultat on ne se demande pas si l'on a la réponse dans une "deuxième ligne" ou "troisième ligne"
            if(rs.next()){
                // Reads by column label. This works because the select lists exactly that one
                // column.
                id = rs.getInt(champRetourne);
            }
        } catch (SQLException ex) {
            System.out.println("Erreur de selection d'informations dans la Base de Données : " + ex.getMessage());
        }
        
        return id;
    }

    
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        
        //Recupère une instance de la classe ConnectionBDD et l'initalise avec la connection
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        connec = cbdd.getConnexion();
        
        // Closes only this window; the main window stays open.
        if(action.equals(ACTION_RETOUR)){ //Permet de revenir sur la page d'acceuil
            dispose();
        }else if(action.equals(ACTION_NEW_REAL)){ //Ajout d'un nouveau réalisateur
            // The constructor returns as soon as the window is shown, so this reload runs before
            // any insert. The Realisateur window refreshes this combo again after its own insert.
            new Realisateur(this);
            afficheRealisateur();
        }else if(action.equals(ACTION_NEW_GENRE)){ //Ajout d'un nouveau genre
            new Genre(this);
            afficheGenre();
        }else if(action.equals(ACTION_VALIDER)){ //On ajoute le film dans la base de données
            nomFilm = tfNomFilm.getText(); //Recupère le contenu du textfield du nomFiom
            // getSelectedItem returns null when the combo is empty, so getId then returns 0.
            genreFilm = (String) cbGenre.getSelectedItem(); //Recupère le contenu du combobox du nomGenre
            realisateur = (String) cbRealisateur.getSelectedItem(); //Recupère le contenu du combobox du réalisateur
            // The lookup goes by name, so if two genres share a name, the id is the first row the
            // database returns.
            int idGenre = getId(genreFilm, "genre", "nomGenre", "id");//Récuperation de l'id du genre
            int idRealisateur = getId(realisateur, "realisateur", "nomRealisateur", "id");//Récuperation de l'id du réalisateur
            String requete = "insert into film(nomFilm, idGenre, idRealisateur) values(?, ?, ?) ";
            System.out.println(requete);
            try (PreparedStatement st = connec.prepareStatement(requete)) {
                //l'objet statement est un objet permettant d'envoyer des requêtes
                st.setString(1, nomFilm);
                st.setInt(2, idGenre);
                st.setInt(3, idRealisateur);
                /*La methode executeUpdate permet de changer les données présentent dans la base grace à des variables.
                On insert dans la table film le nom entré dedans
                */
                st.executeUpdate();
                
            } catch (SQLException ex) {
                System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
                //Prévient l'utilisateur et laisse la fenêtre ouverte
                JOptionPane.showMessageDialog(this, "Erreur d'insertion : " + ex.getMessage());
                return;
            }
            dispose(); //On quitte le panel
        }
    }
}
