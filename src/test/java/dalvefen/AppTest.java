/*
 * Checks the program's start and its Help menu by driving real windows through TestSupport's
 * static helpers. Actions that open a modal dialog are queued with later, and the test thread then
 * waits for that dialog with dialog or answer. close disposes every frame after each test so that
 * no window is left for the next one. texts walks a component tree and gathers every caption, and
 * the tests search that list for expected or missing text.
 */
package dalvefen;

import static dalvefen.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import org.junit.After;
import org.junit.Test;

/** The start, the about box and the manual. */
public class AppTest {

    /**
     * AppTest does not extend TestSupport, so it disposes the frames itself; each dispose runs on
     * the event thread and is waited for.
     */
    @After
    public void close() throws Exception {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            edt(() -> f.dispose());
        }
    }

    /**
     * Collects, depth first and in tree order, the text of every button, menu item and label and
     * each tab title under c; a component without text adds a null entry.
     */
    static void texts(Component c, List<String> out) {
        if (c instanceof AbstractButton) {
            out.add(((AbstractButton) c).getText());
        } else if (c instanceof JLabel) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof JTabbedPane) {
            for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++) {
                out.add(((JTabbedPane) c).getTitleAt(i));
            }
        }
        // The items of a JMenu sit in its popup, not among its own components, so they are reached
        // through getMenuComponents.
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents();
        for (Component k : kids) {
            texts(k, out);
        }
    }

    @Test
    public void firstStartMakesAProfileThenOpensTheDiary() throws Exception {
        File home = newHome();
        // startup opens a modal dialog, so it is queued with invokeLater; invokeAndWait would
        // block the test until that dialog closed.
        later(() -> DalveFenApp.getApplication().startup());
        UserSetup us = (UserSetup) dialog();
        edt(() -> us.fNameField.setText(""));
        later(() -> ((JButton) named(us, "okButton")).doClick());
        // An empty first name brings up a message; once it is dismissed, the form must still be
        // showing.
        answer(null, JOptionPane.OK_OPTION);
        assertTrue(us.isShowing());
        edt(() -> {
            us.fNameField.setText("Ann");
            us.lNameField.setText("Lee");
            us.yearField.setText("1990");
            us.height.setText("170");
            us.weight.setText("65");
            us.jRadioButton4.setSelected(true);
        });
        later(() -> ((JButton) named(us, "okButton")).doClick());
        // DietSetup opens on top of UserSetup, so the user form is left out of the search for the
        // newest dialog.
        DietSetup ds = (DietSetup) dialog(us);
        assertEquals(DietSetup.calorieNeed(us.u), ds.totalCals, 0);
        assertTrue(ds.totalCals > 1000);
        later(() -> ((JButton) named(ds, "okButton")).doClick());
        Daily d = shownDaily();
        assertEquals("dalveFen [Ann Lee]", d.getTitle());
        assertEquals((int) ds.totalCals, ((javax.swing.JProgressBar) field(d, "CalBar")).getMaximum());
        // The profile file is named after the first and last name joined by an underscore.
        assertTrue(new File(home, ".dalveFen_profiles/Ann_Lee").isFile());
        List<String> shown = new ArrayList<String>();
        texts(d.getRootPane(), shown);
        assertTrue(shown.size() > 40);
        // Fails on a caption that is null or reads null, and prints every caption collected.
        assertFalse(shown.toString(), shown.contains("null") || shown.contains(null));
    }

    @Test
    public void withSeveralProfilesTheUserPicksOne() throws Exception {
        File dir = new File(newHome(), ".dalveFen_profiles");
        dir.mkdirs();
        for (String name : new String[]{"Ann", "Bob"}) {
            User u = TestSupport.user();
            u.firstName = name;
            write(new File(dir, u.getNames()), u);
        }
        later(() -> DalveFenApp.getApplication().startup());
        // With more than one profile, startup asks for one in an option pane, which is answered
        // with the profile's file name.
        answer("Bob_Lee", JOptionPane.OK_OPTION);
        assertEquals("dalveFen [Bob Lee]", shownDaily().getTitle());
    }

    @Test
    public void helpShowsTheAboutBoxAndOpensTheManual() throws Exception {
        newHome();
        Daily d = TestSupport.show(TestSupport.user());
        JMenuItem about = field(d, "aboutHlp");
        later(() -> about.doClick());
        JDialog box = dialog();
        List<String> shown = new ArrayList<String>();
        texts(box, shown);
        assertTrue(shown.toString(), shown.contains("Version: 1.0"));
        edt(() -> ((JButton) named(box, "closeButton")).doClick());
        assertFalse(box.isShowing());
        // The file named by XDG_OPEN_LOG is expected to receive what the manual item hands to the
        // external opener. Deleting it first means a non-empty file can only come from this click.
        File log = new File(System.getenv("XDG_OPEN_LOG"));
        log.delete();
        JMenuItem manual = field(d, "userManualHlp");
        edt(() -> manual.doClick());
        waitFor(() -> log.length() > 0);
        assertEquals("http://manual.example/docs.html", Files.readString(log.toPath()).trim());
    }
}
