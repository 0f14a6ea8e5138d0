package dalvefen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the windows as a user would: finds components by name, clicks them,
 * answers modal dialogs, and keeps System.exit from ending the tests.
 */
public class TestSupport {

    /** the status of the last System.exit called, or null */
    public static volatile Integer exitStatus;

    /** a fresh home folder; System.exit from the program only records its status */
    public static File newHome() throws Exception {
        File home = Files.createTempDirectory("dalvefen-home").toFile();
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
    public static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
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
