/*
 * A multiple-selection chooser. The private constructor turns each item into one text line in the
 * same order, so a list index is also an index into items. showModal builds the dialog, shows it
 * and returns the selection field, which only the OK button sets.
 */
package View.GuiMessung;

import Model.Language.LocationTransform;
import Model.MessListItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the device's measurements (type, number, date) for the user to choose from.
 */
public class GuiMessung extends JDialog implements ActionListener {

	/**
	 * Indexed by the item's type, 0 to 2.
	 */
	private static final String[] TYPE_NAMES = {"H2", "Geo", "DM"};

	private final Vector<MessListItem> items;

	private final JList<String> list;

	private final JButton okButton;

	/**
	 * Stays null unless OK is pressed.
	 */
	private Vector<MessListItem> selection;

	private GuiMessung(Frame owner, String title, boolean modal, Vector<MessListItem> items) {
		super(owner, title, modal);
		this.items = items;
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Vector<String> lines = new Vector<String>();
		for (MessListItem item : items) {
			// Type 1, number 7 shows as "Geo", the number 7 and the formatted date, separated by
			// three spaces.
			lines.add(TYPE_NAMES[item.getType()] + "   " + item.getNr() + "   " + f.format(item.getDate()));
		}
		list = new JList<String>(lines);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setVisibleRowCount(12);

		okButton = new JButton(LocationTransform.getInstance().getLangValue("GuiMessungOkButton"));
		JButton cancelButton = new JButton(LocationTransform.getInstance().getLangValue("GuiMessungCancelButton"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Returns the chosen items in list order, or null when the dialog is cancelled or closed.
	 */
	public static Vector<MessListItem> showModal(Frame owner, String title, boolean modal, Vector<MessListItem> items) {
		// setVisible blocks only when modal is true; with false it returns at once and the result
		// is still null.
		GuiMessung dialog = new GuiMessung(owner, title, modal, items);
		dialog.setVisible(true);
		return dialog.selection;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			selection = new Vector<MessListItem>();
			// getSelectedIndices is ascending, so the result keeps list order. OK with nothing
			// selected returns an empty vector rather than null.
			for (int i : list.getSelectedIndices()) {
				selection.add(items.get(i));
			}
		}
		dispose();
	}
}
