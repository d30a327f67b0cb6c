package Model.Language;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Gives the texts of the current language and re-texts every registered button, menu item,
 * label, titled border and tool tip when the language changes. Code 0 is German, the default.
 */
public class LocationTransform {

	/** One line per key, key=text0|...|text15, the texts in the order of MainPanel's language menu codes. */
	private static final String TABLE = "/Model/Language/Language.properties";

	private static final int LANGUAGE_COUNT = 16;

	private static LocationTransform instance;

	private final Properties table = new Properties();

	private int code;

	private final Map<Object, String> items = new WeakHashMap<Object, String>();

	private final Map<JComponent, String> toolTipItems = new WeakHashMap<JComponent, String>();

	private LocationTransform() {
		try (Reader in = new InputStreamReader(LocationTransform.class.getResourceAsStream(TABLE), StandardCharsets.UTF_8)) {
			table.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized LocationTransform getInstance() {
		if (instance == null) {
			instance = new LocationTransform();
		}
		return instance;
	}

	public String getLangValue(String key) {
		String texts = table.getProperty(key);
		if (texts == null) {
			throw new MissingResourceException("No text " + key, TABLE, key);
		}
		return texts.split("\\|")[code];
	}

	/**
	 * Registers a button, menu item, label or titled border whose text is the value of key.
	 */
	public void addItem(Object item, String key) {
		items.put(item, key);
	}

	public void addToolTipItem(JComponent component, String key) {
		toolTipItems.put(component, key);
	}

	/**
	 * Switches to the language code and re-texts every registered item. A code outside 0..15
	 * throws MissingResourceException and leaves the current language in place.
	 */
	public void setLanguage(int code) {
		if (code < 0 || code >= LANGUAGE_COUNT) {
			throw new MissingResourceException("No language " + code, TABLE, "");
		}
		this.code = code;
		for (Map.Entry<Object, String> entry : items.entrySet()) {
			String text = getLangValue(entry.getValue());
			Object item = entry.getKey();
			if (item instanceof AbstractButton) {
				((AbstractButton) item).setText(text);
			} else if (item instanceof JLabel) {
				((JLabel) item).setText(text);
			} else if (item instanceof TitledBorder) {
				((TitledBorder) item).setTitle(text);
			}
		}
		for (Map.Entry<JComponent, String> entry : toolTipItems.entrySet()) {
			entry.getKey().setToolTipText(getLangValue(entry.getValue()));
		}
		for (Window window : Window.getWindows()) {
			window.repaint();
		}
	}
}
