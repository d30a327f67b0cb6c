package Model.Device;

import Model.AbsMessung;
import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.GeoMessung;
import Model.H2Messung;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.ListenerInterface.ProgressListener;
import Model.MessListItem;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;
import Model.com.SerialIo.SerialIoEventConnection;

import View.Utilities.LanguagePackDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * Talks to the device over a line protocol, one command line and its answer lines:
 * <pre>
 * VER              -> type;hw;sw;sn
 * ASCII            -> OK, or NO when the device refuses ASCII mode
 * LIST             -> type;nr;yyyy-MM-dd HH:mm:ss per measurement, then END
 * GET type nr      -> one line per series, values separated by ';' (ERR for an unknown one)
 * CP               -> code pages separated by ';'
 * LANG             -> iso;codepage;name per language, then END
 * LW type          -> OK; then 14 slots, each answered OK:
 *   LS iso;codepage;name;n + n text lines (new texts), LK iso (keep the device's), LE (empty)
 * </pre>
 * No answer within TIMEOUT, or ERR, raises AquaM300CommunicationError.
 */
public class AquaM300Connector implements AquaM300CommandInterface {

	private static final long TIMEOUT = 1000;

	private final SerialIoEventConnection connection;

	private ProgressListener progressListener;

	/**
	 * softwareVersion is the program build (MainPanel.SOFTWARE_VERSION); this protocol is the same
	 * for both builds.
	 */
	public AquaM300Connector(SerialIoEventConnection connection, int softwareVersion) {
		this.connection = connection;
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	private String read() throws AquaM300CommunicationError {
		String answer;
		try {
			answer = connection.readLine(TIMEOUT);
		} catch (IOException ex) {
			throw new AquaM300CommunicationError(ex.getMessage());
		}
		if (answer == null) throw new AquaM300CommunicationError("No answer from the device");
		if (answer.equals("ERR")) throw new AquaM300CommunicationError("The device refused the command");
		return answer;
	}

	private void write(String command) throws AquaM300CommunicationError {
		try {
			connection.writeLine(command);
		} catch (IOException ex) {
			throw new AquaM300CommunicationError(ex.getMessage());
		}
	}

	private String ask(String command) throws AquaM300CommunicationError {
		write(command);
		return read();
	}

	/** Lines up to END. */
	private Vector<String[]> askList(String command) throws AquaM300CommunicationError {
		Vector<String[]> lines = new Vector<String[]>();
		for (String l = ask(command); !l.equals("END"); l = read()) {
			lines.add(l.split(";", -1));
		}
		return lines;
	}

	/** Drops what is left from an earlier exchange. */
	public void initConnection() throws AquaM300CommunicationError {
		try {
			connection.clearInput();
		} catch (IOException ex) {
			throw new AquaM300CommunicationError(ex.getMessage());
		}
	}

	public AquaDeviceVersion getDeviceVersion() throws AquaM300CommunicationError {
		String[] v = ask("VER").split(";", -1);
		try {
			return new AquaDeviceVersion(Integer.parseInt(v[0]), v[1], v[2], v[3]);
		} catch (RuntimeException ex) {
			throw new AquaM300CommunicationError("Wrong version answer");
		}
	}

	public Vector<MessListItem> getAllMessList() throws AquaM300CommunicationError, AquaM300SetAsciException {
		if (!ask("ASCII").equals("OK")) throw new AquaM300SetAsciException("The device refuses ASCII mode");
		Vector<MessListItem> list = new Vector<MessListItem>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			for (String[] l : askList("LIST")) {
				list.add(new MessListItem(Integer.parseInt(l[0]), Integer.parseInt(l[1]), f.parse(l[2])));
			}
		} catch (ParseException | RuntimeException ex) {
			throw new AquaM300CommunicationError("Wrong list answer");
		}
		return list;
	}

	/**
	 * Reads the chosen items of one type, one answer line per series, and reports
	 * every read as the item's place in the whole selection.
	 */
	private <T extends AbsMessung> Vector<T> getSelected(Vector<MessListItem> messList, int type, Supplier<T> create)
			throws AquaM300CommunicationError {
		Vector<T> result = new Vector<T>();
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		for (int i = 0; i < messList.size(); i++) {
			MessListItem item = messList.get(i);
			if (item.getType() != type) continue;
			T m = create.get();
			m.setNr(item.getNr());
			m.setDate(item.getDate());
			m.setStringDate(f.format(item.getDate()));
			write("GET " + type + " " + item.getNr());
			for (int s = 0; s < m.getSeriesCount(); s++) {
				Vector<Double> values = new Vector<Double>();
				for (String v : read().split(";")) {
					try {
						if (!v.equals("")) values.add(Double.valueOf(v));
					} catch (NumberFormatException ex) {
						throw new AquaM300CommunicationError("Wrong value " + v);
					}
				}
				m.setValues(s, values);
			}
			result.add(m);
			if (progressListener != null) progressListener.updateActualReading(i + 1, messList.size());
		}
		return result;
	}

	public Vector<H2Messung> getSelectedH2Messungen(Vector<MessListItem> messList) throws AquaM300CommunicationError {
		return getSelected(messList, MessListItem.TYPE_H2, H2Messung::new);
	}

	public Vector<GeoMessung> getSelectedGeoMessungen(Vector<MessListItem> messList) throws AquaM300CommunicationError {
		return getSelected(messList, MessListItem.TYPE_GEO, GeoMessung::new);
	}

	public Vector<DMMessung> getSelectedDMMessungen(Vector<MessListItem> messList) throws AquaM300CommunicationError {
		return getSelected(messList, MessListItem.TYPE_DM, DMMessung::new);
	}

	public Vector<Integer> getSupportedCodePages() throws AquaM300CommunicationError {
		Vector<Integer> pages = new Vector<Integer>();
		try {
			for (String p : ask("CP").split(";")) {
				pages.add(Integer.valueOf(p));
			}
		} catch (NumberFormatException ex) {
			throw new AquaM300CommunicationError("Wrong code page answer");
		}
		return pages;
	}

	public HashMap<String, LangDef> getLanguages() throws AquaM300CommunicationError {
		HashMap<String, LangDef> langs = new HashMap<String, LangDef>();
		try {
			for (String[] l : askList("LANG")) {
				langs.put(l[0], new LangDef(l[0], Integer.parseInt(l[1]), l[2]));
			}
		} catch (RuntimeException ex) {
			throw new AquaM300CommunicationError("Wrong language answer");
		}
		return langs;
	}

	/**
	 * Writes every slot of the device: the items of langs in map order, a null item keeps the
	 * device's texts of that language, the slots after them are emptied.
	 */
	public void sendLanguages(HashMap<String, LanguagePackItem> langs, int type, LanguagePackProgressInterface progress)
			throws AquaM300CommunicationError {
		ask("LW " + type);
		Iterator<String> isoCodes = langs.keySet().iterator();
		int step = 100 / LanguagePackDialog.MAX_LANGUAGE_ENTRYS_IN_DEVICE;
		for (int slot = 0; slot < LanguagePackDialog.MAX_LANGUAGE_ENTRYS_IN_DEVICE; slot++) {
			if (!isoCodes.hasNext()) {
				write("LE");
			} else {
				String iso = isoCodes.next();
				LanguagePackItem item = langs.get(iso);
				if (item == null) {
					write("LK " + iso);
				} else {
					LangDef def = item.getLangDef();
					write("LS " + iso + ";" + def.getCodepage().get() + ";" + def.getName() + ";" + item.getTexts().size());
					for (String text : item.getTexts()) {
						write(text);
					}
				}
			}
			read();
			progress.updateScrollBarLanguageProgress(step, slot);
		}
	}
}
