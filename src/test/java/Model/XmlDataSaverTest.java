/*
 * Writes an AquaM300Messung with customer data and measurements of all three kinds to XML and
 * reads it back, comparing every field. Helper m fills a measurement with number, date, name and
 * one three-value series per series slot. Helper same compares two lists element by element.
 */
package Model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class XmlDataSaverTest {

	/**
	 * Series i gets i+0.5, -1.25*nr and 0.001; for nr 5 and series 1 that is 1.5, -6.25 and 0.001,
	 * so series and measurements differ and any mix-up fails.
	 */
	static <T extends AbsMessung> T m(T m, int nr, String date, String name) throws Exception {
		m.setNr(nr);
		m.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
		m.setStringDate(name);
		for (int i = 0; i < m.getSeriesCount(); i++) {
			m.setValues(i, new Vector<Double>(List.of(i + 0.5, -1.25 * nr, 1e-3)));
		}
		return m;
	}

	static void same(Vector<? extends AbsMessung> a, Vector<? extends AbsMessung> b) {
		assertEquals(a.size(), b.size());
		for (int i = 0; i < a.size(); i++) {
			AbsMessung x = a.get(i), y = b.get(i);
			// Class, number, date and name are compared as one list, so a failure shows all four
			// at once.
			assertEquals(List.of(x.getClass(), x.getNr(), x.getDate(), x.getStringDate()), List.of(y.getClass(), y.getNr(), y.getDate(), y.getStringDate()));
			for (int s = 0; s < x.getSeriesCount(); s++) {
				assertEquals(x.getValues(s), y.getValues(s));
			}
		}
	}

	@Test
	@Timeout(20)
	void roundTripKeepsDateCustomerAndEveryMeasurementInOrder(@TempDir File dir) throws Exception {
		AquaM300Messung a = new AquaM300Messung();
		a.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 10:00:00"));
		// Ampersand, angle brackets, quotes and umlauts must survive the XML escaping.
		a.setKundenFirma("Müller & <Söhne>");
		a.setKundenStrasse("Weg \"1\"");
		// The leading zero must survive, so the postal code must come back as text.
		a.setKundenPlz("01234");
		a.setKundenOrt("Köln");
		// Numbers 5 then 3 are out of numeric order, so the read must keep list order instead of
		// sorting.
		a.getH2_List().addAll(List.of(m(new H2Messung(), 5, "2026-12-01 09:15:00", "a&b"), m(new H2Messung(), 3, "2026-12-01 10:15:30", "<c>")));
		a.getGeo_List().add(m(new GeoMessung(), 2, "2026-12-02 10:00:00", "geo"));
		a.getDM_List().add(m(new DMMessung(), 1, "2026-12-03 11:00:00", "dm"));
		String path = new File(dir, "m.aqXml").getPath();
		XmlDataSaver.getInstance().writeMeasuresToFile(path, a);
		AquaM300Messung b = XmlDataSaver.getInstance().readMeasuresFromFile(path);
		assertEquals(List.of(a.getDate(), a.getKundenFirma(), a.getKundenStrasse(), a.getKundenPlz(), a.getKundenOrt()),
				List.of(b.getDate(), b.getKundenFirma(), b.getKundenStrasse(), b.getKundenPlz(), b.getKundenOrt()));
		same(a.getH2_List(), b.getH2_List());
		same(a.getGeo_List(), b.getGeo_List());
		same(a.getDM_List(), b.getDM_List());
	}
}
