/*
 * Exercises the day's entries, user-made foods and saved meals through the main window that
 * TestSupport opens for Ann Lee before each test. Food goes into the day by picking it in a tree
 * and pressing the add button. Custom foods are made in a dialog and used from a second tree on
 * the food tab pane. Export writes the custom foods and meals to a file picked in a file chooser.
 * Import reads them back, which the tests check by deleting both and importing again.
 */
package dalvefen;

import static dalvefen.FormsTest.ok;
import static dalvefen.FormsTest.set;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** Entries, custom foods and meals, export and import. */
public class CustomTest extends TestSupport {

    /**
     * Opens the custom food form, fills in the given name and energy plus fixed carbohydrate,
     * protein, fat and serving values, then presses OK. The dialog is returned so that the caller
     * can wait for it to close, or fix a field after a rejection and press OK again.
     */
    JDialog customFood(String name, String energy) throws Exception {
        later(() -> ((JButton) field(d, "customfoodBTN")).doClick());
        JDialog cf = dialog();
        String[] values = {name, energy, "45", "9", "3", "40"};
        String[] fields = {"nameField", "energyField", "carbsField", "proteinsField", "fatsField", "servingField"};
        for (int i = 0; i < fields.length; i++) {
            set(cf, fields[i], values[i]);
        }
        ok(cf);
        return cf;
    }

    void pickCustom(int row, int button) throws Exception {
        JTree tree = field(d, "customFoodTT");
        // Tab 1 holds the custom food tree; selecting it first makes the tree show, so that
        // getRowBounds gives a real rectangle to click in.
        edt(() -> {
            ((JTabbedPane) field(d, "jTabbedPane2")).setSelectedIndex(1);
            tree.setSelectionRow(row);
            java.awt.Rectangle r = tree.getRowBounds(row);
            click(tree, r.x + 5, r.y + 5, button);
        });
    }

    String cal() throws Exception {
        return ((JTextField) field(d, "CalField")).getText();
    }

    @Test
    public void aCustomFoodIsMadeUsedEditedAndDeleted() throws Exception {
        // An empty name is rejected with a message, and the form stays open for the retry below.
        JDialog cf = customFood("", "250");
        answer(null, JOptionPane.OK_OPTION); // no name
        set(cf, "nameField", "My bread");
        ok(cf);
        waitGone(cf);
        // A left click on the first custom food loads it into the portion fields; 250 is its
        // energy for one portion of the first unit.
        pickCustom(0, MouseEvent.BUTTON1);
        assertEquals("250.0", cal());
        JTextField portion = field(d, "PortionField");
        // Worked: unit 1 is the 40 g serving, so 2 servings are 80 g, and 250 × 0.8 gives the 200
        // checked below. postActionEvent fires the field as Enter would.
        edt(() -> {
            ((JComboBox) field(d, "UnitBox")).setSelectedIndex(1);
            portion.setText("2");
            portion.postActionEvent();
        });
        assertEquals("200.0", cal());
        clickLater("addFoodButton");
        answer("Lunch", JOptionPane.OK_OPTION);
        assertEquals(" My bread", d.mealsTable.getValueAt(1, 1));
        assertEquals(200, bar("CalBar"));
        // A right click opens the context menu, whose items are then clicked by field name.
        pickCustom(0, MouseEvent.BUTTON3);
        menu("foodEdit");
        JDialog edit = dialog();
        assertEquals("250.0", ((JTextField) named(edit, "energyField")).getText());
        set(edit, "energyField", "300");
        ok(edit);
        waitGone(edit);
        assertEquals("300.0", cal());
        menu("foodDelete");
        // The empty task waits until the events queued by the menu click have run; deleting asks
        // no question.
        edt(() -> { });
        assertEquals(0, d.usr.getCustomFoodRoot().getChildCount());
    }

    @Test
    public void anEntryIsEditedThroughItsMeal() throws Exception {
        newMeal("Breakfast");
        addFood("Apple");
        addFood("Banana");
        // The edit is done twice: the cancelled pass must leave the entry unchanged, and the
        // confirmed pass sets the portion to 3.
        for (String button : new String[]{"cancelButton", "okButton"}) {
            select(1, 1);
            menu("mealsEdit");
            JDialog em = dialog();
            set(em, "portionField", "3");
            later(() -> ((JButton) named(em, button)).doClick());
            waitGone(em);
        }
        // Worked: Apple at 52 kcal times 3 portions is 156; adding Banana's 89 gives the meal
        // row's 245, and the calorie bar follows.
        assertEquals(156.0, d.mealsTable.getValueAt(1, 2));
        assertEquals(245.0, d.mealsTable.getValueAt(0, 2));
        assertEquals(245, bar("CalBar"));
        assertEquals(" Apple, raw, with skin", d.mealsTable.getValueAt(1, 1));
    }

    @Test
    public void customMealsAreSavedAddedExportedAndImported() throws Exception {
        newMeal("Breakfast");
        addFood("Apple");
        waitGone(customFood("My bread", "250"));
        select(0, 1);
        later(() -> ((JButton) field(d, "saveMealBtn")).doClick());
        answer("Usual breakfast", JOptionPane.OK_OPTION);
        assertEquals("Usual breakfast", d.mealscTable.getValueAt(0, 1));
        clickLater("DateBtnRight");
        // On the next day the saved meal is picked in the custom meals table and added to that day
        // under the name Copy.
        edt(() -> d.mealscTable.changeSelection(0, 1, false, false));
        later(() -> ((JButton) field(d, "addMealBtn")).doClick());
        answer("Copy", JOptionPane.OK_OPTION);
        assertEquals(52, bar("CalBar"));
        // Row 1 of the day is the Apple entry of Copy. Changing it must not reach the custom meal,
        // which still shows 52, so adding a meal copies its entries.
        TTNode copied = (TTNode) d.modelt.getObjAt(1);
        copied.calories = 500;
        assertEquals(52.0, d.mealscTable.getValueAt(1, 2));
        File file = new File(home, "custom.dfx");
        menu("jMenuItem4");
        choose(file);
        answer(null, JOptionPane.OK_OPTION); // food and meals
        edt(() -> d.mealscTable.changeSelection(0, 1, false, false));
        later(() -> ((JButton) field(d, "DeletecMealButton")).doClick());
        pickCustom(0, MouseEvent.BUTTON3);
        menu("foodDelete");
        edt(() -> { });
        assertEquals(0, d.mealscTable.getRowCount());
        assertEquals(0, d.usr.getCustomFoodRoot().getChildCount());
        menu("jMenuItem3");
        choose(file);
        answer(null, JOptionPane.OK_OPTION);
        assertEquals("Usual breakfast", d.mealscTable.getValueAt(0, 1));
        // Import puts back the one custom meal and the custom food, both deleted just before.
        assertEquals(1, d.usr.custom_m.getParents());
        assertEquals("My bread", d.usr.getCustomFoodRoot().getChildAt(0).toString());
    }

    @Test
    public void aCancelledExportWritesNothingAndImportRefusesOtherClasses() throws Exception {
        File file = new File(home, "custom.dfx");
        menu("jMenuItem4");
        choose(file);
        answer(null, JOptionPane.CANCEL_OPTION);
        assertFalse(file.exists());
        // A Stack holding something other than the program's own data; import must answer with a
        // read error that names the file.
        java.util.Stack data = new java.util.Stack();
        data.add(new File("elsewhere"));
        write(file, data);
        menu("jMenuItem3");
        choose(file);
        assertEquals("Could not read custom.dfx", find(dialog(), JOptionPane.class).getMessage());
        answer(null, JOptionPane.OK_OPTION);
    }
}
