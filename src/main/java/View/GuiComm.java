/*
 * Shows a dialog where the serial connection settings (port, baud rate, data bits, stop bits,
 * parity, flow control) are chosen and stored in ProgramProperties under the keys CommPort, Baud,
 * DataBits, StopBits, Parity and FlowControl. Every constructor runs jbInit, which builds the
 * layout, fills the fixed value lists, reads the system port list, restores the stored selection
 * and then makes the dialog visible. Save writes the boxes back and closes, and Cancel closes
 * without writing. The wizard button starts a ComPortWizzard that reports back through the
 * ComPortWizzardEventInterface callbacks, which stop the progress bar, re-enable the dialog and
 * show the outcome.
 */
package View;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilitie.ComPortWizard.ComPortIdentifiereSerialIo;
import Model.Utilitie.ComPortWizard.ComPortWizzard;
import Model.Utilitie.ComPortWizard.ComPortWizzardEventInterface;
import Model.com.SerialConnectionException;

import Serialio.SerialPortLocal;

import View.Utilities.ProcessingBar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Acts as listener for its own three buttons and as the event receiver of the wizard it starts;
 * the wizard, progress bar and widgets are held in fields so the callbacks can reach them.
 */
public class GuiComm extends JDialog implements ActionListener,ComPortWizzardEventInterface{

	private JButton save;
    private JButton chancel;
    private JComboBox<String> baud;
    private JComboBox<String> dataBits;
    private JComboBox<String> parity;
    private JComboBox<String> stopBits;
    private JComboBox<String> flowControl;
    private JComboBox<String> commPort; 
    private JLabel labBaud;
    private JLabel labDataBits;
    private JLabel labParity;
    private JLabel labStopBits;
    private JLabel labFlowControl;
    private JLabel labcommPort;
    
    private JPanel buttonPanel;
    private JPanel selectionPanel;
    private JButton runComPortWizzard; 
    /**
     * Non-null while a wizard run is in progress; actionPerformed starts a new run only when it is
     * null, and only actionPerformedComPortWizzardFinished sets it back to null.
     */
    private ComPortWizzard wizzard;
    /**
     * Progress bar shown during a wizard run; a new one is created for each run or continued
     * search, and the wizard callbacks stop it.
     */
    private ProcessingBar bar;
    /**
     * Dialog width and height in pixels, used both for setSize and for centering on screen.
     */
    private int sizex=350;
    private int sizey=350;
    
    /**
     * Non-modal dialog without an owner; like the other constructors it builds and shows the
     * dialog through jbInit and only logs a failure, and only when a logger is configured.
     */
    public GuiComm() throws HeadlessException {
    	try{
    		 	this.jbInit();
        } catch(Exception ex) {
               if(ProgramProperties.getInstance().getLogger()!=null){
           		ProgramProperties.getInstance().getLogger().log(Level.SEVERE,"GuiComm GuiComm Methode" ,  ex);
               }
       }
    }

    public GuiComm(Dialog owner, String title) throws HeadlessException {
        super(owner,title);
        try{
	 		this.jbInit();
        } catch(Exception ex) {
            if(ProgramProperties.getInstance().getLogger()!=null){
        		ProgramProperties.getInstance().getLogger().log(Level.SEVERE,"GuiComm GuiComm Methode" ,  ex);
            }
        }
    }
    /**
     * With modal true, the setVisible(true) at the end of jbInit blocks, so this constructor
     * returns only after the dialog is closed.
     */
    public GuiComm(Dialog owner, String title,boolean modal){
    super(owner,title,modal);
    try{
 		this.jbInit();
    } catch(Exception ex) {
        if(ProgramProperties.getInstance().getLogger()!=null){
    		ProgramProperties.getInstance().getLogger().log(Level.SEVERE,"GuiComm GuiComm Methode" ,  ex);
        }
    }
}

    public GuiComm(Frame owner, String title) throws HeadlessException {
        super(owner,title);
        try{
	 		this.jbInit();
       } catch(Exception ex) {
            if(ProgramProperties.getInstance().getLogger()!=null){
        		ProgramProperties.getInstance().getLogger().log(Level.SEVERE,"GuiComm GuiComm Methode" ,  ex);
            }
       }
    }
    
