package Model.Text.Savers;

import Model.Device.AquaDeviceVersion;
import Model.Exceptions.NotSupportedFileVersionException;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads a language pack file (UTF-8 text, one entry a line):
 * <pre>
 * LanguagePack 1            file version, always the first line
 * type 2                    device type the pack is made for
 * lang de 1252 Deutsch      iso code, code page, name (the rest of the line)
 * text Messung              one text of the language above (the rest of the line)
 * </pre>
 */
public class LangPackSaver {
	public final static String FILE_VERSION = "LanguagePack 1";

	/**
	 * Returns null for an empty file; a first line other than FILE_VERSION raises
	 * NotSupportedFileVersionException, any other unreadable line an IOException.
	 */
	public static LanguagePack loadFromFile(String path) throws NotSupportedFileVersionException, FileNotFoundException, IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line = in.readLine();
			if (line == null) return null;
			if (!line.equals(FILE_VERSION)) throw new NotSupportedFileVersionException(path + ": " + line);
			int type = 0;
			HashMap<String, LanguagePackItem> items = new HashMap<String, LanguagePackItem>();
			Vector<String> texts = null;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(" ", 4);
				try {
					if (f[0].equals("type") && f.length == 2) {
						type = Integer.parseInt(f[1]);
					} else if (f[0].equals("lang") && f.length == 4) {
						texts = new Vector<String>();
						items.put(f[1], new LanguagePackItem(new LangDef(f[1], Integer.parseInt(f[2]), f[3]), texts));
					} else if (line.startsWith("text ") && texts != null) {
						texts.add(line.substring(5));
					} else {
						throw new IOException(path + ": invalid line: " + line);
					}
				} catch (NumberFormatException e) {
					throw new IOException(path + ": invalid number: " + line);
				}
			}
			return new LanguagePack(new AquaDeviceVersion(type, "", "", ""), items);
		}
	}
}
