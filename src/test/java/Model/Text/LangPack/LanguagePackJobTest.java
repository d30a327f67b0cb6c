/*
 * Runs the language pack dialog as MainPanel opens it from the setLanguagePack command. The
 * last-used file points at the sample pack, and the device fixture on a pty answers the reads and
 * writes. Helpers collect components by type from the window tree, poll for showing windows, press
 * buttons by their localized text on the event thread, and join worker threads by name. The single
 * test reads the device and checks each file row's mark. It then moves one refused and one
 * accepted language, writes, reads back, resets both tables and closes the dialog.
 */
package Model.Text.LangPack;

import static org.junit.jupiter.api.Assertions.*;

import Model.Device.DeviceFixture;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import View.MainPanel;
import View.Utilities.LanguagePackDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The language pack dialog as MainPanel opens it, against the device stand-in. */
class LanguagePackJobTest {
	/**
	 * Depth-first: every descendant of c that is an instance of cl, in component order. The list
	 * is filled and also returned, so calls can be chained.
	 */
	private static <T> List<T> find(Container c, Class<T> cl, List<T> out) {
		for (Component k : c.getComponents()) {
			if (cl.isInstance(k)) out.add(cl.cast(k));
			if (k instanceof Container) find((Container) k, cl, out);
		}
		return out;
	}

