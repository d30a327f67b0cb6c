/*
 * Builds an info dialog that shows the program version, an address block and contact lines read
 * from program properties, with a close button and, when a mail address is configured, a mail
 * button. The constructor calls jbInit, which creates and lays out the labels and buttons and
 * wires their listeners; an exception there is shown in an error box through
 * showGuiProgrammInfoException. After that, user clicks drive the rest: a double click on the
 * version caption opens a manifest viewer, a click on the internet line calls openBrowser, and the
 * mail button calls mailTo, which assembles a mailto URI from the version and the system
 * properties. The owner frame and the mail address are kept in fields so the listeners can reach
 * them later.
 */
package View;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.Utilities.JarManifestReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

/**
 * The dialog is its own ActionListener, so actionPerformed tells the close and mail buttons apart
 * by comparing the event source.
 */
public class GuiProgrammInfoPanel extends JDialog implements ActionListener {

    private JLabel           programmVersiondis;
    private JLabel           programmVersionval;

    private JLabel           firmadis;
    private JLabel           contact;
    private JLabel           contact2;

    private JLabel           adressLine1;
    private JLabel           adressLine2;
    private JLabel           adressLine3;
    private JLabel           contactLine1;
    private JLabel           contactLine2;

    private JButton          okButton;
    private JButton          eMail;
    /**
     * Starting width and height, used only to centre the dialog before pack gives it its real
     * size.
     */
    private int              sizex    = 340;
    private int              sizey    = 270;

    /**
     * Read once in jbInit and reused by actionPerformed when the mail button is pressed.
     */
    private String           emailAdres;

    /**
     * Kept so the listener on the version caption can use this frame as the parent of the manifest
     * dialog.
     */
    private Frame            owner;

    public static final String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";
    /**
     * Shown in the version label and written into the first line of the mail body.
     */
    public static final String PROGRAMM_VERSION ="2.0.0.7";

    
    
    /**
     * The localized texts are passed in this order because showGuiProgrammInfoException takes the
     * message first and the title second.
     */
    public GuiProgrammInfoPanel(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        try {
            this.owner = owner;
            jbInit();
        } catch (Exception ex) {
            String frameText =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelExceptionInit");
            String message   =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionTitelInit");
            showGuiProgrammInfoException(frameText, message);
        }
    }

