/*
 * Tests the data classes without windows: TTModel, the table model of meals and their entries,
 * along with TTNode, FoodNode, the saving and day records of User, and the filtering of
 * HideableTreeModel. entry builds a food entry whose carbohydrate, protein and fat are fixed
 * fractions of its calories, so every total can be checked by hand. Row indexes follow the
 * flattened table, where each meal row is followed by its entries while it is expanded.
 */
package dalvefen;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import javax.swing.JTable;
import org.junit.Test;

/** The rules the meals, days and food search rest on. */
public class ModelTest {

    /**
     * Worked: entry("a", 100) has 100 kcal, 10 g carbohydrate, 5 g protein and 2.5 g fat; the
     * leading space matches how entries show in the table.
     */
    static TTNode entry(String name, double cal) {
        return new TTNode(" " + name, cal, cal / 10, cal / 20, cal / 40, 1, 0, new FoodNode(name, 50, 40));
    }

    @Test
    public void totalsFollowAddAndDelete() {
        TTModel m = new TTModel();
        TTNode breakfast = new TTNode("Breakfast", true), lunch = new TTNode("Lunch", true);
        m.addParent(breakfast);
        m.addParent(lunch);
        m.addChild(breakfast, entry("a", 100));
        m.addChild(breakfast, entry("b", 200));
        m.addChild(lunch, entry("c", 400));
        // The three entries' 700 kcal give 70, 35 and 17.5 by the fixed fractions, and each meal
        // keeps its own sum as well.
        assertEquals(700, m.getCals(), 1e-9);
        assertEquals(70, m.getCarbs(), 1e-9);
        assertEquals(35, m.getProteins(), 1e-9);
        assertEquals(17.5, m.getFats(), 1e-9);
        assertEquals(300, breakfast.calories, 1e-9);
        // The rows are Breakfast 0, a 1, b 2, Lunch 3 and c 4.
        m.deleteRow(2); // b
        assertEquals(500, m.getCals(), 1e-9);
        assertEquals(100, breakfast.calories, 1e-9);
        m.deleteRow(0); // Breakfast with a
        // Deleting a meal row removes its entries too, which leaves only Lunch and c.
        assertEquals(400, m.getCals(), 1e-9);
        assertSame(lunch, m.getObjAt(0));
        assertEquals(2, m.rows);
    }

    @Test
    public void collapseHidesEntriesAndExpandShowsThem() {
        TTModel m = new TTModel();
        TTNode breakfast = new TTNode("Breakfast", true), lunch = new TTNode("Lunch", true);
        m.addParent(breakfast);
        m.addParent(lunch);
        TTNode a = entry("a", 100);
        m.addChild(breakfast, a);
        m.addChild(breakfast, entry("b", 200));
        m.addChild(lunch, entry("c", 400));
        assertEquals(5, m.rows);
        assertEquals("-", m.getValueAt(0, 0));
        // expand on the meal's first column toggles it; the sign cell shows minus while the meal
        // is open and plus while it is closed.
        m.expand(0, 0);
        assertEquals("+", m.getValueAt(0, 0));
        assertEquals(3, m.rows);
        assertSame(lunch, m.getObjAt(1));
        // Past the last visible row there is no object, and the hidden entries still count in the
        // totals.
        assertNull(m.getObjAt(3));
        assertEquals(700, m.getCals(), 1e-9);
        m.expand(0, 0);
        assertSame(a, m.getObjAt(1));
        assertSame(breakfast, a.getParent());
    }

    @Test
    public void cloneOfAMealHasItsOwnEntries() {
        TTModel m = new TTModel();
        TTNode meal = new TTNode("Breakfast", true);
        m.addParent(meal);
        m.addChild(meal, entry("a", 100));
        // clone copies the entries as well and points each copy at the new meal.
        TTNode copy = meal.clone();
        TTNode copied = (TTNode) copy.children.get(0);
        assertNotSame(meal.children.get(0), copied);
        assertSame(copy, copied.getParent());
        copied.calories = 300;
        copy.total();
        m.total();
        assertEquals(300, copy.calories, 1e-9);
        // Only the copy's total changed, so the model still adds up the original 100.
        assertEquals(100, m.getCals(), 1e-9);
    }

    @Test
    public void aDayShownInATableSavesAndLoads() throws Exception {
        User u = new User();
        TTModel m = u.getCustom();
        // Building a JTable on the model registers the table as a listener of it. The user must
        // still save and load, and the loaded model must still accept new meals.
        new JTable(m);
        TTNode meal = new TTNode("Breakfast", true);
        m.addParent(meal);
        m.addChild(meal, entry("a", 100));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(u);
        out.close();
        User back = (User) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(100, back.getCustom().getCals(), 1e-9);
        back.getCustom().addParent(new TTNode("Lunch", true));
        assertEquals(2, back.custom_m.getParents());
    }

    @Test
    public void getDietMakesTheDaysTargetsCurrent() {
        User u = new User();
        u.totalCals = 2000;
        HashMap day = new HashMap();
        day.put("calories", 1500.0);
        day.put("fat", 50.0);
        day.put("protein", 90.0);
        day.put("carbs", 170.0);
        day.put("carbsp", 45.0);
        day.put("fatp", 30.0);
        day.put("proteinp", 25.0);
        u.getDays().put("01 January 2026", day);
        // getDiet copies the stored targets of the day, looked up by its date text, into the
        // user's current fields.
        u.getDiet("01 January 2026");
        assertEquals(1500, u.totalCals, 0);
        assertEquals(50, u.fat, 0);
        assertEquals(90, u.protein, 0);
        assertEquals(170, u.carbs, 0);
        assertEquals(45, u.carbsp, 0);
        assertEquals(30, u.fatp, 0);
        assertEquals(25, u.proteinp, 0);
    }

    @Test
    public void searchShowsMatchingFoodsAndTheirGroupsOnly() {
        FoodNode root = new FoodNode("food", 0, 0), fruits = new FoodNode("Fruits", 1, 1), veg = new FoodNode("Vegetables", 2, 2);
        FoodNode apple = new FoodNode("Apple", 3, 101), banana = new FoodNode("Banana", 4, 101), pineapple = new FoodNode("Pineapple", 5, 101);
        root.add(fruits);
        root.add(veg);
        fruits.add(banana);
        fruits.add(apple);
        fruits.add(pineapple);
        veg.add(new FoodNode("Carrot", 6, 102));
        HideableTreeModel model = new HideableTreeModel(root);
        // Worked: APP matches Apple and Pineapple regardless of case, so Fruits keeps two
        // children, and Vegetables, with no match, is hidden.
        model.setNodesVis("APP", root);
        assertEquals(1, model.getChildCount(root));
        assertSame(fruits, model.getChild(root, 0));
        assertEquals(2, model.getChildCount(fruits));
        assertSame(apple, model.getChild(fruits, 0));
        assertSame(pineapple, model.getChild(fruits, 1));
        // Indexes count visible children only, and a hidden child gets -1. The empty text shows
        // everything again.
        assertEquals(1, model.getIndexOfChild(fruits, pineapple));
        assertEquals(-1, model.getIndexOfChild(fruits, banana));
        model.setNodesVis("", root);
        assertEquals(2, model.getChildCount(root));
        assertEquals(3, model.getChildCount(fruits));
    }
}
