package branolix;

//Class principal
public class Main {

    /**
     * Opens the main window. Its first table load creates the shared database connection.
     */
    public static void main(String[] args) {
        //Crée et affiche la fenêtre d'acceuil
        new Fenetre();
    }
}
