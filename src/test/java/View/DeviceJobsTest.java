/*
 * Starts the whole application through Main.main on the event thread and drives MainPanel by
 * action commands, answering the dialogs it opens. Tests that need a device start the fixture on a
 * socat pty. They cover the serial settings dialog and its port wizard, the wizard's events when
 * nothing answers, and reading measurements into the info panel. Others cover the messages for a
 * wrong device type, refused ASCII and no answer, and the hardware information. After each test
 * the fixture is closed and every window disposed, so no test inherits an open port or dialog.
 */
package View;

import static View.MainWindowTest.find;
import static View.MainWindowTest.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DeviceStandIn.AquaDeviceStandIn;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Device.DeviceFixture;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilitie.ComPortWizard.ComPortIdentifiereSerialIo;
import Model.Utilitie.ComPortWizard.ComPortWizzard;
import Model.Utilitie.ComPortWizard.ComPortWizzardEventInterface;
import Model.XmlDataSaver;
import Model.com.SerialConnectionException;

import View.GuiMessung.GuiMessung;
import View.InfoPanel.InfoPanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Serial settings and port wizard, reading measurements and the device information,
 * against the device stand-in on a socat pty.
 */
@Timeout(60)
class DeviceJobsTest {

	/**
	 * Set by each test that needs a device and closed in closeAll; a test that closes it itself
	 * sets it back to null.
	 */
	private DeviceFixture fixture;

	@AfterEach
	void closeAll() throws Exception {
		if (fixture != null) fixture.close();
		// Runs after failures too, so dialogs a failed test left open do not reach the next one.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	private static String text(String key) {
		return LocationTransform.getInstance().getLangValue(key);
	}

