package Model.Text.LangDef;

/**
 * A language: iso code (the key in every language map), code page and name.
 */
public class LangDef {

	private final String isoCode;

	private final CodePage codepage;

	private final String name;

	public LangDef(String isoCode, int codepage, String name) {
		this.isoCode = isoCode;
		this.codepage = new CodePage(codepage);
		this.name = name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public CodePage getCodepage() {
		return codepage;
	}

	public String getName() {
		return name;
	}
}
