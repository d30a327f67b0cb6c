package Model.ListenerInterface;

import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;

import java.util.HashMap;
import java.util.Vector;

/**
 * What the language pack dialog needs from the program: the device's code pages and languages,
 * a language pack file, and writing languages to the device.
 */
public interface LanguagFileInterface {

	Vector<Integer> getSupportedCodePagesFromDevice();

	HashMap<String, LangDef> getLanguagePackItemsFromDevice();

	HashMap<String, LanguagePackItem> getLanguagePackItemsFromFile(String path);

	void sendLanguagesToDevice(HashMap<String, LanguagePackItem> langs, LanguagePackProgressInterface langDialogInterface);
}
