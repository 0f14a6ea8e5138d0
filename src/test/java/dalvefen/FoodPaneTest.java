/*
 * Drives the food search field and the food tree of the main window, and checks the nutrient
 * fields filled in when a food is picked. Typing is simulated by setting the text and dispatching
 * one key-release event with the given key code. shown expands every group before it reads the
 * rows, so a missing food was removed by the filter and is not just collapsed.
 */
package dalvefen;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import org.junit.Before;
import org.junit.Test;

/** Searching the food database and the nutrients of a portion. */
public class FoodPaneTest extends TestSupport {

    /**
     * The food tree, fetched before each test from the window that TestSupport opened.
     */
    JTree ftree;

    @Before
    public void tree() throws Exception {
        ftree = field(d, "ftree");
    }

    static void type(JTextField f, String text, int key) throws Exception {
        edt(() -> {
            f.setText(text);
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /** the names shown in the tree, every group expanded */
    List<String> shown() throws Exception {
        List<String> names = new ArrayList<String>();
        edt(() -> {
            // Expanding a row adds rows below it, and getRowCount is read again on each pass, so
            // nested groups are expanded as well.
            for (int i = 0; i < ftree.getRowCount(); i++) {
                ftree.expandRow(i);
            }
            for (int i = 0; i < ftree.getRowCount(); i++) {
                names.add(ftree.getPathForRow(i).getLastPathComponent().toString());
            }
        });
        return names;
    }

    @Test
    public void searchShowsOnlyMatchingFoodsAndEmptyEnterShowsAll() throws Exception {
        JTextField search = field(d, "searchField");
        assertEquals("search", search.getText());
        edt(() -> click(search, 5, 5, MouseEvent.BUTTON1));
        assertEquals("", search.getText());
        int all = shown().size();
        // Two letters still show every food; three letters cut the tree down to the matching foods
        // and their group.
        type(search, "ap", KeyEvent.VK_P);
        assertEquals(all, shown().size());
        type(search, "app", KeyEvent.VK_P);
        assertEquals(List.of("Fruits", "Apple, raw, with skin", "Applesauce, unsweetened"), shown());
        type(search, "", KeyEvent.VK_ENTER);
        assertEquals(all, shown().size());
        assertTrue(shown().contains("Almonds"));
    }

    @Test
    public void aSelectedFoodShowsTheNutrientsOfItsPortion() throws Exception {
        JTextField portion = field(d, "PortionField"), cal = field(d, "CalField"), carbs = field(d, "CarbField"),
                prot = field(d, "ProtField"), fat = field(d, "FatField");
        JComboBox unit = field(d, "UnitBox");
        pick(ftree, "Bread");
        assertEquals("1", portion.getText());
        assertEquals("100 g", unit.getSelectedItem());
        // Worked: Bread starts at one 100 g portion, with 252 kcal, 42.71 g carbohydrate, 12.45 g
        // protein and 3.5 g fat.
        assertEquals("252.0", cal.getText());
        assertEquals("42.71", carbs.getText());
        assertEquals("12.45", prot.getText());
        assertEquals("3.5", fat.getText());
        edt(() -> {
            portion.setText("2");
            portion.postActionEvent();
        });
        // Two portions double the values: 2 × 252 = 504.
        assertEquals("504.0", cal.getText());
        edt(() -> unit.setSelectedIndex(1)); // a slice: 64 g for 2 slices
        assertEquals("slice", unit.getSelectedItem());
        // Worked: 252 × 0.64 = 161.28 kcal and 3.5 × 0.64 = 2.24 g fat.
        assertEquals("161.28", cal.getText());
        assertEquals("2.24", fat.getText());
        // arrowing to another food starts again from one portion of its first unit
        edt(() -> {
            ftree.setSelectionPath(path(ftree.getModel(), "Olive"));
            ftree.dispatchEvent(new KeyEvent(ftree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals("1", portion.getText());
        assertEquals("884.0", cal.getText());
    }
}
