/*
 * Starts the real main window through Main.main and checks it by walking its Swing component tree.
 * start stores a language code in ProgramProperties, runs Main.main on the event thread and
 * returns the first showing frame, and closeWindows disposes every window after each test. Lookups
 * go through find, which searches a container and the popups of its menus, and through
 * waitForDialog, which polls for a dialog opened by an action posted with invokeLater. Settings
 * are held by ProgramProperties and the current language by LocationTransform, both reached
 * through getInstance, so each test sets the language before it starts.
 */
package View;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Start, language menu, program info and exit of the main window.
 */
@Timeout(60)
class MainWindowTest {

	/**
	 * Runs after every test; without it the earlier main window would still be showing, and start
	 * could return it instead of the new one.
	 */
	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/**
	 * Depth-first search that checks a component before its children. A JMenu keeps its items in
	 * its popup menu, not among its components, so menus are entered through getPopupMenu; that is
	 * how menu items under the menu bar are found. An empty result makes the callers' get(0) throw
	 * IndexOutOfBoundsException.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				found.add(type.cast(c));
			}
			if (c instanceof JMenu) {
				found.addAll(find(((JMenu) c).getPopupMenu(), type, test));
			} else if (c instanceof Container) {
				found.addAll(find((Container) c, type, test));
			}
		}
		return found;
	}

	/**
	 * Checks all windows every 50 ms with no limit of its own, so a dialog that never shows ends
	 * the test only through the class's 60 second timeout.
	 */
	static JDialog waitForDialog(Predicate<JDialog> test) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
	}

	/**
	 * The code is stored before Main.main runs so the window is built in that language;
	 * invokeAndWait returns only once Main.main has finished on the event thread.
	 */
	private JFrame start(String language) throws Exception {
		ProgramProperties.getInstance().setProperty("Language", language);
		SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing()) {
				return (JFrame) f;
			}
		}
		throw new AssertionError("no main window");
	}

	private static String titleOf(JComponent c) {
		return ((TitledBorder) c.getBorder()).getTitle();
	}

	@Test
	void startShowsMainWindowInGermanWithLockedEntries() throws Exception {
		// a stored code outside 0..15 falls back to German
		JFrame frame = start("16");
		// The stored code itself is replaced by the fallback.
		assertEquals("0", ProgramProperties.getInstance().getProperty("Language"));
		assertEquals(2, MainPanel.SOFTWARE_VERSION);
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("Datei", bar.getMenu(0).getText());
		List<JButton> tools = find(frame.getContentPane(), JButton.class, b -> b.getParent() instanceof ToolBar);
		assertEquals(3, tools.size());
		assertEquals("Datei öffnen", tools.get(0).getToolTipText());
		// Before any file is opened, the save, print and customer address entries are disabled
		// while open is enabled; the command string serves as the failure message.
		for (String command : new String[] {"saveAction", "printAction", "customerASdress"}) {
			assertFalse(find(bar, JMenuItem.class, i -> command.equals(i.getActionCommand())).get(0).isEnabled(), command);
		}
		assertTrue(find(bar, JMenuItem.class, i -> "openAction".equals(i.getActionCommand())).get(0).isEnabled());
		assertFalse(find(frame.getContentPane(), View.StatusBar.AquaM300StatusBar.class, s -> true).get(0).isVisible());
	}

	@Test
	void languageMenuSwitchesAllTextsAndIsRestoredAtStart() throws Exception {
		JFrame frame = start("0");
		MainPanel panel = (MainPanel) frame.getContentPane().getComponent(0);
		JMenuBar bar = frame.getJMenuBar();
		// The language items are taken in menu order, and the loop treats that order as the codes
		// 0 to 15.
		List<JMenuItem> languages = find(bar, JMenuItem.class, i -> i.getActionCommand().startsWith("Language"));
		assertEquals(16, languages.size());
		// the File menu's text in each language, in the order of the codes 0..15
		String[] files = {"Datei", "File", "Fichier", "Archivo", "File", "Filer", "Fil", "Arkiv", "Ficheiro", "Plik", "Файл", "文件",
				"Soubor", "Datoteka", "Dosya", "Bestand"};
		for (int code = 0; code < 16; code++) {
			SwingUtilities.invokeAndWait(languages.get(code)::doClick);
			assertEquals(files[code], bar.getMenu(0).getText(), languages.get(code).getText());
			assertEquals(String.valueOf(code), ProgramProperties.getInstance().getProperty("Language"));
		}
		// Code 15 is still active after the loop, so its texts are expected on the open button and
		// in the titled borders.
		assertEquals("Bestand openen", find(frame.getContentPane(), JButton.class, b -> "openAction".equals(b.getActionCommand())).get(0).getToolTipText());
		List<String> borders = new ArrayList<String>();
		for (JComponent c : find(panel, JComponent.class, c -> c.getBorder() instanceof TitledBorder)) {
			borders.add(titleOf(c));
		}
		assertTrue(borders.contains("Grafiek") && borders.contains("Metingen"), borders.toString());

		// a new start reads the stored code
		LocationTransform.getInstance().setLanguage(0);
		// The language in memory is now 0; a new MainPanel must read the stored 15 again, and even
		// the old window's menu bar follows it.
		SwingUtilities.invokeAndWait(() -> new MainPanel(new JFrame()));
		assertEquals("Bestand", bar.getMenu(0).getText());
		assertEquals("Openen...", LocationTransform.getInstance().getLangValue("MenueBarEntryOpen"));
	}

	@Test
	void infoShowsVersionCompanyAndManifestOnDoubleClick() throws Exception {
		JFrame frame = start("0");
		MainPanel panel = (MainPanel) frame.getContentPane().getComponent(0);
		// Posted with invokeLater so this thread is free to poll for the info dialog instead of
		// waiting for the action to return.
		SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(this, 0, "infoAction")));
		JDialog info = waitForDialog(d -> d instanceof GuiProgrammInfoPanel);
		List<String> texts = new ArrayList<String>();
		for (JLabel l : find(info.getContentPane(), JLabel.class, l -> true)) {
			texts.add(l.getText());
		}
		assertTrue(texts.contains(GuiProgrammInfoPanel.PROGRAMM_VERSION), texts.toString());
		assertTrue(texts.contains("Musterfirma Messtechnik GmbH") && texts.contains("12345 Musterstadt"), texts.toString());
		assertEquals(1, find(info.getContentPane(), JButton.class, b -> "E-Mail".equals(b.getText())).size());
		JLabel caption = find(info.getContentPane(), JLabel.class, l -> "Programmversion:".equals(l.getText())).get(0);
		// A MOUSE_CLICKED event with click count 2 stands for a double click on the version
		// caption; it opens the dialog that holds the JarManifestReader.
		SwingUtilities.invokeLater(() -> caption.dispatchEvent(
				new MouseEvent(caption, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		JDialog manifest = waitForDialog(d -> !find(d.getContentPane(), View.Utilities.JarManifestReader.class, r -> true).isEmpty());
		SwingUtilities.invokeAndWait(() -> find(manifest.getContentPane(), JButton.class, b -> "Schließen".equals(b.getText())).get(0).doClick());
		assertFalse(manifest.isShowing());
		SwingUtilities.invokeAndWait(() -> find(info.getContentPane(), JButton.class, b -> "Schließen".equals(b.getText())).get(0).doClick());
	}

	@Test
	@SuppressWarnings("removal")
	void exitAndClosingTheWindowSaveTheSettings() throws Exception {
		File settings = new File(System.getProperty("user.home"), ".messgeraet.properties");
		List<Integer> exits = new ArrayList<Integer>();
		// Lets every permission pass but turns System.exit into a SecurityException after
		// recording the status, so neither way of exiting ends the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			for (String way : new String[] {"menu", "window"}) {
				// Deleted first, so the file read below can only have been written by this exit.
				settings.delete();
				JFrame frame = start("0");
				// A marker set after start, so finding it in the file shows that the exit path
				// saved the current settings.
				ProgramProperties.getInstance().setProperty("ServiceAdressCompany", way);
				MainPanel panel = (MainPanel) frame.getContentPane().getComponent(0);
				SwingUtilities.invokeAndWait(() -> {
					try {
						if (way.equals("menu")) {
							panel.actionPerformed(new ActionEvent(this, 0, "exitAction"));
						} else {
							frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
						}
					} catch (SecurityException expected) {
					}
				});
				Properties saved = new Properties();
				try (FileInputStream in = new FileInputStream(settings)) {
					saved.load(in);
				}
				assertEquals(way, saved.getProperty("ServiceAdressCompany"));
				assertFalse(frame.isDisplayable());
			}
			// One exit per way, each with status 0.
			assertEquals(List.of(0, 0), exits);
		} finally {
			// Done in finally so the exit hook is gone even after a failure.
			System.setSecurityManager(null);
		}
	}
}
