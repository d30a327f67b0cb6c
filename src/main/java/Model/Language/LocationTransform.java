package Model.Language;

import java.awt.Window;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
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

	private static final String BUNDLE = "Model.Language.Language";

	/** Locale of each language code, in the order of MainPanel's language menu codes. */
	private static final String[] LANGUAGES = {"de", "en", "fr", "es", "it", "da", "no", "sv", "pt", "pl", "ru",
			"zh", "cs", "sl", "tr", "nl"};

	private static LocationTransform instance;

	private ResourceBundle bundle;

	private final Map<Object, String> items = new WeakHashMap<Object, String>();

	private final Map<JComponent, String> toolTipItems = new WeakHashMap<JComponent, String>();

	private LocationTransform() {
		bundle = loadBundle(0);
	}

	public static synchronized LocationTransform getInstance() {
		if (instance == null) {
			instance = new LocationTransform();
		}
		return instance;
	}

	private static ResourceBundle loadBundle(int code) {
		return ResourceBundle.getBundle(BUNDLE, new Locale(LANGUAGES[code]),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public String getLangValue(String key) {
		return bundle.getString(key);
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
	 * Switches to the language code and re-texts every registered item. A code without resources
	 * throws MissingResourceException and leaves the current language in place.
	 */
	public void setLanguage(int code) {
		if (code < 0 || code >= LANGUAGES.length) {
			throw new java.util.MissingResourceException("No language " + code, BUNDLE, "");
		}
		bundle = loadBundle(code);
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
