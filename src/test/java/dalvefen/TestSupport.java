package dalvefen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.After;
import org.junit.Before;

/**
 * Drives the windows as a user would: finds components by name, clicks them,
 * answers modal dialogs, and keeps System.exit from ending the tests. Each test
 * starts with a main window for a new user in a fresh home folder.
 */
public abstract class TestSupport {

    static {
        // The first MouseEvent asks the toolkit for its buttons. The tests make one before
        // any window shows: later the toolkit's own thread, making one too, could deadlock with it.
        MouseEvent.getMouseModifiersText(0);
    }

    Daily d;
    File home;

    static User user() {
        User u = new User();
        u.firstName = "Ann";
        u.lastName = "Lee";
        u.totalCals = 2000;
        u.carbs = 250;
        u.protein = 125;
        u.fat = 55;
        u.carbsp = 50;
        u.proteinp = 25;
        u.fatp = 25;
        u.byear = 1990;
        u.age = UserSetup.age(0, 0, 1990, java.util.Calendar.getInstance());
        u.height = 170;
        u.weight = 65;
        u.gender = 1;
        return u;
    }

    @Before
    public void open() throws Exception {
        home = newHome();
        new File(home, ".dalveFen_profiles").mkdirs();
        d = show(user());
    }

    static Daily show(User u) throws Exception {
        Daily[] d = new Daily[1];
        edt(() -> {
            d[0] = new Daily(u);
            d[0].setVisible(true);
        });
        JTree ftree = field(d[0], "ftree");
        waitFor(() -> ftree.getModel().getRoot() != null);
        return d[0];
    }

    @After
    public void close() throws Exception {
        for (Frame f : Frame.getFrames()) {
            edt(() -> f.dispose());
        }
    }

    void clickLater(String name) throws Exception {
        Component c = field(d, name);
        later(() -> click(c, 2, 2, MouseEvent.BUTTON1));
    }

    void menu(String name) throws Exception {
        JMenuItem item = field(d, name);
        later(() -> item.doClick());
    }

    void newMeal(String name) throws Exception {
        clickLater("NewMealButton");
        answer(name, JOptionPane.OK_OPTION);
    }

    void addFood(String name) throws Exception {
        pick(field(d, "ftree"), name);
        clickLater("addFoodButton");
        edt(() -> { });
    }

    void select(int row, int column) throws Exception {
        edt(() -> d.mealsTable.changeSelection(row, column, false, false));
    }

    int bar(String name) throws Exception {
        return ((JProgressBar) field(d, name)).getValue();
    }

    /** clicks the food of that name in the tree */
    static void pick(JTree tree, String name) throws Exception {
        edt(() -> {
            TreePath path = path(tree.getModel(), name);
            tree.setSelectionPath(path);
            java.awt.Rectangle r = tree.getPathBounds(path);
            click(tree, r.x + 5, r.y + 5, MouseEvent.BUTTON1);
        });
    }

    static TreePath path(TreeModel model, String name) {
        Object root = model.getRoot();
        for (int g = 0; g < model.getChildCount(root); g++) {
            Object group = model.getChild(root, g);
            for (int f = 0; f < model.getChildCount(group); f++) {
                if (model.getChild(group, f).toString().startsWith(name)) {
                    return new TreePath(new Object[]{root, group, model.getChild(group, f)});
                }
            }
        }
        return null;
    }

    static void choose(File f) throws Exception {
        javax.swing.JDialog dialog = dialog();
        JFileChooser fc = find(dialog, JFileChooser.class);
        edt(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        waitGone(dialog);
    }

    /** writes o to f as the program writes its files */
    static void write(File f, Object o) throws Exception {
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(f))) {
            out.writeObject(o);
        }
    }

    /** the status of the last System.exit called, or null */
    public static volatile Integer exitStatus;

    /** a fresh home folder; System.exit from the program only records its status */
    public static File newHome() throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "home").toFile();
        System.setProperty("user.home", home.getPath());
        exitStatus = null;
        if (!(System.getSecurityManager() instanceof NoExit)) {
            System.setSecurityManager(new NoExit());
        }
        return home;
    }

    static class NoExit extends SecurityManager {

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            if (!SwingUtilities.isEventDispatchThread()) {
                return; // the test runner's own exit
            }
            exitStatus = status;
            throw new SecurityException("exit " + status);
        }
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** runs r later on the event thread, where it may open a modal dialog */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** waits for a showing dialog other than the given ones: the newest */
    public static JDialog dialog(Window... not) throws Exception {
        for (int i = 0; i < 200; i++) {
            JDialog found = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !java.util.Arrays.asList(not).contains(w)) {
                    found = (JDialog) w;
                }
            }
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showed");
    }

    /** answers the option pane that shows: input (when not null), then the value */
    public static void answer(Object input, Object value) throws Exception {
        JDialog[] d = new JDialog[1];
        waitFor(() -> {
            try {
                d[0] = dialog();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
            return find(d[0], JOptionPane.class) != null;
        });
        JOptionPane pane = find(d[0], JOptionPane.class);
        edt(() -> {
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(value);
        });
        waitGone(d[0]);
    }

    public static void waitGone(Window w) throws Exception {
        for (int i = 0; i < 200 && w.isShowing(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        edt(() -> { });
        edt(() -> { });
    }

    /** the component of that name inside c */
    public static <T> T named(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName())) {
                return (T) k;
            }
            if (k instanceof Container) {
                T t = named((Container) k, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** the first component of that type inside c */
    public static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** waits for a main window to show */
    public static Daily shownDaily() throws Exception {
        Daily[] shown = new Daily[1];
        waitFor(() -> {
            for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                if (f instanceof Daily && f.isShowing()) {
                    shown[0] = (Daily) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** the value of a field of o, private ones too */
    public static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    /** waits until the condition holds */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain");
        }
    }

    /** a mouse click at (x, y) of c, as the listeners of the program get it */
    public static void click(Component c, int x, int y, int button) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, button));
    }
}
