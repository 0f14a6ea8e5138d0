/*
 * Tests the personal data form, UserSetup, and the diet target form, DietSetup, either opened from
 * the main window's menu items or computed directly. ok and set act on a form's named OK button
 * and text fields. ok is queued with later because pressing OK may open a modal message or another
 * form. The tests check what is rejected, what the user's stored targets become, and how the
 * maxima of the progress bars follow them.
 */
package dalvefen;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.Test;

/** The personal data and the diet targets. */
public class FormsTest extends TestSupport {

    static void ok(java.awt.Container form) {
        later(() -> ((JButton) named(form, "okButton")).doClick());
    }

    static void set(java.awt.Container form, String field, String text) throws Exception {
        edt(() -> ((JTextField) named(form, field)).setText(text));
    }

    int max(String bar) throws Exception {
        return ((javax.swing.JProgressBar) field(d, bar)).getMaximum();
    }

    @Test
    public void calorieNeedFollowsMifflinStJeorAndTheActivity() {
        User u = user();
        u.weight = 65;
        u.height = 170;
        u.age = 36;
        u.gender = 1;
        // Ann at 65 kg, 170 cm and 36 years, with gender 1 and the activity that user() leaves
        // unset, needs 1646 kcal.
        assertEquals(1646, DietSetup.calorieNeed(u), 0);
        u.units = 1; // pounds and inches
        u.weight = 154;
        u.height = 67;
        u.age = 30;
        u.gender = 0;
        // The second case also switches gender and raises the activity to 2; both results are
        // compared with no tolerance.
        u.activity = 2;
        assertEquals(2507, DietSetup.calorieNeed(u), 0);
    }

    @Test
    public void personalDataAreEditedAndANewAgeGivesNewTargets() throws Exception {
        menu("jMenuItem1");
        UserSetup us = (UserSetup) dialog();
        assertEquals("Ann", us.fNameField.getText());
        set(us, "weight", "heavy");
        ok(us);
        answer(null, JOptionPane.OK_OPTION); // not a number
        set(us, "weight", "70");
        ok(us);
        waitGone(us);
        assertEquals(70, d.usr.weight, 0);
        // A changed weight alone keeps the 2000 kcal target.
        assertEquals(2000, d.usr.totalCals, 0);
        menu("jMenuItem1");
        UserSetup again = (UserSetup) dialog();
        assertEquals("70.0", again.weight.getText());
        set(again, "yearField", "1980");
        ok(again);
        // A new birth year makes the form open DietSetup on top of it, and its OK stores the
        // computed need as the new target.
        DietSetup ds = (DietSetup) dialog(again);
        ok(ds);
        waitGone(again);
        assertEquals(UserSetup.age(0, 0, 1980, java.util.Calendar.getInstance()), d.usr.age);
        assertEquals(DietSetup.calorieNeed(d.usr), d.usr.totalCals, 0);
        assertEquals((int) d.usr.totalCals, max("CalBar"));
    }

    @Test
    public void dietTargetsMustAddUpAndHoldForTheirDay() throws Exception {
        edt(() -> d.modelt.addParent(new TTNode("Breakfast", true)));
        menu("jMenuItem2");
        DietSetup ds = (DietSetup) dialog();
        assertEquals("2000.0", ((JTextField) named(ds, "calField")).getText());
        // Diet type 2 fills in 25 % carbohydrate.
        edt(() -> ((JComboBox) named(ds, "dietTypeBox")).setSelectedIndex(2));
        assertEquals("25.0", ((JTextField) named(ds, "carbspField")).getText());
        set(ds, "calField", "1800");
        set(ds, "carbspField", "60");
        set(ds, "proteinpField", "30");
        set(ds, "fatpField", "20");
        // 60 + 30 + 20 makes 110 %, so the targets are rejected and the total stays at 2000.
        ok(ds);
        answer(null, JOptionPane.OK_OPTION); // 110 %
        assertEquals(2000, d.usr.totalCals, 0);
        set(ds, "carbspField", "50");
        set(ds, "proteinpField", "25");
        set(ds, "fatpField", "25");
        ok(ds);
        waitGone(ds);
        // Going to the next day and back reloads today's targets, which must keep the values just
        // saved.
        clickLater("DateBtnRight");
        clickLater("DateBtnLeft");
        edt(() -> { });
        assertEquals(1800, d.usr.totalCals, 0);
        // Worked: 1800 × 50 % / 4 kcal per gram = 225 g carbohydrate, 1800 × 25 % / 4 = 112.5
        // shown as 112, and 1800 × 25 % / 9 = 50 g fat.
        assertEquals(225, max("CarbBar"));
        assertEquals(112, max("ProtBar"));
        assertEquals(50, max("FatBar"));
    }
}
