/*
 * Builds the main window content and routes its menu and toolbar commands. The layout is a toolbar
 * on top, a chart in the centre, a measurement info panel on the left and a progress status bar at
 * the bottom that stays hidden until needed. Commands arrive in actionPerformed. Serial device
 * work (reading measurements, device information, the language pack dialog) runs on a new thread,
 * and the shared threadSelection field tells run which task to perform. Measurements read from the
 * device or from an XML file are stored in aqMessung, and updateAll then refreshes the panels and
 * enables save, print and customer address. Closing the window and the exit command both end in
 * closeProgramm, which saves the properties and ends the process.
 */
package View;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Charts.JChartPanel;
import Model.Device.AquaDeviceVersion;
import Model.Device.AquaM300CommandInterface;
import Model.Device.AquaM300Connector;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.Exceptions.NoAquaM300FileException;
import Model.Exceptions.NotSupportedFileVersionException;
import Model.ExtensionFileFilter;
import Model.Language.LocationTransform;
import Model.ListenerInterface.LanguagFileInterface;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.ListenerInterface.ProgressListener;
import Model.MeasureSelectedInterface;
import Model.MessListItem;
import Model.Print.AquaReportPrintable;
import Model.Print.MyPageable;
import Model.Print.PrintStrings;
import Model.Properties.ProgramProperties;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.Savers.LangPackSaver;
import Model.XmlDataSaver;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import Test.SerialParametersTest;

import View.GuiMessung.GuiMessung;
import View.InfoPanel.InfoPanel;
import View.StatusBar.AquaM300StatusBar;
import View.Utilities.LanguagePackDialog;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.xml.stream.XMLStreamException;

/**
 * Passes itself as the listener to MenueBar, ToolBar and InfoPanel, as the Runnable for worker
 * threads, as the progress listener of the device connector and as the language file interface of
 * LanguagePackDialog.
 */
public class MainPanel extends JPanel implements Runnable, ActionListener, MeasureSelectedInterface, ProgressListener, LanguagFileInterface
{

	/**
	 * Extension for measurement files when SOFTWARE_VERSION is 2; it is used for the chooser
	 * filter and is appended on save.
	 */
	private static final String FAST_FILE_EXTENSION = "aqXml";
	/**
	 * Extension for measurement files when SOFTWARE_VERSION is 1.
	 */
	private static final String TROTEC_FILE_EXTENSION = "ldXml";
	

	
	/**
	 * Device type this build works with. It is compared with the type the device reports and with
	 * the type of a language pack file, and only the values 1 and 2 select a file extension in
	 * saveFile and openFile.
	 */
	public static int SOFTWARE_VERSION;

	/**
	 * The menu bar built with this panel as its listener; getMenueBar hands it to the frame.
	 */
	private MenueBar menueBar;
	
	private JFrame owner;
	
	/**
	 * Current serial connection. Each device operation replaces it with a new one after the
	 * previous one has been closed.
	 */
	private SerialIoEventConnection connection;
	
	private ToolBar toolbar;
	
	private JChartPanel chartPanel;
	
	private InfoPanel infoPanel;
	
	/**
	 * The single measurement chosen for the chart by measureSelected, or null.
	 */
	private AbsMessung messung;
	
	/**
	 * All loaded measurements, from the device or from a file. It is null until the first load,
	 * and the print and customer address commands only act while it is set.
	 */
	private AquaM300Messung aqMessung;
	
	/**
	 * Connector for the current connection; it is rebuilt together with connection for each device
	 * operation.
	 */
	private AquaM300CommandInterface device;
	
	/**
	 * Status bar with a progress bar; showProgressInformation toggles it during device work.
	 */
	private AquaM300StatusBar statusBar;
	
	/**
	 * Tells run which task a newly started thread performs. It is written before Thread.start, so
	 * the started thread sees the value.
	 */
	private int threadSelection;
	
	/**
	 * Task codes stored in threadSelection and read by run.
	 */
	private static final int SEL_SERIAL = 1;
	private static final int SEL_LANGUAGE = 2;
	private static final int SEL_DEVICEINFORMATION = 3;
	
	
	/**
	 * Progress callback of the language upload, kept from the latest sendLanguagesToDevice call.
	 */
	private LanguagePackProgressInterface langDialogInterface;
		
