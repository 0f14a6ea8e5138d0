/*
 * Starts the application by looking for saved profiles in a folder under the user's home. With
 * none it shows the new-profile form; with several it asks which one to load. The chosen file is
 * read back as a serialized User and shown in the Daily window, and a read failure reports the
 * file name and exits.
 */
package dalvefen;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import javax.swing.JOptionPane;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The start: opens the saved profile, or the new-profile form when there is none.
 */
public class DalveFenApp extends SingleFrameApplication {

    @Override
    protected void startup() {
        File dir = new File(System.getProperty("user.home") + "/.dalveFen_profiles");
        // Creates the folder on first run; an existing folder is left as it is.
        dir.mkdirs();
        String[] names = dir.list();
        if (names.length == 0) {
            // the form saves the new profile and opens the main window
            UserSetup us = new UserSetup();
            us.setVisible(true);
            // A null u after the form closes means no profile was made, so the application ends.
            if (us.u == null) {
                exit();
            }
            return;
        }
        // File.list returns names in no set order, so the default choice is whichever name the
        // system lists first.
        String name = names[0];
        if (names.length > 1) {
            name = (String) JOptionPane.showInputDialog(null, getContext().getResourceMap().getString("chooseProfile"),
                    getContext().getResourceMap().getString("Application.title"), JOptionPane.QUESTION_MESSAGE, null, names, name);
            // Cancelling the chooser returns null and ends the application.
            if (name == null) {
                exit();
                return;
            }
        }
        try {
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(new File(dir, name)));
            User usr = (User) input.readObject();
            input.close();
            new Daily(usr).setVisible(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, getContext().getResourceMap().getString("cannotRead") + " " + name);
            exit();
        }
    }

    public static DalveFenApp getApplication() {
        return Application.getInstance(DalveFenApp.class);
    }

    public static void main(String[] args) {
        launch(DalveFenApp.class, args);
    }
}
