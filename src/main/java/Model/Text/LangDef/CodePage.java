package Model.Text.LangDef;

/**
 * The code page number a language's texts are shown in on the device.
 */
public class CodePage {

	private final int codepage;

	public CodePage(int codepage) {
		this.codepage = codepage;
	}

	public int get() {
		return codepage;
	}
}
