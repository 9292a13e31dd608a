/*
 * Drives the application's Swing windows against the live database, inserting rows through one
 * JDBC connection with auto-commit off and rolling them back after each test. Tests build a main
 * window and reach dialogs by clicking the menu item or button whose action command matches. They
 * fill the text field and combo boxes found by type and rank, then check both the database rows
 * and what the windows display. Helpers search the component tree recursively, wait for the event
 * dispatch thread to drain, and run small SQL queries on the same connection.
 */
package branolix;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

//Tests des fenêtres contre la vraie base ; chaque test est annulé par un rollback
public class MediathequeTest {

    /**
     * Opened once for the whole class; every helper insert and query goes through it, so each sees
     * the uncommitted rows of the running test.
     */
    private static Connection connec;

    @BeforeClass
    public static void connexion() throws SQLException {
        connec = ConnectionBDD.getInstance().getConnexion();
        assertNotNull("pas de base sur 127.0.0.1:8889 (bash bdd.sh)", connec);
        // Without this each insert would commit at once, and the rollback in annule would leave
        // test rows in the real base.
        connec.setAutoCommit(false);
    }

    @After
    public void annule() throws Exception {
        // Undoes every statement run on connec during the test.
        connec.rollback();
        // Disposes every frame, so ouvrir in the next test cannot pick up a window from this one;
        // disposed frames still appear in getFrames but report isDisplayable false.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
        attendreEDT();
    }

    // --- Démarrage ---

    @Test
    public void demarrageAfficheLesFilmsTriesParNom() throws Exception {
        // Test C is inserted before Test A, so the row order assertion proves sorting by name
        // rather than insertion order.
        int drame = inserer("genre", "nomGenre", "Drame test");
        int lynch = inserer("realisateur", "nomRealisateur", "Lynch test");
        film("Test C", drame, lynch);
        film("Test A", drame, lynch);

        Fenetre fenetre = new Fenetre();
        JTable tableau = trouver(fenetre, JTable.class, 0);

        // Every film in the base must be listed, not only the two added here.
        assertEquals(nombre("film"), tableau.getRowCount());
        int a = ligne(tableau, "Test A");
        assertTrue(a >= 0 && a < ligne(tableau, "Test C"));
        // Columns 1 and 2 must show the genre and director names, not their ids.
        assertEquals("Drame test", tableau.getValueAt(a, 1));
        assertEquals("Lynch test", tableau.getValueAt(a, 2));
        // A JTable in a scroll pane has a JViewport as parent, whose parent is the JScrollPane.
        assertTrue(tableau.getParent().getParent() instanceof JScrollPane);
    }

    // --- Configuration > Ajouter Film ---

    @Test
    public void ajouterFilmInsereAvecLesIdsChoisis() throws Exception {
        // The Zz rows are inserted first and so get lower ids though they sort last; combo order
        // thus differs from id order, and the query below checks the stored ids belong to the
        // names picked.
        int genreZ = inserer("genre", "nomGenre", "Zz genre test");
        int genreA = inserer("genre", "nomGenre", "Aa genre test");
        inserer("realisateur", "nomRealisateur", "Zz real test");
        int realA = inserer("realisateur", "nomRealisateur", "Aa real test");
        film("Test B", genreZ, realA);
        film("Test D", genreZ, realA);
        Fenetre fenetre = new Fenetre();

        Film film = ouvrir(fenetre, Fenetre.ACTION_AJOUTER_FILM, Film.class);
        // Ranks 0 and 1 follow the depth-first order of chercher, so the genre combo must come
        // before the director combo in the content pane.
        JComboBox genres = trouver(film, JComboBox.class, 0);
        JComboBox reals = trouver(film, JComboBox.class, 1);
        assertEquals(nombre("genre"), genres.getItemCount());
        assertEquals(nombre("realisateur"), reals.getItemCount());
        assertTrue(index(genres, "Aa genre test") < index(genres, "Zz genre test"));
        assertTrue(index(reals, "Aa real test") < index(reals, "Zz real test"));

        trouver(film, JTextField.class, 0).setText("Test C");
        genres.setSelectedItem("Aa genre test");
        reals.setSelectedItem("Aa real test");
        cliquer(film, Film.ACTION_VALIDER);

        ResultSet rs = requete("select idGenre, idRealisateur from film where nomFilm = ?", "Test C");
        assertTrue(rs.next());
        assertEquals(genreA, rs.getInt(1));
        assertEquals(realA, rs.getInt(2));
        // Validating must also close the dialog.
        assertFalse(film.isDisplayable());
        //La liste de la fenêtre principale montre le nouveau film à sa place
        JTable tableau = trouver(fenetre, JTable.class, 0);
        int c = ligne(tableau, "Test C");
        // Test B and Test D bracket the new name, so the list must place it by name rather than
        // append it.
        assertTrue(ligne(tableau, "Test B") < c && c < ligne(tableau, "Test D"));
    }

