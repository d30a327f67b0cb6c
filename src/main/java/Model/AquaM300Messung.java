package Model;

import java.util.Date;
import java.util.Vector;

/**
 * All measurements of one reading or file, with the date they were taken together and the
 * customer address printed on the report.
 */
public class AquaM300Messung {

	private Vector<H2Messung> h2List = new Vector<H2Messung>();

	private Vector<GeoMessung> geoList = new Vector<GeoMessung>();

	private Vector<DMMessung> dmList = new Vector<DMMessung>();

	private Date date = new Date();

	private String kundenFirma = "";

	private String kundenStrasse = "";

	private String kundenPlz = "";

	private String kundenOrt = "";

	public Vector<H2Messung> getH2_List() {
		return h2List;
	}

	public void setH2_List(Vector<H2Messung> list) {
		h2List = list;
	}

	public Vector<GeoMessung> getGeo_List() {
		return geoList;
	}

	public void setGeo_List(Vector<GeoMessung> list) {
		geoList = list;
	}

	public Vector<DMMessung> getDM_List() {
		return dmList;
	}

	public void setDM_List(Vector<DMMessung> list) {
		dmList = list;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Empties the three lists and takes the current time as the new date; the customer address
	 * stays.
	 */
	public void clear() {
		h2List.clear();
		geoList.clear();
		dmList.clear();
		date = new Date();
	}

	public String getKundenFirma() {
		return kundenFirma;
	}

	public void setKundenFirma(String kundenFirma) {
		this.kundenFirma = kundenFirma;
	}

	public String getKundenStrasse() {
		return kundenStrasse;
	}

	public void setKundenStrasse(String kundenStrasse) {
		this.kundenStrasse = kundenStrasse;
	}

	public String getKundenPlz() {
		return kundenPlz;
	}

	public void setKundenPlz(String kundenPlz) {
		this.kundenPlz = kundenPlz;
	}

	public String getKundenOrt() {
		return kundenOrt;
	}

	public void setKundenOrt(String kundenOrt) {
		this.kundenOrt = kundenOrt;
	}
}