    /**
     * Frame-owned variant; as with the Dialog-owned one, a modal dialog keeps the constructor from
     * returning until it is disposed.
     */
    public GuiComm(Frame owner, String title,boolean modal){
    super(owner,title,modal);
    try{
 		this.jbInit();
    } catch(Exception ex) {
        if(ProgramProperties.getInstance().getLogger()!=null){
    		ProgramProperties.getInstance().getLogger().log(Level.SEVERE,"GuiComm GuiComm Methode" ,  ex);
        }
    }
}

    private void jbInit() throws Exception {
    	
        buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));

        String temp = LocationTransform.getInstance().getLangValue("GuiCommSaveButton");
        save=new JButton(temp);
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommChancelButton");
        chancel=new JButton(temp);
        
        buttonPanel.add(save);
        buttonPanel.add(chancel);
        // One constraints object is reused for every cell, so each add first resets the fields the
        // previous cell changed.
        GridBagConstraints gbc=new GridBagConstraints();
        selectionPanel=new JPanel(new GridBagLayout());
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommFrameTitel");
        // Replaces any title passed to the constructor with the language text.
        this.setTitle(temp);

        ClassLoader cl = this.getClass().getClassLoader();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommWizzardButtonTolTip");
        runComPortWizzard=new JButton(new ImageIcon(cl.getResource("images/Wizard.png")));

        runComPortWizzard.setMargin(new Insets(0,0,0,0));
        runComPortWizzard.setBorderPainted(true);        
        runComPortWizzard.setFocusPainted(false);
        
        runComPortWizzard.addActionListener(this);
        runComPortWizzard.setToolTipText(temp);
        
        
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelCommPort");
        labcommPort=new JLabel(temp);
        commPort=new JComboBox<>();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelBaud");
        labBaud=new JLabel(temp);
        baud=new JComboBox<>();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelDataBits");
        labDataBits=new JLabel(temp);
        dataBits=new JComboBox<>();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelStopBits");
        labStopBits=new JLabel(temp);
        stopBits=new JComboBox<>();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelParity");
        labParity=new JLabel(temp);
        parity=new JComboBox<>();
        
        temp = LocationTransform.getInstance().getLangValue("GuiCommLabelFloweControl");
        labFlowControl=new JLabel(temp);
        flowControl=new JComboBox<>();
        
        // The port label takes the first cell of the first row.
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labcommPort,gbc);
        
        // The port box and the wizard button share a nested panel so they fill one cell together;
        // the box gets weight 1 and a 25-pixel gap to the right before the button.
        JPanel portPanel = new JPanel(new GridBagLayout());
        GridBagConstraints portGbc = new GridBagConstraints();
        portGbc.insets=new Insets(0,0,0,25);
        portGbc.weightx = 1.0;
        portGbc.gridwidth = GridBagConstraints.RELATIVE;
        portGbc.fill = GridBagConstraints.BOTH;
        portPanel.add(commPort,portGbc);
        gbc.insets=new Insets(0,0,0,0);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        portPanel.add(runComPortWizzard,portGbc);
        
  
        // REMAINDER ends the first row after the port panel.
        gbc.insets=new Insets(20,0,0,0);
        gbc.weightx = 1.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(portPanel,gbc);
        


        // Each setting row pairs a label ending at RELATIVE with a box ending at REMAINDER;
        // weights 1 and 3 split spare width 1:3, so 200 spare pixels give 50 to the label column
        // and 150 to the box column.
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labBaud,gbc);
        
        gbc.insets=new Insets(20,0,0,30);
        gbc.weightx = 3.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(baud,gbc);
   
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labDataBits,gbc);
        
        gbc.insets=new Insets(20,0,0,30);
        gbc.weightx = 3.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(dataBits,gbc);
        
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labStopBits,gbc);
        
        gbc.insets=new Insets(20,0,0,30);
        gbc.weightx = 3.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(stopBits, gbc);
        
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labParity,gbc);
        
        gbc.insets=new Insets(20,0,0,30);
        gbc.weightx = 3.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(parity,gbc);
        
        
        gbc.insets=new Insets(20,30,0,0);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(labFlowControl,gbc);
        
        gbc.insets=new Insets(20,0,0,30);
        gbc.weightx = 3.0;
        gbc.gridheight=1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        selectionPanel.add(flowControl,gbc);

        
        
        // The value lists are fixed; the first item added becomes each box's initial selection,
        // and it stays selected when a stored value is not in the list.
        baud.addItem("110");
        baud.addItem("150");
        baud.addItem("300");
        baud.addItem("600");
        baud.addItem("1200");
        baud.addItem("2400");
        baud.addItem("4800");
        baud.addItem("9600");
        baud.addItem("19200");
        baud.addItem("38400");
        baud.addItem("57600");
        baud.addItem("115200");
        baud.addItem("230400");
        
        dataBits.addItem("5");
        dataBits.addItem("6");
        dataBits.addItem("7");
        dataBits.addItem("8");

        
        stopBits.addItem("1");
        stopBits.addItem("2");
        
        flowControl.addItem("none");
        flowControl.addItem("Hardware");
        flowControl.addItem("Xon / Xoff");
        
        parity.addItem("none");
        parity.addItem("even");
        parity.addItem("odd");
        
        // Must run before loadSelection, which picks the last port as the default.
        getSystemCommPorts(commPort);
        
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(selectionPanel, BorderLayout.NORTH);
        
        // Closing through the window frame disposes the dialog without saving, like Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(sizex,sizey);
        setResizable(false);
        // Centers the dialog: on a 1920x1080 screen the top-left corner is (960-175, 540-175) =
        // (785, 365).
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width/2)-(sizex/2),
                (Toolkit.getDefaultToolkit().getScreenSize().height/2)-(sizey/2)); 
        
        
        save.addActionListener(this);
        chancel.addActionListener(this);
        
        
        // Selection is restored after the lists are filled and the listeners attached, and
        // setVisible comes last so the dialog first appears with its stored values.
        loadSelection();
        setVisible(true);
    }
    
    
    /**
     * Replaces the box contents with the names returned by SerialPortLocal.getPortList(); a null
     * box is ignored, and an IOException leaves the box empty. Also called after a wizard run
     * starts, to refresh the list.
     */
    public void getSystemCommPorts(final JComboBox<String> box){
    	if(box!=null){
    	try{
    	    if(box!=null)box.removeAllItems();
    		// The instance is created before the static port list is read.
    		new SerialPortLocal();
    		String[] portList = SerialPortLocal.getPortList();
        	for(int i=0;i<portList.length;i++){
        		box.addItem(portList[i]);
        	}
    		}catch(IOException ex){
    			if(box!=null)box.removeAllItems();
    		}
    	}
    }
    
    /**
     * Selects each box from its stored property or, when the key is missing, from a default: the
     * last port, 115200 baud, 8 data bits, 1 stop bit, no parity and no flow control.
     */
    private void loadSelection(){
    	
    	// With no ports, getItemCount()-1 is -1 and setSelectedIndex(-1) clears the selection, so
    	// no port is selected.
    	if(!ProgramProperties.getInstance().containsKey("CommPort"))commPort.setSelectedIndex(commPort.getItemCount()-1);
    	else commPort.setSelectedItem(ProgramProperties.getInstance().get("CommPort"));
    	
    	// The boxes are not editable, so a stored value absent from the list, such as Baud 12345,
    	// is ignored and the first item, 110, stays selected.
    	if(!ProgramProperties.getInstance().containsKey("Baud"))baud.setSelectedItem("115200");
    	else baud.setSelectedItem(ProgramProperties.getInstance().get("Baud"));
    	
    	if(!ProgramProperties.getInstance().containsKey("DataBits"))dataBits.setSelectedItem("8");
    	else dataBits.setSelectedItem(ProgramProperties.getInstance().get("DataBits"));
    	
    	if(!ProgramProperties.getInstance().containsKey("StopBits"))stopBits.setSelectedItem("1");
    	else stopBits.setSelectedItem(ProgramProperties.getInstance().get("StopBits"));
    	
    	if(!ProgramProperties.getInstance().containsKey("Parity"))parity.setSelectedItem("none");
    	else parity.setSelectedItem(ProgramProperties.getInstance().get("Parity"));
    	
    	if(!ProgramProperties.getInstance().containsKey("FlowControl"))flowControl.setSelectedItem("none");
    	else flowControl.setSelectedItem(ProgramProperties.getInstance().get("FlowControl"));
    }
    
    /**
     * Every box but the port list needs a selected item when Save is pressed. With an empty port
     * list getSelectedItem() returns null, and the stored port is kept.
     */
    private void saveConnectionParameter(){

    	if(commPort.getSelectedItem() != null) ProgramProperties.getInstance().put("CommPort", commPort.getSelectedItem().toString());
    	
    	ProgramProperties.getInstance().put("Baud", baud.getSelectedItem().toString());
    	
    	ProgramProperties.getInstance().put("DataBits", dataBits.getSelectedItem().toString());
    	
    	ProgramProperties.getInstance().put("StopBits", stopBits.getSelectedItem().toString());

    	ProgramProperties.getInstance().put("Parity", parity.getSelectedItem().toString());

    	ProgramProperties.getInstance().put("FlowControl", flowControl.getSelectedItem().toString());
    }
	
	/**
	 * Cancel closes without writing anything; Save writes the properties before disposing. The
	 * wizard button acts only while no wizard is running.
	 */
	@Override
	public void actionPerformed(ActionEvent e){
    	if(e.getSource()==chancel)dispose();
	
    	if(e.getSource()==save){
    		saveConnectionParameter();
    		dispose();
    	}
    	
    	if(e.getSource()==runComPortWizzard){
    		if(wizzard==null){

            	// Resets the other boxes to the same defaults loadSelection uses, with the baud
            	// rate matching the 115200 passed to the wizard.
            	flowControl.setSelectedItem("none");
            	parity.setSelectedItem("none");
        	
            	baud.setSelectedItem("115200");
            	dataBits.setSelectedItem("8");
            	stopBits.setSelectedItem("1");
            	
            	String tmp = LocationTransform.getInstance().getLangValue("GuiCommProcBarMess1");
    			bar=new ProcessingBar(tmp,this);
    			bar.start();
    			
    			wizzard= new ComPortWizzard(115200);
    			// Registers this dialog for the wizard's callbacks before start, so callbacks from
    			// the start of the run reach it.
    			wizzard.setFireEvents(this);
    			// The dialog stays disabled until a callback re-enables it, which blocks Save and
    			// Cancel during the search.
    			setEnabled(false);
    			wizzard.start();
    			// Refreshes the port list after the wizard starts; rebuilding the box makes the
    			// first listed port the selection.
    			getSystemCommPorts(commPort);
            }
    	}
    }
	
	/**
	 * Looks up both texts by language key and shows a message box with no parent component, so it
	 * is not positioned relative to this dialog.
	 */
	private void showMessage(String messageLangKey, String frameLangKey, int messType){
		String message = LocationTransform.getInstance().getLangValue(messageLangKey);
	    String frameText = LocationTransform.getInstance().getLangValue(frameLangKey);
	    JOptionPane.showMessageDialog(null,message,frameText, messType);
	}
	
	/**
	 * Like showMessage but always an error box, with the exception's toString() appended after a
	 * blank line.
	 */
	private void showErrorMessage(String messageLangKey, String frameLangKey,Exception ex){
		String message = LocationTransform.getInstance().getLangValue(messageLangKey);
	    String frameText = LocationTransform.getInstance().getLangValue(frameLangKey);
	    message = message+"\n"+"\n"+ex.toString();
	    JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called when the wizard reports a port; a blank name or no current selection skips the whole
	 * handling. Otherwise the port is selected, the progress bar stops, and the user decides
	 * whether the search goes on.
	 */
	@Override
	public void actionPerformedAddCommPortIdentifier(
			final ComPortIdentifiereSerialIo identifier) {
		if(!identifier.getName().trim().equals("")){
			String selObj = (String)commPort.getSelectedItem();
			if(selObj!=null){

				try {
					// The selection change runs on the event dispatch thread and is waited for
					// before the question is asked; it only takes effect if the name is one of the
					// listed ports, since the box is not editable.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							commPort.setSelectedItem(identifier.getName());
						}
					});
				} catch (InvocationTargetException ex) {
				} catch (InterruptedException ex) {
				}
				
			String tempYes = LocationTransform.getInstance().getLangValue("MainPanelResetDruloYes"); 
			String tempNo = LocationTransform.getInstance().getLangValue("MainPanelResetDruloNo"); 

			
			String tempFrameText = LocationTransform.getInstance().getLangValue("GuiCommWizzardContinueFrame"); 
			String tempInfo1 = LocationTransform.getInstance().getLangValue("GuiCommWizzardContinueMess"); 
			
			Object[] options = {tempYes,tempNo};
			
			if(bar!=null)bar.stopProcessingBar();
			
			// showOptionDialog returns the index of the chosen option: 0 for the first (yes) text,
			// 1 for the second, -1 when the box is closed; the second option is preselected.
			int answer = JOptionPane.showOptionDialog(null, tempInfo1,tempFrameText,
			    JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,
			    options,options[1]);
			
			// Only 0 continues the search with a new progress bar and the dialog disabled again;
			// any other answer, including closing the box, asks the wizard to suspend.
			if(answer==0){
				String tmp = LocationTransform.getInstance().getLangValue("GuiCommProcBarMess1");
				bar=new ProcessingBar(tmp,this);
				bar.start();
					
				setEnabled(false);
			}
			else{
				if(wizzard!=null){wizzard.setSuspendThread(true);}
			}
		}}
		
	}

	/**
	 * No port answered: the bar stops, the dialog is re-enabled and the user is told.
	 */
	@Override
	public void actionPerformedNoCommPortIdentifierFound() {
		if(bar!=null)bar.stopProcessingBar();
		setEnabled(true);
		showMessage("GuiCommWizzardNoPortMess", "GuiCommWizzardNoPortFram", JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Normal end of a run: after the message the wizard thread is given up to 500 ms to finish,
	 * then the field is cleared so the wizard button can start a new run; if join throws, the
	 * field keeps its value.
	 */
	@Override
	public void actionPerformedComPortWizzardFinished() {
		if(bar!=null)bar.stopProcessingBar();
		setEnabled(true);
		showMessage("GuiCommWizzardFinMess", "GuiCommWizzardFinFram", JOptionPane.INFORMATION_MESSAGE);
		try {
			wizzard.join(500);
			wizzard = null;
		} catch (Exception ex) {}
		
	}
	/**
	 * Error end of a run: the bar stops, the dialog is re-enabled and the exception text is shown
	 * with the language texts for I/O errors.
	 */
	@Override
	public void fireIOException(IOException ex) {
		if(bar!=null)bar.stopProcessingBar();
		setEnabled(true);
		showErrorMessage("GuiCommWizzardIOExcMess", "GuiCommWizzardIOExcFram",ex);
	}
	/**
	 * Same handling as fireIOException, with the language texts for serial connection errors.
	 */
	@Override
	public void fireSerialConnectionException(
			SerialConnectionException ex) {
		if(bar!=null)bar.stopProcessingBar();
		setEnabled(true);
		showErrorMessage("GuiCommWizzardSerialExcMess", "GuiCommWizzardSerialExcFram",ex);
	}

	/**
	 * The empty string is set directly on the model, which unlike JComboBox.setSelectedItem
	 * accepts a value not in the list; the box then shows blank and a later Save stores an empty
	 * CommPort.
	 */
	@Override
	public void actionPerformedNoReadingUnitFound() {
		if(bar!=null)bar.stopProcessingBar();
		if(commPort!=null)commPort.getModel().setSelectedItem("");
		setEnabled(true);
		showMessage("GuiCommWizzardNoReadingUnitMess", "GuiCommWizzardNoReadingunitFram", JOptionPane.INFORMATION_MESSAGE);
	}
}
