package Model.Text.LangPack;

import Model.Text.LangDef.LangDef;

import java.util.Vector;

/**
 * One language of a language pack: its definition and its texts, in the device's text order.
 */
public class LanguagePackItem {

	private final LangDef langDef;

	private final Vector<String> texts;

	public LanguagePackItem(LangDef langDef, Vector<String> texts) {
		this.langDef = langDef;
		this.texts = texts;
	}

	public LangDef getLangDef() {
		return langDef;
	}

	public Vector<String> getTexts() {
		return texts;
	}
}
