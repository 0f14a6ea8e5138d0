/*
 * Collects a custom food's name, energy, carbs, proteins and fats per 100 g, plus the weight of
 * one serving, and either changes an existing FoodNode in place or builds a new child under the
 * given node. The constructor fills the fields only in edit mode, converting the stored serving to
 * ounces when units is 1. OK checks the text, converts ounces back to grams and updates the node.
 * Cancel, or closing the window, leaves cancel true, so once the dialog is gone the caller checks
 * cancel before reading rootnode.
 */
package dalvefen;

import javax.swing.JOptionPane;
import org.jdesktop.layout.GroupLayout;

/**
 * A dialog for a new custom food, or for editing one: its name, nutrients per
 * 100 g and the weight of one serving in the user's units.
 */
public class CustomFood extends javax.swing.JDialog {

    /** grams in one ounce */
    private static final double OUNCE = 28.349523125;
    /**
     * Every label, title and message text is looked up by key in the resource map for this class.
     */
    private org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalvefen.DalveFenApp.class).getContext().getResourceMap(CustomFood.class);
    /** true unless OK saved the food */
    public boolean cancel = true;
    /** the node given, holding the new or edited food */
    public FoodNode rootnode;
    /**
     * OK appends the new food to this node, or in edit mode changes this node itself; it is also
     * the value rootnode is set to.
     */
    private FoodNode node;
    /**
     * Passed to the FoodNode constructor for a new food only; not used when editing.
     */
    private int id;
    /**
     * Chooses between filling the fields from node and changing it in place, or starting blank and
     * adding a child.
     */
    private boolean edit;
    /**
     * Only the value 1 switches the serving label and the serving value to ounces; any other value
     * means grams.
     */
    private int units;

    /**
     * @param node the custom food root for a new food, the food itself when edit
     * @param id the id of a new food
     * @param units 0 grams, 1 ounces
     */
    public CustomFood(java.awt.Frame parent, boolean modal, FoodNode node, int id, boolean edit, int units) {
        super(parent, modal);
        this.node = node;
        this.id = id;
        this.edit = edit;
        this.units = units;
        // The components must exist before the edit branch writes into them.
        initComponents();
        if (edit) {
            nameField.setText(node.name);
            energyField.setText(Double.toString(node.energy));
            carbsField.setText(Double.toString(node.carbs));
            proteinsField.setText(Double.toString(node.proteins));
            fatsField.setText(Double.toString(node.fats));
            // Unit 1 holds the serving: its grams divided by its count give grams per serving. For
            // example, 56.7 g over a count of 1 is 56.7 g, shown as about 2.0 when units is 1
            // (56.7 / 28.3495).
            double grams = node.unitgrams.get(1) / node.unitcount.get(1);
            servingField.setText(Double.toString(units == 1 ? grams / OUNCE : grams));
        }
        // The dialog is centered over the parent; with a null parent Swing centers it on the
        // screen.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        energyLabel = new javax.swing.JLabel();
        energyField = new javax.swing.JTextField();
        carbsLabel = new javax.swing.JLabel();
        carbsField = new javax.swing.JTextField();
        proteinsLabel = new javax.swing.JLabel();
        proteinsField = new javax.swing.JTextField();
        fatsLabel = new javax.swing.JLabel();
        fatsField = new javax.swing.JTextField();
        servingLabel = new javax.swing.JLabel();
        servingField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window disposes it without touching cancel, so it counts as a cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        nameLabel.setText(resourceMap.getString("nameLabel.text")); // NOI18N
        nameLabel.setName("nameLabel"); // NOI18N
        nameField.setName("nameField"); // NOI18N
        energyLabel.setText(resourceMap.getString("energyLabel.text")); // NOI18N
        energyLabel.setName("energyLabel"); // NOI18N
        energyField.setName("energyField"); // NOI18N
        carbsLabel.setText(resourceMap.getString("carbsLabel.text")); // NOI18N
        carbsLabel.setName("carbsLabel"); // NOI18N
        carbsField.setName("carbsField"); // NOI18N
        proteinsLabel.setText(resourceMap.getString("proteinsLabel.text")); // NOI18N
        proteinsLabel.setName("proteinsLabel"); // NOI18N
        proteinsField.setName("proteinsField"); // NOI18N
        fatsLabel.setText(resourceMap.getString("fatsLabel.text")); // NOI18N
        fatsLabel.setName("fatsLabel"); // NOI18N
        fatsField.setName("fatsField"); // NOI18N
        // The serving label tells the user which unit to type, matching the ounce conversion done
        // on OK.
        servingLabel.setText(resourceMap.getString(units == 1 ? "servingLabel.ounces" : "servingLabel.grams")); // NOI18N
        servingLabel.setName("servingLabel"); // NOI18N
        servingField.setName("servingField"); // NOI18N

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

        // Two columns hold the labels and the fields. The name field is 160 px preferred and free
        // to widen, and the buttons sit right-aligned on a last row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(nameLabel)
                    .add(energyLabel)
                    .add(carbsLabel)
                    .add(proteinsLabel)
                    .add(fatsLabel)
                    .add(servingLabel))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(nameField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .add(energyField)
                    .add(carbsField)
                    .add(proteinsField)
                    .add(fatsField)
                    .add(servingField)))
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(okButton)
                .add(cancelButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(nameLabel).add(nameField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(energyLabel).add(energyField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(carbsLabel).add(carbsField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(proteinsLabel).add(proteinsField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(fatsLabel).add(fatsField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(servingLabel).add(servingField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(okButton).add(cancelButton))
        );

        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String name = nameField.getText().trim();
        // A name of only spaces trims to empty and is refused; the dialog stays open so the user
        // can fix it.
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("nameEmpty.message"), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        double energy, carbs, proteins, fats, grams;
        // All five numbers are parsed before anything is written, so one bad or blank field leaves
        // the node untouched.
        try {
            energy = Double.parseDouble(energyField.getText());
            carbs = Double.parseDouble(carbsField.getText());
            proteins = Double.parseDouble(proteinsField.getText());
            fats = Double.parseDouble(fatsField.getText());
            grams = Double.parseDouble(servingField.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("notNumber.message"), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (units == 1) {
            // Stored serving weights are in grams: 2 oz becomes 2 × 28.349523125 = 56.699 g.
            grams = grams * OUNCE;
        }
        FoodNode food = edit ? node : new FoodNode(name, id, 36);
        food.name = name;
        food.energy = energy;
        food.carbs = carbs;
        food.proteins = proteins;
        food.fats = fats;
        // Editing overwrites unit 1 with the new serving and a count of 1, so grams per serving
        // equals the value just entered. Unit 0 is left as it was.
        if (edit) {
            food.unitgrams.set(1, grams);
            food.unitcount.set(1, 1.0);
        } else {
            // A new food gets a 100 g unit first and the serving second, matching the edit path,
            // which treats unit index 1 as the serving.
            food.addUnit(resourceMap.getString("hundredGrams.unit"), 100, 1);
            food.addUnit(resourceMap.getString("serving.unit"), grams, 1);
            node.add(food);
        }
        // rootnode and cancel are set only on success, so a caller that sees cancel false gets the
        // node that was passed in.
        rootnode = node;
        cancel = false;
        dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Resetting the flag makes a Cancel press report the same way as closing the window.
        cancel = true;
        dispose();
    }

    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel energyLabel;
    private javax.swing.JTextField energyField;
    private javax.swing.JLabel carbsLabel;
    private javax.swing.JTextField carbsField;
    private javax.swing.JLabel proteinsLabel;
    private javax.swing.JTextField proteinsField;
    private javax.swing.JLabel fatsLabel;
    private javax.swing.JTextField fatsField;
    private javax.swing.JLabel servingLabel;
    private javax.swing.JTextField servingField;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
}
