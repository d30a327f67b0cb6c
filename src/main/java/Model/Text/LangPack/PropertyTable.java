package Model.Text.LangPack;

import Model.Language.LocationTransform;
import Model.Text.LangPack.Event.PropertyChangeEvent;
import Model.Text.LangPack.Event.PropertyChangedListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table of languages with single selection. Mouse clicks are passed on as PropertyChangeEvent
 * with the click count; column 0 shows each row's mark from the compare vector (by the key in
 * column 1): 0 transferable, 1 already on the device, 2 code page not supported by the device.
 */
public class PropertyTable extends JTable {
	private final static Color[] MARK_COLORS = {new Color(170, 230, 170), new Color(200, 200, 200), new Color(255, 170, 170)};

	private HashMap<String, Integer> compareVector = new HashMap<String, Integer>();

	public PropertyTable() {
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (PropertyChangedListener l : listenerList.getListeners(PropertyChangedListener.class)) {
					l.propertyChanged(new PropertyChangeEvent(PropertyTable.this, e.getClickCount()));
				}
			}
		});
	}

	public void addPropertyChangedListener(PropertyChangedListener l) {
		listenerList.add(PropertyChangedListener.class, l);
	}

	public void setCompareVector(HashMap<String, Integer> compareVector) {
		this.compareVector = compareVector;
		repaint();
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		if (column == 0 && c instanceof JLabel) {
			Integer mark = compareVector.get(String.valueOf(getValueAt(row, 1)));
			((JLabel) c).setText(mark == null ? "" : LocationTransform.getInstance().getLangValue("LanguagePackMark" + mark));
			if (mark != null) c.setBackground(MARK_COLORS[mark]);
		}
		return c;
	}
}
