package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pdfUtils.InvoiceException;
import pdfUtils.InvoicePreviewExample;

/**
 * Settings dialog with tabs for table head, font, line and border colors plus misc options on the
 * left, and an invoice preview with a 1 to 10 zoom slider on the right. Choices reach the
 * application properties only when OK is confirmed.
 */
public class AppDialogPdfPreview extends JDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * These fields are static, so every new dialog overwrites them and they refer to the most
     * recently created instance.
     */
    public static JPanel panelPreviewPDF;
    public static JLabel lbl_pdfPreviewLabel;
    
    private final JPanel contentPanel = new JPanel();
    public static JScrollPane scrollPane_1;
    
    InvoicePreviewExample invExamplePreview;
    
    public static JSlider slider;
    
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            AppDialogPdfPreview dialog = new AppDialogPdfPreview();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     * @throws InvoiceException 
     */
    public AppDialogPdfPreview() throws InvoiceException {
        setBounds(100, 100, 1266, 648);
        
        // Set window icon image
        ImageIcon icon = null;
        try (InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png")) {
            icon = new ImageIcon(ImageIO.read(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setIconImage(icon.getImage());
        setTitle("FlowIO");
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // The content uses null layouts with fixed bounds, so resizing would not reflow anything.
        setResizable(false);
        // This is called after setBounds, so the dialog is centered on screen and only the 1266 x
        // 648 size is kept.
        setLocationRelativeTo(null);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(null);
                
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(710, 11, 530, 554);
        contentPanel.add(scrollPane);
        
        panelPreviewPDF = new JPanel();
        scrollPane.setViewportView(panelPreviewPDF);
        panelPreviewPDF.setLayout(null);
        
        // Label for PDF
        lbl_pdfPreviewLabel = new JLabel("");
        lbl_pdfPreviewLabel.setBounds(10, 11, 508, 468);
        
        JLabel lblNewLabel_8_1 = new JLabel("Zoom +");
        lblNewLabel_8_1.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_8_1.setBounds(386, 504, 46, 14);
        panelPreviewPDF.add(lblNewLabel_8_1);
        
        JLabel lblNewLabel_8 = new JLabel("Zoom -");
        lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_8.setBounds(120, 504, 46, 14);
        panelPreviewPDF.add(lblNewLabel_8);
        
        slider = new JSlider();
        // The value is set before the minimum. 1 already lies inside the default 0 to 100 range,
        // and raising the minimum to 1 keeps it valid.
        slider.setValue(1);
        slider.setToolTipText("Zoom in/out");
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setMinimum(1);
        // Zoom steps run from 1 to 10, with a labelled tick at every step.
        slider.setMaximum(10);
        slider.setMajorTickSpacing(1);
        slider.setBounds(176, 497, 200, 44);
        panelPreviewPDF.add(slider);
        
        // ScrollPane for PDF-Label
        scrollPane_1 = new JScrollPane();
        // This sits above the zoom row: it ends at y 493 and the slider starts at y 497.
        scrollPane_1.setBounds(10, 11, 508, 482);
        scrollPane_1.setViewportView(lbl_pdfPreviewLabel);    // the pdf label is shown inside scrollPane_1
        panelPreviewPDF.add(scrollPane_1); // Now, we add scrollPane_1 (which now contains pdfLbl) to panelPreviewPDF

        // --------------------------------------------------------------------------
        // Part 01 - here starts the settings panel with the option tabs.
        
        JScrollPane scrollPaneSettings = new JScrollPane();
        scrollPaneSettings.setBounds(10, 11, 690, 554);
        contentPanel.add(scrollPaneSettings);
        
        JPanel panelSettings = new JPanel();
        panelSettings.setLayout(null);
        scrollPaneSettings.setViewportView(panelSettings);
        
        // ------------------------------------------------------------------------
        // Create the TabbedPane instance and all the tabs.
        
        // TabbedPane
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setBounds(0, 0, 688, 552);
        panelSettings.add(tabbedPane);
        
        // Panels (which represent the tabs)
        final tabMainColor tMainCol = new tabMainColor();
        final tabFontColor tFontCol = new tabFontColor();
        final tabLineColor tLineCol = new tabLineColor();
        final tabBorderColor tBorderCol = new tabBorderColor();
        final tabMisc tMisc = new tabMisc();
        
        // Add tabs (panels) to the TabbedPan instance.
        tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabMainColorLabelHead"), tMainCol);
        tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabFontColorLabelHead"), tFontCol); 
        tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabLineColorLabelHead"), tLineCol); 
        tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabBorderColorLabelHead"), tBorderCol); 
        tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabMiscLabelHead"), tMisc);
        
        // Part 02 - here are the listeners
        
        // Tab changes currently trigger no action.
        tabbedPane.addChangeListener(new ChangeListener() { //Creates a ChangeListener for the tabbed-pane
            @Override
            public void stateChanged(ChangeEvent e) {
                tabbedPane.getSelectedIndex();
                tabbedPane.getSelectedIndex();
                tabbedPane.getSelectedIndex();
                tabbedPane.getSelectedIndex();
                tabbedPane.getSelectedIndex();
            }
        });
        
        //Creating the JPanel for the buttons.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
        //Creating OK button and add an action listener.
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both flags are cleared before the confirmation appears and stay cleared if the
                // user answers No.
                setAlwaysOnTop(false);
                setModal(false);
                
                //Ask the user to confirm saving the settings and closing this form.
                int reply = JOptionPane.showConfirmDialog(getContentPane(), AppFrameEntryPoint.rsBundle_Language.getString("closingConfirmationMainColor") , null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Any answer other than Yes leaves the dialog open with nothing saved.
                if (reply == JOptionPane.YES_OPTION) { // save the changed colors (new values for tables) in appProps variable
                    //set the values for the table-head color
                    if (tabMainColor.colChoose.getColor() != tabMainColor.initCol) { // if the chosen color differs from the initially defined one
                        Color newColor = tabMainColor.colChoose.getColor();
                        // The head color is applied at once to the four open tables. false selects
                        // the background, and true (below) selects the head font.
                        tabCustomer.updateTableHeadColor(newColor, false); //update the headColor of the table in customer class
                        tabArticle.updateTableHeadColor(newColor, false); //article...
                        tabSupplier.updateTableHeadColor(newColor, false);
                        tabEmployee.updateTableHeadColor(newColor, false);
                        
                        // Each color is kept as three property strings, one per channel, e.g. (70,
                        // 130, 180) becomes "70", "130", "180". Renaming a key leaves values
                        // already saved under the old name behind.
                        AppFrameEntryPoint.appProps.setProperty("tblHeadColor_R", String.valueOf(newColor.getRed()));
                        AppFrameEntryPoint.appProps.setProperty("tblHeadColor_G", String.valueOf(newColor.getGreen()));
                        AppFrameEntryPoint.appProps.setProperty("tblHeadColor_B", String.valueOf(newColor.getBlue()));
                        // Properties are stored after each group, so earlier groups stay saved if
                        // a later step throws.
                        AppFrameEntryPoint.storeAppProps();
                    }
                    
                    //set the values for the font color
                    if (tabFontColor.colChoose.getColor() != tabFontColor.initCol) { // if the chosen color differs from the initially defined one
                        Color newColor = tabFontColor.colChoose.getColor();
                        tabCustomer.updateTableHeadColor(newColor, true); //update the head font color of the table in customer class
                        tabArticle.updateTableHeadColor(newColor, true); //article...
                        tabSupplier.updateTableHeadColor(newColor, true);
                        tabEmployee.updateTableHeadColor(newColor, true);
                        
                        AppFrameEntryPoint.appProps.setProperty("tblFondColor_R", String.valueOf(newColor.getRed()));
                        AppFrameEntryPoint.appProps.setProperty("tblFondColor_G", String.valueOf(newColor.getGreen()));
                        AppFrameEntryPoint.appProps.setProperty("tblFondColor_B", String.valueOf(newColor.getBlue()));
                        AppFrameEntryPoint.storeAppProps();
                    }
                    
                    //set the values for the line color
                    if (tabLineColor.colChoose.getColor() != tabLineColor.initCol) { // if the chosen color differs from the initially defined one
                        // Line and border colors are only persisted here. No open table is updated
                        // with them.
                        Color newColor = tabLineColor.colChoose.getColor();
                        
                        AppFrameEntryPoint.appProps.setProperty("tblLineColor_R", String.valueOf(newColor.getRed()));
                        AppFrameEntryPoint.appProps.setProperty("tblLineColor_G", String.valueOf(newColor.getGreen()));
                        AppFrameEntryPoint.appProps.setProperty("tblLineColor_B", String.valueOf(newColor.getBlue()));
                        AppFrameEntryPoint.storeAppProps();
                    }
                    
                    //set the values for the border color
                    if (tabBorderColor.colChoose.getColor() != tabBorderColor.initCol) { // if the chosen color differs from the initially defined one
                        Color newColor = tabBorderColor.colChoose.getColor();
                        
                        AppFrameEntryPoint.appProps.setProperty("tblBorderColor_R", String.valueOf(newColor.getRed()));
                        AppFrameEntryPoint.appProps.setProperty("tblBorderColor_G", String.valueOf(newColor.getGreen()));
                        AppFrameEntryPoint.appProps.setProperty("tblBorderColor_B", String.valueOf(newColor.getBlue()));
                        AppFrameEntryPoint.storeAppProps();
                    }
                    
                    //set the values for the line thickness
                    AppFrameEntryPoint.appProps.setProperty("tblLineThickness", String.valueOf(InvoicePreviewExample.propsLineThickness));
                    AppFrameEntryPoint.storeAppProps();
                    
                    //set the values for the sender string delimiter
                    AppFrameEntryPoint.appProps.setProperty("senderDelim", tabMisc.inp_delimSender.getText());
                    AppFrameEntryPoint.storeAppProps();
                    
                    // The dialog closes only after a Yes, and by then everything above has been
                    // stored.
                    dispose();
                }
            }
        });
        okButton.setActionCommand("OK");
        buttonPane.add(okButton);
        getRootPane().setDefaultButton(okButton);
        
        //create the cancel button and add the actionListener
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog closes without writing anything to the application properties.
                dispose();
            }
        });
        cancelButton.setActionCommand("Cancel");
        buttonPane.add(cancelButton);

    }

    /**
     * Shows a rendered preview page in lbl_pdfPreviewLabel. The tabs render on their own threads,
     * so the label is set on the event thread.
     */
    static void showPreviewImage(BufferedImage bim) {
        ImageIcon icon = new ImageIcon(bim);
        SwingUtilities.invokeLater(() -> {
            lbl_pdfPreviewLabel.setIcon(icon);
            lbl_pdfPreviewLabel.revalidate();
        });
    }
}