    @Test
    public void retourFermeLeFilmSansInsertion() throws Exception {
        int avant = nombre("film");
        Film film = ouvrir(new Fenetre(), Fenetre.ACTION_AJOUTER_FILM, Film.class);
        trouver(film, JTextField.class, 0).setText("Test retour");
        cliquer(film, Film.ACTION_RETOUR);

        assertEquals(avant, nombre("film"));
        assertFalse(film.isDisplayable());
    }

    // --- NewGenre et NewReal dans un Film ---

    @Test
    public void nouveauGenreDepuisFilmRemplitLaCombo() throws Exception {
        Film film = ouvrir(new Fenetre(), Fenetre.ACTION_AJOUTER_FILM, Film.class);
        Genre genre = ouvrir(film, Film.ACTION_NEW_GENRE, Genre.class);
        trouver(genre, JTextField.class, 0).setText("Genre test");
        cliquer(genre, Genre.ACTION_VALIDER);

        assertTrue(requete("select id from genre where nomGenre = ?", "Genre test").next());
        // The new genre must appear in the combo of the Film window that is still open.
        assertTrue(index(trouver(film, JComboBox.class, 0), "Genre test") >= 0);
        assertFalse(genre.isDisplayable());
    }

    @Test
    public void nouveauRealisateurDepuisFilmRemplitLaCombo() throws Exception {
        Film film = ouvrir(new Fenetre(), Fenetre.ACTION_AJOUTER_FILM, Film.class);
        Realisateur real = ouvrir(film, Film.ACTION_NEW_REAL, Realisateur.class);
        trouver(real, JTextField.class, 0).setText("Real test");
        cliquer(real, Realisateur.ACTION_VALIDER);

        assertTrue(requete("select id from realisateur where nomRealisateur = ?", "Real test").next());
        assertTrue(index(trouver(film, JComboBox.class, 1), "Real test") >= 0);
        assertFalse(real.isDisplayable());
    }

    // --- Configuration > Ajouter Genre / Ajouter Réalisateur ---

    @Test
    public void ajouterGenreSeulInsere() throws Exception {
        Genre genre = ouvrir(new Fenetre(), Fenetre.ACTION_AJOUTER_GENRE, Genre.class);
        trouver(genre, JTextField.class, 0).setText("Genre seul test");
        cliquer(genre, Genre.ACTION_VALIDER);

        assertTrue(requete("select id from genre where nomGenre = ?", "Genre seul test").next());
    }

    @Test
    public void ajouterRealisateurSeulInsere() throws Exception {
        Realisateur real = ouvrir(new Fenetre(), Fenetre.ACTION_AJOUTER_REAL, Realisateur.class);
        trouver(real, JTextField.class, 0).setText("Real seul test");
        cliquer(real, Realisateur.ACTION_VALIDER);

        assertTrue(requete("select id from realisateur where nomRealisateur = ?", "Real seul test").next());
    }

    // --- Film.getId ---

    @Test
    public void getIdRenvoieLIdOuZero() throws Exception {
        int id = inserer("genre", "nomGenre", "Genre id test");
        Film film = new Film();

        // getId gives the id column of the row whose name matches, and 0 when none does.
        assertEquals(id, film.getId("Genre id test", "genre", "nomGenre", "id"));
        assertEquals(0, film.getId("Genre absent test", "genre", "nomGenre", "id"));
    }

    // --- Outils ---

