/*
 * Holds three JLists, one per type, with their models kept in the parallel vectors lists and
 * models at the same index. selectedType records which list holds the current selection, and -1
 * means none. Choosing an entry clears the other two lists, so at most one entry is selected
 * across the panel. addAllMessList appends names built from dates; addMeasures clears first and
 * then uses the measurement names. The captions and the rename button are registered with
 * LocationTransform, so they follow a language change.
 */
package View.InfoPanel;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Language.LocationTransform;
import Model.MessListItem;

import View.MainPanel;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the H2, Geo and DM measurements (type 0, 1, 2) under their captions. Selecting an entry
 * tells the main panel, which draws it; the rename button asks a new name for the selected one.
 */
public class InfoPanel extends JPanel {

	private static final String[] CAPTIONS = {"InfoPanelH2Caption", "InfoPanelGeoCaption", "InfoPanelDMCaption"};

	/** One list entry: the measurement number and the name shown. */
	private static class Entry {
		final int nr;
		/**
		 * Not final because updateScrollpane replaces it.
		 */
		String name;

		Entry(int nr, String name) {
			this.nr = nr;
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	private final MainPanel mainPanel;

	private final JFrame owner;

	private final Vector<JList<Entry>> lists = new Vector<JList<Entry>>();

	private final Vector<DefaultListModel<Entry>> models = new Vector<DefaultListModel<Entry>>();

	/**
	 * Type of the list with the selection, or -1 after clearing or before any choice.
	 */
	private int selectedType = -1;

	public InfoPanel(MainPanel mainPanel, JFrame owner) {
		this.mainPanel = mainPanel;
		this.owner = owner;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		LocationTransform lt = LocationTransform.getInstance();
		for (int type = 0; type < 3; type++) {
			JLabel caption = new JLabel(lt.getLangValue(CAPTIONS[type]));
			lt.addItem(caption, CAPTIONS[type]);
			DefaultListModel<Entry> model = new DefaultListModel<Entry>();
			JList<Entry> list = new JList<Entry>(model);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setVisibleRowCount(6);
			// A prototype value sets the cell size without measuring every entry.
			list.setPrototypeCellValue(new Entry(0, "00.00.0000 00:00 xxxx"));
			final int t = type;
			list.addListSelectionListener(e -> {
				// Skips adjusting events and events that leave the list with no selection,
				// including the ones raised when select clears the other lists.
				if (!e.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
					select(t);
				}
			});
			JScrollPane scroll = new JScrollPane(list);
			caption.setAlignmentX(Component.LEFT_ALIGNMENT);
			scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(caption);
			add(scroll);
			lists.add(list);
			models.add(model);
		}
		JButton rename = new JButton(lt.getLangValue("InfoPanelRenameButton"));
		lt.addItem(rename, "InfoPanelRenameButton");
		rename.addActionListener(e -> rename());
		rename.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(rename);
	}

	/** Clears the selection in the other lists and tells the main panel. */
	private void select(int type) {
		selectedType = type;
		for (int i = 0; i < 3; i++) {
			if (i != type) {
				lists.get(i).clearSelection();
			}
		}
		JList<Entry> list = lists.get(type);
		// Passes the type, the index within that list and the shown name.
		mainPanel.measureSelected(type, list.getSelectedIndex(), list.getSelectedValue().name);
	}

	private void rename() {
		// Does nothing when no entry is selected.
		if (selectedType < 0 || lists.get(selectedType).getSelectedIndex() < 0) {
			return;
		}
		Entry entry = lists.get(selectedType).getSelectedValue();
		LocationTransform lt = LocationTransform.getInstance();
		Object newName = JOptionPane.showInputDialog(owner, lt.getLangValue("InfoPanelRenameMessage"),
				lt.getLangValue("InfoPanelRenameTitle"), JOptionPane.QUESTION_MESSAGE, null, null, entry.name);
		// showInputDialog returns null when the user cancels, so the name is kept.
		if (newName != null) {
			mainPanel.changeMeasurementNames(selectedType, entry.nr, entry.name, newName.toString());
		}
	}

	/** Gives the selected entry of the list type its new name. */
	public void updateScrollpane(int type, String newName) {
		int index = lists.get(type).getSelectedIndex();
		if (index >= 0) {
			Entry entry = models.get(type).get(index);
			entry.name = newName;
			// Storing the same entry again makes the model report a change, so the list repaints
			// the new name.
			models.get(type).set(index, entry);
		}
	}

	public void DeleteAllMeasurements() {
		for (DefaultListModel<Entry> model : models) {
			model.clear();
		}
		// Cleared models have no selection left, so the remembered type is reset with them.
		selectedType = -1;
	}

	public void clear() {
		DeleteAllMeasurements();
	}

	/** Lists the entries of the device's list by number and date. */
	public void addAllMessList(Vector<MessListItem> messList) {
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		for (MessListItem item : messList) {
			// The type picks the list and must be 0, 1 or 2; entries are appended to what the
			// lists already hold.
			models.get(item.getType()).addElement(new Entry(item.getNr(), f.format(item.getDate())));
		}
	}

	/** Replaces the lists with the measurements, by number and name. */
	public void addMeasures(AquaM300Messung messung) {
		DeleteAllMeasurements();
		addList(0, messung.getH2_List());
		addList(1, messung.getGeo_List());
		addList(2, messung.getDM_List());
	}

	private void addList(int type, Vector<? extends AbsMessung> list) {
		for (AbsMessung m : list) {
			models.get(type).addElement(new Entry(m.getNr(), m.getStringDate()));
		}
	}

	/** Leaves no entry selected. */
	public void updateSelection() {
		for (JList<Entry> list : lists) {
			list.clearSelection();
		}
		selectedType = -1;
	}
}
