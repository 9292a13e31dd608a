package branolix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Window for adding a genre. When opened from a Film window, it refreshes that window's genre list
 * after inserting.
 */
public class Genre extends JFrame implements ActionListener{
    static final String ACTION_RETOUR = "Retour";
    static final String ACTION_VALIDER = "Valider";
        
    private String genre; //Nom du genre
    private JLabel message;
    private JLabel lblGenre;
    private JTextField tfGenre;
    private JButton btRetour;
    private JButton btValider;
    private Connection connec;
    /**
     * Null when opened from the main menu. When set, it is the Film window whose genre combo is
     * reloaded after an insert.
     */
    private Film film; //variable generique de type film
    
    //Le constructeur avec variable Film permet de revenir sur le panel film après avoir ajouter le genre
    Genre(Film f){
        film = f; //Variable generique de film.
        init(); //Initialisation de la page
    }
    
    //Constructeur sans variable permet de concerver la fenêtre seul
    Genre(){
        film = null;
        init(); //Initialisation de la page
    }
    
    //Creation de la fenêtre d'ajout de genre.
    public void init() {
        this.setTitle("Nouveau genre"); //Titre de la page
        this.setLayout(null);
        this.setLocation(100,100);
        
        //Crée le message et le place
        message = new JLabel("Entrer un nouveau genre");
        message.setBounds(10,10,200,20);
        
        //Crée le label du genre et le place
        lblGenre = new JLabel("Nouveau genre");
        lblGenre.setBounds(10,30,100,20);
        
        //Crée le textfield du genre et le place
        tfGenre = new JTextField();
        tfGenre.setBounds(150,30,100,20);
        
        //Crée le bouton permettant de revnir sur le panel précedent et le place
        btRetour = new JButton("Retour");
        btRetour.setBounds(10,50,100,20);
        btRetour.addActionListener(this);
        
        //Crée le bouton permettant de valider le saisie de l'utilisateur
        btValider = new JButton("Valider");
        btValider.setBounds(150,50,100,20);
        btValider.addActionListener(this);
        
        //Ajoute chaque composant sur la fenêtre
        getContentPane().add(message);
        getContentPane().add(lblGenre);
        getContentPane().add(tfGenre);
        getContentPane().add(btRetour);
        getContentPane().add(btValider);
        this.setSize(350,200);
        this.setResizable(false);
        this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        
        //Recupère une instance de la classe ConnectionBDD et l'initalise avec la connection
        ConnectionBDD cbdd = ConnectionBDD.getInstance();
        // A null connection leads to a NullPointerException at prepareStatement, which the
        // SQLException catch does not handle.
        connec = cbdd.getConnexion();
        
        if(action.equals(ACTION_RETOUR)){// on quitte le panel
            dispose();
        }else if(action.equals(ACTION_VALIDER)){ //On ajoute le nouveau genre dans la base de données
            // The text is not checked, so an empty field is inserted as an empty name.
            genre = tfGenre.getText(); //Recupération de la valeur du textfield
            String requete = "insert into genre(nomGenre) values(?)"; //requête d'ajout dans la base
            try (PreparedStatement st = connec.prepareStatement(requete)) {
                //l'objet statement est un objet permettant d'envoyer des requêtes
                st.setString(1, genre);
                /*La methode executeUpdate permet de changer les données présentent dans la base grace à des variables.
                On insert dans la table genre le nom entré dedans
                */
                st.executeUpdate();

            } catch (SQLException ex) {
                System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
                //Prévient l'utilisateur et laisse la fenêtre ouverte
                JOptionPane.showMessageDialog(this, "Erreur d'insertion : " + ex.getMessage());
                return;
            }
            //Si film est different de null c'est à dire si le constructeur utilisé est celui avec une variable de type
            //Film, on actualise le combobox des genres.
            if(film!=null){
                film.afficheGenre();
            }
            dispose();//on quitte la fenêtre présente
        }
    }
}
