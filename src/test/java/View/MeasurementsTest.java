/*
 * Drives MainPanel through its action commands the way a user would, with a new panel built on the
 * event thread before each test. sample writes a file with three lists through XmlDataSaver into a
 * shared temporary directory; choose posts an action, fills in the real file chooser and approves
 * it; and the lists, chart and dialogs are then read back from the component tree. Actions are
 * posted with invokeLater so the dialogs they open do not block this thread: dialog polls for
 * those dialogs, and idle lets queued event tasks finish before anything is checked. The chart is
 * read by painting it and finding its blue line, and the print preview by comparing page images
 * pixel for pixel.
 */
package View;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Charts.JChartPanel;
import Model.Charts.JModePanel;
import Model.DMMessung;
import Model.GeoMessung;
import Model.H2Messung;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.XmlDataSaver;

import View.InfoPanel.InfoPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Measurements in the main window: open, save, chart, rename, addresses
 * and print preview. Every series has five values, all 0 but a 10 at its "peak" index.
 */
@Timeout(60)
class MeasurementsTest {

	/**
	 * Static, so one directory serves all tests of the class; sample overwrites an earlier file
	 * for the same company.
	 */
	@TempDir
	static File dir;

	MainPanel p;

	@BeforeEach
	void setUp() throws Exception {
		// Reset each time because the save test sets it to 1 and then 2.
		MainPanel.SOFTWARE_VERSION = 2;
		SwingUtilities.invokeAndWait(() -> p = new MainPanel(new JFrame()));
	}

	/**
	 * Series i gets five values, all 0.0 except 10.0 at peaks[i]; for example, m(geo, 7, "geo-7",
	 * 0, 1, 2, 3) gives four series peaking at 0, 1, 2 and 3. The name goes in as the string date,
	 * which is what the lists show and what names reads back.
	 */
	static <T extends AbsMessung> T m(T m, int nr, String name, int... peaks) {
		m.setNr(nr);
		m.setDate(new Date(0));
		m.setStringDate(name);
		for (int i = 0; i < peaks.length; i++) {
			Vector<Double> v = new Vector<Double>(List.of(0.0, 0.0, 0.0, 0.0, 0.0));
			v.set(peaks[i], 10.0);
			m.setValues(i, v);
		}
		return m;
	}

	static File sample(String firma) throws Exception {
		AquaM300Messung a = new AquaM300Messung();
		// Each list gets its higher number first, and the open test expects that order unchanged.
		a.getH2_List().addAll(List.of(m(new H2Messung(), 5, "h2-5", 1), m(new H2Messung(), 3, "h2-3", 2)));
		a.getGeo_List().addAll(List.of(m(new GeoMessung(), 7, "geo-7", 0, 1, 2, 3), m(new GeoMessung(), 2, "geo-2", 4, 3, 2, 0)));
		a.getDM_List().addAll(List.of(m(new DMMessung(), 9, "dm-9", 3), m(new DMMessung(), 1, "dm-1", 0)));
		a.setKundenFirma(firma);
		File f = new File(dir, firma + ".aqXml");
		XmlDataSaver.getInstance().writeMeasuresToFile(f.getPath(), a);
		return f;
	}

	/**
	 * Includes c itself and descends through plain containers only, so items kept in a JMenu's
	 * popup are not reached.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) for (Component x : ((Container) c).getComponents()) found.addAll(all(x, type));
		return found;
	}

	static <T> T find(Component c, Class<T> type) {
		return all(c, type).get(0);
	}

	/**
	 * Finds the button by its text in the current language; throws NoSuchElementException if no
	 * button has that text.
	 */
	static AbstractButton button(Component c, String key) {
		String text = LocationTransform.getInstance().getLangValue(key);
		return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The showing dialog other than not, once there is one. */
	static JDialog dialog(JDialog not) throws Exception {
		// With the preview passed as not, the print test waits for the printer dialog opened above
		// it.
		while (true) {
			for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing() && w != not) return (JDialog) w;
			Thread.sleep(50);
		}
	}

	/**
	 * The first empty task runs after everything already queued, and the second also runs after
	 * any tasks that those queued in turn.
	 */
	static void idle() throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	static String message() throws Exception {
		JDialog d = dialog(null);
		String text = String.valueOf(find(d, JOptionPane.class).getMessage());
		SwingUtilities.invokeAndWait(d::dispose);
		return text;
	}

