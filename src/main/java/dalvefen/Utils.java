package dalvefen;

import java.awt.Desktop;
import java.net.URI;
import javax.swing.JOptionPane;

public class Utils {

    /**
     * @return value rounded to that many decimals
     */
    public static double round(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    /**
     * Opens the address in the desktop's browser, else through xdg-open
     */
    public static void openURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            try {
                new ProcessBuilder("xdg-open", url).start();
            } catch (Exception ex2) {
                JOptionPane.showMessageDialog(null, "Could not open a browser for " + url);
            }
        }
    }
}