    /**
     * Builds a two-column grid inside a lowered bevel border in the centre and a centred row of
     * buttons at the bottom, then sizes and centres the dialog.
     */
    private void jbInit() throws Exception {

        Font font_dis = new Font("Arial", Font.BOLD,   13); // pt
        Font font_val = new Font("Arial", Font.PLAIN,  13); // pt

        setLayout(new BorderLayout());

        JPanel tempPanel = new JPanel(new GridBagLayout());
        tempPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        String tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelVersion");
        programmVersiondis = new JLabel(tempTitel);
        programmVersiondis.setFont(font_dis);
         programmVersiondis.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Only a double click on the caption itself opens the viewer; single clicks do
                // nothing.
                if (e.getSource() == programmVersiondis && e.getClickCount() == 2) {

                    JDialog dialog = new JDialog(getOwnerDialog(), true);
                    dialog.getContentPane().add(new JarManifestReader(dialog));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.pack();
                    // Width is raised to at least 300 pixels; for example, a packed width of 220
                    // becomes 300, while a width of 350 is kept.
                    int width = dialog.getWidth();
                    if (width < 300) {
                        width = 300;
                    }
                    int height = dialog.getHeight();
                    // The widened size is set as the preferred size and pack runs again, so the
                    // minimum width survives the second layout.
                    dialog.setPreferredSize(new Dimension(width, height));
                    dialog.pack();
                    // Centres the viewer on the screen; for example, on a 1920 by 1080 screen a
                    // 300 by 200 dialog is placed at 810, 440.
                    dialog.setLocation(
                            (java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2) -
                            (width / 2), (java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2) -
                            (height / 2));
                    dialog.setVisible(true);

                }
            }
        });

        programmVersionval = new JLabel(PROGRAMM_VERSION);
        programmVersionval.setFont(font_val);

        tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelCompany");
        firmadis = new JLabel(tempTitel);
        firmadis.setFont(font_dis);

        String tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelCompany", "");
        adressLine1 = new JLabel(tmp);
        adressLine1.setFont(font_val);

        tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelStreet", "");
        adressLine2 = new JLabel(tmp);

        tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelZipCode", "");
        // Zip code and place share one line joined by a space, so if both are empty the label
        // holds a single space.
        tmp += " " + ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelPlace", "");
        adressLine3 = new JLabel(tmp);

        tempTitel =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelPhone");
        contact = new JLabel(tempTitel);
        contact.setFont(font_dis);

        tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelPhone", "");
        contactLine1 = new JLabel(tmp);
        contactLine1.setFont(font_val);

        tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelInternet");
        contact2 = new JLabel(tempTitel);
        contact2.setFont(font_dis);

        tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelInternet", "");
        contactLine2 = new JLabel(tmp);
        contactLine2.setFont(font_val);
        // Blue text plus the hand cursor on hover make this label act as a link; a click passes
        // its current text to openBrowser.
        contactLine2.setForeground(Color.BLUE);
        contactLine2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                super.mouseClicked(e);
                openBrowser(contactLine2.getText());

            }

            @Override
            public void mouseEntered(MouseEvent e) {

                super.mouseEntered(e);
                // setCursor here is the dialog's own method, so the hand cursor applies to the
                // whole dialog until mouseExited restores the default.
                setCursor(new Cursor(Cursor.HAND_CURSOR));

            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            }
        });

        // One constraints object is reused for every cell, so each add sets insets again. Each row
        // is a caption with gridwidth 21 followed by a value with REMAINDER, which ends the row;
        // weightx 1 against 3 gives the value column three quarters of any extra width.
        GridBagConstraints gbc    = new GridBagConstraints();

        gbc.insets  = new Insets(20, 20, 0, 10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(programmVersiondis,gbc);

        gbc.insets  = new Insets(20, 0, 0, 20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(programmVersionval,gbc);

        gbc.insets  = new Insets(20, 20, 4, 10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(firmadis,gbc);

        gbc.insets  = new Insets(20, 0, 4,20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(adressLine1, gbc);

        gbc.insets  = new Insets(2,20,0,10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        // An empty label fills the caption column so the second address line lines up under the
        // value column.
        tempPanel.add(new JLabel(),gbc);

        gbc.insets  = new Insets(2,0,0,20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(adressLine2,gbc);

        gbc.insets  = new Insets(2,20,0,10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        // Same empty placeholder, keeping the third address line in the value column.
        tempPanel.add(new JLabel(),gbc);

        gbc.insets  = new Insets(2,0,0,20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(adressLine3,gbc);

        gbc.insets  = new Insets(15,20,4,10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(contact,gbc);

        gbc.insets  = new Insets(15,0,4,20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(contactLine1,gbc);

        gbc.insets  = new Insets(2,20,20,10);
        gbc.weightx = 1;
        gbc.gridwidth = 21;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(contact2,gbc);

        gbc.insets  = new Insets(2,0,20,20);
        gbc.weightx = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill    = GridBagConstraints.BOTH;
        tempPanel.add(contactLine2,gbc);

        JPanel buttonPannel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        tmp =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelSchliessenButton");
        okButton = new JButton(tmp);
        okButton.addActionListener(this);

        buttonPannel.add(okButton);

        // prüfen ob in den Properties die Übertragung der Daten per eMail gesetzt ist
        emailAdres = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelMail", "");
        // The mail button is created only when the configured address is not blank after trimming;
        // otherwise eMail stays null.
        if(!emailAdres.trim().equals("")) {
            tmp =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButton");
            eMail = new JButton(tmp);
            tmp =LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButtonToolTip");
            eMail.setToolTipText(tmp);
            eMail.addActionListener(this);

            // Separator placed between the close and mail buttons in the flow row.
            buttonPannel.add(new JSeparator(JSeparator.HORIZONTAL));
            buttonPannel.add(eMail);
        }

        getContentPane().add(tempPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPannel, BorderLayout.SOUTH);

        // Closing through the window frame releases the dialog just as the close button does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(sizex, sizey);
        setLocation((java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2) -
                    sizex/2, (java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2) -
                     sizey/2);
        setResizable(false);
        pack();
        // pack() has changed the size, so the dialog is centred again with its new size.
        setLocationRelativeTo(null);
    }

    public void actionPerformed(ActionEvent e) {
        // Close removes all child components and disposes the dialog.
        if(e.getSource() == okButton) {
            removeAll();
            dispose();
        }

        // Only reachable when the mail button was built, which requires a configured address.
        if(e.getSource() == eMail && eMail != null) {
           mailTo(emailAdres);
        }
    }

    /**
     * Die Methode Öffnet das eingestellte Webside
     * @param page Adresse der Websiede
     */

    private void openBrowser(final String page) {
        // The label text is wrapped with an http scheme prefix and a trailing slash, so a host
        // name such as name.tld becomes a full URI before the system browser is asked to open it.
        try {
            Desktop.getDesktop().browse(new URI("http://" + page + "/"));
        } catch (IOException e1) {
            String frameText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionOpenBrowser");
            String message   = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionTitelOpenBrowser");
            showGuiProgrammInfoException(frameText, message);

        } catch (URISyntaxException e1) {
            String frameText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelURISyntaxExceptionOpenBrowser");
            String message   = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelURISyntaxExceptionTitelOpenBrowser");
            showGuiProgrammInfoException(frameText,message );
        }
    }

    /**
     * Diese Methode wird zum Senden einer Mail genutzt.
     * In den Properties kann die Möglichkeit mit einer eingestellten
     * eMail-Adresse aktiviert werden.
     *
     * Sollte die Funktion verwended werden, müssen die Properties in
     * der PropertiesClass gesetzt sein.
     *
     * @param mailAdres eMail-Adresse wohin die Mail zu senden ist.
     */
    private void mailTo(final String mailAdres) {

        // Builds "mailto:", the address, then a subject and a body query; the body starts with the
        // version line and a blank line, then one line per system property. Line breaks are
        // written as the percent-encoded CR LF pair %0D%0A.
        StringBuffer buf = new StringBuffer();
        buf.append("mailto:").append(mailAdres);
        buf.append("?");

        // Sucject: Service Anfrage
        buf.append("subject=").append("Serviceanfrage - Aqua M300 Programm");
        buf.append("&");
        buf.append("body=");
        buf.append("Programmversion: ");
        buf.append(PROGRAMM_VERSION).append("%0D%0A");
        buf.append("%0D%0A");

        // Testen welche Informationen über das Umgebungs-System bekommen werden
        // können.

        Properties prop = System.getProperties();
        // Walks the system property keys; the enumeration order is not defined, so the order of
        // lines in the body can vary.
        for (Enumeration<?> enu = prop.keys(); enu.hasMoreElements();) {
            String key  = (String) enu.nextElement();
            String proper = prop.getProperty(key);
            String out  =     ";java.vm.name;line.separator;java.vendor.url;java.vm.specification.name;"
                            + "java.vm.specification.vendor;user.variant;sun.management.compiler;"
                            + "java.specification.name;java.class.path;sun.boot.class.path;"
                            + "file.separator;java.vendor.url.bug;";

            // Keys found in the list, each matched whole between its ";", and values that contain
            // a backslash take this branch.
            // Listed keys are left out of the mail body; all other keys are written with every
            // backslash turned into a forward slash.
            if(proper.contains("\\") || out.contains(";" + key + ";")) {
                // replace already swaps every backslash, so the loop runs twice when one is found
                // and once otherwise; for example, C:\a\b gives index 2 and becomes C:/a/b, then
                // the next indexOf returns -1 and the loop stops.
                int p = -1;
                do {
                    p = proper.indexOf('\\');
                    proper = proper.replace('\\', '/');
                } while(p > -1);

               // Values are trimmed only on this branch; values without a backslash are written
               // unchanged in the else branch.
               proper = proper.trim();
               if(!out.contains(";" + key + ";")) {
                   buf.append(key).append(": ").append(proper).append("%0D%0A");
               }
            } else {
               buf.append(key).append(": ").append(proper).append("%0D%0A");
            }
        }

        try {
             String mail=buf.toString();
             // Only spaces are percent-encoded here, so "Programmversion: " becomes
             // "Programmversion:%20"; any other character the URI constructor rejects ends in the
             // URISyntaxException branch.
             mail = mail.replaceAll(" ", "%20");
             // Hands the finished mailto URI to the desktop's default mail client.
             Desktop.getDesktop().mail(new URI(mail));

        } catch (IOException e) {
            String  frameText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionMail");
            String  message   = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionMailTitel");
            showGuiProgrammInfoException(frameText, message);
        } catch (URISyntaxException e) {
            String frameText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelURISyntaxExceptionMail");
            String message   = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelURISyntaxExceptionTitel");
            showGuiProgrammInfoException(frameText,message);
        }
    }

    /**
     * Hilfsfunktion, zur darstellen von Fehlern in der Oberfläche.
     * @param  message     Nachricht wass ausgegeben werden soll.
     * @param  titel       Titel der Nachricht.
     */

    public void showGuiProgrammInfoException( String message, String titel) {
        // The null parent means the message box is not placed over this dialog.
        JOptionPane.showMessageDialog(null,
                message,
                titel,
                JOptionPane.ERROR_MESSAGE);

      }

    /**
     * Optainieren der OwnerDialog
     *
     * @return gibt den Eigentümerrahmen da heraus.
     */

    private Frame getOwnerDialog() {
        // Returns the frame stored by the constructor, which may be null if none was given.
        return owner;
    }

}