	static void ok(JDialog d) throws Exception {
		// A dialog with no default button makes this throw NullPointerException.
		SwingUtilities.invokeAndWait(() -> d.getRootPane().getDefaultButton().doClick());
		idle();
	}

	void act(String command) {
		SwingUtilities.invokeLater(() -> p.actionPerformed(new ActionEvent(p, 0, command)));
	}

	/** Chooses f in the file dialog of command and returns the file the dialog suggested. */
	File choose(String command, File f) throws Exception {
		// The suggestion is read before setSelectedFile, so it is the name the action proposed.
		act(command);
		JFileChooser fc = find(dialog(null), JFileChooser.class);
		File suggested = fc.getSelectedFile();
		// approveSelection closes the chooser as its approve button would; idle then lets the
		// action finish with the chosen file.
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		idle();
		return suggested;
	}

	@SuppressWarnings("rawtypes")
	JList list(int type) {
		// Index 0 is the H2 list, 1 the Geo list and 2 the DM list, in the order in which sample
		// fills them.
		return all(find(p, InfoPanel.class), JList.class).get(type);
	}

	List<String> entries(int type) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(type).getModel().getSize(); i++) names.add(list(type).getModel().getElementAt(i).toString());
		return names;
	}

	static List<String> names(Vector<? extends AbsMessung> list) {
		return list.stream().map(AbsMessung::getStringDate).toList();
	}

	void select(int type, int index) throws Exception {
		SwingUtilities.invokeAndWait(() -> list(type).setSelectedIndex(index));
	}

	/** Index of the highest point of the line drawn in the chart, -1 without a line. */
	int peak() throws Exception {
		// The plot is the chart panel's second child; it is painted at 400 by 300 into an image so
		// the line can be found by its pure blue pixels.
		Component plot = find(p, JChartPanel.class).getComponent(1);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			plot.setSize(400, 300);
			plot.paint(img.getGraphics());
		});
		// Scanning columns from left to right, the first and last blue columns bound the line, and
		// the highest blue pixel marks the peak, the leftmost one winning on ties.
		int left = -1, right = 0, top = 300, px = 0;
		for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) if (img.getRGB(x, y) == Color.BLUE.getRGB()) {
			if (left < 0) left = x;
			right = x;
			if (y < top) { top = y; px = x; }
		}
		// The peak's column is mapped onto the indices 0 to 4: with left 20, right 380 and the
		// peak at 200, 4 * 180 / 360 gives 2. If all the blue lies in one column, the quotient is
		// NaN and Math.round gives 0.
		return left < 0 ? -1 : Math.round(4f * (px - left) / (right - left));
	}

	static boolean same(BufferedImage a, BufferedImage b) {
		// The pixel arrays of images of different sizes differ in length, so such images compare
		// unequal.
		return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()), b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	void openListsAllMeasurementsAndReportsBadFiles() throws Exception {
		choose("openAction", sample("a"));
		List<List<String>> loaded = List.of(List.of("h2-5", "h2-3"), List.of("geo-7", "geo-2"), List.of("dm-9", "dm-1"));
		assertEquals(loaded, List.of(entries(0), entries(1), entries(2)));
		// Each pair holds file content and the language key of the expected message; null deletes
		// the file so that it cannot be found. After each failure the lists must still hold the
		// file opened before.
		String[][] bad = {{"<Other/>", "IOExceptionWrongFile"}, {"<AquaM300Data date=\"17.12.2026\"/>", "IOExceptionParseFile"},
				{"no xml", "IOExceptionOpenFile"}, {null, "IOExceptionFileNotFound"}};
		File f = new File(dir, "bad.aqXml");
		for (String[] b : bad) {
			if (b[0] == null) f.delete();
			else Files.writeString(f.toPath(), b[0]);
			choose("openAction", f);
			assertEquals(LocationTransform.getInstance().getLangValue(b[1]), message());
			assertEquals(loaded, List.of(entries(0), entries(1), entries(2)));
		}
	}

	@Test
	void saveSuggestsANameAndAddsTheExtensionOfTheBuild() throws Exception {
		choose("openAction", sample("a"));
		// Version 1 saves with .ldXml and version 2 with .aqXml; a chosen name such as
		// saved-aqXml-2 still gets .aqXml appended, and the file is read back under that name.
		for (int v = 1; v <= 2; v++) {
			MainPanel.SOFTWARE_VERSION = v;
			String ext = v == 1 ? "ldXml" : "aqXml";
			// the extension text inside the name does not count as the extension
			String suggested = choose("saveAction", new File(dir, "saved-" + ext + "-" + v)).getName();
			// The suggestion is the translated SaveingName followed by a dash and more, with no
			// colon in it.
			assertTrue(suggested.startsWith(LocationTransform.getInstance().getLangValue("SaveingName") + "-") && !suggested.contains(":"), suggested);
			File f = new File(dir, "saved-" + ext + "-" + v + "." + ext);
			assertEquals(List.of("geo-7", "geo-2"), names(XmlDataSaver.getInstance().readMeasuresFromFile(f.getPath()).getGeo_List()));
		}
	}

	@Test
	void selectingDrawsTheMeasurementAndGeoModesRedraw() throws Exception {
		choose("openAction", sample("a"));
		JModePanel modes = find(p, JModePanel.class);
		// Nothing is drawn before a selection; selecting h2-3 draws its peak at 2 and leaves the
		// mode panel hidden.
		assertEquals(-1, peak());
		select(0, 1);
		assertEquals(2, peak());
		assertFalse(modes.isVisible());
		// Selecting geo-7 shows the mode panel and clears the H2 selection; its series i peaks at
		// i, so the three buttons draw series 0, 1 and 3.
		select(1, 0);
		assertTrue(modes.isVisible() && list(0).isSelectionEmpty());
		int[] modeOfButton = {0, 1, 3};
		List<JRadioButton> buttons = all(modes, JRadioButton.class);
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(buttons.get(i)::doClick);
			assertEquals(modeOfButton[i], peak());
		}
		// geo-2 draws its series 0, with peak 4, although the last button chose series 3; dm-9
		// then draws peak 3, hides the modes and clears the Geo selection.
		select(1, 1);
		assertEquals(4, peak());
		select(2, 0);
		assertEquals(3, peak());
		assertFalse(modes.isVisible() || !list(1).isSelectionEmpty());
		// a panel built with the layout-only constructor has nobody to tell of a mode change
		SwingUtilities.invokeAndWait(() -> all(new JModePanel(new FlowLayout()), JRadioButton.class).get(1).doClick());
	}

	@Test
	void renameChangesTheEntryAndTheSavedFileInEveryList() throws Exception {
		choose("openAction", sample("a"));
		for (int t = 0; t < 3; t++) {
			select(t, 1);
			// invokeLater because the rename button opens an input dialog; setting the input value
			// and then OK as its value ends the dialog as a click on OK would.
			SwingUtilities.invokeLater(button(p, "InfoPanelRenameButton")::doClick);
			JOptionPane op = find(dialog(null), JOptionPane.class);
			String name = "new" + t;
			SwingUtilities.invokeAndWait(() -> {
				op.setInputValue(name);
				op.setValue(JOptionPane.OK_OPTION);
			});
			idle();
			assertEquals(name, entries(t).get(1));
		}
		// The saved file has the second entry of each list renamed and the first unchanged.
		choose("saveAction", new File(dir, "renamed"));
		AquaM300Messung m = XmlDataSaver.getInstance().readMeasuresFromFile(new File(dir, "renamed.aqXml").getPath());
		assertEquals(List.of(List.of("h2-5", "new0"), List.of("geo-7", "new1"), List.of("dm-9", "new2")),
				List.of(names(m.getH2_List()), names(m.getGeo_List()), names(m.getDM_List())));
	}

	/**
	 * The first four text fields are company, street, postcode and place, in the order in which
	 * the address test checks them.
	 */
	static void fill(JDialog d, String... texts) throws Exception {
		List<JTextField> fields = all(d, JTextField.class);
		SwingUtilities.invokeAndWait(() -> { for (int i = 0; i < 4; i++) fields.get(i).setText(texts[i]); });
		ok(d);
	}

	@Test
	void serviceAddressInTheSettingsCustomerAddressInTheFile() throws Exception {
		act("openAdressDialog");
		fill(dialog(null), "Service", "Weg 1", "12345", "Stadt");
		ProgramProperties pp = ProgramProperties.getInstance();
		assertEquals(List.of("Service", "Weg 1", "12345", "Stadt"), List.of(pp.get("ServiceAdressCompany"),
				pp.get("ServiceAdressStreet"), pp.get("ServiceAdressPlz"), pp.get("ServiceAdressPlace")));
		choose("openAction", sample("Kunde"));
		// The customer dialog starts from the company of the opened file, and its edits reach the
		// file saved afterwards.
		act("customerASdress");
		JDialog d = dialog(null);
		assertEquals("Kunde", all(d, JTextField.class).get(0).getText());
		fill(d, "K2", "Gasse 2", "54321", "Dorf");
		choose("saveAction", new File(dir, "customer"));
		AquaM300Messung m = XmlDataSaver.getInstance().readMeasuresFromFile(new File(dir, "customer.aqXml").getPath());
		assertEquals(List.of("K2", "Gasse 2", "54321", "Dorf"), List.of(m.getKundenFirma(), m.getKundenStrasse(), m.getKundenPlz(), m.getKundenOrt()));
	}

	/** The preview's page; with print, also checks that Print hands the same page to the printer. */
	BufferedImage preview(boolean print) throws Exception {
		act("printAction");
		JDialog d = dialog(null);
		// The first label in the preview is taken as its page image.
		BufferedImage img = (BufferedImage) ((ImageIcon) find(d, JLabel.class).getIcon()).getImage();
		if (print) {
			AtomicReference<Pageable> printed = new AtomicReference<Pageable>();
			// The job's print keeps the Pageable carried by the Doc; every method, print included,
			// returns null.
			DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DocPrintJob.class},
					(o, m, a) -> { if (m.getName().equals("print")) printed.set((Pageable) ((Doc) a[0]).getPrintData()); return null; });
			// A printer that offers only the Pageable flavor; equals compares identity, hashCode
			// is 1, and unlisted methods give null.
			PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PrintService.class},
					(o, m, a) -> switch (m.getName()) {
						case "getName", "toString" -> "test printer";
						case "createPrintJob" -> job;
						case "isDocFlavorSupported" -> true;
						case "getSupportedDocFlavors" -> new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE};
						case "getAttributes" -> new HashPrintServiceAttributeSet();
						case "getSupportedAttributeCategories" -> new Class<?>[0];
						case "isAttributeCategorySupported", "isAttributeValueSupported" -> false;
						case "equals" -> o == a[0];
						case "hashCode" -> 1;
						default -> null;
					}));
			// invokeLater because Print opens the printer dialog; ok presses that dialog's default
			// button, and the test then waits until the job has received the Pageable.
			SwingUtilities.invokeLater(all(d, AbstractButton.class).stream().filter(b -> "Print".equals(b.getText())).findFirst().get()::doClick);
			ok(dialog(d));
			while (printed.get() == null) Thread.sleep(50);
			// Page 0 of the printed Pageable, drawn on white like the preview, must match the
			// preview pixel for pixel, and page 1 must not exist.
			BufferedImage page = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			Printable printable = printed.get().getPrintable(0);
			printable.print(g, printed.get().getPageFormat(0), 0);
			assertTrue(same(img, page));
			assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, printed.get().getPageFormat(0), 1));
		}
		SwingUtilities.invokeAndWait(button(d, "PrintPreviewDialogCloseButton")::doClick);
		idle();
		return img;
	}

	@Test
	void previewShowsServiceAddressCustomerAddressAndChartAndPrints() throws Exception {
		// full has the service company, the customer and the chart of h2-5; without the service
		// company the page must change.
		ProgramProperties.getInstance().setProperty("ServiceAdressCompany", "Service");
		choose("openAction", sample("Kunde"));
		select(0, 0);
		BufferedImage full = preview(true);
		ProgramProperties.getInstance().remove("ServiceAdressCompany");
		assertFalse(same(full, preview(false)));
		ProgramProperties.getInstance().setProperty("ServiceAdressCompany", "Service");
		// sample("") writes a file with an empty customer company. Before a selection its page has
		// no chart and after one it has a chart, and each page must differ from the one it is
		// compared with.
		choose("openAction", sample(""));
		BufferedImage noChart = preview(false);
		select(0, 0);
		BufferedImage noCustomer = preview(false);
		assertFalse(same(full, noCustomer));
		assertFalse(same(noCustomer, noChart));
	}
}
