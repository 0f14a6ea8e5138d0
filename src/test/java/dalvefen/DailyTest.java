/*
 * Covers the meals of a day and the daily use of the main window: adding and naming meals, adding
 * foods to the selected meal, collapsing and deleting rows, moving between dates, and saving,
 * exiting, backing up and restoring the profile. Each test starts from TestSupport's window for
 * Ann Lee, with a 2000 kcal target and a fresh temporary home folder. Results are read back from
 * the meals table, its model and the values and maxima of the progress bars. Exits are not real:
 * TestSupport records the status passed to System.exit in exitStatus.
 */
package dalvefen;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import org.junit.Test;

/** Meals, days, saving, exit, backup and restore. */
public class DailyTest extends TestSupport {

    @Test
    public void newMealTakesANameAndCancelOrEmptyAddsNothing() throws Exception {
        clickLater("NewMealButton");
        JOptionPane pane = find(dialog(), JOptionPane.class);
        // The name prompt offers Meal followed by the next number as its default.
        assertEquals("Meal 1", pane.getInitialSelectionValue());
        answer("Breakfast", JOptionPane.OK_OPTION);
        clickLater("NewMealButton");
        answer(null, JOptionPane.CANCEL_OPTION);
        // Cancel and an empty name both leave Breakfast as the only meal.
        newMeal("");
        assertEquals(1, d.modelt.getParents());
        assertEquals("Breakfast", d.mealsTable.getValueAt(0, 1));
    }

    @Test
    public void foodsGoIntoTheSelectedMealAndTheBarsFollow() throws Exception {
        // With no meal yet, adding a food first asks for a meal name, and the food goes into that
        // new meal.
        addFood("Apple"); // no meal yet: it asks for one
        answer("Breakfast", JOptionPane.OK_OPTION);
        addFood("Banana");
        assertEquals(3, d.modelt.rows);
        assertEquals(" Banana, raw", d.mealsTable.getValueAt(2, 1));
        assertEquals(141.0, d.mealsTable.getValueAt(0, 2));
        // Worked: Apple's 52 plus Banana's 89 gives the meal row's 141, which the calorie bar
        // shows against its 2000 maximum.
        assertEquals(141, bar("CalBar"));
        assertEquals(36, bar("CarbBar"));
        assertEquals(1, bar("ProtBar"));
        assertEquals("141.0/2000.0", ((JProgressBar) field(d, "CalBar")).getString());
        // With no row selected the food has no meal to join, so a message shows and the row count
        // stays at 3.
        edt(() -> d.mealsTable.clearSelection());
        addFood("Orange");
        answer(null, JOptionPane.OK_OPTION); // You must select a meal
        assertEquals(3, d.modelt.rows);
    }

    @Test
    public void aMealCollapsesExpandsIsRenamedAndDeleted() throws Exception {
        newMeal("Breakfast");
        addFood("Apple");
        addFood("Banana");
        select(0, 0);
        // Point (2, 2) lies in row 0, column 0, the sign cell of Breakfast. The first click hides
        // its two entries and the second brings them back.
        edt(() -> click(d.mealsTable, 2, 2, MouseEvent.BUTTON1));
        assertEquals(1, d.mealsTable.getRowCount());
        edt(() -> click(d.mealsTable, 2, 2, MouseEvent.BUTTON1));
        assertEquals(3, d.mealsTable.getRowCount());
        menu("mealsEdit");
        answer("Brunch", JOptionPane.OK_OPTION);
        assertEquals("Brunch", d.mealsTable.getValueAt(0, 1));
        // Row 1 is Apple; deleting it leaves only Banana's 89 in the bar.
        select(1, 1);
        menu("mealsDelete");
        edt(() -> { });
        assertEquals(89, bar("CalBar"));
        select(0, 1);
        clickLater("DeleteMealButton");
        edt(() -> { });
        assertEquals(0, d.mealsTable.getRowCount());
        assertEquals(0, bar("CalBar"));
    }

