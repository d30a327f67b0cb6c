/*
 * Loads language pack files through LangPackSaver.loadFromFile. Small files written per case check
 * the version rule, empty input and a malformed line. The sample pack must give all eight
 * languages with code page, name, text count and non-ASCII texts intact.
 */
package Model.Text.Savers;

import static org.junit.jupiter.api.Assertions.*;

import Model.Exceptions.NotSupportedFileVersionException;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(10)
class LangPackSaverTest {
	@TempDir Path dir;

	/**
	 * Each call overwrites the same f.pkg in the per-test temp directory and returns its path.
	 */
	private String file(String text) throws IOException {
		return Files.writeString(dir.resolve("f.pkg"), text).toString();
	}

	@Test
	void versionRuleEmptyAndBrokenFiles() throws Exception {
		// A header with version 2 is refused with NotSupportedFileVersionException.
		assertThrows(NotSupportedFileVersionException.class, () -> LangPackSaver.loadFromFile(file("LanguagePack 2\ntype 2\n")));
		// MainPanel turns null into "no pack": the dialog then shows its empty file message
		assertNull(LangPackSaver.loadFromFile(file("")));
		// A text line before any lang line raises an IOException instead of being skipped.
		assertThrows(IOException.class, () -> LangPackSaver.loadFromFile(file("LanguagePack 1\ntype 2\ntext before any lang\n")));
	}

	@Test
	void sampleFileLoadsAllLanguages() throws Exception {
		LanguagePack pack = LangPackSaver.loadFromFile("stubs/DeviceStandIn/languages.pkg");
		assertEquals(2, pack.getVersion().getType());
		TreeMap<String, String> langs = new TreeMap<String, String>();
		for (LanguagePackItem i : pack.getItemsMap().values()) {
			langs.put(i.getLangDef().getIsoCode(), i.getLangDef().getCodepage().get() + " " + i.getLangDef().getName() + " " + i.getTexts().size());
		}
		assertEquals("{de=1252 Deutsch 5, en=1252 English 5, es=1252 Español 5, fr=1252 Français 5, it=1252 Italiano 5, "
				+ "nl=1252 Nederlands 5, pl=1250 Polski 5, ru=1251 Русский 5}", langs.toString());
		assertEquals("Batterie schwach", pack.getItemsMap().get("de").getTexts().get(2));
		// The same index reads the matching entry in German and Russian, with the Cyrillic text
		// decoded through the pack's 1251 entry.
		assertEquals("Батарея разряжена", pack.getItemsMap().get("ru").getTexts().get(2));
	}
}
