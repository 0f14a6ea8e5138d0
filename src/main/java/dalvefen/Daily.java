/*
 * Runs the diet diary window: one day's meals in a table, a searchable food database tree, the
 * user's custom foods and meal templates, and bars comparing the day's totals with the user's
 * targets. All saved state belongs to the User object, whose days map keys each day by its
 * formatted date and holds targets plus a TTModel of meals. modelt is repointed whenever the shown
 * day changes. Picking a food fills the unit box, updateVals scales its per-100-gram values into
 * read-only fields, and the add button copies them into a meal entry. Edits clear the save flag,
 * and saving serializes the whole User to a file.
 */
package dalvefen;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.application.ResourceMap;

/**
 * The fields below that hold user data must be set before initComponents runs, because the table
 * models, the custom-food tree and the progress-bar maxima are read from them there.
 */
public class Daily extends JFrame {

    /**
     * Localized strings for dialogs and console messages are looked up by key in the application
     * framework's resource map for this class; initComponents fetches an equal map into a local
     * variable for widget labels.
     */
    private ResourceMap resMap = DalveFenApp.getInstance(DalveFenApp.class).
                                     getContext().
                                     getResourceMap(Daily.class);
    /**
     * model wraps the food database shown in ftree and is rebuilt when the background read of the
     * database finishes; cmodel wraps the custom-food root shown in customFoodTT and is rebuilt
     * whenever that root is replaced.
     */
    public HideableTreeModel model, cmodel;
    /**
     * Root of the food database. It is assigned on the event thread only after the background read
     * started by readFile completes, so it can still be null while initComponents builds the first
     * tree model.
     */
    public FoodNode root;
    /**
     * The profile being edited. It owns the days map, the targets, the custom meal templates, the
     * custom-food root and the custom-food id counter. It is the single object written by Save,
     * and it is replaced by Load and after the diet and personal-data dialogs.
     */
    public User usr;
    /**
     * modelt is the meal table model of the day on screen and is swapped on every date change;
     * modelct holds the saved meal templates shown in mealscTable.
     */
    TTModel modelt = new TTModel(), modelct = new TTModel(), modelcft = new TTModel();//custom food tree model
    public int offset = 0;
    /**
     * Default custom-food root; the User constructor replaces it with the user's stored root
     * before initComponents wraps it in cmodel.
     */
    FoodNode cfroot = new FoodNode("db", 1, 1);
    /**
     * True when nothing has changed since the last save. Edit handlers set it to false, the Save
     * menu sets it to true, and customClose asks before exiting only while it is false.
     */
    boolean save = true;
    /**
     * Tracks the day currently displayed. The date arrows move it by one day, and clicking the
     * date label resets it to today. Its formatted value is the key into the user's days map.
     */
    GregorianCalendar calendar = new GregorianCalendar();
    /** the classes a profile or an export file holds; any other one is refused */
    static final ObjectInputFilter FILE_CLASSES = ObjectInputFilter.Config.createFilter("dalvefen.*;java.util.HashMap;java.util.Map$Entry;"
            + "java.util.Vector;java.util.Stack;java.lang.Number;java.lang.Double;java.lang.Object;javax.swing.table.AbstractTableModel;"
            + "javax.swing.event.EventListenerList;javax.swing.tree.DefaultMutableTreeNode;!*");