    //Clique l'élément de menu de la fenêtre principale, ou le bouton d'une fenêtre, et rend la fenêtre ouverte
    private static <T extends JFrame> T ouvrir(JFrame parent, String action, Class<T> type) throws Exception {
        cliquer(parent, action);
        // isDisplayable skips frames disposed by earlier tests, and f != parent skips the clicked
        // window when it has the same type.
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isDisplayable() && f != parent) {
                return type.cast(f);
            }
        }
        throw new AssertionError("aucune fenêtre " + type.getSimpleName());
    }

    private static void cliquer(JFrame fenetre, String action) throws Exception {
        List<AbstractButton> boutons = new ArrayList<>();
        // Searches from the root pane rather than the content pane, so items of the menu bar are
        // included.
        chercher(fenetre.getRootPane(), AbstractButton.class, boutons);
        for (AbstractButton b : boutons) {
            if (b.getActionCommand().equals(action)) {
                // doClick runs on the event dispatch thread, where Swing listeners belong;
                // invokeAndWait blocks until the listeners return.
                SwingUtilities.invokeAndWait(b::doClick);
                // Then lets any events the listeners themselves queued be handled before the test
                // inspects windows.
                attendreEDT();
                return;
            }
        }
        throw new AssertionError("aucun bouton " + action);
    }

    //Laisse passer les évènements en attente (fermeture de fenêtre...)
    private static void attendreEDT() throws Exception {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T> T trouver(JFrame fenetre, Class<T> type, int rang) {
        List<T> trouves = new ArrayList<>();
        // Content pane only, so menu items are never counted; rang counts matches in depth-first
        // order, parent before children.
        chercher(fenetre.getContentPane(), type, trouves);
        // Fails the test when fewer than rang + 1 components of the type exist.
        assertTrue("pas de " + type.getSimpleName(), trouves.size() > rang);
        return trouves.get(rang);
    }

    private static <T> void chercher(Container c, Class<T> type, List<T> trouves) {
        if (type.isInstance(c)) {
            trouves.add(type.cast(c));
        }
        // A JMenu holds its items in a popup menu rather than as children, so getComponents alone
        // would miss them and cliquer could not reach menu actions.
        Component[] enfants = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component e : enfants) {
            // Each Swing component is a Container, so the cast lets the recursion descend into
            // every child.
            chercher((Container) e, type, trouves);
        }
    }

    private static int ligne(JTable tableau, String nomFilm) {
        for (int i = 0; i < tableau.getRowCount(); i++) {
            // Column 0 holds the film name; the first matching row wins, and -1 means no row
            // matched.
            if (nomFilm.equals(tableau.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    private static int index(JComboBox combo, String nom) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Returns the first matching position, or -1 when the name is not in the combo.
            if (nom.equals(combo.getItemAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts one row with only the name column set and returns its generated key, read from
     * getGeneratedKeys.
     */
    private static int inserer(String table, String champ, String nom) throws SQLException {
        PreparedStatement st = connec.prepareStatement(
                "insert into " + table + "(" + champ + ") values(?)", Statement.RETURN_GENERATED_KEYS);
        st.setString(1, nom);
        st.executeUpdate();
        ResultSet rs = st.getGeneratedKeys();
        rs.next();
        return rs.getInt(1);
    }

    /**
     * Links the film to existing genre and director ids; no key is returned because tests find
     * films by name.
     */
    private static void film(String nom, int idGenre, int idRealisateur) throws SQLException {
        PreparedStatement st = connec.prepareStatement(
                "insert into film(nomFilm, idGenre, idRealisateur) values(?, ?, ?)");
        st.setString(1, nom);
        st.setInt(2, idGenre);
        st.setInt(3, idRealisateur);
        st.executeUpdate();
    }

    /**
     * Binds the single placeholder in sql to valeur; the caller advances the result with next.
     */
    private static ResultSet requete(String sql, String valeur) throws SQLException {
        PreparedStatement st = connec.prepareStatement(sql);
        st.setString(1, valeur);
        return st.executeQuery();
    }

    /**
     * Counts all rows of table, including this test's uncommitted inserts, since the query runs on
     * connec.
     */
    private static int nombre(String table) throws SQLException {
        ResultSet rs = connec.createStatement().executeQuery("select count(*) from " + table);
        rs.next();
        return rs.getInt(1);
    }
}
