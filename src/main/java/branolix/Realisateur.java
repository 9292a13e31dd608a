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
 * Window for adding a director. When opened from a Film window, it refreshes that window's
 * director list after inserting.
 */
public class Realisateur extends JFrame implements ActionListener{
    static final String ACTION_RETOUR = "Retour";
    static final String ACTION_VALIDER = "Valider";
    
    private JLabel message;
    private String realisateur;
    private JLabel lblRealisateur;
    private JTextField tfRealisateur;
    private JButton btRetour;
    private JButton btValider;
    private Connection connec;
    /**
     * Null when opened from the main menu. When set, it is the Film window whose director combo is
     * reloaded after an insert.
     */
    private Film film; //variable generique de type film
    
    //Le constructeur avec variable Film permet de revenir sur le panel film après avoir ajouter le réalisateur
    Realisateur(Film f){
        film = f; //Variable generique de film.
        init(); //Initialisation de la page
    }
    
    //Constructeur sans variable permet de concerver la fenêtre seul
    Realisateur(){
        film = null;
        init(); //Initialisation de la page
    }
    
    //Creation de la fenêtre d'ajout de Realisateur
    public void init() {
        
        this.setTitle("Nouveau realisateur"); //Titre de la page
        this.setLayout(null); 
        this.setLocation(100,100);
        
        //Crée le message et le place
        message = new JLabel("Entrer un nouveau realisateur");
        message.setBounds(10,10,200,20);
        
        //Crée le label du réalisateur et le place
        lblRealisateur = new JLabel("Nom du réalisateur");
        lblRealisateur.setBounds(10,30,150,20);
        
        //Crée le textfield du réalisateur et le place
        tfRealisateur = new JTextField();
        tfRealisateur.setBounds(160,30,150,20);
        
        //Crée le bouton permettant de revnir sur le panel précedent et le place
        btRetour = new JButton("Retour");
        btRetour.setBounds(10,50,100,20);
        btRetour.addActionListener(this);
        
        //Crée le bouton permettant de valider le saisie de l'utilisateur
        btValider = new JButton("Valider");
        btValider.setBounds(160,50,100,20);
        btValider.addActionListener(this);
        
        //Ajoute chaque composant sur la fenêtre
        getContentPane().add(message);
        getContentPane().add(lblRealisateur);
        getContentPane().add(tfRealisateur);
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
        }else if(action.equals(ACTION_VALIDER)){ //On ajoute le nouveau réalisateur dans la base de données
                // The text is not checked, so an empty field is inserted as an empty name.
                realisateur = tfRealisateur.getText();//Recupération de la valeur du textfield
                String requete = "insert into realisateur(nomRealisateur) values(?)"; //requête d'ajout dans la base
                System.out.println(requete);
                try (PreparedStatement st = connec.prepareStatement(requete)) {
                    //l'objet statement est un objet permettant d'envoyer des requêtes
                    st.setString(1, realisateur);
                    /*La methode executeUpdate permet de changer les données présentent dans la base grace à des variables.
                    On insert dans la table realisateur le nom entré dedans
                    */
                    st.executeUpdate();

                } catch (SQLException ex) {
                    System.out.println("Erreur d'insertion d'informations dans la Base de Données : " + ex.getMessage());
                    //Prévient l'utilisateur et laisse la fenêtre ouverte
                    JOptionPane.showMessageDialog(this, "Erreur d'insertion : " + ex.getMessage());
                    return;
                }
                //Si film est different de null c'est à dire si le constructeur utilisé est celui avec une variable de type
                //Film, on actualise le combobox des réalisateurs.
                if(film!=null){
                    film.afficheRealisateur();
                }
                dispose(); //On quitte la fenêtre présente
            }
    }
}
