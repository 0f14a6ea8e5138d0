/*
 * A modal, fixed-size About dialog: four labels read from this class's resource map, stacked over
 * a Close button that disposes the window. The title label is drawn bold and four points larger
 * than the default label font.
 */
package dalvefen;

import org.jdesktop.application.ResourceMap;

/**
 * The About box: the application's title, version, vendor and homepage.
 */
public class DalveFenAboutBox extends javax.swing.JDialog {

    /**
     * The given frame becomes the owner. Modality is set in initComponents, so showing the dialog
     * blocks the application's other windows until it is closed.
     */
    public DalveFenAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
    }

    private void initComponents() {
        javax.swing.JLabel titleLabel = new javax.swing.JLabel();
        javax.swing.JLabel versionLabel = new javax.swing.JLabel();
        javax.swing.JLabel vendorLabel = new javax.swing.JLabel();
        javax.swing.JLabel homepageLabel = new javax.swing.JLabel();
        javax.swing.JButton closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Strings come from the resource map registered for this class in the application's
        // context.
        ResourceMap resourceMap = DalveFenApp.getApplication().getContext().getResourceMap(DalveFenAboutBox.class);
        setTitle(resourceMap.getString("title"));
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // Keeps any style already on the font, adds bold and enlarges it by 4 points, so the title
        // follows the look-and-feel's base font.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 4));
        titleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        titleLabel.setName("titleLabel"); // NOI18N
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N
        closeButton.setText(resourceMap.getString("closeButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        // Close only disposes the dialog; it returns nothing to the caller.
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One column between container gaps holds the labels, left-aligned, with Close pushed to
        // the right edge.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(titleLabel)
                .add(versionLabel)
                .add(vendorLabel)
                .add(homepageLabel)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, closeButton))
            .addContainerGap()
        );
        // Wider unrelated gaps set off the title and the Close button, while related gaps keep
        // version, vendor and homepage close together.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addContainerGap()
            .add(titleLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(versionLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(vendorLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(homepageLabel)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(closeButton)
            .addContainerGap()
        );
        pack();
    }
}
