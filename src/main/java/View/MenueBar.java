/*
 * Builds the File, Device, Settings and Help menus, in that order. Each title comes from a
 * LocationTransform key and is registered with addItem, so a language change renames it. The
 * language entries are the one exception: they show fixed names and stay the same in every
 * language. lockableItems keeps the three switchable items under the ITEM_ numbers for
 * setMenueItemEnabled.
 */
package View;

import Model.Language.LocationTransform;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the main window. Every item carries the action command that MainPanel.actionPerformed
 * compares against, and MainPanel is its listener.
 */
public class MenueBar extends JMenuBar {

	/** Numbers of the items that setMenueItemEnabled switches: save, print, customer address. */
	public static final int ITEM_SAVE = 11;
	public static final int ITEM_PRINT = 12;
	public static final int ITEM_CUSTOMER_ADRESS = 13;

	/** Each language in its own name, with its action command, in the order of the codes 0..15. */
	private static final String[][] LANGUAGES = {{"Deutsch", "LanguageGermanAction"}, {"English", "LanguageEnglishAction"},
			{"Français", "LanguageFrenchAction"}, {"Español", "LanguageSpanishAction"}, {"Italiano", "LanguageItalianAction"},
			{"Dansk", "LanguageDanishAction"}, {"Norsk", "LanguageNorwegianAction"}, {"Svenska", "LanguageSwedishAction"},
			{"Português", "LanguagePortugueseAction"}, {"Polski", "LanguagePolishAction"}, {"Русский", "LanguageRussianAction"},
			{"中文", "LanguageChineseAction"}, {"Čeština", "LanguageCzechAction"}, {"Slovenščina", "LanguageSlovenianAction"},
			{"Türkçe", "LanguageTurkeyAction"}, {"Nederlands", "LanguageNetherlandsAction"}};

	private final MainPanel mainPanel;

	/**
	 * Holds only the items stored under ITEM_SAVE, ITEM_PRINT and ITEM_CUSTOMER_ADRESS.
	 */
	private final HashMap<Integer, JMenuItem> lockableItems = new HashMap<Integer, JMenuItem>();

	public MenueBar(MainPanel mainPanel) {
		this.mainPanel = mainPanel;

		JMenu file = addMenu("MenueBarFile");
		addItem(file, "MenueBarEntryOpen", "openAction");
		// addItem returns the new item so it can be kept here for later switching.
		lockableItems.put(ITEM_SAVE, addItem(file, "MenueBarEntrySave", "saveAction"));
		lockableItems.put(ITEM_PRINT, addItem(file, "MenueBarEntryPrint", "printAction"));
		lockableItems.put(ITEM_CUSTOMER_ADRESS, addItem(file, "MenueBarEntryCustomerAdress", "customerASdress"));
		file.addSeparator();
		addItem(file, "MenueBarEntryExit", "exitAction");

		JMenu device = addMenu("MenueBarDevice");
		addItem(device, "MenueBarEntryGetList", "getListAction");
		addItem(device, "MenueBarEntryGetDeviceInformation", "getDeviceInformation");
		addItem(device, "MenueBarEntrySerial", "seriallAction");
		addItem(device, "MenueBarEntryLanguagePack", "setLanguagePack");

		JMenu settings = addMenu("MenueBarSettings");
		addItem(settings, "MenueBarEntryServiceAdress", "openAdressDialog");
		JMenu language = new JMenu(LocationTransform.getInstance().getLangValue("MenueBarLanguage"));
		LocationTransform.getInstance().addItem(language, "MenueBarLanguage");
		settings.add(language);
		// Language items are not registered with LocationTransform, so each keeps its own name
		// after a language change. MainPanel tells them apart by action command.
		for (String[] entry : LANGUAGES) {
			JMenuItem item = new JMenuItem(entry[0]);
			item.setActionCommand(entry[1]);
			item.addActionListener(mainPanel);
			language.add(item);
		}

		JMenu help = addMenu("MenueBarHelp");
		addItem(help, "MenueBarEntryInfo", "infoAction");
	}

	/**
	 * Registers the key so the title follows the language, and adds the menu to the bar in call
	 * order.
	 */
	private JMenu addMenu(String key) {
		JMenu menu = new JMenu(LocationTransform.getInstance().getLangValue(key));
		LocationTransform.getInstance().addItem(menu, key);
		add(menu);
		return menu;
	}

	/**
	 * Creates the item with its translated text and registers the key. It then sets the command
	 * MainPanel compares against, makes MainPanel the listener and appends the item to the menu.
	 */
	private JMenuItem addItem(JMenu menu, String key, String actionCommand) {
		JMenuItem item = new JMenuItem(LocationTransform.getInstance().getLangValue(key));
		LocationTransform.getInstance().addItem(item, key);
		item.setActionCommand(actionCommand);
		item.addActionListener(mainPanel);
		menu.add(item);
		return item;
	}

	/**
	 * Switches every registered text to the language code (0 German, 1 English, ...). Throws
	 * MissingResourceException for a code without resources.
	 */
	public void setLanguage(int code) {
		// All texts registered through addItem, on this bar and elsewhere, change together.
		LocationTransform.getInstance().setLanguage(code);
	}

	public void setMenueItemEnabled(int item, boolean enabled) {
		// item must be one of the ITEM_ numbers; any other number gets null from the map and
		// throws NullPointerException.
		lockableItems.get(item).setEnabled(enabled);
	}
}