	/**
	 * Uses the given buffering but leaves owner null, so jbInit registers no window listener and
	 * packs no frame; dialogs opened here then have no parent.
	 */
	public MainPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
		
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			// A failure while building the panel is only logged, and only when a logger exists, so
			// the panel may end up partly built.
			if(ProgramProperties.getInstance().getLogger() != null)
			ProgramProperties.getInstance().getLogger().log(Level.SEVERE, "MainPanel MainPanel Methode", ex);
		}
	}

	/**
	 * Keeps the frame so dialogs can be parented to it and so closing the window runs
	 * closeProgramm.
	 */
	public MainPanel(JFrame owner)
	{
		this.owner = owner;
		
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			if(ProgramProperties.getInstance().getLogger() != null)
			ProgramProperties.getInstance().getLogger().log(Level.SEVERE, "MainPanel MainPanel Methode", ex);
		}
	}
	
	public JMenuBar getMenueBar()
	{
			return this.menueBar;
	}
	
	/**
	 * Applies the stored language index to the menu bar. A missing Language property is created
	 * with index 0, and a MissingResourceException falls back to 0 and overwrites the stored
	 * value.
	 */
	private void setLanguage(MenueBar bar)
	{
		if(ProgramProperties.getInstance().containsKey("Language") == false)
		{
			
			ProgramProperties.getInstance().put("Language", Integer.toString(0));
			bar.setLanguage(0);
		}
		else
		{
			try
			{
				String lang = (String)ProgramProperties.getInstance().get("Language");
				bar.setLanguage(Integer.parseInt(lang));
			} catch (MissingResourceException e)
			{
				bar.setLanguage(0);
				ProgramProperties.getInstance().setProperty("Language", Integer.toString(0));
			}
		}
	}
	
	/**
	 * Builds the layout in a fixed order. The stored language is applied to the menu bar before
	 * any border title is read from LocationTransform, and lockMenue is called only after menueBar
	 * exists.
	 */
	private void jbInit() throws Exception
	{
		this.aqMessung = null;
		
		setLayout(new BorderLayout());
		
		menueBar = new MenueBar(this);
		
		setLanguage(menueBar);
		
		toolbar = new ToolBar(this);
		JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pan.add(toolbar);
		add(pan, BorderLayout.NORTH);
		
		chartPanel = new JChartPanel();
		chartPanel.setLayout(new BoxLayout(chartPanel, BoxLayout.PAGE_AXIS));
		
		// Each border title is looked up and registered with LocationTransform under the same key.
		String chartPanelBorderTitle = LocationTransform.getInstance().getLangValue("ChartPanelBorderTitle");
		Border titledBorderChartPanel = BorderFactory.createTitledBorder(chartPanelBorderTitle);
		LocationTransform.getInstance().addItem(titledBorderChartPanel, "ChartPanelBorderTitle");
		chartPanel.setBorder(titledBorderChartPanel);
		add(chartPanel, BorderLayout.CENTER);
		
		infoPanel = new InfoPanel(this, owner);
		
		String infoPanelBorderTitle = LocationTransform.getInstance().getLangValue("InfoPanelBorderTitle");
		Border titledBorderInfoPanel = BorderFactory.createTitledBorder(infoPanelBorderTitle);
		LocationTransform.getInstance().addItem(titledBorderInfoPanel, "InfoPanelBorderTitle");
		infoPanel.setBorder(titledBorderInfoPanel);
		
		
		
		// The status bar stays hidden until showProgressInformation(true, ...) shows it during
		// device work.
		statusBar = new AquaM300StatusBar(1, 20);
		statusBar.setVisible(false);
		
		add(infoPanel, BorderLayout.WEST);
		add(statusBar, BorderLayout.SOUTH);
		
		// Save, print and customer address start disabled; unlockMenue enables them once
		// measurements are loaded.
		lockMenue();
		
		if((this.owner != null))
		{
			// Closing the window runs the same shutdown as the exit command.
			owner.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					closeProgramm();
				}
			});
		}
		
		if(owner != null)
		owner.pack();
	}
	
	/**
	 * Routes a command by its action command string, with each check standing on its own. Device
	 * commands only set threadSelection and start a thread, so the event thread returns at once
	 * while run does the serial work.
	 */
	public void actionPerformed(ActionEvent e)
	{
		
		if (e.getActionCommand() == "setLanguagePack")
		{
			// The thread is created first and threadSelection is set before start, because run
			// reads the field on the new thread.
			Thread t1 = new Thread(this, "LanguageThread");
			threadSelection = SEL_LANGUAGE;
			t1.start();
		}
		
		
		
		if (e.getActionCommand() == "infoAction")
		{
			String tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoFrameText");
			
			GuiProgrammInfoPanel tempDialog = new GuiProgrammInfoPanel(owner, tempTitel, true);
			tempDialog.setVisible(true);
		
		}
		
		if (e.getActionCommand() == "exitAction")
		{
			closeProgramm();
		}
		
		
		
		
		// Reading the measurement list from the device runs in startSerialConnection_v2 on the new
		// thread.
		if (e.getActionCommand() == "getListAction")
		{
			Thread t1 = new Thread(this, "SerialReadingThread");
			threadSelection = SEL_SERIAL;
			t1.start();
		}
		
		
		if (e.getActionCommand() == "seriallAction")
		{
			String tmp = LocationTransform.getInstance().getLangValue("GuiCommFrameTitel");
			// Opens the serial settings dialog and then saves the properties; a save failure is
			// shown with the exception message.
			new GuiComm(owner, tmp, true);
			
			try
			{
				ProgramProperties.getInstance().saveProperties();
			} catch (IOException ex)
			{
				showSavePropertieException(ex.getMessage());
			}
		}
		
		
		if (e.getActionCommand() == "getDeviceInformation")
		{
			Thread t1 = new Thread(this, "SerialReadingThread");
			threadSelection = SEL_DEVICEINFORMATION;
			t1.start();
		}
		
		
		
		// Each language command sets the menu bar to a fixed index and stores that index as a
		// string under Language, which setLanguage reads back at the next start. For example, the
		// Danish command stores "5".
		if (e.getActionCommand() == "LanguageEnglishAction")
		{
			menueBar.setLanguage(1);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(1));
		}
		if (e.getActionCommand() == "LanguageGermanAction")
		{
			menueBar.setLanguage(0);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(0));
		}
		if (e.getActionCommand() == "LanguageFrenchAction")
		{
			menueBar.setLanguage(2);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(2));
		}
		
		if (e.getActionCommand() == "LanguageDanishAction")
		{
			menueBar.setLanguage(5);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(5));
		}
		
		
		if (e.getActionCommand() == "LanguageItalianAction")
		{
			menueBar.setLanguage(4);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(4));
		}
		
		if (e.getActionCommand() == "LanguageNorwegianAction")
		{
			menueBar.setLanguage(6);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(6));
		}
		
		if (e.getActionCommand() == "LanguagePortugueseAction")
		{
			menueBar.setLanguage(8);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(8));
		}
		
		if (e.getActionCommand() == "LanguageSpanishAction")
		{
			menueBar.setLanguage(3);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(3));
		}
		
		if (e.getActionCommand() == "LanguageSwedishAction")
		{
			menueBar.setLanguage(7);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(7));
		}
		
		if (e.getActionCommand() == "LanguagePolishAction")
		{
			menueBar.setLanguage(9);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(9));
		}
		
		
		if (e.getActionCommand() == "LanguageRussianAction")
		{
			menueBar.setLanguage(10);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(10));
		}
		
		
		if (e.getActionCommand() == "LanguageChineseAction")
		{
			menueBar.setLanguage(11);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(11));
		}
		
		if (e.getActionCommand() == "LanguageCzechAction")
		{
			menueBar.setLanguage(12);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(12));
		}
		
		if (e.getActionCommand() == "LanguageSlovenianAction")
		{
			menueBar.setLanguage(13);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(13));
		}
		
		if (e.getActionCommand() == "LanguageTurkeyAction")
		{
			menueBar.setLanguage(14);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(14));
		}
		
		if (e.getActionCommand() == "LanguageNetherlandsAction")
		{
			menueBar.setLanguage(15);
			ProgramProperties.getInstance().setProperty("Language", Integer.toString(15));
		}
		
		
		if (e.getActionCommand() == "openAction")
		{
			openFile();
		}
		
		
		if (e.getActionCommand() == "saveAction")
		{
			saveFile();
		}
		
		// Printing requires loaded measurements. It builds a one-page portrait DIN A4 book from
		// the chart panel plus the sender and recipient addresses, and shows it in a preview
		// dialog with a localized close button.
		if (e.getActionCommand() == "printAction" && aqMessung != null)
		{
			String printTitel = LocationTransform.getInstance().getLangValue("PrintPreviewDialogTitel");
			String anTex = LocationTransform.getInstance().getLangValue("PrintPreviewDialogAnAdresse");
			MyPageable book = new MyPageable();
			PrintStrings printStrings = new PrintStrings();
			printStrings.setAnAnrede(anTex);
			// Sender lines come from the stored service address, and recipient lines come from the
			// customer fields of aqMessung.
			loadServiceAdressForPrint(printStrings);
			loadKundenAdressForPrint(printStrings);
			PageFormatDinA4 page = new PageFormatDinA4();
			page.setOrientation(PageFormat.PORTRAIT);
			
			AquaReportPrintable aquaReport = new AquaReportPrintable(chartPanel, printStrings);
			book.append(aquaReport, page, 1);
			
			PreviewDialog prevDialog = new PreviewDialog(printTitel, owner, book);
			
			String buttonText = LocationTransform.getInstance().getLangValue("PrintPreviewDialogCloseButton");
			prevDialog.setTextForCloseButton(buttonText);
			
			prevDialog.setVisible(true);
			
		}
		
		// The service address dialog is opened without loaded measurements; it takes false as its
		// last argument, while the customer dialog below takes true.
		if (e.getActionCommand() == "openAdressDialog")
		{
			String tmp = LocationTransform.getInstance().getLangValue("ServiceAdressTitel");
			new GuiAdresse(owner, tmp, true, false);
		}
		
		
		// The customer address dialog is filled from the loaded measurements, so it is offered
		// only when aqMessung is set.
		if (e.getActionCommand() == "customerASdress" && aqMessung != null)
		{
			String tmp = LocationTransform.getInstance().getLangValue("KundenAdressTitel");
			GuiAdresse adress = new GuiAdresse(owner, tmp, true, true);
			adress.setKundenAdresse(aqMessung);
			adress.setVisible(true);
		}
		
	}
	
	/**
	 * Runs on a worker thread. It opens a temporary connection, reads the device version and
	 * closes the connection again, then shows the hardware information dialog only if the device
	 * type equals SOFTWARE_VERSION. A communication or serial failure closes the connection, shows
	 * an error and returns before the type check.
	 */
	private void getDeviceInformation()
	{
		AquaDeviceVersion aquaVersion = null;
		
		try
		{
			this.showProgressInformation(true, "");
			connection = new SerialIoEventConnection(new SerialParametersTest());
			
			device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
			device.initConnection();
			
			aquaVersion = device.getDeviceVersion();
			
			closeSerialConnection();
			
			this.showProgressInformation(false, "");
			
			
			
			
		}
		catch(AquaM300CommunicationError e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
			return;
		}
		catch(SerialConnectionException e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
			return;
		}
		
		// the connected device type has to match the software build
		int type = aquaVersion.getType();
		if( (type == 2 && SOFTWARE_VERSION == 2) || (type == 1 && SOFTWARE_VERSION == 1) )
		{
			String windowTitle = LocationTransform.getInstance().getLangValue("MenueBarEntryGetDeviceInformation");
			if(aquaVersion != null)
			{
				new GuiHardwareInfoPanel(owner, windowTitle, true, aquaVersion).setVisible(true);
			}
		}
		else
		{
			// A mismatch, such as a type 1 device with SOFTWARE_VERSION set to 2, shows the
			// localized wrong-version message.
			showDifferentVersionsException("Different Device Versions");
		}
	}
	
	private void openLanguagePackDialog()
	{
		new LanguagePackDialog(owner, true, this);
	}
	
	/**
	 * Saves the loaded measurements as XML and does nothing when none are loaded. The chooser
	 * opens in the last used folder or the working directory and offers only this build's
	 * extension plus an all-files filter. It proposes a name built from the localized base name
	 * and the measurement's date and time.
	 */
	private void saveFile()
	{
		if(aqMessung != null)
		{
			Date date = aqMessung.getDate();
			String datum = "";
			String zeit = "";
			
			// Without a date, datum and zeit stay empty, so the proposed name ends in two dashes.
			if(date != null)
			{
				// Date and time are formatted with the default locale's medium styles.
				java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
				datum = f.format(date);
				
				f = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);
				zeit = f.format(date);
			}
			
			String lastOpeningPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
			
			JFileChooser fc;
			if(lastOpeningPath.trim().equals(""))
			{
				fc = new JFileChooser(System.getProperty("user.dir"));
			}
			else
			{
				fc = new JFileChooser(lastOpeningPath);
			}
			
			fc.setAcceptAllFileFilterUsed(false);
			
			
			String filterName = null;
			String fileExtension = null;
			
			if(SOFTWARE_VERSION == 2)
			{
				filterName = "Aqua M300 Data (*.%s)";
				fileExtension = FAST_FILE_EXTENSION;
			}
			
			if(SOFTWARE_VERSION == 1)
			{
				filterName = "LD 6000 Data (*.%s)";
				fileExtension = TROTEC_FILE_EXTENSION;
			}
			
			
			
			ExtensionFileFilter fileFilter_Data = new ExtensionFileFilter(fileExtension, String.format(filterName, fileExtension) );
			// The label of the all-files filter is fixed text and is not looked up in
			// LocationTransform.
			ExtensionFileFilter fileFilter_All = new ExtensionFileFilter("*", "Alle Dateien (*.*)");
			
			
			fc.addChoosableFileFilter(fileFilter_Data);
			fc.addChoosableFileFilter(fileFilter_All);
			fc.setFileFilter(fileFilter_Data);
			
			String fileName =  LocationTransform.getInstance().getLangValue("SaveingName");
			
			
			
			fileName = fileName + "-" + datum + "-" + zeit;
			
			// Dots and colons become underscores and spaces are dropped, so the formatted date and
			// time fit into one file name. A time shown as 12:30:45 becomes 12_30_45.
			fileName = fileName.replace(".", "_");
			fileName = fileName.replace(":", "_");
			fileName = fileName.replace(" ", "");
			fc.setSelectedFile(new File(fileName));
			
			int returnVal = fc.showSaveDialog(this);
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				// The folder the user ended in is stored as LastOpeningPath, which both saveFile
				// and openFile start from.
				if(fc.getCurrentDirectory().getAbsolutePath().trim() != "")
				{
					String openingPath = fc.getCurrentDirectory().getAbsolutePath();
					ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
				}
				
				String path = fc.getSelectedFile().getPath();
				
				// The extension is appended unless the chosen path already ends with it.
				if( !path.endsWith("." + fileExtension) )
				{
					path = path + "." + fileExtension;
				}
				
				// A write failure shows a localized message and leaves aqMessung unchanged.
				XmlDataSaver xml = XmlDataSaver.getInstance();
				try
				{
					xml.writeMeasuresToFile(path, this.aqMessung);
					
					
				} catch (XMLStreamException ex)
				{
					String temp = LocationTransform.getInstance().getLangValue("IOExceptionSaveFile");
					JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
				} catch (FileNotFoundException ex)
				{
					String temp = LocationTransform.getInstance().getLangValue("IOExceptionFileNotFound");
					JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
				}
				
			}
			
		}
	}
	
	/**
	 * Loads measurements from an XML file, chosen with the same folder memory and filters as
	 * saveFile. On success the file replaces aqMessung and updateAll refreshes the panels. Each
	 * read failure maps to its own localized message, and because the assignment never happens the
	 * previous measurements stay in place.
	 */
	private void openFile()
	{
		String lastOpeningPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
		
		JFileChooser fc;
		if(lastOpeningPath.trim().equals("") )
		{
			fc = new JFileChooser(System.getProperty("user.dir"));
		}
		else
		{
			fc = new JFileChooser(lastOpeningPath);
		}
		
		fc.setAcceptAllFileFilterUsed(false);
		
		String filterName = null;
		String fileExtension = null;
		
		if(SOFTWARE_VERSION == 2)
		{
			filterName = "Aqua M300 Data (*.%s)";
			fileExtension = FAST_FILE_EXTENSION;
		}
		
		if(SOFTWARE_VERSION == 1)
		{
			filterName = "LD 6000 Data (*.%s)";
			fileExtension = TROTEC_FILE_EXTENSION;
		}
		
		
		
		ExtensionFileFilter fileFilter_Data = new ExtensionFileFilter(fileExtension, String.format(filterName, fileExtension) );
		ExtensionFileFilter fileFilter_All = new ExtensionFileFilter("*", "Alle Dateien (*.*)");
		
		
		fc.addChoosableFileFilter(fileFilter_Data);
		fc.addChoosableFileFilter(fileFilter_All);
		fc.setFileFilter(fileFilter_Data);
		
		
		int returnVal = fc.showOpenDialog(this.owner);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			if(fc.getCurrentDirectory().getAbsolutePath().trim() != "")
			{
				String openingPath = fc.getCurrentDirectory().getAbsolutePath();
				ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
			}
			
			String path = fc.getSelectedFile().getPath();
			XmlDataSaver xml = XmlDataSaver.getInstance();
			
			try
			{
				aqMessung = xml.readMeasuresFromFile(path);
				updateAll();
			} catch (XMLStreamException e1)
			{
				String temp = LocationTransform.getInstance().getLangValue("IOExceptionOpenFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} catch (ParseException e1)
			{
				String temp = LocationTransform.getInstance().getLangValue("IOExceptionParseFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} catch (NoAquaM300FileException e1)
			{
				String temp = LocationTransform.getInstance().getLangValue("IOExceptionWrongFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} catch (FileNotFoundException e1)
			{
				String temp = LocationTransform.getInstance().getLangValue("IOExceptionFileNotFound");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Copies the customer company, street, postal code and town from aqMessung into the recipient
	 * lines; without loaded measurements all four lines are set to empty strings.
	 */
	private void loadKundenAdressForPrint(PrintStrings printStrings)
	{
		if((aqMessung != null) && (printStrings != null))
		{
			String tmp = aqMessung.getKundenFirma();
			printStrings.setAnFirma(tmp);
			
			tmp = aqMessung.getKundenStrasse();
			printStrings.setAnStrasse(tmp);
			
			tmp = aqMessung.getKundenPlz();
			printStrings.setAnPlz(tmp);
			
			tmp = aqMessung.getKundenOrt();
			printStrings.setAnOrt(tmp);
		}
		else
		{
			printStrings.setAnFirma("");
			printStrings.setAnStrasse("");
			printStrings.setAnPlz("");
			printStrings.setAnOrt("");
		}
	}
	
	
	/**
	 * Fills the sender lines from the ServiceAdress properties and uses an empty string for each
	 * key that is not stored; nothing happens for a null printStrings.
	 */
	private void loadServiceAdressForPrint(PrintStrings printStrings)
	{
		if(printStrings != null)
		{
			
			if(ProgramProperties.getInstance().containsKey("ServiceAdressCompany") == false)
			{
				printStrings.setVonFirma("");
			}
			else
			{
				String tmp = (String)ProgramProperties.getInstance().get("ServiceAdressCompany");
				printStrings.setVonFirma(tmp);
			}
			
			if(ProgramProperties.getInstance().containsKey("ServiceAdressStreet") == false)
			{
				printStrings.setVonStrasse("");
			}
			else
			{
				String tmp = (String)ProgramProperties.getInstance().get("ServiceAdressStreet");
				printStrings.setVonStrasse(tmp);
			}
			
			
			if(ProgramProperties.getInstance().containsKey("ServiceAdressPlz") == false)
			{
				printStrings.setVonPlz("");
			}
			else
			{
				String tmp = (String)ProgramProperties.getInstance().get("ServiceAdressPlz");
				printStrings.setVonPlz(tmp);
			}
			
			if(ProgramProperties.getInstance().containsKey("ServiceAdressPlace") == false)
			{
				printStrings.setVonOrt("");
			}
			else
			{
				String tmp = (String)ProgramProperties.getInstance().get("ServiceAdressPlace");
				printStrings.setVonOrt(tmp);
			}
		}
	}
	
	/**
	 * Passes a null parent, so the error dialog is not tied to the frame.
	 */
	private void showSavePropertieException(String exceptionMessage)
	{
		String frameText = LocationTransform.getInstance().getLangValue("SavePropertieFrameText");
		String message = LocationTransform.getInstance().getLangValue("SavePropertieWarningText");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Hides the progress display first so the wait cursor and status bar do not stay up behind the
	 * error dialog.
	 */
	public void showSerialException(String exceptionMessage)
	{
		showProgressInformation(false, "");
		
		String frameText = LocationTransform.getInstance().getLangValue("SerialAlertExceptionFrameText");
		String message = LocationTransform.getInstance().getLangValue("SerialAlertExceptionWarning");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showFileReadingException(String exceptionMessage)
	{
		showProgressInformation(false, "");
		
		String frameText = LocationTransform.getInstance().getLangValue("FileReadingExceptionFrameText");
		String message = LocationTransform.getInstance().getLangValue("FileReadingExceptionWarning");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Reports that the device type differs from SOFTWARE_VERSION, with the given text appended
	 * after the localized explanation.
	 */
	public void showDifferentVersionsException(String exceptionMessage)
	{
		showProgressInformation(false, "");
		
		String message = LocationTransform.getInstance().getLangValue("MainPanelActionCommandGetListWrongSWVersion");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		
		String frameText = LocationTransform.getInstance().getLangValue("MainPanelActionCommandGetListWrongSWVersionTitel");
		JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
		
	}
	
	/**
	 * Reads measurements from the device for the getListAction thread. It opens a new connection,
	 * registers this panel for progress callbacks and checks the device type. On a match it
	 * fetches the device's list and lets the user pick entries in a modal dialog. Only a non-empty
	 * pick clears the chart and info panel and replaces the loaded data; a cancelled or empty pick
	 * leaves them as they were.
	 */
	private void startSerialConnection_v2() throws AquaM300SetAsciException
	{
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if(connection != null && connection.isOpen()) connection.closeConnection();
		try
		{
			
			connection = new SerialIoEventConnection(new SerialParametersTest());
			
			device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
			device.initConnection();
			device.setProgressListener(this);
			
			int type = device.getDeviceVersion().getType();
			if( (type == 2 && SOFTWARE_VERSION == 2) || (type == 1 && SOFTWARE_VERSION == 1) )
			{
				Vector<MessListItem> allMess = device.getAllMessList();
				
				String temp = LocationTransform.getInstance().getLangValue("GuiMessungTitel");
				// The cursor is reset before the modal dialog so the wait cursor is not shown
				// while the user chooses.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Vector<MessListItem> messList = GuiMessung.showModal(owner, temp, true, allMess);
	
				if(messList != null && messList.size() > 0)
				{
					this.chartPanel.clear();
					this.infoPanel.DeleteAllMeasurements();
					this.infoPanel.repaint();
					
					String statusText = LocationTransform.getInstance().getLangValue("MainPanelReadMeasurementsStatusText");
					showProgressInformation(true, statusText);
					
					// An existing AquaM300Messung is cleared and reused rather than replaced.
					if(this.aqMessung != null)
					{
						this.aqMessung.clear();
					}
					else
					{
						this.aqMessung = new AquaM300Messung();
					}
					
					// Each list is filled by its own device request for the selected items, one
					// for each measurement kind.
					this.aqMessung.setH2_List(device.getSelectedH2Messungen(messList));
					this.aqMessung.setGeo_List(device.getSelectedGeoMessungen(messList));
					this.aqMessung.setDM_List(device.getSelectedDMMessungen(messList));
					
					infoPanel.addAllMessList(messList);
					
					unlockMenue();
					
					this.updateAll();
					
					
				}
			}
			else
			{
				closeSerialConnection();
				this.showDifferentVersionsException("Different Device Versions");
			}
			
		}
		catch(SerialConnectionException ex)
		{
			showProgressInformation(false, "");
			closeSerialConnection();
			showSerialException(ex.getMessage());
		}
		catch(AquaM300CommunicationError e)
		{
			showProgressInformation(false, "");
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		finally
		{
			// This block runs on every path, including success and after the catches, so progress
			// is always hidden and the port closed; closeSerialConnection only closes a connection
			// that reports itself open.
			showProgressInformation(false, "");
			closeSerialConnection();
		}
	}
	
	/**
	 * Callback from the device side; it shows the serial error the same way as direct failures.
	 */
	public void fireSerialConnectionException(SerialConnectionException ex)
	{
		this.showSerialException(ex.getMessage());
	}
	
	/**
	 * Logged at Level.ALL only when a logger exists; no dialog is shown.
	 */
	public void fireIOException(java.io.IOException ex)
	{
		if(ProgramProperties.getInstance().getLogger() != null)
		ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainPanel fireIOException Methode", ex);
	}
	
	public void fireException(Exception ex)
	{
		if(ProgramProperties.getInstance().getLogger() != null)
		ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainPanel fireException Methode", ex);
	}
	
	/**
	 * Disables the commands that need loaded measurements; unlockMenue reverses it.
	 */
	private void lockMenue()
	{
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_SAVE, false);
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_PRINT, false);
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_CUSTOMER_ADRESS, false);
	}
	
	private void unlockMenue()
	{
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_SAVE, true);
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_PRINT, true);
		this.menueBar.setMenueItemEnabled(MenueBar.ITEM_CUSTOMER_ADRESS, true);
	}
	
	/**
	 * Saves the properties, then, in the finally block, closes any open serial connection, removes
	 * the panel and menu contents, disposes the frame if there is one and ends the process with
	 * status 0. A failed save is only logged, so it never prevents the exit.
	 */
	void closeProgramm()
	{
		try
		{
			try
			{
				ProgramProperties.getInstance().saveProperties();
			} catch (IOException ex)
			{
				if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "MainPanel actionPerformed Methode", ex);
			}
			
		} finally
		{
			if(connection != null && connection.isOpen())
			connection.closeConnection();
			
			this.removeAll();
			
			if(menueBar != null) menueBar.removeAll();
			
			if(owner != null)
			{
				owner.dispose();
				System.exit(0);
			}
			else
			{
				System.exit(0);
			}
		}
		
	}
	
	/**
	 * Shows one measurement from the list of the given type. nr is used as an index to read that
	 * entry's number, and the list is then scanned for the first entry with that number. With
	 * numbers [5, 7, 9] and nr 2, the number is 9 and the scan stops at index 2. An unmatched type
	 * leaves messung null.
	 */
	public void measureSelected(int type, int nr, String listName)
	{
		messung = null;
		switch(type)
		{
			case MessListItem.TYPE_H2:
				for( int i = 0; i < this.aqMessung.getH2_List().size(); i++)
				{
					int temp = this.aqMessung.getH2_List().get(nr).getNr();
					int nummer = this.aqMessung.getH2_List().get(i).getNr();
					if(nummer == temp)
					{
						messung = this.aqMessung.getH2_List().get(i);
						break;
					}
				}
				break;
			case MessListItem.TYPE_GEO:
				for( int i = 0; i < this.aqMessung.getGeo_List().size(); i++)
				{
					int temp = this.aqMessung.getGeo_List().get(nr).getNr();
					int nummer = this.aqMessung.getGeo_List().get(i).getNr();
					if(nummer == temp)
					{
						messung = this.aqMessung.getGeo_List().get(i);
						break;
					}
				}
				break;
			case MessListItem.TYPE_DM:
				for( int i = 0; i < this.aqMessung.getDM_List().size(); i++)
				{
					int temp = this.aqMessung.getDM_List().get(nr).getNr();
					int nummer = this.aqMessung.getDM_List().get(i).getNr();
					if(nummer == temp)
					{
						messung = this.aqMessung.getDM_List().get(i);
						break;
					}
				}
				break;
		}
		
		chartPanel.setChart(messung);
	}
	
	
	/**
	 * Refreshes the view after aqMessung changes. With measurements, it resets the chart to no
	 * selection on the event thread, hands the data to the info panel and enables save, print and
	 * customer address. Without them, it clears both panels and drops the chart selection.
	 */
	private void updateAll()
	{
		if(aqMessung != null)
		{
			if(chartPanel != null)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						chartPanel.setChart(null);
					}
				});
			}
			
			if(infoPanel != null)
			{
				infoPanel.addMeasures(aqMessung);
				infoPanel.updateSelection();
			}
			
			
			
			unlockMenue();
		}
		else
		{
			if(chartPanel != null) chartPanel.clear();
			if(infoPanel != null) infoPanel.clear();
			messung = null;
		}
		
		updateUI();
	}
	
	/**
	 * Returns the JOptionPane result: OK_OPTION, CANCEL_OPTION, or CLOSED_OPTION when the dialog
	 * is closed without a choice.
	 */
	private int getLanguageUserSelection()
	{
		String titleSelection = LocationTransform.getInstance().getLangValue("MainPanelLanguageUserSelectionTitle");
		String messageSelection = LocationTransform.getInstance().getLangValue("MainPanelLanguageUserSelectionMessage");
		return JOptionPane.showConfirmDialog(this, messageSelection, titleSelection, JOptionPane.OK_CANCEL_OPTION);
	}
	
	/**
	 * true shows the status bar with the given text, an indeterminate progress bar and the wait
	 * cursor; false hides it and restores the default cursor.
	 */
	private void showProgressInformation(boolean value, String text)
	{
		statusBar.setVisible(value);
		statusBar.setInfoLabelText(text);
		if(value)
		{
			statusBar.setProcesBarInd();
			this.setCursor(Cursor
			.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			statusBar.setProcesBarUnInd();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Closes only a connection that exists and reports itself open, so callers may call it on any
	 * path.
	 */
	private void closeSerialConnection()
	{
		if(connection != null && connection.isOpen())
		connection.closeConnection();
	}
	
	
	
	/**
	 * Entry point of the worker threads; it performs the task chosen in threadSelection. The
	 * language branch runs the language pack dialog, whose device calls leave their connection
	 * open, and closes that connection once openLanguagePackDialog returns.
	 */
	public void run()
	{
		if(threadSelection == SEL_LANGUAGE)
		{
			openLanguagePackDialog();
			
			showProgressInformation(false, "");
			
			this.closeSerialConnection();
		}
		
		if(threadSelection == SEL_SERIAL)
		{
			try
			{
				startSerialConnection_v2();
				
				closeSerialConnection();
				
				showProgressInformation(false, "");
			}
			catch(AquaM300SetAsciException e)
			{
				closeSerialConnection();
				
				showProgressInformation(false, "");
				
				String message = LocationTransform.getInstance().getLangValue("MainPanelActionCommandGetListAsciException");
				String frameText = LocationTransform.getInstance().getLangValue("MainPanelActionCommandGetListAsciExceptionTitel");
				JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);

			}

		}
		
		if(threadSelection == SEL_DEVICEINFORMATION)
		{
			getDeviceInformation();
		}
		
	}
	
	public void clearChartPanel()
	{
		if(this.chartPanel != null)
		{
			this.chartPanel.clear();
		}
	}
	
	/**
	 * Updates only the status text; showing the bar is left to showProgressInformation.
	 */
	public void setProgressLabelText(String text)
	{
		this.statusBar.setInfoLabelText(text);
	}
	
	/**
	 * Sets the progress percentage, rounded up. For 1 of 3, 100.0 / 3 * 1 = 33.33, which is shown
	 * as 34. A totalValues of 0 makes the double infinite for a positive actValue, which the cast
	 * turns into Integer.MAX_VALUE, or NaN for an actValue of 0, which becomes 0.
	 */
	public void updateActualReading(int actValue, int totalValues)
	{
		double temp = 100.0 / totalValues * actValue;
		
		int status = (int)Math.ceil(temp);
		this.statusBar.setProgressValue(status);
	}
	
	/**
	 * Renames a loaded measurement by storing newName as its date string. Unlike in
	 * measureSelected, nr is compared directly with each entry's number. Only the first match
	 * changes, and the info panel then receives the type and the new name.
	 */
	public void changeMeasurementNames(int type, int nr, String listName, String newName)
	{
		messung = null;
		switch(type)
		{
			case MessListItem.TYPE_H2:
				for( int i = 0; i < this.aqMessung.getH2_List().size(); i++)
				{
					int nummer = this.aqMessung.getH2_List().get(i).getNr();
					if(nummer == nr)
					{
						this.aqMessung.getH2_List().get(i).setStringDate(newName);
						break;
					}
				}
				break;
			case MessListItem.TYPE_GEO:
				for( int i = 0; i < this.aqMessung.getGeo_List().size(); i++)
				{
					int nummer = this.aqMessung.getGeo_List().get(i).getNr();
					if(nummer == nr)
					{
						this.aqMessung.getGeo_List().get(i).setStringDate(newName);
						break;
					}
				}
				break;
			case MessListItem.TYPE_DM:
				for( int i = 0; i < this.aqMessung.getDM_List().size(); i++)
				{
					int nummer = this.aqMessung.getDM_List().get(i).getNr();
					if(nummer == nr)
					{
						this.aqMessung.getDM_List().get(i).setStringDate(newName);
						break;
					}
				}
				break;
		}
		
		this.infoPanel.updateScrollpane(type, newName);
	}
	
	/**
	 * Opens a new connection and asks the device for its code pages. If communication fails it
	 * shows an error and returns null. On success the connection stays open until a later
	 * closeSerialConnection.
	 */
	public Vector<Integer> getSupportedCodePagesFromDevice()
	{
		Vector<Integer> codePages = null;
		
		closeSerialConnection();
		try
		{
			connection = new SerialIoEventConnection(new SerialParametersTest());
			
			device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
			device.initConnection();
			
			codePages = device.getSupportedCodePages();
			
		}
		catch(AquaM300CommunicationError e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		catch(SerialConnectionException e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		
		return codePages;
	}
	
	/**
	 * Loads a language pack file and returns its items only when the pack's type equals
	 * SOFTWARE_VERSION. A null pack, a type mismatch, an unsupported version, a missing file or a
	 * read error all return null without a message.
	 */
	public HashMap<String, LanguagePackItem> getLanguagePackItemsFromFile(String path)
	{
		LanguagePack lg = null;
		
		HashMap<String, LanguagePackItem> tmpMapFile = null;
		try
		{
			lg = LangPackSaver.loadFromFile(path);
			
			if(lg == null)
			{
				return tmpMapFile;
			}
			else
			{
				int type = lg.getVersion().getType();
				
				if(type == SOFTWARE_VERSION)
				{
					
					tmpMapFile = lg.getItemsMap();
					
					
				}
				else
				{
					return null;
				}
			}
			return tmpMapFile;
		} catch (NotSupportedFileVersionException e)
		{
			return tmpMapFile;

		} catch (FileNotFoundException e)
		{
			return tmpMapFile;
			
		} catch (IOException e)
		{
			return tmpMapFile;

		}
	}
	/**
	 * Returns the languages the device reports. On a communication failure it shows an error and
	 * returns the empty map created here instead of null.
	 */
	public HashMap<String, LangDef> getLanguagePackItemsFromDevice()
	{
		
		HashMap<String, LangDef> tmpMapDevice = new HashMap<String, LangDef>();
		
		closeSerialConnection();
		try
		{
			connection = new SerialIoEventConnection(new SerialParametersTest());
			
			device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
			device.initConnection();
			
			tmpMapDevice = device.getLanguages();
			
		}
		catch(AquaM300CommunicationError e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		catch(SerialConnectionException e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		
		return tmpMapDevice;
	}
	/**
	 * Uploads the language items, passing the device's own reported type and the dialog's progress
	 * callback, which is also stored in langDialogInterface. A null version is only printed to
	 * standard output, and failures close the connection and show an error.
	 */
	public void sendLanguagesToDevice(HashMap<String, LanguagePackItem> langs, LanguagePackProgressInterface langDialogInterface)
	{
		closeSerialConnection();
		
		this.langDialogInterface = langDialogInterface;
		
		try
		{
			connection = new SerialIoEventConnection(new SerialParametersTest());
			
			this.device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
			this.device.initConnection();
			
			AquaDeviceVersion version = this.device.getDeviceVersion();
			if(version != null)
			{
				this.device.sendLanguages(langs, version.getType(), this.langDialogInterface);
			}
			else
			{
				System.out.println("ERROR ! - Device Version null");
			}
		}
		catch(AquaM300CommunicationError e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
		catch(SerialConnectionException e)
		{
			closeSerialConnection();
			showSerialException(e.getMessage());
		}
	}
	
}