    @Test
    public void eachDayKeepsItsOwnMeals() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMMMM yyyy");
        Calendar c = Calendar.getInstance();
        String today = fmt.format(c.getTime());
        JLabel date = field(d, "DateLabel");
        newMeal("Breakfast");
        clickLater("DateBtnRight");
        // The empty task lets the date change queued by the click finish before the label is read.
        edt(() -> { });
        c.add(Calendar.DATE, 1);
        assertEquals(fmt.format(c.getTime()), date.getText());
        assertEquals(0, d.mealsTable.getRowCount());
        newMeal("Tomorrow's lunch");
        // Two steps back from tomorrow land on yesterday, which has no meals.
        clickLater("DateBtnLeft");
        clickLater("DateBtnLeft");
        edt(() -> { });
        c.add(Calendar.DATE, -2);
        assertEquals(fmt.format(c.getTime()), date.getText());
        assertEquals(0, d.mealsTable.getRowCount());
        // Clicking the date label goes back to today, whose Breakfast is still there.
        clickLater("DateLabel");
        edt(() -> { });
        assertEquals(today, date.getText());
        assertEquals("Breakfast", d.mealsTable.getValueAt(0, 1));
        clickLater("DateBtnRight");
        edt(() -> { });
        assertEquals("Tomorrow's lunch", d.mealsTable.getValueAt(0, 1));
    }

    @Test
    public void saveKeepsTheMealsForTheNextStart() throws Exception {
        newMeal("Breakfast");
        addFood("Apple");
        menu("saveMenu");
        edt(() -> { });
        assertTrue(new File(home, ".dalveFen_profiles/Ann_Lee").isFile());
        // Disposes the window, then starts the program as on launch. With a single profile no
        // chooser shows, and the saved meal comes back with Apple's 52 kcal.
        close();
        later(() -> DalveFenApp.getApplication().startup());
        Daily again = shownDaily();
        assertEquals("dalveFen [Ann Lee]", again.getTitle());
        assertEquals("Breakfast", again.mealsTable.getValueAt(0, 1));
        assertEquals(52, ((JProgressBar) field(again, "CalBar")).getValue());
    }

    @Test
    public void exitAsksWhenSomethingChanged() throws Exception {
        File profile = new File(home, ".dalveFen_profiles/Ann_Lee");
        newMeal("Breakfast");
        menu("exitMenu");
        // The exit question is answered with a button's text; Cancel keeps the program running.
        answer(null, "Cancel");
        assertNull(exitStatus);
        menu("exitMenu");
        answer(null, "No");
        assertEquals(Integer.valueOf(0), exitStatus);
        // No exits with status 0 and writes no profile.
        assertFalse(profile.exists());
        exitStatus = null;
        // Closing the window asks the same question, and Yes saves before exiting.
        later(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        answer(null, "Yes");
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(profile.exists());
        exitStatus = null;
        menu("saveMenu");
        // Right after a save nothing has changed, so exit goes through without a question.
        menu("exitMenu");
        waitFor(() -> exitStatus != null);
    }

    @Test
    public void restoreBringsBackTheBackedUpMeals() throws Exception {
        File backup = new File(home, "backup.dfn");
        newMeal("Breakfast");
        menu("backupMenu");
        choose(backup);
        assertTrue(backup.isFile());
        newMeal("Lunch");
        assertEquals(2, d.mealsTable.getRowCount());
        menu("restoreMenu");
        choose(backup);
        assertEquals(1, d.mealsTable.getRowCount());
        assertEquals("Breakfast", d.mealsTable.getValueAt(0, 1));
        // After a restore, the custom meals table shows the restored user's custom meal model.
        assertSame(d.usr.getCustom(), d.mealscTable.getModel());
    }

    @Test
    public void restoreOfAProfileWithoutTodayShowsItsTodayAndTakesImportedMeals() throws Exception {
        File backup = new File(home, "old.dfn"), meals = new File(home, "meals.dfx");
        User old = user();
        old.totalCals = 1800;
        write(backup, old);
        TTModel shared = new TTModel();
        shared.addParent(new TTNode("Shared lunch", true));
        java.util.Stack data = new java.util.Stack();
        data.add(shared);
        write(meals, data);
        newMeal("Breakfast");
        // The window is on tomorrow when the restore starts. The restored profile holds no days,
        // so the window goes back to today with no meals and with the backup's 1800 kcal target.
        clickLater("DateBtnRight");
        menu("restoreMenu");
        choose(backup);
        assertEquals(new SimpleDateFormat("dd MMMMM yyyy").format(new java.util.Date()), ((JLabel) field(d, "DateLabel")).getText());
        assertEquals(0, d.mealsTable.getRowCount());
        assertEquals(1800, ((JProgressBar) field(d, "CalBar")).getMaximum());
        // Import accepts a Stack whose element is a TTModel of meals and shows those meals in the
        // custom meals table.
        menu("jMenuItem3");
        choose(meals);
        assertEquals("Shared lunch", d.mealscTable.getValueAt(0, 1));
    }
}
