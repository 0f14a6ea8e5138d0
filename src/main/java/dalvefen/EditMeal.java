/*
 * Edits one meal entry: it takes a TTNode whose food has named units, lets the user choose a
 * portion and a unit, and shows the nutrients that portion gives from the food's per-100 g values.
 * updateVals does the arithmetic and runs on Enter or focus loss in the portion field and on any
 * unit change. OK runs it once more and copies the portion, unit index and nutrients into the
 * entry. OK does not write the description, which stays readable through getDescriptionField, and
 * the caller reads save afterwards.
 */
package dalvefen;

import javax.swing.JOptionPane;
import org.jdesktop.layout.GroupLayout;

/**
 * A modal dialog editing a food entry of a meal: its description, portion and
 * unit, showing the nutrients of that portion.
 */
public class EditMeal extends javax.swing.JDialog {

    /**
     * Titles, labels and the error message are looked up in this class's resource map.
     */
    private org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalvefen.DalveFenApp.class).getContext().getResourceMap(EditMeal.class);
    /** true when OK wrote the entry */
    public boolean save = false;
    /**
     * The entry being edited: its fn supplies the units and per-100 g values, and OK writes
     * straight into it.
     */
    private TTNode entry;
    /** nutrients of the shown portion and unit */
    private double calories, carbohydrates, proteins, fats;

    /**
     * Shows the entry's description; the caller puts in its unit and portion
     * and calls updateVals
     */
    public EditMeal(TTNode entry) {
        // Modal with no owner frame, so showing the dialog blocks until OK, Cancel or close.
        super((java.awt.Frame) null, true);
        // entry has to be stored before initComponents, which builds the unit list from entry.fn.
        this.entry = entry;
        initComponents();
        String d = entry.description;
        // A single leading space is dropped for display; only one, so a second space would remain.
        descriptionField.setText(d.startsWith(" ") ? d.substring(1) : d);
        setLocationRelativeTo(null);
    }

    private void initComponents() {

        descriptionLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        portionLabel = new javax.swing.JLabel();
        portionField = new javax.swing.JTextField();
        unitBox = new javax.swing.JComboBox<String>();
        calLabel = new javax.swing.JLabel();
        calField = new javax.swing.JTextField();
        carbLabel = new javax.swing.JLabel();
        carbField = new javax.swing.JTextField();
        protLabel = new javax.swing.JLabel();
        protField = new javax.swing.JTextField();
        fatLabel = new javax.swing.JLabel();
        fatField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        descriptionLabel.setText(resourceMap.getString("descriptionLabel.text")); // NOI18N
        descriptionLabel.setName("descriptionLabel"); // NOI18N
        descriptionField.setName("descriptionField"); // NOI18N

        portionLabel.setText(resourceMap.getString("portionLabel.text")); // NOI18N
        portionLabel.setName("portionLabel"); // NOI18N
        portionField.setName("portionField"); // NOI18N
        // Enter in the portion field recomputes the nutrients; the focus listener below does the
        // same when the user tabs away.
        portionField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateVals();
            }
        });
        portionField.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                updateVals();
            }
        });

        // updateVals uses the selected position as the index into the food's unitgrams and
        // unitcount lists.
        unitBox.setModel(new javax.swing.DefaultComboBoxModel<String>(entry.fn.getUnits()));
        unitBox.setName("unitBox"); // NOI18N
        unitBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateVals();
            }
        });

        calLabel.setText(resourceMap.getString("calLabel.text")); // NOI18N
        calLabel.setName("calLabel"); // NOI18N
        // The four nutrient fields are output only; OK takes the values from the computed fields,
        // not from this text.
        calField.setEditable(false);
        calField.setName("calField"); // NOI18N
        carbLabel.setText(resourceMap.getString("carbLabel.text")); // NOI18N
        carbLabel.setName("carbLabel"); // NOI18N
        carbField.setEditable(false);
        carbField.setName("carbField"); // NOI18N
        protLabel.setText(resourceMap.getString("protLabel.text")); // NOI18N
        protLabel.setName("protLabel"); // NOI18N
        protField.setEditable(false);
        protField.setName("protField"); // NOI18N
        fatLabel.setText(resourceMap.getString("fatLabel.text")); // NOI18N
        fatLabel.setName("fatLabel"); // NOI18N
        fatField.setEditable(false);
        fatField.setName("fatField"); // NOI18N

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
                dispose();
            }
        });

        // Labels and fields sit in two columns, with portion and unit sharing one row and the
        // buttons right-aligned at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(descriptionLabel)
                    .add(portionLabel)
                    .add(calLabel)
                    .add(carbLabel)
                    .add(protLabel)
                    .add(fatLabel))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(descriptionField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(portionField, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                        .add(unitBox, 0, 150, Short.MAX_VALUE))
                    .add(calField)
                    .add(carbField)
                    .add(protField)
                    .add(fatField)))
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(okButton)
                .add(cancelButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(descriptionLabel).add(descriptionField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(portionLabel).add(portionField).add(unitBox))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(calLabel).add(calField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(carbLabel).add(carbField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(protLabel).add(protField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(fatLabel).add(fatField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(okButton).add(cancelButton))
        );

        pack();
    }

    /**
     * The three getters hand out the live components, so a caller can preset the unit and portion
     * before showing the dialog.
     */
    public javax.swing.JComboBox<String> getUnitBox() {
        return unitBox;
    }

    public javax.swing.JTextField getPortionField() {
        return portionField;
    }

    public javax.swing.JTextField getDescriptionField() {
        return descriptionField;
    }

    /**
     * Shows the nutrients of the portion in the selected unit, as Daily does;
     * a portion that is not a number leaves them as they are
     */
    public void updateVals() {
        FoodNode n = entry.fn;
        // Index of the chosen unit; it selects both the gram weight and the count that weight
        // covers.
        int i = unitBox.getSelectedIndex();
        double divider;
        try {
            // Grams per unit times the portion, divided by 100, is the factor applied to the
            // per-100 g values. For example, a unit of 30 g per count of 1 and a portion of 2 give
            // 60 g, so the divider is 0.6 and an energy of 250 becomes 150.0.
            divider = n.getUnitgrams().get(i) / n.getUnitcount().get(i) * Double.parseDouble(portionField.getText()) / 100.0;
        } catch (NumberFormatException ex) {
            return;
        }
        // The fields are set from the rounded results, so they show exactly what OK will store.
        calories = value(n.getEnergy(), divider);
        carbohydrates = value(n.getCarbs(), divider);
        proteins = value(n.getProteins(), divider);
        fats = value(n.getFats(), divider);
        calField.setText(Double.toString(calories));
        carbField.setText(Double.toString(carbohydrates));
        protField.setText(Double.toString(proteins));
        fatField.setText(Double.toString(fats));
    }

    /**
     * @return the per-100 g value times divider, rounded to 3 decimals, not below 0
     */
    private static double value(double per100g, double divider) {
        // Negative results, such as those from a negative portion, are shown and stored as 0.
        double v = Utils.round(per100g * divider, 3);
        return v < 0 ? 0 : v;
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        double portion;
        try {
            // The portion is checked here with its own message, since updateVals alone would
            // silently keep the old values.
            portion = Double.parseDouble(portionField.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("portionNotNumber.message"), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Recomputes from the current text, so the stored nutrients match the portion and unit
        // even if no focus or unit event came after the last edit.
        updateVals();
        entry.portion = portion;
        // The unit is stored as its index in the food's unit list, not as its name.
        entry.type = unitBox.getSelectedIndex();
        entry.calories = calories;
        entry.carbohydrates = carbohydrates;
        entry.proteins = proteins;
        entry.fats = fats;
        // save is set last, only after the entry holds all the new values.
        save = true;
        dispose();
    }

    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JLabel portionLabel;
    private javax.swing.JTextField portionField;
    private javax.swing.JComboBox<String> unitBox;
    private javax.swing.JLabel calLabel;
    private javax.swing.JTextField calField;
    private javax.swing.JLabel carbLabel;
    private javax.swing.JTextField carbField;
    private javax.swing.JLabel protLabel;
    private javax.swing.JTextField protField;
    private javax.swing.JLabel fatLabel;
    private javax.swing.JTextField fatField;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
}
