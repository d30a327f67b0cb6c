/*
 * Builds and shows a dialog that sets a device's language list (left table) beside the entries of
 * a language pack file (right table). The user moves entries from the file list into the device
 * list, deletes device entries, and writes the result back to the device. Construction lays out
 * the panels, reloads the last opened file and makes the dialog visible. Device reads and writes
 * run on a worker thread that executes this object's run method, with threadSelection choosing the
 * job. The two maps and the code page vector are shared by the event thread and that worker, and
 * compareTables marks each file row by its state against the device list.
 */
package View.Utilities;

import Model.ExtensionFileFilter;
import Model.Language.LocationTransform;
import Model.ListenerInterface.LanguagFileInterface;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.Properties.ProgramProperties;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.Event.PropertyChangeEvent;
import Model.Text.LangPack.Event.PropertyChangedListener;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.LangPack.PropertyTable;
import Model.Text.LangPack.PropertyTableModel;

import View.StatusBar.AquaM300StatusBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class LanguagePackDialog extends JDialog implements Runnable, ActionListener, PropertyChangedListener, LanguagePackProgressInterface {
	/**
	 * Fixed pixel width given to the first column of both tables; resetColumnWidthForTables sets
	 * it as both minimum and maximum.
	 */
	public final static int COLUMN_WIDTH_FLAGS = 80;
	/**
	 * Limit on rows in the device table; moveFromLangFileTableToDeviceTable refuses a transfer
	 * once the left table holds this many rows.
	 */
	public	final static int MAX_LANGUAGE_ENTRYS_IN_DEVICE = 14;
	/**
	 * Values stored in threadSelection before a worker thread starts, so run knows whether to read
	 * from or write to the device.
	 */
	private final static int READ_LANGUAGES  = 1;
	private final static int WRITE_LANGUAGES = 2;

	private JPanel tablePanelLeft; 
	private JPanel tablePanelRight;
	private PropertyTable leftTable;
	private PropertyTable rightTable;

	/**
	 * Items parsed from the opened pack file, keyed by the same string shown in column 1 of the
	 * right table; null until a file has been read.
	 */
	private HashMap <String ,LanguagePackItem> langFromFile;
	/**
	 * Device language list shown in the left table; null until a read from the device succeeds,
	 * which moveFromLangFileTableToDeviceTable and getSelectedLanguagesForDevice treat as "not
	 * read yet".
	 */
	private HashMap<String, LangDef> langFromDevice;
	private LanguagFileInterface langInterface;
	
	private AquaM300StatusBar statusBar; 
	private JLabel labelCurrentFilePath;
	private JButton btTakeOne;
	private JButton  btDeleteEntryFromDeviceTable;
	private JButton  btOpenLanguageFile;
	private JButton  btCloseDialog;
	private JButton  btWriteToDevice;
	private JButton  btReadFromDevice;
	
	/**
	 * Code pages the device reports; checkCodePages searches it, and a null vector makes every
	 * code page count as unsupported.
	 */
	private Vector <Integer> availableCodePagesOnDevice;
	private String lastOpeningPath;
	/**
	 * Row height of a freshly built table, captured once so each reload scales from the same base
	 * instead of compounding the enlargement.
	 */
	private int tableRowHeight;
	/** Selection if a worker thread should read or write languages to/from the device */
	private int threadSelection;
	/** Flag which indicates, if the language file panel is started at the first time or not */
	private boolean firstStart;
	
	/**
	 * Each constructor stores the interface before jbInit because jbInit already calls into it
	 * through the automatic file load; any exception during setup is logged, not rethrown, so the
	 * dialog may end up partly built.
	 */
	public LanguagePackDialog(LanguagFileInterface  langInterface){
		super();
		try {
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
		}
	}
	
	public LanguagePackDialog(Dialog owner,boolean modal,LanguagFileInterface  langInterface){
		super(owner,modal);
		try{
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
		}
	}

	public LanguagePackDialog(Window owner,ModalityType modalityType,LanguagFileInterface  langInterface){
		super(owner,modalityType);
		try{
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
		}
	} 
	
	public LanguagePackDialog(Frame owner,boolean modal,LanguagFileInterface  langInterface){
		super(owner,modal);
		try{
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
		}
	}

	/**
	 * Builds the whole dialog and ends with setVisible(true), so constructing the object shows it;
	 * with a modal owner, the constructor call blocks until the dialog is closed.
	 */
	private void jbInit() throws Exception {		
		this.lastOpeningPath = "";
		this.firstStart 	= true;
		//LeftTable Configuration
		String tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceCaption");
		this.tablePanelLeft = new JPanel(new BorderLayout());
		this.tablePanelLeft.setBorder(BorderFactory.createTitledBorder(tmp));
		this.leftTable = new PropertyTable();
		this.leftTable.addPropertyChangedListener(this);
		this.leftTable.validate();
		// Taken from the left table before any model is set; both tables later use this base for
		// their row height.
		this.tableRowHeight = this.leftTable.getRowHeight();
		JScrollPane scroll1  = new JScrollPane();
		scroll1.getViewport().setView(this.leftTable);
		JPanel buttonPanLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonDelete");
		this.btDeleteEntryFromDeviceTable = new JButton(tmp);
		// Delete and write start disabled; they are enabled only after a file has been loaded and
		// the device list has been read.
		this.btDeleteEntryFromDeviceTable.setEnabled(false);
		buttonPanLeft.add(this.btDeleteEntryFromDeviceTable);
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonReadout");
		this.btReadFromDevice         = new JButton(tmp);
		buttonPanLeft.add(this.btReadFromDevice);
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonWrite");
		this.btWriteToDevice     = new JButton(tmp);
		this.btWriteToDevice.setEnabled(false);
		buttonPanLeft.add(this.btWriteToDevice);
		GridBagConstraints gbc = new GridBagConstraints();
		this.tablePanelLeft.add(scroll1, BorderLayout.CENTER);
		this.tablePanelLeft.add(buttonPanLeft,BorderLayout.SOUTH);	
		this.tablePanelLeft.validate();
		//RightTable Configuration
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelFileCaption");
		this.tablePanelRight = new JPanel(new BorderLayout());
		this.tablePanelRight.setBorder(BorderFactory.createTitledBorder(tmp));
		this.rightTable = new PropertyTable();
		this.rightTable.addPropertyChangedListener(this);
		this.rightTable.validate();
		JScrollPane scroll2 = new JScrollPane();
		scroll2.getViewport().setView(this.rightTable);
		JPanel buttonPanRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelFileButtonOpenLangFile");
		this.btOpenLanguageFile    = new JButton(tmp);
		// The constraints object is passed to a FlowLayout panel, which ignores it; the button is
		// simply appended.
		buttonPanRight.add(this.btOpenLanguageFile, gbc);	
		labelCurrentFilePath = new JLabel("");
		buttonPanRight.add(labelCurrentFilePath);
		this.tablePanelRight.add(scroll2, BorderLayout.CENTER);
		this.tablePanelRight.add(buttonPanRight,BorderLayout.SOUTH);	
		this.tablePanelRight.validate();
		JPanel midPan = new JPanel(new GridBagLayout());
		// Copies the selected file entry into the device list; same action as double clicking a
		// row in the right table.
		btTakeOne = new JButton("<<");
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(20,5,5,5);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		midPan.add(btTakeOne,gbc);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1,1,1,0);
		// Weights 0.8, 0.0 and 0.2 give most of the extra horizontal space to the device table,
		// none to the middle button column and the rest to the file table.
		gbc.weightx = 0.8;
		gbc.weighty = 1.0;
		gbc.gridx  = 0;
		gbc.gridy  = 0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(this.tablePanelLeft,gbc);
		gbc.insets = new Insets(1,5,1,5);
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridx  = 1;
		gbc.gridy  = 0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(midPan,gbc);
		gbc.insets = new Insets(1,0,1,1);
		gbc.weightx = 0.2;
		gbc.weighty = 1.0;
		gbc.gridx  = 2;
		gbc.gridy  = 0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(this.tablePanelRight,gbc);
		JPanel butPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		tmp = LocationTransform.getInstance().getLangValue("LanguageParserMainPanelButtonClose");
		this.btCloseDialog = new JButton(tmp);
		butPan.add(this.btCloseDialog);
		this.statusBar = new AquaM300StatusBar(400, 20);
		this.setLayout(new BorderLayout());
		this.getContentPane().add(mainPanel, BorderLayout.NORTH);
		this.getContentPane().add(butPan, BorderLayout.CENTER);
		this.getContentPane().add(statusBar, BorderLayout.SOUTH);
		//Actionlistener registration
		this.btTakeOne.addActionListener(this);               
		this.btWriteToDevice.addActionListener(this);         
		this.btReadFromDevice.addActionListener(this);
		this.btOpenLanguageFile.addActionListener(this);
		this.btCloseDialog.addActionListener(this);
		this.btDeleteEntryFromDeviceTable.addActionListener(this);
		tmp = LocationTransform.getInstance().getLangValue("LanguageParserDialogCaption");
		this.setTitle(tmp);
		this.setResizable(false);
		// pack computes the size first, so the centering below can use real dimensions.
		this.pack();    
		Dimension dim = this.getSize();
		if(dim!=null){
			int sizex = (int)dim.getWidth();
			int sizey = (int)dim.getHeight();
			// Centers the dialog: for example, on a 1920x1080 screen an 800x600 dialog is placed
			// at 560,240.
			this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - sizex/2, 
					   Toolkit.getDefaultToolkit().getScreenSize().height/2 - sizey/2);
		}
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Runs after pack, so the left table already has a width for
		// fillRightTableWithLanguageObjectFromFile to size the path label from.
		this.loadLanguagePackFileAutomatic();
		this.statusBar.setVisible(true);
		this.setVisible(true);
	}	
	
	/**
	 * 
	 * @param value
	 * @param text
	 * Do some GUI transformation and set the processbar indefinite or not
	 */
	private void showProgressInformation(boolean value, String text){
		// value true switches the status bar to indeterminate mode with a wait cursor; false
		// restores the determinate bar and the default cursor; repacks afterwards so the status
		// text fits.
		this.statusBar.setInfoLabelText(text);
		if(value){
			statusBar.setProcesBarInd();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}else{
			statusBar.setProcesBarUnInd();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		this.pack();
	}
	/**
	 * 
	 * private boolean loadLanguagePackFromDevice()
	 * load the language list from the device and store it in the 
	 * left hashmap
	 * @return true if operation was successful and false in case of an error
	 */
	private boolean loadLanguagePackFromDevice(){
		this.availableCodePagesOnDevice = this.langInterface.getSupportedCodePagesFromDevice();
		this.langFromDevice = langInterface.getLanguagePackItemsFromDevice();
		if ((this.availableCodePagesOnDevice  != null)&&(this.langFromDevice != null)){
			//lock buttons
			unlockButtons(false);
			//do some transformation with TableModel, on the event thread that paints the table
			PropertyTableModel mod = new PropertyTableModel(this.langFromDevice);
			try {
				SwingUtilities.invokeAndWait(() -> {
					this.leftTable.clearSelection();
					this.leftTable.setCompareVector(new HashMap<String, Integer>());
					this.leftTable.setModel(mod);
					this.resetColumnWidthForTables();
					// Integer arithmetic enlarges rows by about a third: a base height of 16 gives
					// 16/3 = 5, times 4 = 20.
					this.leftTable.setRowHeight(tableRowHeight/3*4);
					this.leftTable.updateUI();
				});
			} catch (Exception ex) {
				ProgramProperties.getInstance().loggException("LanguagePackDialog loadLanguagePackFromDevice", ex);
			}
			//release buttons
			unlockButtons(true);
			// Write and delete are enabled only when a non-empty file list is also loaded;
			// otherwise write stays disabled even though unlockButtons just enabled it.
			if ((this.langFromFile != null)&&(!this.langFromFile.isEmpty())){
				this.btDeleteEntryFromDeviceTable.setEnabled(true);
				this.btWriteToDevice.setEnabled(true);
			}
			else{
				this.btWriteToDevice.setEnabled(false);
			}
			if(this.langFromDevice.isEmpty()){
				String message   = LocationTransform.getInstance().getLangValue("LanguageParserReadDeviceNoLanguagesMessage");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserReadDeviceNoLanguagesFrameText");
				JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.INFORMATION_MESSAGE);	
				return false;
			}
			return true;
		}
		else{
			String message   = LocationTransform.getInstance().getLangValue("LanguageParserEmptyCodepageVector");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyCodepageVectorFrameText");
			JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	/**
	 * 
	 * private loadLanguagePackFileAutomatic
	 * this function will be performed at startup and loads the last opened pkg file
	 */
	private void loadLanguagePackFileAutomatic(){
		// A path saved by an earlier successful load is restored; with no saved path, firstStart
		// is cleared right away since no automatic load happens.
		if (ProgramProperties.getInstance().containsKey("LastOpenPathLanguageFile")){
			this.lastOpeningPath = (String) ProgramProperties.getInstance().get("LastOpenPathLanguageFile");
		}
		if(!"".equals(this.lastOpeningPath)){
			this.fillRightTableWithLanguageObjectFromFile(this.lastOpeningPath);
		}
		else{
			this.firstStart = false;
		}
	}
	
	/**
	 * 
	 * @return chosen option from JFileChooser
	 */
	private int loadLanguagePackFile(){
		ExtensionFileFilter fileFilter1 = 
			new ExtensionFileFilter("pkg","LanguagePack File");
		if (ProgramProperties.getInstance().containsKey("LastOpenPathLanguageFile")){
			this.lastOpeningPath = (String) ProgramProperties.getInstance().get("LastOpenPathLanguageFile");
		}
		JFileChooser fc;
		// The saved path wins over the working directory; a blank or whitespace-only path counts
		// as none.
		if (this.lastOpeningPath.trim().isEmpty()){
			fc = new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());
		}
		else{
			fc = new JFileChooser(this.lastOpeningPath);
		}
		
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(fileFilter1);
		int returnVal = fc.showOpenDialog(this);
	    if ( returnVal == JFileChooser.APPROVE_OPTION ){
	    	String projectFilePath   = fc.getSelectedFile().getPath();
	    	// lastOpeningPath is updated for any approved choice, but the path is saved to the
	    	// program properties only when the file filled the table.
	    	this.lastOpeningPath = projectFilePath;
	    	if(!projectFilePath.isEmpty()){
	    		if (fc.getFileFilter() instanceof ExtensionFileFilter){
	    			String ext =((ExtensionFileFilter) fc.getFileFilter()).getExtension();
	    			if ((ext.equals(fileFilter1.getExtension()))&&this.fillRightTableWithLanguageObjectFromFile(projectFilePath)){
		    			ProgramProperties.getInstance().put("LastOpenPathLanguageFile", this.lastOpeningPath);
		    		}
	    		}		    		
	    	}
	    }
	    return returnVal;
	}
	
	
	/**
	 * 
	 * @param path
	 * @return true if the operation was succesful and a valid file was found, otherwise false 
	 */
	public boolean fillRightTableWithLanguageObjectFromFile(String path){
		boolean isFileValid=false;
		// The label is limited to the left table's width minus 50; a left table 400 pixels wide
		// gives a 350 pixel label.
		int width =(int) this.leftTable.getSize().getWidth()-50;
		this.labelCurrentFilePath.setText(path);
		Dimension d   = new Dimension(width,this.labelCurrentFilePath.getPreferredSize().height);
		this.labelCurrentFilePath.setMaximumSize(d);
		this.labelCurrentFilePath.setPreferredSize(d);
		this.labelCurrentFilePath.revalidate();
		this.langFromFile =langInterface.getLanguagePackItemsFromFile(path);
		if ((this.langFromFile != null)&&(!this.langFromFile.isEmpty())){
    		PropertyTableModel mod = new PropertyTableModel(langFromFile);
    		this.rightTable.clearSelection();
    		// A new empty compare map clears the row markings left from the previous file;
    		// compareTables sets new ones.
    		this.rightTable.setCompareVector(new HashMap<String, Integer>());
    		this.rightTable.setModel(mod);
    		this.resetColumnWidthForTables();
    		this.rightTable.setRowHeight(tableRowHeight/3*4);
    		this.rightTable.updateUI();
    		isFileValid = true;  		
    	}
		else{
			this.rightTable.setCompareVector(new HashMap<String, Integer>());
			// An empty DefaultTableModel has no columns, so resetColumnWidthForTables skips this
			// table.
			this.rightTable.setModel(new DefaultTableModel(0,0));
			this.resetColumnWidthForTables();
			this.rightTable.setRowHeight(tableRowHeight/3*4);
			this.rightTable.updateUI();
			if (!this.firstStart){
				String message = LocationTransform.getInstance().getLangValue("LanguageParserEmptyFileMessage");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyFileFrameText");
	   			JOptionPane.showMessageDialog(null,message,frameText,JOptionPane.INFORMATION_MESSAGE);
			}		   		
	   				   		
		}
		this.firstStart = false;
		this.pack();
		return isFileValid;
	}
	
	/**
	 * Gives column 0 of each table the fixed width, skipping a table that is null or has no
	 * columns. It is called after each setModel so the first column keeps its width with every new
	 * model.
	 */
	private void resetColumnWidthForTables(){
		if ((this.rightTable != null)&&(this.rightTable.getColumnCount()>0)){
			this.rightTable.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FLAGS);
			this.rightTable.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FLAGS);
		}
		if ((this.leftTable != null)&&(this.leftTable.getColumnCount()>0)){
			this.leftTable.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FLAGS);
			this.leftTable.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FLAGS);
		}
		
	}

	
	//Action Listener
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.btReadFromDevice){
			this.startReadingThread();
		}
		if (e.getSource() == this.btWriteToDevice){
			this.startWritingThread();   
		}
		if (e.getSource() == this.btOpenLanguageFile){
			// Once a device list has been read, opening another file first needs confirmation,
			// because both lists are emptied.
			if(this.langFromDevice != null){
				String message	  = LocationTransform.getInstance().getLangValue("LanguageParserListResetMessage");
				String frameText  = LocationTransform.getInstance().getLangValue("LanguageParserListResetFrameText"); 
				int answer        = JOptionPane.showConfirmDialog(null,message,frameText, JOptionPane.YES_NO_OPTION );
		  		// After confirmation, both maps and their tables are emptied before the file chooser
		  		// opens. After a file is approved, the device list is read again on a worker thread.
		  		if ( answer == JOptionPane.YES_OPTION ){
		  			if (this.langFromDevice != null){
		  				this.langFromDevice.clear();
		  				this.leftTable.setModel(new PropertyTableModel(this.langFromDevice));
		  			}
		  			if(this.langFromFile != null){
		  				this.langFromFile.clear();
		  				this.rightTable.setModel(new PropertyTableModel(this.langFromFile));
		  			}
		  			this.resetColumnWidthForTables();
		  			// After a file is approved, the device list is read again on a worker thread.
		  			// The comparison here runs at once, against the device table that was just
		  			// emptied; run compares again once the read has finished.
		  			if( this.loadLanguagePackFile() == JFileChooser.APPROVE_OPTION){
		  				if(this.langFromFile != null){
		  					this.startReadingThread();   				
		  					compareTables(this.rightTable,this.leftTable);
		  				}
		  				// Enabled even when the new file held no entries; langFromFile is then the
		  				// cleared or empty map, not null.
		  				this.btDeleteEntryFromDeviceTable.setEnabled (true);
		  				this.btWriteToDevice.setEnabled(true);
		  			}
		  		}
			}
			else{
				// With no device list yet, nothing needs to be cleared; compareTables returns
				// without marking rows while the device table is empty.
				loadLanguagePackFile();
	  			compareTables(this.rightTable,this.leftTable);
			}	 
		}
		if (e.getSource() == this.btCloseDialog){
			this.dispose();
		}
		if (e.getSource() == this.btDeleteEntryFromDeviceTable){
			this.deleteDataset();
		}
		if(e.getSource() == this.btTakeOne){
			this.moveFromLangFileTableToDeviceTable();
			this.compareTables(this.rightTable,this.leftTable);
		}
	}
	
	/**
	 * Start the worker thread, which reads languages from the device in an extra thread
	 */
	private void startReadingThread(){
		// threadSelection is a single shared field set just before start, so the worker runs
		// whatever job was selected last.
		Thread readLanguages = new Thread (this,"readLanguageThread");
		this.threadSelection = READ_LANGUAGES;
		readLanguages.start();		
	}
	
	/**
	 * Start the worker thread, which writes languages to the device in an extra thread
	 */
	private void startWritingThread(){
		Thread writeLanguages = new Thread (this,"writeLanguageThread");
		this.threadSelection = WRITE_LANGUAGES;
		writeLanguages.start();		
	}
	
	/**
	 * Removes the selected device row after confirmation. The row index is used directly as an
	 * index into the model's property vector, so table rows and vector order must match. The entry
	 * is removed from both the vector and langFromDevice so that a later write sends the same list
	 * the table shows.
	 */
	private void deleteDataset(){
		int row = this.leftTable.getSelectedRow();
		if (row >-1){
			String message   = LocationTransform.getInstance().getLangValue("LanguageParserDeleteDialogMessageText");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserDeleteDialogFrameText");
			int answer = JOptionPane.showConfirmDialog(null,message,frameText, JOptionPane.YES_NO_OPTION );
		  	if ( answer == JOptionPane.YES_OPTION ){
		  		Vector<Map.Entry<Object, Object>>  vec  =((PropertyTableModel)this.leftTable.getModel()).getPropertieVector();
		  		String key =(String)vec.get(row).getKey();
		  		if(key!=""){
		  			vec.remove(row);
		  			this.langFromDevice.remove(key);
		  		}
	  		((PropertyTableModel)this.leftTable.getModel()).fireTableDataChanged();
			compareTables(this.rightTable,this.leftTable);
		  	}  		
		}
	}
	
	
	/**
	 * Copies the selected file entry into the device list. The transfer is refused, each time with
	 * an information dialog, when the device table is full, no row is selected, the device list
	 * has not been read, the key is already on the device, or the device does not support the
	 * entry's code page.
	 */
	private void moveFromLangFileTableToDeviceTable(){  
		/**
		 *  more than 14 language entrys on the device are blocked on transfer
		 */		
		if(this.leftTable.getRowCount()>=MAX_LANGUAGE_ENTRYS_IN_DEVICE){
			String message   = LocationTransform.getInstance().getLangValue("LanguageParserLimitDeviceEntrysMessage");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserLimitDeviceEntrysFrameText");
			JOptionPane.showMessageDialog(null,message, frameText,JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			int row = this.rightTable.getSelectedRow(); 
			if (row > -1){
				// Column 1 holds the key shared by both maps; the check against langFromDevice
				// works because both maps use that key.
				String rightKey = (String)this.rightTable.getValueAt(row, 1);
				if (this.langFromDevice != null){
					if (!this.langFromDevice.containsKey(rightKey)){
						LanguagePackItem tmpItem = this.langFromFile.get(rightKey);
						if (checkCodePages(tmpItem.getLangDef().getCodepage().get())){
							// Only the LangDef part of the file item is stored on the device side;
							// getSelectedLanguagesForDevice later finds the full item again
							// through its ISO code.
							this.langFromDevice.put(rightKey, this.langFromFile.get(rightKey).getLangDef());
							this.leftTable.setModel(new PropertyTableModel(this.langFromDevice));
							this.resetColumnWidthForTables();
						}
						else{
							String message = LocationTransform.getInstance().getLangValue("LanguageParserInvalidCodePageMessage");
							String frameText = LocationTransform.getInstance().getLangValue("LanguageParserInvalidCodePageFrameText");
							JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.INFORMATION_MESSAGE);
						}
						
					}
					else{
						String message = LocationTransform.getInstance().getLangValue("LanguageParserDuplicateEntryMessage");
						String frameText = LocationTransform.getInstance().getLangValue("LanguageParserDuplicateEntryFrameText");
						JOptionPane.showMessageDialog(null,message,frameText, 
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else{
					String message = LocationTransform.getInstance().getLangValue("LanguageParserEmptyLanguageListMessage");
					String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyLanguageListFrameText");
					JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.INFORMATION_MESSAGE);
				}				
				
			}
			else{
				String message = LocationTransform.getInstance().getLangValue("LanguageParserNoEntrySelectedMessage");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserNoEntrySelectedFrameText");
				JOptionPane.showMessageDialog(null,message,frameText,
						JOptionPane.INFORMATION_MESSAGE);
			}
		}		
	}
	
	/**
	 * Linear search of the device's code page list; for example, with device pages 437 and 850,
	 * code page 850 returns true and 1252 returns false.
	 */
	private boolean checkCodePages(int codepage){
		boolean retValue = false;
		if (this.availableCodePagesOnDevice != null){
			Enumeration<Integer> e = this.availableCodePagesOnDevice.elements();
			while (e.hasMoreElements()){
				int deviceCodepage = e.nextElement();
				if(deviceCodepage == codepage){
					retValue = true;
					break;
				}	
			}
		}		
		return retValue;
	}
	
	@SuppressWarnings("unchecked")
	private void compareTables(PropertyTable langFileTable, PropertyTable langDeviceTable){
		PropertyTableModel prop;
		//check for null
		if (langFileTable != null){
			if (langFileTable.getRowCount()>0){
				Object tableModel = langFileTable.getModel();
				prop=null;
				if (tableModel instanceof PropertyTableModel){
					prop = (PropertyTableModel) tableModel;
				}				
				if(prop == null)return;
				Vector<Map.Entry<Object, Object>>vecFile =prop.getPropertieVector(); 
				if ((vecFile != null )&&(!vecFile.isEmpty())){
					tableModel = langDeviceTable.getModel();
					prop=null;
					if (tableModel instanceof PropertyTableModel){
						prop = (PropertyTableModel) tableModel;
					}
					if(prop == null)return;
					Vector<Map.Entry<Object, Object>> vecDevice = prop.getPropertieVector();
					if ((vecDevice != null) && (!vecDevice.isEmpty())){
						HashMap <String , Integer> compareVector= new HashMap <String , Integer>(vecFile.size());
						for(Iterator <Map.Entry<Object, Object>> iter1 = vecFile.iterator();iter1.hasNext();){
							Map.Entry<Object, Object> ent1 = iter1.next();
							boolean foundFlag = true;
							//check multiple entry as rightTable
							LanguagePackItem tmpL2 = (LanguagePackItem)ent1.getValue();
							// The device loop below runs even after a code page miss, so an entry
							// that is both unsupported and already present ends up marked 1, not
							// 2.
							if (!checkCodePages(tmpL2.getLangDef().getCodepage().get())){
								foundFlag = false;
								compareVector.put(ent1.getKey().toString(), 2); //invalid code page
							}
							for(Iterator<Map.Entry<Object, Object>> iter2 = vecDevice.iterator();iter2.hasNext();){
								Map.Entry<Object, Object> ent2 = iter2.next();
								if(ent2.getKey().toString().equals(ent1.getKey().toString())){
									foundFlag = false;
									compareVector.put(ent1.getKey().toString(), 1); //already on device
									break;
								}
							}
							if(foundFlag){
								compareVector.put(ent1.getKey().toString(), 0);
							}							
						}
						// The table uses this map when it renders the rows, so updateUI is called
						// to repaint with the new marks.
						langFileTable.setCompareVector(compareVector);
						langFileTable.updateUI();
					}
				}				
			}
		}		
	}
	
	/**
	 * Builds the set to write: for each device entry it looks up the file item under that entry's
	 * ISO code. It returns null when the device list or the file list is missing. A device entry
	 * whose ISO code is absent from the file map is put with a null value, as HashMap.get returns
	 * null for an absent key.
	 */
	public  HashMap<String, LanguagePackItem>  getSelectedLanguagesForDevice(){
		HashMap<String, LanguagePackItem> langs = new HashMap<String, LanguagePackItem>();
		if (this.langFromDevice != null){
			if (this.langFromFile != null){
				Set<Map.Entry <String, LangDef>> entr =this.langFromDevice.entrySet();
				if(entr != null){
					for(Iterator<Map.Entry <String, LangDef>> iter = entr.iterator(); iter.hasNext();){
						LangDef lang = iter.next().getValue();
						String isoCode = lang.getIsoCode();
						if (isoCode != ""){
							langs.put(isoCode, this.langFromFile.get(isoCode));
						}
					}
				}
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}		
		return langs;
	}

	public void propertyChanged(PropertyChangeEvent e) {
		// Only a double click on the file table counts; it acts the same as the << button.
		if((e.getSource()== this.rightTable)&&(e.getClickCount()==2)){
			this.moveFromLangFileTableToDeviceTable();
			this.compareTables(this.rightTable,this.leftTable);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if( this.threadSelection == READ_LANGUAGES){
			String statusText = LocationTransform.getInstance().getLangValue("LanguagePackReadLanguageStatusText");
			this.showProgressInformation(true, statusText);
			if(this.loadLanguagePackFromDevice()){
				try {
					SwingUtilities.invokeAndWait(() -> this.compareTables(this.rightTable,this.leftTable));
				} catch (Exception ex) {
					ProgramProperties.getInstance().loggException("LanguagePackDialog run", ex);
				}
			}
			this.showProgressInformation(false, "");
		}
		if( this.threadSelection ==WRITE_LANGUAGES){
			HashMap<String ,LanguagePackItem> langs = this.getSelectedLanguagesForDevice();
			if (langs != null){
				// Writing needs more than four languages: a list of exactly four gets the "too
				// small" message and nothing is sent.
				if(langs.size() > 4){
					//lock buttons
					unlockButtons(false);
					String statusText = LocationTransform.getInstance().getLangValue("LanguagePackWriteLanguageStatusText");
					this.showProgressInformation(true,statusText);
					// The dialog is passed as the progress listener, so the interface can call
					// updateScrollBarLanguageProgress while this call runs.
					this.langInterface.sendLanguagesToDevice(langs, this);
					//release buttons
					unlockButtons(true);
				}
				else{
					this.showProgressInformation(false,"");
					String message   = LocationTransform.getInstance().getLangValue("LanguageParserLanguageSizeToSmallMessage");
					String frameText = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyFrameText");
					JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.ERROR_MESSAGE);
				}
				
			}
			else{
				this.showProgressInformation(false,"");
				String message = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyMessage");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyFrameText");
				JOptionPane.showMessageDialog(null,message,frameText, JOptionPane.ERROR_MESSAGE);
			}
			// The status bar is reset after every write path, including after the error dialogs
			// have already reset it.
			this.showProgressInformation(false,"");
			
		}
	}

	/* From LanguagePackProgressInterface */
	public void updateScrollBarLanguageProgress(int progress, int i) {
		this.statusBar.setProcesBarUnInd();
		this.statusBar.setStringPainted(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int new_progress = this.statusBar.getProgressValue()+progress;
		this.statusBar.setProgressValue(new_progress);		
		if(i == 13){
			this.statusBar.setProgressValue(0);
			this.statusBar.setStringPainted(false);
			this.statusBar.setProcesBarInd();
			//normal cursor value
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}		
	}
	
	/**
	 * Enables or disables the five action buttons together; the close button is left out and stays
	 * usable during device work.
	 */
	private void unlockButtons(boolean unlock){
		this.btDeleteEntryFromDeviceTable.setEnabled(unlock);
		this.btOpenLanguageFile.setEnabled(unlock);
		this.btReadFromDevice.setEnabled(unlock);
		this.btTakeOne.setEnabled(unlock);
		this.btWriteToDevice.setEnabled(unlock);
	}	
}
