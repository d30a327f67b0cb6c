/*
 * Writes an AquaM300Messung to XML with StAX and reads it back. The writer puts the root date and
 * the customer address first, then one element per measurement, each holding its Series of V
 * values. The reader makes one pass over the parser events and keeps three pieces of state: the
 * current measurement m, the current values vector and the next series index. Each H2, Geo or DM
 * start element creates a measurement and sets the index to 0. Each Series end element stores the
 * collected values at that index. Both methods use the same DATE_FORMAT, so every date attribute
 * the writer produces parses back.
 */
package Model;

import Model.Exceptions.NoAquaM300FileException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes and reads all measurements of an AquaM300Messung as an XML file (root AquaM300Data,
 * the customer address, one H2, Geo or DM element per measurement with its series of values).
 */
public class XmlDataSaver {

	/**
	 * Shared by the writer and the reader; a new SimpleDateFormat is built from it on each call,
	 * so no two calls share one formatter, since SimpleDateFormat is not thread-safe.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static XmlDataSaver instance;

	private XmlDataSaver() {
	}

	/**
	 * Synchronized, so two threads calling it at the same time cannot each create an instance.
	 */
	public static synchronized XmlDataSaver getInstance() {
		if (instance == null) {
			instance = new XmlDataSaver();
		}
		return instance;
	}

	public void writeMeasuresToFile(String path, AquaM300Messung messung) throws XMLStreamException, FileNotFoundException {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		FileOutputStream out = new FileOutputStream(path);
		// The try closes the file stream on every path; w.close() closes only the StAX writer and
		// leaves the underlying stream open.
		try (out) {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("AquaM300Data");
			w.writeAttribute("version", "1");
			w.writeAttribute("date", f.format(messung.getDate()));
			w.writeEmptyElement("Customer");
			w.writeAttribute("company", messung.getKundenFirma());
			w.writeAttribute("street", messung.getKundenStrasse());
			w.writeAttribute("zip", messung.getKundenPlz());
			w.writeAttribute("place", messung.getKundenOrt());
			writeList(w, f, "H2", messung.getH2_List());
			writeList(w, f, "Geo", messung.getGeo_List());
			writeList(w, f, "DM", messung.getDM_List());
			w.writeEndDocument();
			w.close();
		} catch (IOException e) {
			// A failure while closing the stream is wrapped, so callers only handle
			// XMLStreamException and FileNotFoundException.
			throw new XMLStreamException(e);
		}
	}

	/**
	 * Writes one element per measurement, with series 0 to getSeriesCount()-1 in order; values 1.5
	 * and 2.0 become a Series with V texts "1.5" and "2.0", and an empty list writes nothing.
	 */
	private void writeList(XMLStreamWriter w, SimpleDateFormat f, String element, Vector<? extends AbsMessung> list) throws XMLStreamException {
		for (AbsMessung m : list) {
			w.writeStartElement(element);
			w.writeAttribute("nr", Integer.toString(m.getNr()));
			w.writeAttribute("date", f.format(m.getDate()));
			// The name attribute stores getStringDate; the reader passes it back to setStringDate.
			w.writeAttribute("name", m.getStringDate());
			for (int i = 0; i < m.getSeriesCount(); i++) {
				w.writeStartElement("Series");
				for (Double v : m.getValues(i)) {
					w.writeStartElement("V");
					w.writeCharacters(v.toString());
					w.writeEndElement();
				}
				w.writeEndElement();
			}
			w.writeEndElement();
		}
	}

	public AquaM300Messung readMeasuresFromFile(String path) throws XMLStreamException, ParseException, NoAquaM300FileException, FileNotFoundException {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		FileInputStream in = new FileInputStream(path);
		try (in) {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			// nextTag skips the prolog and whitespace to the first start element, which must be
			// the root, or the file is rejected.
			r.nextTag();
			if (!r.getLocalName().equals("AquaM300Data")) {
				throw new NoAquaM300FileException(path);
			}
			AquaM300Messung messung = new AquaM300Messung();
			messung.setDate(f.parse(r.getAttributeValue(null, "date")));
			AbsMessung m = null;
			Vector<Double> values = null;
			int series = 0;
			while (r.hasNext()) {
				int event = r.next();
				// Checked before the start-element filter because it is an end event; series++
				// stores the first Series of a measurement at index 0, the second at 1, in file
				// order.
				if (event == XMLStreamConstants.END_ELEMENT && r.getLocalName().equals("Series")) {
					m.setValues(series++, values);
				}
				if (event != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				switch (r.getLocalName()) {
					case "Customer":
						messung.setKundenFirma(r.getAttributeValue(null, "company"));
						messung.setKundenStrasse(r.getAttributeValue(null, "street"));
						messung.setKundenPlz(r.getAttributeValue(null, "zip"));
						messung.setKundenOrt(r.getAttributeValue(null, "place"));
						break;
					case "H2":
						m = readMessung(r, f, messung.getH2_List(), new H2Messung());
						// Each new measurement numbers its series from 0 again.
						series = 0;
						break;
					case "Geo":
						m = readMessung(r, f, messung.getGeo_List(), new GeoMessung());
						series = 0;
						break;
					case "DM":
						m = readMessung(r, f, messung.getDM_List(), new DMMessung());
						series = 0;
						break;
					case "Series":
						values = new Vector<Double>();
						break;
					case "V":
						// getElementText also moves the reader to the end of V; Double.valueOf
						// reads back the Double.toString text the writer produced.
						values.add(Double.valueOf(r.getElementText()));
						break;
				}
			}
			return messung;
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}

	/**
	 * Sets nr (parsed with Integer.parseInt), date and name from the current element's attributes
	 * and appends m to the list. It returns m so the caller can attach the series that follow.
	 */
	private <T extends AbsMessung> T readMessung(XMLStreamReader r, SimpleDateFormat f, Vector<T> list, T m) throws ParseException {
		m.setNr(Integer.parseInt(r.getAttributeValue(null, "nr")));
		m.setDate(f.parse(r.getAttributeValue(null, "date")));
		m.setStringDate(r.getAttributeValue(null, "name"));
		list.add(m);
		return m;
	}
}