	private MainPanel start() throws Exception {
		// Main.main runs on the event thread; the showing frame's first content component is taken
		// to be the MainPanel.
		SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing()) return (MainPanel) ((JFrame) f).getContentPane().getComponent(0);
		}
		throw new AssertionError("no main window");
	}

	private static void act(MainPanel panel, String command) throws Exception {
		// invokeLater, because a command may open a modal dialog that would block invokeAndWait;
		// the caller waits for that dialog instead.
		SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel, 0, command)));
	}

	private static void click(Container c, Predicate<JButton> test) throws Exception {
		// Presses the first matching button; an empty match throws IndexOutOfBoundsException.
		SwingUtilities.invokeAndWait(() -> find(c, JButton.class, test).get(0).doClick());
	}

	/** Waits for the message dialog whose text starts with the key's text and presses button (null: the first). */
	private static void answer(String key, String button) throws Exception {
		// startsWith, since the message may carry more text after the key's text.
		Predicate<JOptionPane> test = p -> String.valueOf(p.getMessage()).startsWith(text(key));
		JDialog d = waitForDialog(x -> !find(x.getContentPane(), JOptionPane.class, test).isEmpty());
		click(d.getContentPane(), b -> button == null || button.equals(b.getText()));
	}

	@Test
	void serialDialogListsThePtyTheWizardProposesItAndSaveKeepsIt() throws Exception {
		fixture = DeviceFixture.start(2, false);
		// A port that cannot be opened comes first, so the wizard meets one serial error before
		// reaching the pty.
		System.setProperty("serialio.ports", "/dev/no-such-tty," + fixture.appPort());
		act(start(), "seriallAction");
		JDialog comm = waitForDialog(d -> d instanceof GuiComm);
		@SuppressWarnings("unchecked")
		List<JComboBox<String>> boxes = (List<JComboBox<String>>) (List<?>) find(comm.getContentPane(), JComboBox.class, b -> true);
		JComboBox<String> port = boxes.get(0);
		// The dialog preselects the CommPort that the fixture stored.
		assertEquals(fixture.appPort(), port.getSelectedItem());
		// The first button with an icon starts the wizard; then its three messages are answered in
		// order, the continue question with the no text.
		click(comm.getContentPane(), b -> b.getIcon() != null);
		answer("GuiCommWizzardSerialExcMess", null);
		answer("GuiCommWizzardContinueMess", text("MainPanelResetDruloNo"));
		answer("GuiCommWizzardFinMess", null);
		assertEquals(fixture.appPort(), port.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> boxes.get(1).setSelectedItem("9600"));
		click(comm.getContentPane(), b -> text("GuiCommSaveButton").equals(b.getText()));
		assertEquals(fixture.appPort(), ProgramProperties.getInstance().getProperty("CommPort"));
		// remove checks the saved baud and also keeps it out of later tests.
		assertEquals("9600", ProgramProperties.getInstance().remove("Baud"));
	}

	@Test
	void serialDialogSavesWithNoPortAndKeepsTheStoredPort() throws Exception {
		ProgramProperties.getInstance().setProperty("CommPort", "/dev/kept");
		act(start(), "seriallAction");
		JDialog comm = waitForDialog(d -> d instanceof GuiComm);
		JComboBox<?> port = find(comm.getContentPane(), JComboBox.class, b -> true).get(0);
		// With the port box emptied, saving must still close the dialog and leave the stored
		// CommPort alone.
		SwingUtilities.invokeAndWait(port::removeAllItems);
		click(comm.getContentPane(), b -> text("GuiCommSaveButton").equals(b.getText()));
		assertFalse(comm.isShowing());
		assertEquals("/dev/kept", ProgramProperties.getInstance().getProperty("CommPort"));
	}

	@Test
	void wizardReportsNoDeviceWhenNothingAnswers() throws Exception {
		fixture = DeviceFixture.start(2, false);
		// With the device stopped, the pty opens but nothing answers, so the wizard finds a port
		// without a reading unit.
		fixture.device().stopDevice();
		System.setProperty("serialio.ports", "/dev/no-such-tty," + fixture.appPort());
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		ComPortWizzard wizzard = new ComPortWizzard(115200);
		wizzard.setFireEvents(new ComPortWizzardEventInterface() {
			public void actionPerformedAddCommPortIdentifier(ComPortIdentifiereSerialIo identifier) { events.add("found"); }
			public void actionPerformedNoCommPortIdentifierFound() { events.add("noPort"); }
			public void actionPerformedComPortWizzardFinished() { events.add("finished"); }
			public void actionPerformedNoReadingUnitFound() { events.add("noDevice"); }
			public void fireIOException(IOException ex) { events.add("io"); }
			public void fireSerialConnectionException(SerialConnectionException ex) { events.add("serial"); }
		});
		wizzard.start();
		// The wizard runs as its own thread; join waits until it has fired all its events.
		wizzard.join();
		// First the serial error from /dev/no-such-tty, last noDevice then finished, and no found
		// event in between.
		assertEquals("serial", events.get(0));
		assertFalse(events.contains("found"));
		assertEquals(List.of("noDevice", "finished"), events.subList(events.size() - 2, events.size()));
	}

	@Test
	void getListLoadsTheChosenMeasurementsIntoTheInfoPanel() throws Exception {
		fixture = DeviceFixture.start(2, false);
		MainPanel panel = start();
		act(panel, "getListAction");
		JDialog choose = waitForDialog(d -> d instanceof GuiMessung);
		JList<?> list = find(choose.getContentPane(), JList.class, l -> true).get(0);
		// The device lists six measurements, and all six are selected.
		assertEquals(6, list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> list.setSelectionInterval(0, 5));
		click(choose.getContentPane(), b -> text("GuiMessungOkButton").equals(b.getText()));

		AquaM300Messung file = XmlDataSaver.getInstance().readMeasuresFromFile(AquaDeviceStandIn.DATA_FILE);
		List<String> expected = new ArrayList<String>();
		for (List<? extends AbsMessung> l : List.of(file.getH2_List(), file.getGeo_List(), file.getDM_List())) {
			for (AbsMessung m : l) expected.add(m.getStringDate());
		}
		// The info panel may show names in several lists; their contents are joined in order and
		// compared with the file's H2, Geo and DM names.
		List<JList> shown = find(find(panel, InfoPanel.class, p -> true).get(0), JList.class, l -> true);
		List<String> names = new ArrayList<String>();
		// The loading runs in the background, so this polls until the names match; the class
		// @Timeout fails the test if they never do.
		while (!names.equals(expected)) {
			Thread.sleep(50);
			names.clear();
			for (JList<?> l : shown) {
				ListModel<?> m = l.getModel();
				for (int i = 0; i < m.getSize(); i++) names.add(String.valueOf(m.getElementAt(i)));
			}
		}
	}

	@Test
	void getListShowsWrongTypeRefusedAsciiAndNoAnswer() throws Exception {
		MainPanel panel = start();
		// Each case gives device type, ASCII refusal and expected message key: type 1 gets the
		// wrong version message, a refusing type 2 the ASCII message, and a stopped type 2 the
		// serial warning.
		Object[][] cases = {{1, false, "MainPanelActionCommandGetListWrongSWVersion"},
				{2, true, "MainPanelActionCommandGetListAsciException"}, {2, false, "SerialAlertExceptionWarning"}};
		for (Object[] c : cases) {
			fixture = DeviceFixture.start((Integer) c[0], (Boolean) c[1]);
			if (c[2].equals("SerialAlertExceptionWarning")) fixture.device().stopDevice();
			act(panel, "getListAction");
			answer((String) c[2], null);
			// Closed and cleared per case, so the next case starts on new ptys and closeAll does
			// not close it twice.
			fixture.close();
			fixture = null;
		}
	}

	@Test
	void deviceInformationShowsTheStandInsVersion() throws Exception {
		fixture = DeviceFixture.start(2, false);
		act(start(), "getDeviceInformation");
		JDialog info = waitForDialog(d -> d instanceof GuiHardwareInfoPanel);
		List<String> texts = new ArrayList<String>();
		for (JLabel l : find(info.getContentPane(), JLabel.class, l -> true)) texts.add(l.getText());
		// containsAll lets other labels be present beside the three values the device reports.
		assertTrue(texts.containsAll(List.of("HW 1.3", "SW 2.0.7", "3020815")), texts.toString());
		click(info.getContentPane(), b -> true);
	}
}
