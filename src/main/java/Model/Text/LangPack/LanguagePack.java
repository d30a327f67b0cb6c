package Model.Text.LangPack;

import Model.Device.AquaDeviceVersion;

import java.util.HashMap;

/**
 * A language pack file: the device version it is made for and its languages by iso code.
 */
public class LanguagePack {

	private final AquaDeviceVersion version;

	private final HashMap<String, LanguagePackItem> itemsMap;

	public LanguagePack(AquaDeviceVersion version, HashMap<String, LanguagePackItem> itemsMap) {
		this.version = version;
		this.itemsMap = itemsMap;
	}

	public AquaDeviceVersion getVersion() {
		return version;
	}

	public HashMap<String, LanguagePackItem> getItemsMap() {
		return itemsMap;
	}
}
