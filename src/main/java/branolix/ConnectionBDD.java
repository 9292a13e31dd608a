package branolix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionBDD {
    //variables permettant la connection
    private final String PILOTE ="org.gjt.mm.mysql.Driver";
    private final String URL ="jdbc:mysql://localhost:8889/test";
    private final String LOGIN ="root";
    private final String MDP ="root"; 
    /**
     * The single shared instance. It is created on the first getInstance call, again while it has
     * no connection, and then reused, so every window shares one database connection.
     */
    private static ConnectionBDD instance = null; //Unique instance de la classe
    private Connection cnx = null; 
    
    
    /**
     * If the driver fails to load or the connection fails, only a message is printed and cnx stays
     * null. getInstance then tries again on its next call.
     */
    private ConnectionBDD(){
        try {
            //chargement du driver
            Class.forName(PILOTE);
            //connection à la base de données, les paramètres : addresse, login/mdp
            cnx=DriverManager.getConnection(URL,LOGIN,MDP);
            System.out.println("Connexion établi");
        } catch (ClassNotFoundException ex) {
            System.out.println("Problème de chargement du Driver : " + ex.getMessage());
        } catch (SQLException ex) {
            System.out.println("Problème de connexion à la Base de Données : " + ex.getMessage());
        }    
    } 
    
    //Fonction permettant d'appeler la classe ConnectionBDD, retournera une probable instance déjà créee
    public static ConnectionBDD getInstance(){
        if(instance == null || instance.cnx == null){
            instance = new ConnectionBDD();
        }
        return instance;
    }
    
    
    //Fonction permettant de récuperer la connection afin de pouvoir executer les requêtes
    public Connection getConnexion(){
        // Returns null when the constructor could not connect.
        return this.cnx;
    }
    /**
     * Closing affects every window, because they share this connection. getInstance will not
     * reopen it, since the instance stays cached.
     */
    public void ferme(){
        try {
            cnx.close();
        } catch (SQLException ex) {
            System.out.println("Problème de fermeture de la connexion à la Base de Données" + ex.getMessage());
        }
    }
}
