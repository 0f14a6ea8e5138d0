/*
 * Computes recommended daily targets from a User's body data and activity. The user can then
 * change the calorie total, the diet type and the carbs, protein and fat percentages, and the
 * result is written back. Typed values are checked only on OK; until then, Enter or focus loss in
 * a field, or a diet type change, refreshes the gram labels. OK requires the three percentages to
 * total 100, then copies the targets into the public fields, into the User and into today's day
 * entry if one exists. Cancel changes nothing.
 */
package dalvefen;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * The daily targets: calories and the split of carbs, protein and fat
 */
public class DietSetup extends javax.swing.JDialog {

    /** carbs, protein, fat percentages of each diet type */
    static final double[][] SPLITS = {{50, 25, 25}, {60, 25, 15}, {25, 35, 40}, {40, 40, 20}};
    /** factor of each activity level */
    static final double[] ACTIVITY = {1.2, 1.375, 1.55, 1.725, 1.9};
    /**
     * Resource strings, including the diet type names and the messages, are looked up in this
     * class's resource map.
     */
    private org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalvefen.DalveFenApp.class).getContext().getResourceMap(DietSetup.class);
    /**
     * The accepted targets: calories, and grams and percentages of carbs, protein and fat. The
     * constructor sets them to the recommendation and only a valid OK overwrites them, so after a
     * cancel they still hold the recommendation.
     */
    public double protein, proteinp, totalCals, fat, fatp, carbs, carbsp;
    /**
     * Row of SPLITS and index in the diet type box; the box's names have to be listed in the same
     * order as the rows.
     */
    public int diettype;
    /**
     * The user whose targets OK overwrites; it is the caller's own object, so the caller sees the
     * change after the dialog closes.
     */
    public User u;

    /**
     * Creates the form with the targets recommended for u
     */
    public DietSetup(User u, boolean modal) {
        // No owner frame; initComponents centers the dialog on the screen.
        super((java.awt.Frame) null, modal);
        this.u = u;
        initComponents();
        // Starts from the recommendation for u's body data and the split of u's diet type, not
        // from the targets u already holds. For example, 2267 kcal in the 50/25/25 split gives
        // 283.4 g carbs, 141.7 g protein and 63.0 g fat.
        totalCals = calorieNeed(u);
        diettype = u.diettype;
        carbsp = SPLITS[diettype][0];
        proteinp = SPLITS[diettype][1];
        fatp = SPLITS[diettype][2];
        carbs = grams(totalCals, carbsp, 4);
        protein = grams(totalCals, proteinp, 4);
        fat = grams(totalCals, fatp, 9);
        updateFields();
    }

    /**
     * @return the daily calories of u (Mifflin-St Jeor times the activity factor), whole
     */
    static double calorieNeed(User u) {
        // units 1 means inches and pounds, converted here to cm and kg; any other value is taken
        // as metric already.
        double cm = u.units == 1 ? u.height * 2.54 : u.height;
        double kg = u.units == 1 ? u.weight * 0.45359237 : u.weight;
        // Example: 70 kg, 175 cm, age 30 and gender 0 give 700 + 1093.75 − 150 + 5 = 1648.75. Any
        // other gender value subtracts 161 instead of adding 5.
        double bmr = 10 * kg + 6.25 * cm - 5 * u.age + (u.gender == 0 ? 5 : -161);
        // With activity 1 (factor 1.375) that is 2267.03, rounded to 2267. An activity outside 0
        // to 4 throws ArrayIndexOutOfBoundsException.
        return Utils.round(bmr * ACTIVITY[u.activity], 0);
    }

    /**
     * @return the grams giving that percent of the calories, to a tenth
     */
    static double grams(double calories, double percent, double kcalPerGram) {
        // Carbs and protein use 4 kcal per gram and fat uses 9. For example, 25% of 2267 kcal as
        // fat is 566.75 / 9 = 62.97, giving 63.0.
        return Utils.round(calories * percent / 100 / kcalPerGram, 1);
    }

    /**
     * Puts the public fields into the form
     */
    public void updateFields() {
        // The diet type is selected before the percentage fields are filled. If the box's listener
        // fires and writes the preset split, the stored percentages written just after still win.
        calField.setText(Double.toString(totalCals));
        dietTypeBox.setSelectedIndex(diettype);
        carbspField.setText(Double.toString(carbsp));
        proteinpField.setText(Double.toString(proteinp));
        fatpField.setText(Double.toString(fatp));
        // Gram labels are worked out from the text just written, so what is shown matches the
        // fields.
        updateGrams();
    }

    /**
     * Shows the grams of the calories and percentages in the form
     */
    private void updateGrams() {
        try {
            // Parses the fields one at a time. If one is not a number, the labels before it keep
            // their new text and the rest keep their old text.
            double cals = Double.parseDouble(calField.getText().trim());
            // Each gram value is formatted into the grams.text resource string as its argument.
            carbsLabel.setText(resourceMap.getString("grams.text", grams(cals, Double.parseDouble(carbspField.getText().trim()), 4)));
            proteinLabel.setText(resourceMap.getString("grams.text", grams(cals, Double.parseDouble(proteinpField.getText().trim()), 4)));
            fatLabel.setText(resourceMap.getString("grams.text", grams(cals, Double.parseDouble(fatpField.getText().trim()), 9)));
        } catch (NumberFormatException ex) {
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        calField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        dietTypeBox = new javax.swing.JComboBox<String>();
        jLabel3 = new javax.swing.JLabel();
        carbspField = new javax.swing.JTextField();
        carbsLabel = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        proteinpField = new javax.swing.JTextField();
        proteinLabel = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        fatpField = new javax.swing.JTextField();
        fatLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // One shared pair of listeners lets Enter, or leaving any of the four number fields,
        // refresh the gram labels without waiting for OK.
        java.awt.event.ActionListener fieldAction = new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateGrams();
            }
        };
        java.awt.event.FocusAdapter fieldFocus = new java.awt.event.FocusAdapter() {

            public void focusLost(java.awt.event.FocusEvent evt) {
                updateGrams();
            }
        };

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        calField.setColumns(8);
        calField.setName("calField"); // NOI18N
        calField.addActionListener(fieldAction);
        calField.addFocusListener(fieldFocus);

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // Names are split from one comma-separated resource string. The listener is attached only
        // after the model is set, so filling the box triggers no preset.
        dietTypeBox.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("dietTypeBox.model").split(","))); // NOI18N
        dietTypeBox.setName("dietTypeBox"); // NOI18N
        dietTypeBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dietTypeBoxActionPerformed(evt);
            }
        });

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        carbspField.setColumns(5);
        carbspField.setName("carbspField"); // NOI18N
        carbspField.addActionListener(fieldAction);
        carbspField.addFocusListener(fieldFocus);

        carbsLabel.setName("carbsLabel"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        proteinpField.setColumns(5);
        proteinpField.setName("proteinpField"); // NOI18N
        proteinpField.addActionListener(fieldAction);
        proteinpField.addFocusListener(fieldFocus);

        proteinLabel.setName("proteinLabel"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        fatpField.setColumns(5);
        fatpField.setName("fatpField"); // NOI18N
        fatpField.addActionListener(fieldAction);
        fatpField.addFocusListener(fieldFocus);

        fatLabel.setName("fatLabel"); // NOI18N

        okButton.setText(resourceMap.getString("okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // Labels form a right-aligned column. Each gram label is fixed at 80 px so its row does
        // not resize as the text changes.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(jLabel1).add(jLabel2).add(jLabel3).add(jLabel4).add(jLabel5))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(calField)
                .add(dietTypeBox)
                .add(layout.createSequentialGroup().add(carbspField).add(carbsLabel, 80, 80, 80))
                .add(layout.createSequentialGroup().add(proteinpField).add(proteinLabel, 80, 80, 80))
                .add(layout.createSequentialGroup().add(fatpField).add(fatLabel, 80, 80, 80))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(okButton).add(cancelButton)))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel1).add(calField))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(dietTypeBox))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(carbspField).add(carbsLabel))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(proteinpField).add(proteinLabel))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(fatpField).add(fatLabel))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(okButton).add(cancelButton))
        );

        pack();
        // With a null argument the dialog is centered on the screen.
        setLocationRelativeTo(null);
    }

    private void dietTypeBoxActionPerformed(ActionEvent evt) {
        // Picking a diet type replaces the three percentages with its preset split, discarding any
        // typed percentages; the calories are kept.
        double[] split = SPLITS[dietTypeBox.getSelectedIndex()];
        carbspField.setText(Double.toString(split[0]));
        proteinpField.setText(Double.toString(split[1]));
        fatpField.setText(Double.toString(split[2]));
        updateGrams();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        double cals, cp, pp, fp;
        try {
            cals = Double.parseDouble(calField.getText().trim());
            cp = Double.parseDouble(carbspField.getText().trim());
            pp = Double.parseDouble(proteinpField.getText().trim());
            fp = Double.parseDouble(fatpField.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("numberMessage"));
            return;
        }
        // The tolerance allows for rounding in typed decimals: 33.3 + 33.3 + 33.4 passes, while 50
        // + 30 + 25 = 105 is refused and the dialog stays open.
        if (Math.abs(cp + pp + fp - 100) > 0.001) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("percentMessage"));
            return;
        }
        totalCals = cals;
        carbsp = cp;
        proteinp = pp;
        fatp = fp;
        // Grams are recomputed from the typed calories and percentages, so they match what was
        // accepted.
        carbs = grams(cals, cp, 4);
        protein = grams(cals, pp, 4);
        fat = grams(cals, fp, 9);
        diettype = dietTypeBox.getSelectedIndex();
        u.totalCals = totalCals;
        u.carbs = carbs;
        u.protein = protein;
        u.fat = fat;
        u.carbsp = carbsp;
        u.proteinp = proteinp;
        u.fatp = fatp;
        u.diettype = diettype;
        // Today's entry is keyed by the date as day, full month name and year in the default
        // locale. When it exists its stored targets change too; other days keep the targets they
        // were saved with.
        HashMap day = (HashMap) u.getDays().get(new SimpleDateFormat("dd MMMMM yyyy").format(Calendar.getInstance().getTime()));
        if (day != null) {
            day.put("calories", totalCals);
            day.put("fat", fat);
            day.put("protein", protein);
            day.put("carbs", carbs);
            day.put("carbsp", carbsp);
            day.put("fatp", fatp);
            day.put("proteinp", proteinp);
        }
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Leaves u and the public fields as they were.
        dispose();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField calField;
    private javax.swing.JLabel carbsLabel;
    private javax.swing.JTextField carbspField;
    private javax.swing.JComboBox<String> dietTypeBox;
    private javax.swing.JLabel fatLabel;
    private javax.swing.JTextField fatpField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel proteinLabel;
    private javax.swing.JTextField proteinpField;
}
