/*
 * Drives AquaM300Connector over a SerialIoEventConnection to the type 2 device that DeviceFixture
 * starts on a socat pty, with ASCII accepted. One test reads five of the six listed measurements
 * through the three per-kind calls. It compares them with AquaDeviceStandIn.DATA_FILE and with the
 * progress callbacks. The other test checks the reported code pages and languages, then writes a
 * language map and inspects the device's text tables. Each test closes the connection before its
 * final comparisons, and try-with-resources closes the fixture.
 */
package Model.Device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DeviceStandIn.AquaDeviceStandIn;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.MessListItem;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;
import Model.XmlDataSaver;
import Model.com.SerialIo.SerialIoEventConnection;

import Test.SerialParametersTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The connector's line protocol against the device stand-in: measurement reading with progress,
 * code pages, and the language write.
 */
@Timeout(30)
class AquaM300ConnectorTest {

	@Test
	void readsTheChosenMeasurementsAndReportsEachRead() throws Exception {
		try (DeviceFixture fixture = DeviceFixture.start(2, false)) {
			SerialIoEventConnection connection = new SerialIoEventConnection(new SerialParametersTest());
			AquaM300Connector device = new AquaM300Connector(connection, 2);
			List<String> progress = new ArrayList<String>();
			device.setProgressListener((done, total) -> progress.add(done + "/" + total));
			device.initConnection();
			Vector<MessListItem> all = device.getAllMessList();
			assertEquals(6, all.size());
			// Skipping index 0 drops the first H2 measurement; the expected list below relies on
			// the listing following the file's H2, Geo, DM order.
			Vector<MessListItem> chosen = new Vector<MessListItem>(all.subList(1, 6));
			// All three calls get the same chosen list, and the test expects each to return only
			// its own kind, so concatenation gives H2, then Geo, then DM.
			List<AbsMessung> read = new ArrayList<AbsMessung>(device.getSelectedH2Messungen(chosen));
			read.addAll(device.getSelectedGeoMessungen(chosen));
			read.addAll(device.getSelectedDMMessungen(chosen));
			connection.closeConnection();

			AquaM300Messung file = XmlDataSaver.getInstance().readMeasuresFromFile(AquaDeviceStandIn.DATA_FILE);
			List<AbsMessung> expected = new ArrayList<AbsMessung>(file.getH2_List().subList(1, 2));
			expected.addAll(file.getGeo_List());
			expected.addAll(file.getDM_List());
			// Compared field by field rather than by equals, with every value series checked up to
			// getSeriesCount().
			assertEquals(expected.size(), read.size());
			for (int i = 0; i < read.size(); i++) {
				AbsMessung e = expected.get(i), r = read.get(i);
				assertEquals(e.getClass(), r.getClass());
				assertEquals(e.getNr(), r.getNr());
				assertEquals(e.getDate(), r.getDate());
				assertEquals(e.getStringDate(), r.getStringDate());
				for (int s = 0; s < e.getSeriesCount(); s++) {
					assertEquals(e.getValues(s), r.getValues(s));
				}
			}
			// One callback per measurement across all three calls, with the total fixed at the
			// five chosen, so the counter spans the whole selection rather than restarting per
			// kind.
			assertEquals(Arrays.asList("1/5", "2/5", "3/5", "4/5", "5/5"), progress);
		}
	}

	@Test
	void languageWriteFillsAll14SlotsAndKeepsTextsOfNullItems() throws Exception {
		try (DeviceFixture fixture = DeviceFixture.start(2, false)) {
			SerialIoEventConnection connection = new SerialIoEventConnection(new SerialParametersTest());
			AquaM300Connector device = new AquaM300Connector(connection, 2);
			device.initConnection();
			assertEquals(Arrays.asList(437, 850, 1250, 1252), device.getSupportedCodePages());
			assertEquals(new TreeSet<String>(Arrays.asList("de", "en", "es", "fr", "it")), new TreeSet<String>(device.getLanguages().keySet()));
			// A copy, so the later comparison sees the German table as it was before the write.
			Vector<String> oldGerman = new Vector<String>(fixture.device().getTexts("de"));

			// A null item for de asks the connector to keep the device's German texts. pl is new
			// to the device and uses 1250, one of the reported code pages.
			HashMap<String, LanguagePackItem> langs = new LinkedHashMap<String, LanguagePackItem>();
			langs.put("de", null);
			langs.put("en", new LanguagePackItem(new LangDef("en", 1252, "English"), new Vector<String>(Arrays.asList("Reading", "Day"))));
			langs.put("pl", new LanguagePackItem(new LangDef("pl", 1250, "Polski"), new Vector<String>(Arrays.asList("Pomiar", "Wartość"))));
			List<Integer> slots = new ArrayList<Integer>();
			// The slots passed to the callback must run from 0 to 13, once each: all 14 slots are
			// visited although only three languages are given.
			device.sendLanguages(langs, 2, (step, slot) -> slots.add(slot));
			assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), slots);

			HashMap<String, LangDef> now = device.getLanguages();
			connection.closeConnection();
			// Only the three passed languages remain afterwards, so es, fr and it are gone.
			assertEquals(new TreeSet<String>(Arrays.asList("de", "en", "pl")), new TreeSet<String>(now.keySet()));
			assertEquals(1250, now.get("pl").getCodepage().get());
			assertEquals(oldGerman, fixture.device().getTexts("de"));
			assertEquals(Arrays.asList("Reading", "Day"), fixture.device().getTexts("en"));
			assertEquals(Arrays.asList("Pomiar", "Wartość"), fixture.device().getTexts("pl"));
		}
	}
}
