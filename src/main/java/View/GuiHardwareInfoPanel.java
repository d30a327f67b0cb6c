/*
 * Shows a fixed-size dialog with the hardware version, software version and serial number taken
 * from an AquaDeviceVersion, plus a single button that closes it. The constructor stores the
 * version object and builds the layout through jbInit, but does not make the dialog visible; the
 * caller does that. If building fails, an error box with language texts appears instead.
 */
package View;

import Model.Device.AquaDeviceVersion;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class GuiHardwareInfoPanel extends JDialog implements ActionListener {

    private JLabel hwVersionText;
    private JLabel hwVersionValue;
    
    private JLabel swVersionText;
    private JLabel swVersionValue;
    
    private JLabel serialText;
    private JLabel serialValue;
    
    
    /**
     * Must be set before jbInit runs, since jbInit reads all three values from it; a null value
     * makes jbInit throw and the error box appear.
     */
    private AquaDeviceVersion deviceVersion;
    
    private JButton okButton;

    /**
     * Initial size used for setSize and centering; pack() at the end of jbInit then replaces it
     * with the preferred size.
     */
    private int sizex = 340;
    private int sizey = 270;
    
    
    /**
     * Owner, title and modality go to JDialog unchanged.
     */
    public GuiHardwareInfoPanel(Frame owner, String title, boolean modal,AquaDeviceVersion ver) {
        super(owner, title, modal);
        try {
            deviceVersion = ver;
        	jbInit();
        } catch (Exception ex) {
            
        	// The two language texts go to showGuiProgrammInfoException as its first and second
        	// argument, which it shows as message and title.
        	String frameText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelExceptionInit");
            String message = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelIoExceptionTitelInit");
            showGuiProgrammInfoException(frameText,message);
            
        }
    }
    
    
    private void jbInit() throws Exception {
    	
    	 // Captions are bold and values plain, both 13-point Arial.
    	 Font fontDis = new Font ("Arial", Font.BOLD, 13);
         Font fontVal = new Font ("Arial", Font.PLAIN, 13);
    	
         this.setLayout(new BorderLayout());
         
         JPanel tempPanel = new JPanel (new GridBagLayout ());
         tempPanel.setBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
         
         String hwVersionText = LocationTransform.getInstance().getLangValue("GuiHardwareInfoPanelHWVersion");
         this.hwVersionText=new JLabel(hwVersionText);
         this.hwVersionText.setFont(fontDis);
         hwVersionValue=new JLabel(deviceVersion.getHW());
         hwVersionValue.setFont(fontVal);
      
         String swVersionText = LocationTransform.getInstance().getLangValue("GuiHardwareInfoPanelSWVersion");
         this.swVersionText = new JLabel(swVersionText);
         this.swVersionText.setFont(fontDis);
         swVersionValue=new JLabel(deviceVersion.getSW());
         swVersionValue.setFont(fontVal);
         
         String text = LocationTransform.getInstance().getLangValue("GuiProgrammInfoSerialText");
         this.serialText=new JLabel(text);
         this.serialText.setFont(fontDis);
         // Appending an empty string turns the serial number into label text whatever its type.
         this.serialValue = new JLabel(deviceVersion.getSN()+"");
         serialValue.setFont(fontVal);

         GridBagConstraints gbc = new GridBagConstraints();
         
         // Each row is a caption ending at RELATIVE and a value ending at REMAINDER, with weights
         // 1 and 3 so the value column gets three quarters of spare width.
         gbc.insets = new Insets (20,20, 0, 10);
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.RELATIVE;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (this.hwVersionText, gbc);
         
         gbc.insets = new Insets (20,0, 0, 20);
         gbc.weightx = 3.0;
         gbc.gridheight = 1;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (hwVersionValue, gbc);
         
         
         gbc.insets = new Insets (20,20, 0, 10);
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.RELATIVE;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (this.swVersionText, gbc);
         
         gbc.insets = new Insets (20,0, 0, 20);
         gbc.weightx = 3.0;
         gbc.gridheight = 1;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (swVersionValue, gbc);
         

         
         gbc.insets = new Insets (20,20, 0, 10);
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.RELATIVE;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (this.serialText, gbc);
         
         gbc.insets = new Insets (20,0, 0, 20);
         gbc.weightx = 3.0;
         gbc.gridheight = 1;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (serialValue, gbc);
         
         
         // An empty full-width label adds a last row whose 20-pixel top inset leaves space below
         // the serial number.
         gbc.insets = new Insets (20,0, 0, 20);
         gbc.weightx = 3.0;
         gbc.gridheight = 1;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.BOTH;
         tempPanel.add (new JLabel(), gbc);
         
         JPanel buttonPannel =new JPanel(new FlowLayout(FlowLayout.CENTER));
         
         String tmp = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelSchliessenButton");
         okButton = new JButton(tmp);
         
         okButton.addActionListener(this);
         buttonPannel.add(okButton);
         
         this.getContentPane().add (tempPanel, BorderLayout.CENTER);
         this.getContentPane().add (buttonPannel, BorderLayout.SOUTH);
         
         this.setDefaultCloseOperation (DISPOSE_ON_CLOSE);
         this.setSize (sizex, sizey);
         
         // Centers using sizex and sizey, e.g. (960-170, 540-135) = (790, 405) on a 1920x1080
         // screen, before pack() changes the actual size.
         this.setLocation((Toolkit.getDefaultToolkit ().getScreenSize ().width / 2) - (sizex / 2),
                          (Toolkit.getDefaultToolkit ().getScreenSize ().height / 2) - (sizey / 2));

         this.setResizable (false);
         this.pack ();
    }
    
    /**
     * Only the close button is registered here; closing through the window frame also disposes,
     * through DISPOSE_ON_CLOSE.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
        if(e.getSource()==okButton){
        	this.removeAll();
        	dispose();
        }
    }
    
    /**
     * Shows an error box with no parent component; the first argument is the message and the
     * second the title.
     */
    public void showGuiProgrammInfoException(String message,String titel){
    	JOptionPane.showMessageDialog(null,message,titel, JOptionPane.ERROR_MESSAGE);
    }
}
