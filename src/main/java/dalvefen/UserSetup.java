/*
 * Collects a person's name, birth date, body measures and health levels, and writes them into a
 * User when OK is pressed. The same dialog serves a new profile (edit false, a new User is
 * created) and an existing one (edit true, the caller supplies u and oage). After storing the data
 * it recomputes the age; for a new profile, or when the age no longer matches oage, it shows a
 * DietSetup dialog. Only for a new profile is a Daily window created, saved to the profiles folder
 * in the user's home directory, and shown. Choices are stored as list indices, so their meaning
 * depends on the order of the resource lists.
 */
package dalvefen;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.JOptionPane;

/**
 * The user's personal data: a new profile, or the one being edited
 */
public class UserSetup extends javax.swing.JDialog {

    /**
     * Source of every label, message and combo list, looked up under the component names; it is
     * filled as the instance is created, before the constructor body builds the form.
     */
    private org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalvefen.DalveFenApp.class).getContext().getResourceMap(UserSetup.class);
    /**
     * Written by the OK button. When edit is true it must already hold the profile, because no new
     * User is created then.
     */
    public User u;
    /**
     * True means OK updates u in place, and neither creates a Daily window nor saves a file.
     */
    public boolean edit = false;
    /**
     * Compared with the recomputed age when edit is true; this dialog never sets it, so the caller
     * must.
     */
    public int oage;

    /**
     * Creates the form for a new user
     */
    public UserSetup() {
        // A null owner with modal true, so setVisible blocks the caller until the dialog is
        // disposed.
        super((java.awt.Frame) null, true);
        initComponents();
    }

    /**
     * @return the whole years from the birth date (day index 0 = day 1,
     * month index 0 = January) up to today
     */
    static int age(int bday, int bmonth, int byear, Calendar today) {
        // Whole years: the year difference drops by one if the birthday is still ahead this year.
        // With a difference of 34, a month index equal to bmonth, today's day of month 9 and bday
        // index 9 (day 10), the result is 33.
        int age = today.get(Calendar.YEAR) - byear;
        int month = today.get(Calendar.MONTH);
        // bday is a combo index, so day 10 is stored as 9; the + 1 turns it back into a day of
        // month before comparing. On the birthday itself the year is counted.
        if (month < bmonth || (month == bmonth && today.get(Calendar.DAY_OF_MONTH) < bday + 1)) {
            age--;
        }
        return age;
    }

    /**
     * Builds every component, fills the combo lists, wires the two buttons and lays the form out
     * as label and field columns. It runs once, from the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        fNameField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        lNameField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        dayField = new javax.swing.JComboBox<String>();
        monthField = new javax.swing.JComboBox<String>();
        yearField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        height = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        weight = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton4 = new javax.swing.JRadioButton();
        jLabel8 = new javax.swing.JLabel();
        metabolismRateBox = new javax.swing.JComboBox<String>();
        jLabel9 = new javax.swing.JLabel();
        bloodPressureBox = new javax.swing.JComboBox<String>();
        jLabel10 = new javax.swing.JLabel();
        activityLevelBox = new javax.swing.JComboBox<String>();
        jLabel11 = new javax.swing.JLabel();
        bloodSugarBox = new javax.swing.JComboBox<String>();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window works like Cancel: the dialog is disposed and u is left untouched.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        fNameField.setColumns(15);
        fNameField.setName("fNameField"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        lNameField.setColumns(15);
        lNameField.setName("lNameField"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        // Entries "1" to "31" in order, so the selected index is always the day minus one, which
        // age relies on.
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) {
            days[i] = Integer.toString(i + 1);
        }
        dayField.setModel(new javax.swing.DefaultComboBoxModel<String>(days));
        dayField.setName("dayField"); // NOI18N

        // The month list comes from one comma-separated resource string. Its index is compared
        // with Calendar.MONTH, where 0 is January, so the list must start with January and keep
        // calendar order.
        monthField.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("monthField.model").split(","))); // NOI18N
        monthField.setName("monthField"); // NOI18N

        yearField.setColumns(5);
        yearField.setName("yearField"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        // The first button of each group starts selected, so units and gender default to 0 unless
        // the second button is picked.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText(resourceMap.getString("jRadioButton1.text")); // NOI18N
        jRadioButton1.setName("jRadioButton1"); // NOI18N

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(resourceMap.getString("jRadioButton2.text")); // NOI18N
        jRadioButton2.setName("jRadioButton2"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        height.setColumns(6);
        height.setName("height"); // NOI18N

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        weight.setColumns(6);
        weight.setName("weight"); // NOI18N

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        buttonGroup2.add(jRadioButton3);
        jRadioButton3.setSelected(true);
        jRadioButton3.setText(resourceMap.getString("jRadioButton3.text")); // NOI18N
        jRadioButton3.setName("jRadioButton3"); // NOI18N

        buttonGroup2.add(jRadioButton4);
        jRadioButton4.setText(resourceMap.getString("jRadioButton4.text")); // NOI18N
        jRadioButton4.setName("jRadioButton4"); // NOI18N

        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        // Three boxes share the same levels list, so a stored index means the same level in each
        // of them.
        metabolismRateBox.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("levels.model").split(","))); // NOI18N
        metabolismRateBox.setName("metabolismRateBox"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        bloodPressureBox.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("levels.model").split(","))); // NOI18N
        bloodPressureBox.setName("bloodPressureBox"); // NOI18N

        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        activityLevelBox.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("activityLevelBox.model").split(","))); // NOI18N
        activityLevelBox.setName("activityLevelBox"); // NOI18N

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        bloodSugarBox.setModel(new javax.swing.DefaultComboBoxModel<String>(resourceMap.getString("levels.model").split(","))); // NOI18N
        bloodSugarBox.setName("bloodSugarBox"); // NOI18N

        okButton.setText(resourceMap.getString("okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N
        // Both buttons hand off to the private handlers below.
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

        // Two columns: labels right-aligned in the first, fields left-aligned in the second with
        // the buttons pushed to its right edge. Each vertical row aligns its label and fields on
        // their baselines.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(jLabel1).add(jLabel2).add(jLabel3).add(jLabel4).add(jLabel5).add(jLabel6)
                .add(jLabel7).add(jLabel8).add(jLabel9).add(jLabel10).add(jLabel11))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(fNameField)
                .add(lNameField)
                .add(layout.createSequentialGroup().add(dayField).add(monthField).add(yearField))
                .add(layout.createSequentialGroup().add(jRadioButton1).add(jRadioButton2))
                .add(height)
                .add(weight)
                .add(layout.createSequentialGroup().add(jRadioButton3).add(jRadioButton4))
                .add(metabolismRateBox)
                .add(bloodPressureBox)
                .add(activityLevelBox)
                .add(bloodSugarBox)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(okButton).add(cancelButton)))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel1).add(fNameField))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(lNameField))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(dayField).add(monthField).add(yearField))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(jRadioButton1).add(jRadioButton2))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(height))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel6).add(weight))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel7).add(jRadioButton3).add(jRadioButton4))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel8).add(metabolismRateBox))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel9).add(bloodPressureBox))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel10).add(activityLevelBox))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel11).add(bloodSugarBox))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(okButton).add(cancelButton))
        );

        // pack sets the size first so setLocationRelativeTo(null) can center the finished window
        // on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Blank or whitespace-only names stop here with a message; nothing is written to u.
        if (fNameField.getText().trim().length() == 0 || lNameField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("nameMessage"));
            return;
        }
        int year;
        double h, w;
        // All three numbers are parsed before any field of u changes, so one bad value leaves the
        // profile as it was.
        try {
            year = Integer.parseInt(yearField.getText().trim());
            h = Double.parseDouble(height.getText().trim());
            w = Double.parseDouble(weight.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("numberMessage"));
            return;
        }
        // A new profile gets a fresh User; in edit mode the existing one is overwritten field by
        // field.
        if (!edit) {
            u = new User();
        }
        // The names are stored untrimmed, although the check above used trimmed text.
        u.firstName = fNameField.getText();
        u.lastName = lNameField.getText();
        // List indices, not day or month numbers; age() expects exactly these.
        u.bday = dayField.getSelectedIndex();
        u.bmonth = monthField.getSelectedIndex();
        u.byear = year;
        u.height = h;
        u.weight = w;
        u.metabolism = metabolismRateBox.getSelectedIndex();
        u.bPressure = bloodPressureBox.getSelectedIndex();
        u.activity = activityLevelBox.getSelectedIndex();
        u.bSugar = bloodSugarBox.getSelectedIndex();
        // The second button of each group stores 1, the first stores 0.
        u.units = jRadioButton2.isSelected() ? 1 : 0;
        u.gender = jRadioButton4.isSelected() ? 1 : 0;
        // Computed from today's date on every OK, so it can differ from oage even when the birth
        // date was not changed.
        u.age = age(u.bday, u.bmonth, u.byear, Calendar.getInstance());
        // A new profile always goes through the diet dialog; an edit only when the age has
        // changed.
        if (!edit || u.age != oage) {
            DietSetup ds = new DietSetup(u, true);
            ds.setVisible(true);
        }
        if (!edit) {
            Daily daily = new Daily(u);
            // The file is named by getNames(), first and last name joined by an underscore, inside
            // the profiles folder of the user's home directory; a second profile with the same
            // names gets the same file name.
            daily.Save(new File(System.getProperty("user.home") + "/.dalveFen_profiles/" + u.getNames()));
            daily.setVisible(true);
        }
        // Reached only after a successful save or edit; the validation failures above return and
        // leave the dialog open.
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Several components are public, so code outside the dialog can read or set their values
     * directly.
     */
    public javax.swing.JComboBox<String> activityLevelBox;
    public javax.swing.JComboBox<String> bloodPressureBox;
    public javax.swing.JComboBox<String> bloodSugarBox;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton cancelButton;
    public javax.swing.JComboBox<String> dayField;
    public javax.swing.JTextField fNameField;
    public javax.swing.JTextField height;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    public javax.swing.JRadioButton jRadioButton1;
    public javax.swing.JRadioButton jRadioButton2;
    public javax.swing.JRadioButton jRadioButton3;
    public javax.swing.JRadioButton jRadioButton4;
    public javax.swing.JTextField lNameField;
    public javax.swing.JComboBox<String> monthField;
    public javax.swing.JComboBox<String> metabolismRateBox;
    private javax.swing.JButton okButton;
    public javax.swing.JTextField weight;
    public javax.swing.JTextField yearField;
}
