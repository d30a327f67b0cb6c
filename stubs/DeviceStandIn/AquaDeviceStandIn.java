package DeviceStandIn;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;
import Model.XmlDataSaver;
import Model.com.SerialIo.SerialIoEventConnection;

import Test.SerialParametersTest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Stands in for the measuring device (not available): answers AquaM300Connector's line protocol
 * on one end of a socat pty pair, with the measurements of DATA_FILE, code pages 437 850 1250
 * 1252 and a language table in memory that a language write replaces.
 * Program: java -cp target/messgeraet.jar DeviceStandIn.AquaDeviceStandIn PORT TYPE [noascii]
 */
public class AquaDeviceStandIn extends Thread {

	public static final String DATA_FILE = "stubs/DeviceStandIn/measurements.aqXml";

	private static final int SLOTS = 14;

	private final SerialIoEventConnection connection;

	private final int type;

	private final boolean refuseAscii;

	private final Vector<Vector<? extends AbsMessung>> lists = new Vector<Vector<? extends AbsMessung>>();

	private volatile LinkedHashMap<String, LanguagePackItem> languages = new LinkedHashMap<String, LanguagePackItem>();

	private volatile boolean running = true;

	public AquaDeviceStandIn(String port, int type, boolean refuseAscii) throws Exception {
		this.type = type;
		this.refuseAscii = refuseAscii;
		AquaM300Messung data = XmlDataSaver.getInstance().readMeasuresFromFile(DATA_FILE);
		lists.add(data.getH2_List());
		lists.add(data.getGeo_List());
		lists.add(data.getDM_List());
		String[][] table = {{"de", "Deutsch", "Messung", "Datum", "Wert"}, {"en", "English", "Measurement", "Date", "Value"},
				{"fr", "Français", "Mesure", "Date", "Valeur"}, {"es", "Español", "Medición", "Fecha", "Valor"},
				{"it", "Italiano", "Misura", "Data", "Valore"}};
		for (String[] l : table) {
			languages.put(l[0], new LanguagePackItem(new LangDef(l[0], 1252, l[1]), new Vector<String>(Arrays.asList(l).subList(2, l.length))));
		}
		SerialParametersTest param = new SerialParametersTest();
		param.setPortName(port);
		connection = new SerialIoEventConnection(param);
	}

	public static void main(String[] args) throws Exception {
		new AquaDeviceStandIn(args[0], Integer.parseInt(args[1]), args.length > 2 && args[2].equals("noascii")).start();
	}

	/** Ends the answering and closes the port. */
	public void stopDevice() throws InterruptedException {
		running = false;
		join();
	}

	/** The texts the device holds for a language, or null. */
	public Vector<String> getTexts(String iso) {
		LanguagePackItem item = languages.get(iso);
		return item == null ? null : item.getTexts();
	}

	public void run() {
		try {
			while (running) {
				String line = connection.readLine(100);
				try {
					if (line != null) answer(line);
				} catch (RuntimeException ex) {
					System.err.println("Device stand-in: " + line + ": " + ex);
				}
			}
		} catch (IOException ex) {
			System.err.println("Device stand-in: " + ex);
		}
		connection.closeConnection();
	}

	private void send(String line) throws IOException {
		connection.writeLine(line);
	}

	private String receive() throws IOException {
		String line = connection.readLine(2000);
		if (line == null) throw new IllegalStateException("language write broken off");
		return line;
	}

	private void answer(String line) throws IOException {
		String[] cmd = line.split(" ", 2);
		if (cmd[0].equals("VER")) {
			send(type + ";HW 1.3;SW 2.0.7;30" + type + "0815");
		} else if (cmd[0].equals("ASCII")) {
			send(refuseAscii ? "NO" : "OK");
		} else if (cmd[0].equals("LIST")) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int t = 0; t < lists.size(); t++) {
				for (AbsMessung m : lists.get(t)) {
					send(t + ";" + m.getNr() + ";" + f.format(m.getDate()));
				}
			}
			send("END");
		} else if (cmd[0].equals("GET")) {
			String[] a = cmd[1].split(" ");
			AbsMessung found = null;
			for (AbsMessung m : lists.get(Integer.parseInt(a[0]))) {
				if (m.getNr() == Integer.parseInt(a[1])) found = m;
			}
			if (found == null) send("ERR");
			for (int s = 0; found != null && s < found.getSeriesCount(); s++) {
				StringBuilder b = new StringBuilder();
				for (Double v : found.getValues(s)) {
					b.append(b.length() > 0 ? ";" : "").append(v);
				}
				send(b.toString());
			}
		} else if (cmd[0].equals("CP")) {
			send("437;850;1250;1252");
		} else if (cmd[0].equals("LANG")) {
			for (LanguagePackItem item : languages.values()) {
				LangDef d = item.getLangDef();
				send(d.getIsoCode() + ";" + d.getCodepage().get() + ";" + d.getName());
			}
			send("END");
		} else if (cmd[0].equals("LW") && Integer.parseInt(cmd[1]) == type) {
			send("OK");
			writeLanguages();
		} else {
			send("ERR");
		}
	}

	/** Reads the 14 slots; the new table replaces the old one only when all have arrived. */
	private void writeLanguages() throws IOException {
		LinkedHashMap<String, LanguagePackItem> table = new LinkedHashMap<String, LanguagePackItem>();
		for (int slot = 0; slot < SLOTS; slot++) {
			String line = receive();
			if (line.startsWith("LS ")) {
				String[] f = line.substring(3).split(";", -1);
				Vector<String> texts = new Vector<String>();
				for (int i = Integer.parseInt(f[3]); i > 0; i--) {
					texts.add(receive());
				}
				table.put(f[0], new LanguagePackItem(new LangDef(f[0], Integer.parseInt(f[1]), f[2]), texts));
			} else if (line.startsWith("LK ") && languages.containsKey(line.substring(3))) {
				table.put(line.substring(3), languages.get(line.substring(3)));
			}
			send("OK");
		}
		languages = table;
	}
}
