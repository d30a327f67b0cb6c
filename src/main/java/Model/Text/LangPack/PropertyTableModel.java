package Model.Text.LangPack;

import Model.Language.LocationTransform;
import Model.Text.LangDef.LangDef;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of a language map (LangDef from the device or LanguagePackItem from a file), sorted by
 * iso code. Columns: flags (drawn by PropertyTable), iso code, name, code page.
 */
public class PropertyTableModel extends AbstractTableModel {
	private final static String[] COLUMN_KEYS = {"LanguagePackColumnMark", "LanguagePackColumnIso",
			"LanguagePackColumnName", "LanguagePackColumnCodePage"};

	private final Vector<Map.Entry<Object, Object>> propertieVector = new Vector<Map.Entry<Object, Object>>();

	public PropertyTableModel(HashMap<String, ?> map) {
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(map).entrySet()) {
			propertieVector.add(new AbstractMap.SimpleEntry<Object, Object>(e.getKey(), e.getValue()));
		}
	}

	/** The rows themselves; a change must be followed by fireTableDataChanged. */
	public Vector<Map.Entry<Object, Object>> getPropertieVector() {
		return propertieVector;
	}

	public int getRowCount() {
		return propertieVector.size();
	}

	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	public String getColumnName(int column) {
		return LocationTransform.getInstance().getLangValue(COLUMN_KEYS[column]);
	}

	public Object getValueAt(int row, int column) {
		Map.Entry<Object, Object> entry = propertieVector.get(row);
		Object value = entry.getValue();
		LangDef def = (value instanceof LanguagePackItem) ? ((LanguagePackItem) value).getLangDef() : (LangDef) value;
		switch (column) {
			case 1: return entry.getKey();
			case 2: return def.getName();
			case 3: return def.getCodepage().get();
			default: return "";
		}
	}
}