    /**
     * Creates a Diet with one day
     */
    public Daily() {
        initComponents();
        this.setTitle(this.getTitle() + " [" + usr.firstName + " " + usr.lastName + "]");
        // The frame is set to do nothing on close, so this listener is the only way the window's
        // close button ends the program, and it goes through the unsaved-changes prompt.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                customClose();
            }
        });
    }

    /**
     * Creates a diet initialized from User
     */
    public Daily(User usr) {
        // Stored first because the lines below and initComponents all read the user's days,
        // targets and custom data.
        this.usr = usr;
        // Day keys use a two-digit day, the full month name and a four-digit year in the default
        // locale. Every lookup in the days map must use this same pattern, or it misses the stored
        // day.
        String date = new SimpleDateFormat("dd MMMMM yyyy").format(Calendar.getInstance().getTime());
        HashMap day = (HashMap) usr.getDays().get(date);
        // If today has no entry yet, a day map is built from the user's current target values and
        // an empty meal model. It is stored back in the days map so later saves include it.
        if (day == null) {
            day = new HashMap();//new day with total cals
            day.put("calories", usr.totalCals);
            day.put("fat", usr.fat);
            day.put("protein", usr.protein);
            day.put("carbs", usr.carbs);
            day.put("carbsp", usr.carbsp);
            day.put("fatp", usr.fatp);
            day.put("proteinp", usr.proteinp);
            modelt = new TTModel();
            day.put("model", modelt);
            this.usr.getDays().put(date, day);
        }

        // A user with no saved meal templates gets an empty model here. It is attached to the user
        // only later, when a meal is first saved as a template.
        modelct = usr.getCustom();
        if (modelct == null) {
            modelct = new TTModel();
        }
        // Replaces the default custom-food root so that initComponents builds cmodel from the
        // user's own foods.
        cfroot = usr.getCustomFoodRoot();
        // Read after the if, so both a stored day and a newly created one end up in modelt.
        modelt = (TTModel) day.get("model");
        // Must follow the assignments above: initComponents binds mealsTable to modelt and
        // mealscTable to modelct, builds cmodel from cfroot and sets the bar maxima from usr.
        initComponents();
        this.setTitle(this.getTitle() + " [" + usr.firstName + " " + usr.lastName + "]");
        // Fills the bars with the loaded day's totals, since initComponents only sets their
        // maxima.
        setBars();
        // Same close handling as the other constructor. Without it the close button would have no
        // effect, because the default close operation is DO_NOTHING_ON_CLOSE.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                customClose();
            }
        });
    }

    /**
     * Ends the program, first asking whether to save when the save flag is false. Choosing cancel,
     * or closing the dialog, returns and leaves the window open.
     */
    void customClose() {
        if (save == false) {
            // Stays -1 if the dialog is closed without pressing a button. That value matches no
            // case in the switch, so it behaves like cancel.
            int result = -1;
            JOptionPane pane = new JOptionPane(resMap.getString("SAVE ALL CHANGES?"));
            Object[] options = new String[]{resMap.getString("YES"), resMap.getString("NO"), resMap.getString("CANCEL")};
            pane.setOptions(options);
            // The dialog created by the option pane is modal, so getValue below is read only after
            // the user has answered.
            JDialog dialog = pane.createDialog(new JFrame(), resMap.getString("SAVE CHANGES"));
            dialog.setVisible(true);
            Object obj = pane.getValue();
            // getValue returns the chosen option object, so its position in options gives the
            // answer index: 0 for yes, 1 for no and 2 for cancel.
            for (int k = 0; k < options.length; k++) {
                if (options[k].equals(obj)) {
                    result = k;
                }
            }
            switch (result) {
                // Writes the profile to the per-user file under the home directory, named by
                // usr.getNames(). Save reports its own failures and does not throw, so the exit
                // still follows a failed save.
                case 0:
                    //yes
                    Save(new File(System.getProperty("user.home") + "/.dalveFen_profiles/" + this.usr.getNames()));
                    System.exit(0);
                    break;
                case 1:
                    //no
                    System.exit(0);
                case 2:
                    //cancel
                    break;
            }
        } else {
            System.exit(0);
        }

    }

    /**
     * Builds and lays out every widget, binds the listeners and reads its starting state from usr,
     * modelt, modelct and cfroot, so those must already be set. It also starts the background
     * database read and sizes the frame centered on the screen.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mealsPopup = new javax.swing.JPopupMenu();
        mealsEdit = new javax.swing.JMenuItem();
        mealsSave = new javax.swing.JMenuItem();
        mealsDelete = new javax.swing.JMenuItem();
        foodPopup = new javax.swing.JPopupMenu();
        foodEdit = new javax.swing.JMenuItem();
        foodDelete = new javax.swing.JMenuItem();
        mealscPopup = new javax.swing.JPopupMenu();
        mealscAdd = new javax.swing.JMenuItem();
        mealscDelete = new javax.swing.JMenuItem();
        MainSplitPane = new javax.swing.JSplitPane();
        MealsPanel = new javax.swing.JPanel();
        MealTabs = new javax.swing.JTabbedPane();
        DailyPanel = new javax.swing.JPanel();
        NewMealButton = new javax.swing.JButton();
        DeleteMealButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        mealsTable = new javax.swing.JTable();
        MealCalorieGraphPanel = new javax.swing.JPanel();
        ProgressPanel = new javax.swing.JPanel();
        CalLabel = new javax.swing.JLabel();
        CarbLabel = new javax.swing.JLabel();
        ProtLabel = new javax.swing.JLabel();
        FatsLabel = new javax.swing.JLabel();
        CalBar = new javax.swing.JProgressBar();
        FatBar = new javax.swing.JProgressBar();
        ProtBar = new javax.swing.JProgressBar();
        CarbBar = new javax.swing.JProgressBar();
        DateBtnLeft = new javax.swing.JButton();
        DateLabel = new javax.swing.JLabel();
        DateBtnRight = new javax.swing.JButton();
        FoodsPanel = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        SunitLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        FatField = new javax.swing.JTextField();
        CaloriesLabel = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        CarbField = new javax.swing.JTextField();
        ProtField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        CalField = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        addFoodButton = new javax.swing.JButton();
        UnitBox = new javax.swing.JComboBox<String>();
        PortionField = new javax.swing.JTextField();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        jPanel5 = new javax.swing.JPanel();
        searchField = new javax.swing.JTextField();
        jScrollPane4 = new javax.swing.JScrollPane();
        // readFile only starts a background thread, so root may still be null here and the tree
        // can first show an empty model. The thread later installs the loaded model on the event
        // thread.
        try {
            readFile();
            model = new HideableTreeModel(root);
            ftree = new javax.swing.JTree(model);
            ftree.setRootVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        jPanel6 = new javax.swing.JPanel();
        customfoodBTN = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        // The custom-food tree is built straight from cfroot, which the User constructor has
        // already replaced with the user's stored root.
        cmodel = new HideableTreeModel(cfroot);
        customFoodTT = new javax.swing.JTree(cmodel);
        customFoodTT.setRootVisible(false);
        //Icon displaying
        ImageIcon leafIcon = createImageIcon("resources/dot.png");
        if (leafIcon != null) {
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(leafIcon);
            customFoodTT.setCellRenderer(renderer);
        }

        jPanel7 = new javax.swing.JPanel();
        addMealBtn = new javax.swing.JButton();
        saveMealBtn = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        mealscTable = new javax.swing.JTable();
        DeletecMealButton = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        saveMenu = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        backupMenu = new javax.swing.JMenuItem();
        restoreMenu = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        exitMenu = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        aboutHlp = new javax.swing.JMenuItem();
        userManualHlp = new javax.swing.JMenuItem();

        mealsPopup.setName("mealsPopup"); // NOI18N

        // Labels and titles are looked up in this map by key, so renaming a key here needs the
        // same key in the resource file.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalvefen.DalveFenApp.class).getContext().getResourceMap(Daily.class);
        mealsEdit.setText(resourceMap.getString("mealsEdit.text")); // NOI18N
        mealsEdit.setName("mealsEdit"); // NOI18N
        mealsEdit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mealsEditActionPerformed(evt);
            }
        });
        mealsPopup.add(mealsEdit);

        // The popup's save item shares the save-meal button's handler, so both store the selected
        // day meal as a template.
        mealsSave.setText(resourceMap.getString("mealSave.text")); // NOI18N
        mealsSave.setName("mealSave"); // NOI18N
        mealsSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMealBtnActionPerformed(evt);
            }
        });
        mealsPopup.add(mealsSave);

        mealsDelete.setText(resourceMap.getString("Delete.text")); // NOI18N
        mealsDelete.setName("Delete"); // NOI18N
        mealsDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mealsDeleteActionPerformed(evt);
            }
        });
        mealsPopup.add(mealsDelete);

        foodPopup.setName("foodPopup"); // NOI18N

        foodEdit.setText(resourceMap.getString("foodEdit.text")); // NOI18N
        foodEdit.setName("foodEdit"); // NOI18N
        foodEdit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                foodEditActionPerformed(evt);
            }
        });
        foodPopup.add(foodEdit);

        foodDelete.setText(resourceMap.getString("foodDelete.text")); // NOI18N
        foodDelete.setName("foodDelete"); // NOI18N
        foodDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                foodDeleteActionPerformed(evt);
            }
        });
        foodPopup.add(foodDelete);

        mealscPopup.setName("mealscPopup"); // NOI18N

        // These two items take their text from a plain resource bundle rather than the framework's
        // map. They reuse the handlers of the add-template and delete-template buttons.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("dalvefen/resources/Daily"); // NOI18N
        mealscAdd.setText(bundle.getString("addMealBtn.text")); // NOI18N
        mealscAdd.setName("mealscAdd"); // NOI18N
        mealscAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMealBtnActionPerformed(evt);
            }
        });
        mealscPopup.add(mealscAdd);

        mealscDelete.setText(bundle.getString("DeletecMealButton.text")); // NOI18N
        mealscDelete.setName("mealscDelete"); // NOI18N
        mealscDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeletecMealButtonActionPerformed(evt);
            }
        });
        mealscPopup.add(mealscDelete);

        // Closing is left entirely to the window listener that the constructors add, which leads
        // through customClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        MainSplitPane.setBorder(null);
        // Gives the meals side 385 pixels, matching the preferred width that the meals panel
        // layout asks for.
        MainSplitPane.setDividerLocation(385);
        MainSplitPane.setDividerSize(2);
        MainSplitPane.setContinuousLayout(true);
        MainSplitPane.setName("MainSplitPane"); // NOI18N

        MealsPanel.setName("MealsPanel"); // NOI18N

        MealTabs.setName("MealTabs"); // NOI18N

        DailyPanel.setName("DailyPanel"); // NOI18N

        NewMealButton.setText(resourceMap.getString("NewMealButton.text")); // NOI18N
        NewMealButton.setName("NewMealButton"); // NOI18N
        // Mouse-click listeners fire for any mouse button after a press and release over the
        // button. They do not fire on keyboard activation, unlike the action listeners used
        // elsewhere.
        NewMealButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                NewMealButtonMouseClicked(evt);
            }
        });

        DeleteMealButton.setText(resourceMap.getString("DeleteMealButton.text")); // NOI18N
        DeleteMealButton.setName("DeleteMealButton"); // NOI18N
        DeleteMealButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DeleteMealButtonMouseClicked(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Column widths are set right after binding the model, and the date handlers repeat the
        // same settings. The model must expose at least six columns, or getColumn(5) fails. The
        // narrow, fixed first column is the one clicked to expand a meal.
        mealsTable.setModel(modelt);
        javax.swing.table.TableColumn column = mealsTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(2);
        column.setResizable(false);
        column = mealsTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(170);
        column = mealsTable.getColumnModel().getColumn(5);
        column.setPreferredWidth(100);
        mealsTable.setBackground(resourceMap.getColor("mealsTable.background")); // NOI18N
        mealsTable.setFont(resourceMap.getFont("mealsTable.font")); // NOI18N
        mealsTable.setName("mealsTable"); // NOI18N
        mealsTable.setRowMargin(0);
        mealsTable.getTableHeader().setReorderingAllowed(false);

        mealsTable.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mealsTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(mealsTable);

        org.jdesktop.layout.GroupLayout DailyPanelLayout = new org.jdesktop.layout.GroupLayout(DailyPanel);
        DailyPanel.setLayout(DailyPanelLayout);
        DailyPanelLayout.setHorizontalGroup(
            DailyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(DailyPanelLayout.createSequentialGroup()
                .add(NewMealButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 169, Short.MAX_VALUE)
                .add(DeleteMealButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
        );
        DailyPanelLayout.setVerticalGroup(
            DailyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, DailyPanelLayout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DailyPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(NewMealButton)
                    .add(DeleteMealButton)))
        );

        MealTabs.addTab(resourceMap.getString("DailyPanel.TabConstraints.tabTitle"), DailyPanel); // NOI18N

        MealCalorieGraphPanel.setName("MealCalorieGraphPanel"); // NOI18N

        org.jdesktop.layout.GroupLayout MealCalorieGraphPanelLayout = new org.jdesktop.layout.GroupLayout(MealCalorieGraphPanel);
        MealCalorieGraphPanel.setLayout(MealCalorieGraphPanelLayout);
        MealCalorieGraphPanelLayout.setHorizontalGroup(
            MealCalorieGraphPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 364, Short.MAX_VALUE)
        );
        MealCalorieGraphPanelLayout.setVerticalGroup(
            MealCalorieGraphPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 185, Short.MAX_VALUE)
        );

        MealTabs.addTab(resourceMap.getString("MealCalorieGraphPanel.TabConstraints.tabTitle"), MealCalorieGraphPanel); // NOI18N

        ProgressPanel.setName("ProgressPanel"); // NOI18N

        CalLabel.setText(resourceMap.getString("CalLabel.text")); // NOI18N
        CalLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        CalLabel.setName("CalLabel"); // NOI18N

        CarbLabel.setText(resourceMap.getString("CarbLabel.text")); // NOI18N
        CarbLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        CarbLabel.setName("CarbLabel"); // NOI18N

        ProtLabel.setText(resourceMap.getString("ProtLabel.text")); // NOI18N
        ProtLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        ProtLabel.setName("ProtLabel"); // NOI18N

        FatsLabel.setText(resourceMap.getString("FatsLabel.text")); // NOI18N
        FatsLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        FatsLabel.setName("FatsLabel"); // NOI18N

        // Each maximum is the user's target truncated to a whole number; setBars sets these again
        // together with the values.
        CalBar.setMaximum((int) this.usr.totalCals);
        CalBar.setName("CalBar"); // NOI18N
        CalBar.setPreferredSize(new java.awt.Dimension(150, 2));
        CalBar.setString(resourceMap.getString("CalBar.string")); // NOI18N
        CalBar.setStringPainted(true);
        CalBar.setVerifyInputWhenFocusTarget(false);

        FatBar.setMaximum((int) this.usr.fat);
        FatBar.setName("FatBar"); // NOI18N
        FatBar.setPreferredSize(new java.awt.Dimension(150, 2));
        FatBar.setString(resourceMap.getString("FatBar.string")); // NOI18N
        FatBar.setStringPainted(true);

        ProtBar.setMaximum((int) this.usr.protein);
        ProtBar.setName("ProtBar"); // NOI18N
        ProtBar.setPreferredSize(new java.awt.Dimension(150, 2));
        ProtBar.setString(resourceMap.getString("ProtBar.string")); // NOI18N
        ProtBar.setStringPainted(true);

        CarbBar.setMaximum((int) this.usr.carbs);
        CarbBar.setName("CarbBar"); // NOI18N
        CarbBar.setPreferredSize(new java.awt.Dimension(150, 2));
        CarbBar.setString(resourceMap.getString("CarbBar.string")); // NOI18N
        CarbBar.setStringPainted(true);

        org.jdesktop.layout.GroupLayout ProgressPanelLayout = new org.jdesktop.layout.GroupLayout(ProgressPanel);
        ProgressPanel.setLayout(ProgressPanelLayout);
        ProgressPanelLayout.setHorizontalGroup(
            ProgressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(ProgressPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(ProgressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, CalLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, CarbLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, ProtLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, FatsLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ProgressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, CalBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, CarbBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, ProtBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, FatBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        ProgressPanelLayout.linkSize(new java.awt.Component[] {CalBar, CarbBar, FatBar, ProtBar}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        ProgressPanelLayout.setVerticalGroup(
            ProgressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, ProgressPanelLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(ProgressPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ProgressPanelLayout.createSequentialGroup()
                        .add(CalBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                        .add(7, 7, 7)
                        .add(CarbBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ProtBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(FatBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                    .add(ProgressPanelLayout.createSequentialGroup()
                        .add(CalLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .add(7, 7, 7)
                        .add(CarbLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ProtLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(FatsLabel)
                        .add(12, 12, 12)))
                .addContainerGap())
        );

        DateBtnLeft.setText(resourceMap.getString("jButton6.text")); // NOI18N
        DateBtnLeft.setName("jButton6"); // NOI18N
        DateBtnLeft.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DateBtnLeftMouseClicked(evt);
            }
        });

        DateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Starts on today's date in the same day-key pattern, which matches the calendar field's
        // initial value.
        DateLabel.setText((new SimpleDateFormat("dd MMMMM yyyy")).format(Calendar.getInstance().getTime()));
        DateLabel.setName("DateLabel"); // NOI18N
        // Clicking the date label jumps back to today.
        DateLabel.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DateLabelMouseClicked(evt);
            }
        });

        DateBtnRight.setText(resourceMap.getString("DateBtnRight.text")); // NOI18N
        DateBtnRight.setName("DateBtnRight"); // NOI18N
        DateBtnRight.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DateBtnRightMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout MealsPanelLayout = new org.jdesktop.layout.GroupLayout(MealsPanel);
        MealsPanel.setLayout(MealsPanelLayout);
        MealsPanelLayout.setHorizontalGroup(
            MealsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(MealsPanelLayout.createSequentialGroup()
                .add(DateBtnLeft, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(DateLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(DateBtnRight, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 61, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(MealTabs, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, ProgressPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        MealsPanelLayout.setVerticalGroup(
            MealsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(MealsPanelLayout.createSequentialGroup()
                .add(MealsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(DateBtnRight, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(MealsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(DateBtnLeft, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(DateLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(MealTabs, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ProgressPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        MealsPanelLayout.linkSize(new java.awt.Component[] {DateBtnLeft, DateBtnRight, DateLabel}, org.jdesktop.layout.GroupLayout.VERTICAL);

        MainSplitPane.setLeftComponent(MealsPanel);

        FoodsPanel.setName("FoodsPanel"); // NOI18N

        jPanel9.setName("jPanel9"); // NOI18N

        SunitLabel.setName("SunitLabel"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel1.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel1.border.titleFont"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N

        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N

        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N

        // The four nutrient fields are read-only. updateVals writes them, and
        // addFoodButtonMouseClicked parses them back as the entry's values, so their text has to
        // stay a plain number.
        FatField.setEditable(false);
        FatField.setText(resourceMap.getString("text")); // NOI18N
        FatField.setMinimumSize(new java.awt.Dimension(80, 20));
        FatField.setName(""); // NOI18N
        FatField.setPreferredSize(new java.awt.Dimension(80, 20));

        CaloriesLabel.setText(resourceMap.getString("CaloriesLabel.text")); // NOI18N
        CaloriesLabel.setName("CaloriesLabel"); // NOI18N

        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N

        CarbField.setEditable(false);
        CarbField.setText(resourceMap.getString("text")); // NOI18N
        CarbField.setMinimumSize(new java.awt.Dimension(80, 20));
        CarbField.setName(""); // NOI18N
        CarbField.setPreferredSize(new java.awt.Dimension(80, 20));

        ProtField.setEditable(false);
        ProtField.setText(resourceMap.getString("text")); // NOI18N
        ProtField.setMinimumSize(new java.awt.Dimension(80, 20));
        ProtField.setName(""); // NOI18N
        ProtField.setPreferredSize(new java.awt.Dimension(80, 20));

        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N

        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N

        CalField.setEditable(false);
        CalField.setFocusable(false);
        CalField.setMinimumSize(new java.awt.Dimension(80, 20));
        CalField.setName("CalField"); // NOI18N
        CalField.setPreferredSize(new java.awt.Dimension(80, 20));

        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N

        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel15)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(CarbField, 0, 0, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap(40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(CaloriesLabel))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(CalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel21)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ProtField, 0, 0, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(jLabel17)
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(jLabel22)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(FatField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jLabel18))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel20)
                    .add(jLabel19))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(new java.awt.Component[] {CalField, CarbField, FatField, ProtField}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel15)
                    .add(jLabel18))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, CarbField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel21)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(ProtField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel20)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(CaloriesLabel)
                    .add(jLabel17))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(CalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel22))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(FatField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel19)))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        jPanel1Layout.linkSize(new java.awt.Component[] {CalField, CarbField, FatField, ProtField}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel2.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel2.border.titleFont"))); // NOI18N
        jPanel2.setName("jPanel2"); // NOI18N

        addFoodButton.setText(resourceMap.getString("addFoodButton.text")); // NOI18N
        addFoodButton.setName("addFoodButton"); // NOI18N
        addFoodButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                addFoodButtonMouseClicked(evt);
            }
        });

        UnitBox.setMinimumSize(new java.awt.Dimension(74, 20));
        UnitBox.setName("UnitBox"); // NOI18N
        UnitBox.setPreferredSize(new java.awt.Dimension(74, 20));
        // Changing the unit, pressing Enter in the portion field or leaving that field all
        // recompute the nutrient fields through updateVals.
        UnitBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                UnitBoxActionPerformed(evt);
            }
        });

        PortionField.setText(resourceMap.getString("text")); // NOI18N
        PortionField.setMinimumSize(new java.awt.Dimension(80, 20));
        PortionField.setName(""); // NOI18N
        PortionField.setPreferredSize(new java.awt.Dimension(80, 20));
        PortionField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                PortionFieldActionPerformed(evt);
            }
        });
        PortionField.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                PortionFieldFocusLost(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(addFoodButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                .add(26, 26, 26))
            .add(UnitBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(PortionField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
        );
        jPanel2Layout.linkSize(new java.awt.Component[] {PortionField, UnitBox}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(PortionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(UnitBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 34, Short.MAX_VALUE)
                .add(addFoodButton)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap(387, Short.MAX_VALUE)
                .add(SunitLabel)
                .add(49, 49, 49))
            .add(jPanel9Layout.createSequentialGroup()
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(SunitLabel))
            .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );

        jPanel9Layout.linkSize(new java.awt.Component[] {jPanel1, jPanel2}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jTabbedPane2.setName("jTabbedPane2"); // NOI18N

        jPanel5.setName("jPanel5"); // NOI18N

        searchField.setText(resourceMap.getString("searchField.text")); // NOI18N
        searchField.setName("searchField"); // NOI18N
        // Filtering runs on key release, when the field's text already contains the typed
        // character.
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                searchFieldKeyReleased(evt);
            }
        });
        searchField.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                searchFieldMouseClicked(evt);
            }
        });

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        ftree.setName("ftree"); // NOI18N
        ftree.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ftreeKeyReleased(evt);
            }
        });

        // Clicking in the database tree loads the selected food's units and values;
        // ftreeKeyReleased does the same for keyboard navigation.
        ftree.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DisplayUnitsEvent(evt);
            }
        });
        jScrollPane4.setViewportView(ftree);

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(searchField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
            .add(jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
        );

        jTabbedPane2.addTab(resourceMap.getString("jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        jPanel6.setName("jPanel6"); // NOI18N

        customfoodBTN.setText(resourceMap.getString("customfoodBTN.text")); // NOI18N
        customfoodBTN.setName("customfoodBTN"); // NOI18N
        customfoodBTN.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customfoodBTNActionPerformed(evt);
            }
        });

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        customFoodTT.setName("customFoodTT"); // NOI18N
        // Custom-food clicks handle both showing the food's values and opening the edit/delete
        // popup.
        customFoodTT.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                customFoodTTMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(customFoodTT);

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(customfoodBTN)
                .addContainerGap())
            .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(customfoodBTN))
        );

        jTabbedPane2.addTab(resourceMap.getString("jPanel6.TabConstraints.tabTitle"), jPanel6); // NOI18N

        jPanel7.setName("jPanel7"); // NOI18N

        addMealBtn.setText(resourceMap.getString("addMealBtn.text")); // NOI18N
        addMealBtn.setName("addMealBtn"); // NOI18N
        addMealBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMealBtnActionPerformed(evt);
            }
        });

        saveMealBtn.setText(resourceMap.getString("saveMealBtn.text")); // NOI18N
        saveMealBtn.setName("saveMealBtn"); // NOI18N
        saveMealBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMealBtnActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // The template table gets the same column widths as the day table, so both models share
        // one column layout.
        mealscTable.setModel(modelct);
        javax.swing.table.TableColumn ccolumn = mealscTable.getColumnModel().getColumn(0);
        ccolumn.setPreferredWidth(2);
        ccolumn.setResizable(false);
        ccolumn = mealscTable.getColumnModel().getColumn(1);
        ccolumn.setPreferredWidth(170);
        ccolumn = mealscTable.getColumnModel().getColumn(5);
        ccolumn.setPreferredWidth(100);
        mealscTable.setBackground(resourceMap.getColor("mealscTable.background")); // NOI18N
        mealscTable.setFont(resourceMap.getFont("mealscTable.font")); // NOI18N
        mealscTable.setName("mealscTable"); // NOI18N
        mealscTable.setRowMargin(0);
        mealscTable.getTableHeader().setReorderingAllowed(false);

        mealscTable.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mealscTableMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(mealscTable);

        DeletecMealButton.setText(resourceMap.getString("DeletecMealButton.text")); // NOI18N
        DeletecMealButton.setName("DeletecMealButton"); // NOI18N
        DeletecMealButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeletecMealButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(addMealBtn)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(saveMealBtn)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DeletecMealButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(76, Short.MAX_VALUE))
            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel7Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(addMealBtn)
                    .add(saveMealBtn)
                    .add(DeletecMealButton))
                .addContainerGap())
        );

        jTabbedPane2.addTab(resourceMap.getString("jPanel7.TabConstraints.tabTitle"), jPanel7); // NOI18N

        org.jdesktop.layout.GroupLayout FoodsPanelLayout = new org.jdesktop.layout.GroupLayout(FoodsPanel);
        FoodsPanel.setLayout(FoodsPanelLayout);
        FoodsPanelLayout.setHorizontalGroup(
            FoodsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jTabbedPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
        );
        FoodsPanelLayout.setVerticalGroup(
            FoodsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, FoodsPanelLayout.createSequentialGroup()
                .add(jTabbedPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        MainSplitPane.setRightComponent(FoodsPanel);

        jMenuBar1.setName("jMenuBar1"); // NOI18N

        jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N
        jMenu1.setName("jMenu1"); // NOI18N

        saveMenu.setText(resourceMap.getString("saveMenu.text")); // NOI18N
        saveMenu.setName("saveMenu"); // NOI18N
        saveMenu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuActionPerformed(evt);
            }
        });
        jMenu1.add(saveMenu);

        jSeparator2.setName("jSeparator2"); // NOI18N
        jMenu1.add(jSeparator2);

        backupMenu.setText(resourceMap.getString("backupMenu.text")); // NOI18N
        backupMenu.setName("backupMenu"); // NOI18N
        backupMenu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backupMenuActionPerformed(evt);
            }
        });
        jMenu1.add(backupMenu);

        restoreMenu.setText(resourceMap.getString("restoreMenu.text")); // NOI18N
        restoreMenu.setName("restoreMenu"); // NOI18N
        restoreMenu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreMenuActionPerformed(evt);
            }
        });
        jMenu1.add(restoreMenu);

        jSeparator1.setName("jSeparator1"); // NOI18N
        jMenu1.add(jSeparator1);

        exitMenu.setText(resourceMap.getString("exitMenu.text")); // NOI18N
        exitMenu.setName("exitMenu"); // NOI18N
        exitMenu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuActionPerformed(evt);
            }
        });
        jMenu1.add(exitMenu);

        jMenuBar1.add(jMenu1);

        jMenu2.setText(resourceMap.getString("jMenu2.text")); // NOI18N
        jMenu2.setName("jMenu2"); // NOI18N

        jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                personalDataActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem1);

        jMenuItem2.setText(resourceMap.getString("jMenuItem2.text")); // NOI18N
        jMenuItem2.setName("jMenuItem2"); // NOI18N
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dietActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem2);

        jMenuItem3.setText(resourceMap.getString("jMenuItem3.text")); // NOI18N
        jMenuItem3.setName("jMenuItem3"); // NOI18N
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ImportActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);

        jMenuItem4.setText(resourceMap.getString("jMenuItem4.text")); // NOI18N
        jMenuItem4.setName("jMenuItem4"); // NOI18N
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem4);

        jMenuBar1.add(jMenu2);

        jMenu3.setText(resourceMap.getString("jMenu3.text")); // NOI18N
        jMenu3.setName("jMenu3"); // NOI18N

        aboutHlp.setText(resourceMap.getString("aboutHlp.text")); // NOI18N
        aboutHlp.setName("aboutHlp"); // NOI18N
        aboutHlp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutHlpActionPerformed(evt);
            }
        });
        jMenu3.add(aboutHlp);

        userManualHlp.setText(resourceMap.getString("userManualHlp.text")); // NOI18N
        userManualHlp.setName("userManualHlp"); // NOI18N
        userManualHlp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userManualHlpActionPerformed(evt);
            }
        });
        jMenu3.add(userManualHlp);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, MainSplitPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 823, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, MainSplitPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );

        // Centers the 823 by 460 frame using integer division. On a 1920 by 1080 screen the origin
        // is (548, 310).
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-823)/2, (screenSize.height-460)/2, 823, 460);
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Scales the selected food's per-100-gram nutrients to the chosen unit and portion, and writes
     * them to the four read-only fields. The food comes from whichever tree is on the visible tab.
     * A missing selection is swallowed, and only a console note is printed.
     */
    void updateVals() {
        //get the selected node of the visible tree
        FoodNode n = null;
        try {
            // isShowing is true only for the tree on the selected tab, so this picks the food the
            // user is looking at. With no selection, getSelectionPath gives null, the resulting
            // exception is swallowed and n stays null.
            if (ftree.isShowing()) {
                n = (FoodNode) ftree.getSelectionPath().getLastPathComponent();
            } else if (customFoodTT.isShowing()) {
                n = (FoodNode) customFoodTT.getSelectionPath().getLastPathComponent();
            }
        } catch (Exception ex) {
        }
        try {
            // Only nodes with a category above 35 are scaled; any other node leaves the fields as
            // they were.
            if (n != null && n.getCategory() > 35) {
                // UnitBox entries line up by index with the node's unit-gram and unit-count
                // vectors, so the box must have been loaded from this same node's units.
                double unitgrams = n.getUnitgrams().elementAt(this.UnitBox.getSelectedIndex());
                double unitcount = n.getUnitcount().elementAt(this.UnitBox.getSelectedIndex());
                // A portion that is not a number throws here; the catch below prints it and the
                // fields keep their earlier values.
                double port = Double.parseDouble(this.PortionField.getText());
                // Grams eaten divided by 100. For example, a unit of 150 g counting 1 item with
                // portion 2 gives 150 / 1 * 2 / 100 = 3, so a food with 20 g of carbs per 100 g
                // shows 60.0.
                double divider = (unitgrams / unitcount * port) / 100.0;
                // Each value is rounded to three decimals, and a negative result is shown as 0.
                CarbField.setText(Utils.round(n.getCarbs() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getCarbs() * divider, 3)));
                FatField.setText(Utils.round(n.getFats() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getFats() * divider, 3)));
                CalField.setText(Utils.round(n.getEnergy() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getEnergy() * divider, 3)));
                ProtField.setText(Utils.round(n.getProteins() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getProteins() * divider, 3)));
            } else {
                System.out.println(resMap.getString("food node is null or category is larger than 35"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Filters the database tree by the search text. Enter filters with whatever text is there; any
     * other key filters only once the text is at least three characters long.
     */
    private void searchFieldKeyReleased(KeyEvent evt) {
        String text = searchField.getText();// for enter pressing or other 3 letter string
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            model.setNodesVis(text, model.getRoot());
        } else if (text.length() > 2) {
            model.setNodesVis(text, model.getRoot());
        }
    }

    /**
     * Handles clicks in the database tree. For a food node it resets the portion to 1, loads that
     * food's unit names into UnitBox and recomputes the fields.
     */
    private void DisplayUnitsEvent(MouseEvent evt) {
        FoodNode n = null;
        try {
            n = (FoodNode) ftree.getSelectionPath().getLastPathComponent();
        } catch (Exception ex) {
        }
        if (n != null && n.getCategory() > 35) {
            // The portion is reset before the units change, so updateVals scales exactly one unit
            // of the new food.
            PortionField.setText("1");
            UnitBox.setModel(new DefaultComboBoxModel(n.getUnits()));
            updateVals();
        }
    }

    /**
     * Asks for a meal name and appends an empty meal to the day. If no row is selected, it selects
     * the last row so that a following add-food has a target.
     */
    private void NewMealButtonMouseClicked(MouseEvent evt) {
        String meal_name = getMealName();
        if (meal_name != null) {
            save = false;
            TTNode n = new TTNode(meal_name, true);
            modelt.addParent(n);
            // Setting the viewport view again makes the scroll pane lay the table out afresh after
            // rows are added.
            jScrollPane1.setViewportView(this.mealsTable);
            if (this.mealsTable.getSelectedRowCount() < 1) {
                this.mealsTable.getSelectionModel().setSelectionInterval(this.mealsTable.getRowCount() - 1, this.mealsTable.getRowCount() - 1);
            }
        }
    }

    /**
     * Shows a name prompt prefilled with the localized meal word and the next meal number; with
     * three meals it suggests number 4. It returns null for cancel, for empty input and for the
     * option pane's uninitialized value.
     */
    private String getMealName() {
        String nf = resMap.getString("Meal") + " " + (modelt.getParents() + 1);
        JOptionPane question = new JOptionPane(resMap.getString("Enter meal name") + ":",
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        question.setWantsInput(true);
        question.setInitialSelectionValue(nf);
        JDialog dialog = question.createDialog(null, resMap.getString("Meal name"));
        dialog.setVisible(true);
        String meal_name = (String) question.getInputValue();
        // getInputValue yields JOptionPane.UNINITIALIZED_VALUE when the dialog is closed without
        // input, and comparing its text catches that case.
        if (meal_name == null || meal_name.equals("") || meal_name.compareToIgnoreCase("uninitializedValue") == 0) {
            return null;
        }
        return meal_name;
    }

    /**
     * Adds the selected food, with the values now in the nutrient fields, as an entry in the
     * selected meal of the day. If the day has no meals, it first asks for a meal name and creates
     * that meal.
     */
    private void addFoodButtonMouseClicked(MouseEvent evt) {
        //only when a food is selected
        String meal_name = "";
        if (ftree.getSelectionCount() >= 1 || customFoodTT.getSelectionCount() >= 1) {
            // An empty table, or a first row with no node, leads to creating the first meal, which
            // is then selected as row 0.
            if (mealsTable.getRowCount() < 1 || modelt.getObjAt(0) == null) {
                meal_name = getMealName();
                if (meal_name != null && !meal_name.equals("")) {
                    TTNode n = new TTNode(meal_name, true);
                    modelt.addParent(n);
                    jScrollPane1.setViewportView(this.mealsTable);
                    mealsTable.getSelectionModel().setSelectionInterval(0, 0);
                }
            }
            int row = mealsTable.getSelectedRow();
            //check if we have a selection
            if (row < 0) {
                // A null name means the user cancelled the prompt, so no second message follows
                // it.
                if (meal_name != null) {
                    JOptionPane.showMessageDialog(null, resMap.getString("You must select a meal") + ".");
                }
            } else {
                //if the row represents a food node or root
                TTNode m = (TTNode) modelt.getObjAt(row);
                if (m != null) {
                    FoodNode fn = null;
                    // The food is taken from the tree on the visible tab and cloned, so the entry
                    // keeps its own node object instead of the tree's.
                    if (ftree.isShowing()) {
                        fn = (FoodNode) ((FoodNode) ftree.getSelectionPath().getLastPathComponent()).clone();
                    } else if (customFoodTT.isShowing()) {
                        fn = (FoodNode) ((FoodNode) customFoodTT.getSelectionPath().getLastPathComponent()).clone();
                    }
                    // Only nodes with a category above 35 become entries; any other selection is
                    // ignored.
                    if (fn != null && fn.getCategory() > 35) {
                        //build node data
                        String d = " " + fn.toString();
                        // The values are parsed from the fields that updateVals filled, so they
                        // are already scaled to the chosen portion and unit.
                        double calories = Double.parseDouble(this.CalField.getText());
                        double proteins = Double.parseDouble(this.ProtField.getText());
                        double fats = Double.parseDouble(this.FatField.getText());
                        double carbohydrates = Double.parseDouble(this.CarbField.getText());
                        double portion = Double.parseDouble(this.PortionField.getText());
                        // The entry records the unit index and the portion, so the edit dialog can
                        // restore them later.
                        TTNode child = new TTNode(d,
                                calories,
                                carbohydrates,
                                proteins,
                                fats, portion, UnitBox.getSelectedIndex(), fn);
                        // When a food row is selected rather than a meal, the new entry goes into
                        // that row's meal.
                        if (m.isParent()) {
                            modelt.addChild(m, child);
                        } else {
                            modelt.addChild(m.getParent(), child);
                        }
                        save = false;
                        // update our progress bars
                        setBars();
                        this.jScrollPane1.setViewportView(this.mealsTable);
                    }
                }
            }
        }
    }

    /**
     * A left click on the first column toggles a meal's child rows through modelt.expand. A right
     * click opens the edit/save/delete popup at the pointer.
     */
    private void mealsTableMouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            int column = mealsTable.getSelectedColumn();
            int row = mealsTable.getSelectedRow();
            if (column == 0) {
                TTNode n = (TTNode) modelt.getObjAt(row);
                if (n != null && n.isParent()) {
                    modelt.expand(row, column);
                    jScrollPane1.setViewportView(this.mealsTable);
                }
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            mealsPopup.show(evt.getComponent(), evt.getX(),
                    evt.getY());
        }
    }

    private void DeleteMealButtonMouseClicked(MouseEvent evt) {
        this.DeleteMeal();
    }

    /**
     * Deletes the selected day-table row through modelt.deleteRow, then refreshes the table and
     * the bars. The save flag is cleared even when nothing is selected.
     */
    private void DeleteMeal() {
        save = false;
        int row = mealsTable.getSelectedRow();
        if (row > -1) {
            TTNode m = (TTNode) modelt.getObjAt(row);
            if (m != null) {
                modelt.deleteRow(row);
                mealsTable.revalidate();
                jScrollPane1.setViewportView(this.mealsTable);

                setBars();
            }
            // Fired even when the row held no node, so the table redraws from the model in either
            // case.
            modelt.fireTableDataChanged();
        }
    }

    /**
     * Sets each bar's maximum to the user's target and its value to the day's total, both
     * truncated to int. The label shows the total rounded to two places over the target: a calorie
     * total of 1234.567 gives bar value 1234 and a label starting 1234.57/. The bar's range model
     * clamps values, so totals above the target show a full bar.
     */
    private void setBars() {
        CalBar.setMaximum((int) usr.totalCals);
        CalBar.setValue((int) modelt.getCals());
        CalBar.setString(Utils.round(modelt.getCals(), 2) + "/" + usr.totalCals);
        ProtBar.setMaximum((int) usr.protein);
        ProtBar.setValue((int) modelt.getProteins());
        ProtBar.setString(Utils.round(modelt.getProteins(), 2) + "/" + usr.protein);
        FatBar.setMaximum((int) usr.fat);
        FatBar.setValue((int) modelt.getFats());
        FatBar.setString(Utils.round(modelt.getFats(), 2) + "/" + usr.fat);
        CarbBar.setMaximum((int) usr.carbs);
        CarbBar.setValue((int) modelt.getCarbs());
        CarbBar.setString(Utils.round(modelt.getCarbs(), 2) + "/" + usr.carbs);
    }

    /**
     * Unit changes, Enter in the portion field and leaving that field all call updateVals, so the
     * fields follow the inputs.
     */
    private void UnitBoxActionPerformed(ActionEvent evt) {
        updateVals();
    }

    private void PortionFieldActionPerformed(ActionEvent evt) {
        updateVals();
    }

    private void PortionFieldFocusLost(FocusEvent evt) {
        updateVals();
    }

    /**
     * Keyboard counterpart of DisplayUnitsEvent, so arrow keys in the database tree update the
     * units and values the same way a click does.
     */
    private void ftreeKeyReleased(KeyEvent evt) {
        FoodNode n = null;
        try {
            n = (FoodNode) ftree.getSelectionPath().getLastPathComponent();
        } catch (Exception ex) {
        }
        if (n != null && n.getCategory() > 35) {
            PortionField.setText("1");
            UnitBox.setModel(new DefaultComboBoxModel(n.getUnits()));
            updateVals();
        }
    }

    /**
     * Clears the placeholder on a click. The field's text is lowercased before the comparison, so
     * it matches only when the resource value is itself lowercase.
     */
    private void searchFieldMouseClicked(MouseEvent evt) {
        if (searchField.getText().toLowerCase().equals(resMap.getString("searchField.text"))) {
            searchField.setText("");
        }
    }

    /**
     * Same expand-toggling and popup behavior as the day table, applied to the template table and
     * modelct.
     */
    private void mealscTableMouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            int column = mealscTable.getSelectedColumn();
            int row = mealscTable.getSelectedRow();
            if (column == 0) {
                TTNode n = (TTNode) modelct.getObjAt(row);
                if (n != null && n.isParent()) {
                    modelct.expand(row, column);
                    jScrollPane2.setViewportView(this.mealscTable);
                }
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            mealscPopup.show(evt.getComponent(), evt.getX(),
                    evt.getY());
        }
    }

    /**
     * Saves a renamed clone of the selected day meal as a template in modelct. Only meal rows
     * qualify; food entries are ignored.
     */
    private void saveMealBtnActionPerformed(ActionEvent evt) {
        //get the last row
        int row = this.mealsTable.getSelectedRow();
        if (row > -1) {
            // Cloned so that setting the template's description does not rename the day's meal.
            TTNode m = ((TTNode) modelt.getObjAt(row)).clone();
            // make sure the node is parent
            if (m != null && m.isParent()) {
                this.save = false;
                //use clone of parent node
                String meal_name = getMealName();
                if (meal_name != null && !meal_name.equals("")) {
                    m.description = meal_name;
                    modelct.addParent(m);
                    jScrollPane2.setViewportView(mealscTable);
                }
                // A user whose templates were null gets modelct attached here, so the new template
                // is saved with the profile.
                if (usr.custom_m == null) {
                    usr.custom_m = modelct;
                }
            }
        }
    }

    /**
     * Removes every selected template row, then refreshes the template table.
     */
    private void DeletecMealButtonActionPerformed(ActionEvent evt) {
        if (mealscTable.getSelectedRow() > -1) {
            int[] rows = mealscTable.getSelectedRows();
            // delete from the bottom up so lower indices stay valid
            for (int row = rows.length - 1; row >= 0; row--) {
                TTNode m = (TTNode) modelct.getObjAt(rows[row]);
                if (m != null) {
                    modelct.deleteRow(rows[row]);
                }
            }
            mealscTable.revalidate();
            jScrollPane2.setViewportView(this.mealscTable);
            modelct.fireTableDataChanged();
        }
    }

    /**
     * Clears the unsaved state first, then writes to the same profile path that customClose uses.
     */
    private void saveMenuActionPerformed(ActionEvent evt) {
        this.save = true;
        Save(new File(System.getProperty("user.home") + "/.dalveFen_profiles/" + this.usr.getNames()));
    }

    private void exitMenuActionPerformed(ActionEvent evt) {
        // The File menu's exit goes through the same prompt as the window's close button.
        customClose();
    }

    /**
     * Saves user to file
     *
     * @param f where to save User
     */
    public void Save(File f) {
        // The whole User graph is serialized in one writeObject call. Closing the object stream
        // flushes the buffer, and the try block then closes the file stream.
        try (FileOutputStream file = new FileOutputStream(f)) {
            OutputStream buffer = new BufferedOutputStream(file);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(this.usr);
            output.close();
        } catch (Exception ex) {
            // Failures are shown to the user and printed, not thrown, so callers such as
            // customClose carry on afterwards.
            JOptionPane.showMessageDialog(null, resMap.getString("Could not save") + " " + f.getName());
            ex.printStackTrace();
        }
    }

    /**
     * Loads user from file
     *
     * @param f from where to load User
     */
    public void Load(File f) {
        // Replaces usr with the deserialized profile. The class filter refuses any class outside
        // FILE_CLASSES, and since the assignment happens only after a successful read and cast, a
        // failure leaves usr as it was.
        try (FileInputStream file = new FileInputStream(f)) {
            InputStream buffer = new BufferedInputStream(file);
            ObjectInputStream input = new ObjectInputStream(buffer);
            input.setObjectInputFilter(FILE_CLASSES);
            usr = (User) input.readObject();
            file.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, resMap.getString("Could not save") + " " + f.getName());
        }
    }

    /**
     * Moves the view one day forward. It formats the new date as the key, loads or creates that
     * day in the user's map, binds its model to the table, and reapplies the column widths and
     * bars.
     */
    private void DateBtnRightMouseClicked(MouseEvent evt) {
        calendar.add(GregorianCalendar.DATE, 1);
        Date tomorrow = calendar.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMMMM yyyy");
        String formattedDate = fmt.format(tomorrow);
        DateLabel.setText(formattedDate);
        HashMap day = (HashMap) usr.getDays().get(formattedDate);
        // A missing day, or a stored day with no rows, is replaced by a fresh map built from the
        // user's current targets, so empty days pick up target changes.
        if (day == null || ((TTModel) day.get("model")).rows == 0) {
            day = new HashMap();
            day.put("calories", usr.totalCals);
            day.put("fat", usr.fat);
            day.put("protein", usr.protein);
            day.put("carbs", usr.carbs);
            day.put("carbsp", usr.carbsp);
            day.put("fatp", usr.fatp);
            day.put("proteinp", usr.proteinp);
            modelt = new TTModel();
            day.put("model", modelt);
            usr.getDays().put(formattedDate, day);
        } else {
            // The stored target is parsed from its text form, which accepts whatever numeric type
            // was stored; usr.getDiet is called only when that target is non-zero.
            double tcals = Double.parseDouble(day.get("calories").toString());
            if (tcals != 0) {
                usr.getDiet(formattedDate);
            }
        }
        // Read after the branch, so modelt follows whichever day map ended up in use.
        modelt = (TTModel) day.get("model");
        // setModel rebuilds the table's columns from the new model, so the widths below have to be
        // applied again.
        mealsTable.setModel(modelt);
        javax.swing.table.TableColumn column = mealsTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(2);
        column.setResizable(false);
        column = mealsTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(170);
        column = mealsTable.getColumnModel().getColumn(5);
        column.setPreferredWidth(100);
        setBars();
        this.jScrollPane1.setViewportView(this.mealsTable);
    }

    /**
     * Mirror of DateBtnRightMouseClicked that moves one day back, with the same day-creation and
     * binding steps.
     */
    private void DateBtnLeftMouseClicked(MouseEvent evt) {
        calendar.add(GregorianCalendar.DATE, -1);
        Date yesterday = calendar.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMMMM yyyy");
        String formattedDate = fmt.format(yesterday);
        DateLabel.setText(formattedDate);
        HashMap day = (HashMap) usr.getDays().get(formattedDate);
        if (day == null || ((TTModel) day.get("model")).rows == 0) {
            day = new HashMap();
            day.put("calories", usr.totalCals);
            day.put("fat", usr.fat);
            day.put("protein", usr.protein);
            day.put("carbs", usr.carbs);
            day.put("carbsp", usr.carbsp);
            day.put("fatp", usr.fatp);
            day.put("proteinp", usr.proteinp);
            modelt = new TTModel();
            day.put("model", modelt);
            usr.getDays().put(formattedDate, day);
        } else {
            double tcals = Double.parseDouble(day.get("calories").toString());
            if (tcals != 0) {
                usr.getDiet(formattedDate);
            }
        }
        modelt = (TTModel) day.get("model");
        mealsTable.setModel(modelt);
        javax.swing.table.TableColumn column = mealsTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(2);
        column.setResizable(false);
        column = mealsTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(170);
        column = mealsTable.getColumnModel().getColumn(5);
        column.setPreferredWidth(100);
        setBars();
        this.jScrollPane1.setViewportView(this.mealsTable);
    }

    /**
     * Loads a profile chosen in a file dialog and rebinds the view to it. The date is reset to
     * today, then the template table, the custom-food tree and the day table are pointed at the
     * loaded user's data.
     */
    private void restoreMenuActionPerformed(ActionEvent evt) {
        this.save = false;
        JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
        fc.showOpenDialog(null);
        File selFile = fc.getSelectedFile();
        // A cancelled chooser gives no file, and the method returns without loading.
        if (selFile == null) {
            return;
        }
        String date = new SimpleDateFormat("dd MMMMM yyyy").format(Calendar.getInstance().getTime());
        Load(selFile);
        // Runs after Load, so today's day is looked up, or created, in the newly loaded user's
        // map. That handler never reads its event argument, so null is passed.
        DateLabelMouseClicked(null);
        HashMap day = (HashMap) usr.getDays().get(date);
        if (day != null) {
            modelct = usr.getCustom();
            mealscTable.setModel(modelct);
            // cmodel is replaced as well as the tree's model, because customfoodBTNActionPerformed
            // takes its root from cmodel.
            customFoodTT.setModel(cmodel = new HideableTreeModel(usr.getCustomFoodRoot()));
            modelt = (TTModel) day.get("model");
            mealsTable.setModel(modelt);
            javax.swing.table.TableColumn column = mealsTable.getColumnModel().getColumn(0);
            column.setPreferredWidth(2);
            column.setResizable(false);
            column = mealsTable.getColumnModel().getColumn(1);
            column.setPreferredWidth(170);
            column = mealsTable.getColumnModel().getColumn(5);
            column.setPreferredWidth(100);
            setBars();
        }
    }

    /**
     * Writes the current user to whatever file is picked and leaves the save flag unchanged.
     */
    private void backupMenuActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
        fc.showSaveDialog(null);
        File selFile = fc.getSelectedFile();
        if (selFile != null) {
            Save(selFile);
        }
    }

    /**
     * Opens the diet setup with the current targets. Once setVisible returns, it takes the
     * dialog's user object as the profile and redraws the bars against the new targets.
     */
    private void dietActionPerformed(ActionEvent evt) {
        this.save = false;
        DietSetup ds = new DietSetup(usr, true);
        ds.protein = this.usr.protein;
        ds.proteinp = this.usr.proteinp;
        ds.totalCals = this.usr.totalCals;
        ds.fat = this.usr.fat;
        ds.fatp = this.usr.fatp;
        ds.carbs = this.usr.carbs;
        ds.carbsp = this.usr.carbsp;
        ds.diettype = this.usr.diettype;
        // The targets are copied into the dialog first, then updateFields shows them before the
        // dialog appears.
        ds.updateFields();
        ds.setVisible(true);
        usr = ds.u;
        setBars();
    }

    /**
     * Opens the personal-data dialog in edit mode, prefilled from the profile, and adopts the
     * dialog's user once setVisible returns.
     */
    private void personalDataActionPerformed(ActionEvent evt) {
        this.save = false;
        UserSetup us = new UserSetup();
        us.fNameField.setText(this.usr.firstName);
        us.lNameField.setText(this.usr.lastName);
        us.dayField.setSelectedIndex(this.usr.bday);
        us.monthField.setSelectedIndex(this.usr.bmonth);
        us.yearField.setText(Integer.toString(this.usr.byear));
        us.height.setText(Double.toString(this.usr.height));
        us.weight.setText(Double.toString(this.usr.weight));
        us.metabolismRateBox.setSelectedIndex(this.usr.metabolism);
        us.bloodPressureBox.setSelectedIndex(this.usr.bPressure);
        us.activityLevelBox.setSelectedIndex(this.usr.activity);
        us.bloodSugarBox.setSelectedIndex(this.usr.bSugar);
        // A units value of 1 selects the second unit radio button; other values keep the dialog's
        // own default.
        if (this.usr.units == 1) {
            us.jRadioButton2.setSelected(true);
            us.jRadioButton1.setSelected(false);
        }
        // Gender 0 selects the third radio button; any other value selects the fourth.
        if (this.usr.gender == 0) {
            us.jRadioButton3.setSelected(true);
            us.jRadioButton4.setSelected(false);
        } else {
            us.jRadioButton3.setSelected(false);
            us.jRadioButton4.setSelected(true);
        }
        // The current age is passed separately as oage, next to the edit flag and the user object.
        us.oage = this.usr.age;

        us.edit = true;
        us.u = this.usr;
        us.setVisible(true);
        usr = us.u;
        setBars();
    }

    /**
     * Copies the selected template meal into the day under a new name, recomputes the day's totals
     * and refreshes the bars.
     */
    private void addMealBtnActionPerformed(ActionEvent evt) {
        //get the last row
        int row = this.mealscTable.getSelectedRow();
        if (row > -1) {
            // Cloned so that renaming the day's copy leaves the template's name unchanged.
            TTNode m = ((TTNode) modelct.getObjAt(row)).clone();
            // make sure the node is parent
            if (m != null && m.isParent()) {
                //use clone of parent node
                String meal_name = getMealName();
                if (meal_name != null && !meal_name.equals("")) {
                    m.description = meal_name;
                    modelt.addParent(m);
                    this.save = false;
                    // total recomputes the day's sums before setBars reads them.
                    modelt.total();
                    setBars();
                    this.jScrollPane1.setViewportView(mealsTable);
                }
            }
        }
    }

    /**
     * Edits the selected day row. Meals are renamed; entries without a food node can only be
     * renamed; entries with one open the edit dialog for unit and portion.
     */
    private void mealsEditActionPerformed(ActionEvent evt) {
        int row = this.mealsTable.getSelectedRow();
        if (row > -1) {
            TTNode m = (TTNode) modelt.getObjAt(row);
            if (m != null) {
                if (m.isParent()) {
                    String meal_name = JOptionPane.showInputDialog(null, resMap.getString("Enter new meal name") + ":");
                    if (meal_name != null && !meal_name.equals("")) {
                        m.description = meal_name;
                    }
                } else {
                    if (m.fn == null) {
                        // Entries whose fn is null carry no food data to rescale, so only their
                        // description can change.
                        String meal_name = JOptionPane.showInputDialog(null, resMap.getString("This entry is from older version of dalveFen. You can only rename it!"));
                        if (meal_name != null && !meal_name.equals("")) {
                            // The leading space keeps renamed entries in the same description
                            // format as newly added ones.
                            m.description = " " + meal_name;
                        }
                    } else {
                        this.save = false;
                        EditMeal em = new EditMeal(m);
                        // The dialog is primed with the stored unit index and portion, and its
                        // updateVals recomputes its values before it is shown.
                        em.getUnitBox().setSelectedIndex(m.getType());
                        em.getPortionField().setText(Double.toString(m.getPortion()));
                        em.updateVals();
                        em.setVisible(true);
                        // Only a confirmed edit updates the description. The meal's totals are
                        // then recomputed before the day's, and the bars are refreshed last.
                        if (em.save) {
                            m.setDescription(" " + em.getDescriptionField().
                                    getText());
                            m.getParent().total();
                            modelt.total();
                            setBars();
                        }
                    }
                }
            }
            // Fired for every outcome, so the table redraws renamed or edited rows.
            modelt.fireTableDataChanged();
        }
    }

    /**
     * Resets the view and the calendar field to today, creating today's entry when it is missing
     * or empty, and binds its model the same way the date arrows do.
     */
    private void DateLabelMouseClicked(MouseEvent evt) {
        String today = new SimpleDateFormat("dd MMMMM yyyy").format(Calendar.getInstance().getTime());
        DateLabel.setText(today);
        // Only the year, month and date are set, so the calendar keeps its time of day; the day
        // keys format only the date, so that time has no effect on them.
        calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        HashMap day = (HashMap) usr.getDays().get(today);
        if (day == null || ((TTModel) day.get("model")).rows == 0) {
            day = new HashMap();
            day.put("calories", usr.totalCals);
            day.put("fat", usr.fat);
            day.put("protein", usr.protein);
            day.put("carbs", usr.carbs);
            day.put("carbsp", usr.carbsp);
            day.put("fatp", usr.fatp);
            day.put("proteinp", usr.proteinp);
            modelt = new TTModel();
            day.put("model", modelt);
            usr.getDays().put(today, day);
        } else {
            double tcals = Double.parseDouble(day.get("calories").toString());
            if (tcals != 0) {
                usr.getDiet(today);
            }
        }
        modelt = (TTModel) day.get("model");
        mealsTable.setModel(modelt);
        javax.swing.table.TableColumn column = mealsTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(2);
        column.setResizable(false);
        column = mealsTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(170);
        column = mealsTable.getColumnModel().getColumn(5);
        column.setPreferredWidth(100);
        setBars();
        this.jScrollPane1.setViewportView(this.mealsTable);
    }

    /**
     * Shows the about box centered on the application's main frame, through the framework's show
     * method.
     */
    private void aboutHlpActionPerformed(ActionEvent evt) {
        JFrame mainFrame = DalveFenApp.getApplication().getMainFrame();
        DalveFenAboutBox aboutBox = new DalveFenAboutBox(mainFrame);
        aboutBox.setLocationRelativeTo(mainFrame);
        DalveFenApp.getApplication().show(aboutBox);
    }

    /**
     * Opens the custom-food dialog to add a food under the custom root with the next id. On
     * confirm, it installs the returned root in the tree and in the user.
     */
    private void customfoodBTNActionPerformed(ActionEvent evt) {
        int nextID = this.usr.cfcount;
        // Custom-food ids start at 100: a counter below 100 is raised to 100, so a profile with
        // count 0 gives its first food id 100.
        if (nextID < 100) {
            this.usr.cfcount = 100;
            nextID = 100;
        }
        FoodNode custom_root = (FoodNode) cmodel.getRoot();
        // An empty custom tree gets a fresh root named db, so the dialog has a parent to add to.
        if (custom_root == null) {
            custom_root = new FoodNode("db", 0, 0);
        }

        this.save = false;
        CustomFood custom_food = new CustomFood(this, true, custom_root, nextID, false, usr.units);
        custom_food.setVisible(true);
        // The counter advances only on confirm, so a cancelled dialog leaves the same id for next
        // time.
        if (!custom_food.cancel) {
            custom_root = custom_food.rootnode;
            cmodel = new HideableTreeModel(custom_root);
            customFoodTT.setModel(cmodel);
            usr.setCustomFoodRoot(custom_root);
            usr.cfcount++;
        }
    }

    /**
     * A left click loads the selected custom food's units and shows its values for one unit; a
     * right click opens the edit/delete popup.
     */
    private void customFoodTTMouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            FoodNode n = null;
            try {
                n = (FoodNode) customFoodTT.getSelectionPath().
                        getLastPathComponent();
            } catch (Exception ex) {
            }
            try {
                if (n != null) {
                    // Unlike the database tree, custom foods are scaled here without the category
                    // check, using the same per-100-gram formula as updateVals.
                    PortionField.setText("1");
                    UnitBox.setModel(new DefaultComboBoxModel(n.getUnits()));
                    double unitgrams = n.getUnitgrams().elementAt(this.UnitBox.getSelectedIndex());
                    double unitcount = n.getUnitcount().elementAt(this.UnitBox.getSelectedIndex());
                    double port = Double.parseDouble(this.PortionField.getText());
                    double divider = (unitgrams / unitcount * port) / 100.0;
                    CarbField.setText(Utils.round(n.getCarbs() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getCarbs() * divider, 3)));
                    FatField.setText(Utils.round(n.getFats() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getFats() * divider, 3)));
                    CalField.setText(Utils.round(n.getEnergy() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getEnergy() * divider, 3)));
                    ProtField.setText(Utils.round(n.getProteins() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getProteins() * divider, 3)));
                }
            } catch (Exception ex) {
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            foodPopup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    /**
     * The popup items delegate to the same routines as the buttons, so both paths behave alike.
     */
    private void mealsDeleteActionPerformed(ActionEvent evt) {
        DeleteMeal();
    }

    private void foodDeleteActionPerformed(ActionEvent evt) {
        DeleteFood();
    }

    private void foodEditActionPerformed(ActionEvent evt) {
        EditFood();
    }

    private void userManualHlpActionPerformed(ActionEvent evt) {
        Utils.openURL("http://manual.example/docs.html");
    }

    /**
     * Picks a file and merges the custom foods and meal templates it holds into the profile.
     */
    private void ImportActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
        fc.showOpenDialog(null);
        File selFile = fc.getSelectedFile();
        if (selFile != null) {
            ImportCustom(selFile);
        }
    }

    /**
     * Asks for a target file, then which data to export; choosing nothing or cancelling writes no
     * file.
     */
    private void ExportActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
        fc.showSaveDialog(null);
        File selFile = fc.getSelectedFile();
        if (selFile != null) {
            ExportCustom(selFile, ImportExportPopup());
        }
    }

    /**
     * Writes a Stack holding the chosen data. Option 1 stores the templates and then the
     * custom-food root, option 2 only the root and option 3 only the templates. ImportCustom
     * relies on this order.
     */
    private void ExportCustom(File f, int opt) {
        // A Stack is used because ImportCustom casts what it reads to Stack, and FILE_CLASSES
        // admits java.util.Stack.
        List data = new Stack();

        if (opt == 0) {
            return;
        }
        try (FileOutputStream file = new FileOutputStream(f)) {
            OutputStream buffer = new BufferedOutputStream(file);
            ObjectOutput output = new ObjectOutputStream(buffer);
            switch (opt) {
                case 1:
                    data.add(usr.custom_m);
                    data.add(usr.customFoodRoot);
                    break;
                case 2:
                    data.add(usr.customFoodRoot);
                    break;
                case 3:
                    data.add(usr.custom_m);
                    break;
            }
            output.writeObject(data);
            output.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Could not save " + f.getName());
        }
    }

    /**
     * Reads a Stack written by ExportCustom through the class filter and merges it into the
     * current user. A one-element file is classified by its type; for a file with more elements,
     * the user is asked which parts to import.
     */
    private void ImportCustom(File f) {
        TTModel icustom_m = null;
        List data = null;
        FoodNode icustomFoodRoot = null;
        int opt = 0;
        try (FileInputStream file = new FileInputStream(f)) {
            InputStream buffer = new BufferedInputStream(file);
            ObjectInputStream input = new ObjectInputStream(buffer);
            input.setObjectInputFilter(FILE_CLASSES);
            // The object read must be a Stack. A file holding any other list type fails the cast
            // and is reported the same way as a read error.
            data = (List) ((Stack) input.readObject());
            file.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Could not read " + f.getName());
        }
        // After a failed read data is null, opt stays 0 and the method only refreshes the views.
        if (data != null) {
            if (data.size() > 1) {
                opt = ImportExportPopup();
            } else {
                // A single element is imported as templates if it is a TTModel and as foods if it
                // is a FoodNode; anything else leaves opt at 0, and nothing is merged.
                if (data.get(0) instanceof TTModel) {
                    opt = 3;
                } else if (data.get(0) instanceof FoodNode) {
                    opt = 2;
                }
            }
        }
        int cn = 0;
        switch (opt) {
            case 1:
                this.save = false;
                icustom_m = (TTModel) data.get(0);
                icustomFoodRoot = (FoodNode) data.get(1);
                // Each imported template row is appended as a new meal in the user's template
                // model.
                for (int i = 0; i < icustom_m.rows; i++) {
                    usr.custom_m.addParent((TTNode) icustom_m.getObjAt(i));
                }
                // The child count is taken before the loop. Each pass takes the child at index 0
                // of the imported root, gives it the next custom-food id and appends it to the
                // user's root, so imported foods are numbered after the existing ones.
                cn = icustomFoodRoot.getChildCount();
                for (int i = 0; i < cn; i++) {
                    FoodNode fn = ((FoodNode) icustomFoodRoot.getChildAt(0));
                    fn.setId(usr.cfcount);
                    usr.customFoodRoot.add(fn);
                    usr.cfcount++;
                }
                mealscTable.revalidate();
                break;
            case 2:
                this.save = false;
                // In a two-element file the food root is second, matching the order ExportCustom
                // writes.
                if (data.size() > 1) {
                    icustomFoodRoot = (FoodNode) data.get(1);
                } else {
                    icustomFoodRoot = (FoodNode) data.get(0);
                }
                cn = icustomFoodRoot.getChildCount();
                for (int i = 0; i < cn; i++) {
                    FoodNode fn = ((FoodNode) icustomFoodRoot.getChildAt(0));
                    fn.setId(usr.cfcount);
                    usr.customFoodRoot.add(fn);
                    usr.cfcount++;
                }
                break;
            case 3:
                this.save = false;
                icustom_m = (TTModel) data.get(0);
                for (int i = 0; i < icustom_m.rows; i++) {
                    System.out.println("Adding CM: " + i);
                    usr.custom_m.addParent((TTNode) icustom_m.getObjAt(i));
                }
                break;
        }
        // Refreshes both views, since the user's models were changed in place.
        mealscTable.revalidate();
        customFoodTT.updateUI();
    }

    /**
     * Returns 0 when both boxes are cleared or the dialog is cancelled or closed; both boxes start
     * checked.
     */
    private int ImportExportPopup() {//1-both; 2-custom food; 3-custom meal
        JCheckBox fCB = new JCheckBox(resMap.getString("Food"));
        fCB.setSelected(true);
        JCheckBox mCB = new JCheckBox(resMap.getString("Meals"));
        mCB.setSelected(true);
        Object[] array = {fCB, mCB};
        int res = JOptionPane.showConfirmDialog(null, array, resMap.getString("Select data source"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (res == JOptionPane.OK_OPTION) {
            if (fCB.isSelected() && mCB.isSelected()) {
                return 1;
            } else if (fCB.isSelected()) {
                return 2;
            } else if (mCB.isSelected()) {
                return 3;
            } else {
                return 0;
            }
        } else if ((res == JOptionPane.CANCEL_OPTION) || (res == JOptionPane.CLOSED_OPTION)) {
            return 0;
        }
        return 0;
    }

    /**
     * Removes every selected custom food from the custom tree's root and refreshes the tree;
     * without a selection nothing happens.
     */
    private void DeleteFood() {
        if (customFoodTT.getSelectionPaths() == null) {
            return;
        }
        this.save = false;
        //to ensure that we delete all menu items
        TreePath[] paths = customFoodTT.getSelectionPaths();
        // The root is read from the tree's current model, so deletions apply to whichever root is
        // installed at that moment.
        FoodNode fn, froot = (FoodNode) customFoodTT.getModel().getRoot();
        //delete every food and update model
        for (int i = 0; i < paths.length; i++) {
            fn = (FoodNode) paths[i].getLastPathComponent();
            if (fn != null && froot != null) {
                froot.remove(fn);
            }
        }
        customFoodTT.revalidate();
        jScrollPane3.setViewportView(customFoodTT);
        customFoodTT.updateUI();
    }

    /**
     * Reads food.db
     */
    public void readFile() {
        // Deserializes the food database from the classpath on a separate thread, so the window
        // can appear while it loads. ProgressMonitorInputStream may show a progress dialog if the
        // reading takes a while.
        Thread readThread = new Thread() {

            @Override
            public void run() {
                try {
                    InputStream file = getClass().getResourceAsStream("/food.db");
                    ProgressMonitorInputStream progressIn = new ProgressMonitorInputStream(null, resMap.getString("Loading Food Database..."), file);
                    ObjectInput input = new ObjectInputStream(progressIn);
                    final FoodNode read = (FoodNode) input.readObject();
                    // Swing components must be changed on the event thread, so the new root and
                    // model are installed through invokeLater.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            root = read;
                            model = new HideableTreeModel(root);
                            ftree.setModel(model);
                        }
                    });
                    // The stream is closed after the update is scheduled; the scheduled task uses
                    // only the root that has already been decoded.
                    file.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        readThread.start();
    }

    /**
     * Opens the custom-food dialog for the selected node. On confirm, it redraws the tree and
     * shows the edited food's values for one unit.
     */
    private void EditFood() {
        if (customFoodTT.getSelectionPath() == null) {
            return;
        }
        FoodNode nodeToEdit = (FoodNode) customFoodTT.getSelectionPath().
                getLastPathComponent();
        this.save = false;
        // The node itself is passed with id 0 and the flag set to true, whereas adding passes the
        // root, the next id and false.
        CustomFood custom_food = new CustomFood(this, true, nodeToEdit, 0, true, usr.units);
        custom_food.setVisible(true);
        if (!custom_food.cancel) {
            nodeToEdit = custom_food.rootnode;
            customFoodTT.revalidate();
            jScrollPane3.setViewportView(customFoodTT);
            try {
                FoodNode n = (FoodNode) customFoodTT.getSelectionPath().
                        getLastPathComponent();
                if (n != null) {
                    PortionField.setText("1");
                    UnitBox.setModel(new DefaultComboBoxModel(n.getUnits()));
                    double unitgrams = n.getUnitgrams().elementAt(this.UnitBox.getSelectedIndex());
                    double unitcount = n.getUnitcount().elementAt(this.UnitBox.getSelectedIndex());
                    double port = Double.parseDouble(this.PortionField.getText());
                    double divider = (unitgrams / unitcount * port) / 100.0;
                    CarbField.setText(Utils.round(n.getCarbs() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getCarbs() * divider, 3)));
                    FatField.setText(Utils.round(n.getFats() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getFats() * divider, 3)));
                    CalField.setText(Utils.round(n.getEnergy() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getEnergy() * divider, 3)));
                    ProtField.setText(Utils.round(n.getProteins() * divider, 3) < 0 ? "0" : Double.toString(Utils.round(n.getProteins() * divider, 3)));
                }
            } catch (Exception ex) {
            }
        }
        customFoodTT.updateUI();
    }

    /**
     * Returns null when the resource is not found, so callers must check the result, as
     * initComponents does for the leaf icon.
     */
    protected ImageIcon createImageIcon(String path) {
        java.net.URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            return null;
        }
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Variables">
    private javax.swing.JMenuItem aboutHlp;
    private javax.swing.JButton addFoodButton;
    private javax.swing.JButton addMealBtn;
    private javax.swing.JMenuItem backupMenu;
    private javax.swing.JLabel CalLabel;
    private javax.swing.JLabel CarbLabel;
    private javax.swing.JLabel ProtLabel;
    private javax.swing.JLabel FatsLabel;
    private javax.swing.JProgressBar CalBar;
    private javax.swing.JProgressBar FatBar;
    private javax.swing.JProgressBar ProtBar;
    private javax.swing.JProgressBar CarbBar;
    private javax.swing.JLabel CaloriesLabel;
    private javax.swing.JTextField CalField;
    private javax.swing.JTextField CarbField;
    private javax.swing.JPanel DailyPanel;
    private javax.swing.JButton DateBtnLeft;
    private javax.swing.JButton DateBtnRight;
    private javax.swing.JLabel DateLabel;
    private javax.swing.JButton DeleteMealButton;
    private javax.swing.JButton DeletecMealButton;
    private javax.swing.JTextField FatField;
    private javax.swing.JPanel FoodsPanel;
    private javax.swing.JSplitPane MainSplitPane;
    private javax.swing.JPanel MealCalorieGraphPanel;
    private javax.swing.JTabbedPane MealTabs;
    private javax.swing.JPanel MealsPanel;
    private javax.swing.JButton NewMealButton;
    private javax.swing.JPanel ProgressPanel;
    private javax.swing.JTextField ProtField;
    private javax.swing.JLabel SunitLabel;
    private javax.swing.JComboBox<String> UnitBox;
    private javax.swing.JButton customfoodBTN;
    private javax.swing.JTree customFoodTT;
    private javax.swing.JMenuItem exitMenu;
    private javax.swing.JPopupMenu foodPopup;
    private javax.swing.JMenuItem foodDelete;
    private javax.swing.JMenuItem foodEdit;
    private javax.swing.JTree ftree;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JTabbedPane jTabbedPane2;
    private javax.swing.JMenuItem mealsDelete;
    private javax.swing.JMenuItem mealsEdit;
    private javax.swing.JPopupMenu mealsPopup;
    private javax.swing.JMenuItem mealsSave;
    public javax.swing.JTable mealsTable;
    private javax.swing.JMenuItem mealscAdd;
    private javax.swing.JMenuItem mealscDelete;
    private javax.swing.JPopupMenu mealscPopup;
    public javax.swing.JTable mealscTable;
    private javax.swing.JTextField PortionField;
    private javax.swing.JMenuItem restoreMenu;
    private javax.swing.JButton saveMealBtn;
    private javax.swing.JMenuItem saveMenu;
    private javax.swing.JTextField searchField;
    private javax.swing.JMenuItem userManualHlp;
    // End of variables declaration//GEN-END:variables
}