	private static Window waitWindow(Predicate<Window> p) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) if (w.isShowing() && p.test(w)) return w;
			Thread.sleep(50);
		}
	}

	/** Presses the button with the text of key (or "<<"); with later it may open a modal message. */
	private static void click(Window w, String key, boolean later) throws Exception {
		// Buttons are matched by their shown text, so the key is first turned into the current
		// language's text; "<<" is used unchanged.
		String text = key.equals("<<") ? key : LocationTransform.getInstance().getLangValue(key);
		for (JButton b : find(w, JButton.class, new ArrayList<JButton>())) {
			if (!text.equals(b.getText())) continue;
			// invokeLater lets the test go on while a modal dialog opened by the click holds the
			// event thread; invokeAndWait would not return until that dialog closed.
			if (later) SwingUtilities.invokeLater(b::doClick);
			else SwingUtilities.invokeAndWait(b::doClick);
		}
	}

	private static void join(String threadName) throws InterruptedException {
		// Joins every live thread of that name. If none exists it returns at once, so it must
		// follow the click that starts the thread.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(threadName)) t.join();
	}

	/** key=name code page of every row, and the mark shown in column 0 */
	private static String rows(JTable t) {
		// Keyed by column 1, so the TreeMap prints rows sorted by key whatever their table order.
		// Column 0's text comes from its renderer, where the mark is shown.
		TreeMap<Object, String> m = new TreeMap<Object, String>();
		for (int r = 0; r < t.getRowCount(); r++) {
			m.put(t.getValueAt(r, 1), t.getValueAt(r, 2) + " " + t.getValueAt(r, 3) + " " + ((JLabel) t.prepareRenderer(t.getCellRenderer(r, 0), r, 0)).getText());
		}
		return m.toString();
	}

	private static String keys(JTable t) {
		List<Object> k = new ArrayList<Object>();
		// Unlike rows(), this keeps the table's own row order.
		for (int r = 0; r < t.getRowCount(); r++) k.add(t.getValueAt(r, 1));
		return k.toString();
	}

	@Test
	@Timeout(120)
	void readMarkMoveWriteAndReadAgain() throws Exception {
		try (DeviceFixture device = DeviceFixture.start(2, false)) {
			String pkg = new File("stubs/DeviceStandIn/languages.pkg").getAbsolutePath();
			ProgramProperties.getInstance().put("LastOpenPathLanguageFile", pkg);
			// Set to 2, the same type the fixture's device is started with.
			MainPanel.SOFTWARE_VERSION = 2;
			JFrame frame = new JFrame();
			MainPanel[] main = new MainPanel[1];
			// MainPanel is built on the event thread; the one-element array carries the instance
			// out of the lambda.
			SwingUtilities.invokeAndWait(() -> main[0] = new MainPanel(frame));
			main[0].actionPerformed(new ActionEvent(main[0], ActionEvent.ACTION_PERFORMED, "setLanguagePack"));
			Window dlg = waitWindow(w -> w instanceof LanguagePackDialog);
			List<PropertyTable> tables = find(dlg, PropertyTable.class, new ArrayList<PropertyTable>());
			PropertyTable left = tables.get(0), file = tables.get(1);
			assertEquals(8, file.getRowCount());
			JLabel path = find(dlg, JLabel.class, new ArrayList<JLabel>()).stream().filter(l -> pkg.equals(l.getText())).findFirst().get();
			assertTrue(path.isShowing() && path.getHeight() > 0, path.getSize().toString());
			List<Boolean> onEventThread = new ArrayList<Boolean>();
			// Records the thread of every replacement of the left table's model. After one
			// readout, exactly one change made on the event thread is expected.
			left.addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
			click(dlg, "LanguagePackPanelDeviceButtonReadout", false);
			join("readLanguageThread");
			assertEquals(List.of(true), onEventThread);
			String on = LocationTransform.getInstance().getLangValue("LanguagePackMark1");
			String free = LocationTransform.getInstance().getLangValue("LanguagePackMark0");
			String bad = LocationTransform.getInstance().getLangValue("LanguagePackMark2");
			// After the readout, the five device languages carry Mark1, nl and pl carry Mark0, and
			// ru with 1251 carries Mark2.
			assertEquals("{de=Deutsch 1252 " + on + ", en=English 1252 " + on + ", es=Español 1252 " + on + ", fr=Français 1252 " + on
					+ ", it=Italiano 1252 " + on + ", nl=Nederlands 1252 " + free + ", pl=Polski 1250 " + free + ", ru=Русский 1251 " + bad + "}", rows(file));
			assertEquals("[de, en, es, fr, it]", keys(left));
			// ru: the device lists no code page 1251, so "<<" refuses it with a message
			SwingUtilities.invokeAndWait(() -> file.setRowSelectionInterval(7, 7));
			click(dlg, "<<", true);
			// Any other JDialog that shows now is taken to be the refusal message.
			JDialog msg = (JDialog) waitWindow(w -> w instanceof JDialog && !(w instanceof LanguagePackDialog));
			JOptionPane pane = find(msg, JOptionPane.class, new ArrayList<JOptionPane>()).get(0);
			assertEquals(LocationTransform.getInstance().getLangValue("LanguageParserInvalidCodePageMessage"), pane.getMessage());
			SwingUtilities.invokeAndWait(() -> find(msg, JButton.class, new ArrayList<JButton>()).get(0).doClick());
			// The refusal leaves the left table at its five device languages.
			assertEquals(5, left.getRowCount());
			SwingUtilities.invokeAndWait(() -> file.setRowSelectionInterval(5, 5));
			click(dlg, "<<", false);
			// nl is appended after the existing keys, and its row in the file table turns to
			// Mark1.
			assertEquals("[de, en, es, fr, it, nl]", keys(left));
			assertTrue(rows(file).contains("nl=Nederlands 1252 " + on));
			click(dlg, "LanguagePackPanelDeviceButtonWrite", false);
			// Joining the writer before the next readout keeps the read from overlapping the
			// write.
			join("writeLanguageThread");
			click(dlg, "LanguagePackPanelDeviceButtonReadout", false);
			join("readLanguageThread");
			// Read back, the device has six languages, and column 0 of the left table shows an
			// empty mark.
			assertEquals("{de=Deutsch 1252 , en=English 1252 , es=Español 1252 , fr=Français 1252 , it=Italiano 1252 , nl=Nederlands 1252 }", rows(left));
			// The device's own tables now hold the pack's texts for de and for the newly added nl.
			assertEquals("[Messung, Datum, Batterie schwach, Kalibrierung, Menü]", device.device().getTexts("de").toString());
			assertEquals("[Meting, Datum, Batterij bijna leeg, Kalibratie, Menu]", device.device().getTexts("nl").toString());
			// the confirmed reset empties both tables, also when the file chooser is then cancelled
			click(dlg, "LanguagePackPanelFileButtonOpenLangFile", true);
			// Pressed later, because a confirmation message opens before the file chooser.
			Window ask = waitWindow(w -> w instanceof JDialog && !find((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).isEmpty());
			SwingUtilities.invokeLater(() -> find((JDialog) ask, JButton.class, new ArrayList<JButton>()).get(0).doClick());
			Window choose = waitWindow(w -> w instanceof JDialog && !find((JDialog) w, JFileChooser.class, new ArrayList<JFileChooser>()).isEmpty());
			SwingUtilities.invokeAndWait(find((JDialog) choose, JFileChooser.class, new ArrayList<JFileChooser>()).get(0)::cancelSelection);
			// An empty task runs only after the events the cancel queued, so the tables are
			// counted once those have run.
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(0, left.getRowCount() + file.getRowCount());
			click(dlg, "LanguageParserMainPanelButtonClose", false);
			join("LanguageThread");
			frame.dispose();
		}
	}
}
