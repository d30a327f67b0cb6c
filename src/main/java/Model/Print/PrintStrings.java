/*
 * Holds the nine report texts, each starting as an empty string so that an unset field prints as
 * nothing. AquaReportPrintable joins the postcode and town with a space on one line of each
 * address.
 */
package Model.Print;

/**
 * The texts of the printed report: the customer (an) address under its caption and the service
 * (von) address.
 */
public class PrintStrings {

	/**
	 * Drawn in bold as the caption above the customer lines.
	 */
	private String anAnrede = "";

	private String anFirma = "";

	private String anStrasse = "";

	/**
	 * Printed on the same line before anOrt, separated by a space.
	 */
	private String anPlz = "";

	private String anOrt = "";

	/**
	 * The sender fields are drawn right-aligned at the top of the page.
	 */
	private String vonFirma = "";

	private String vonStrasse = "";

	private String vonPlz = "";

	private String vonOrt = "";

	public String getAnAnrede() {
		return anAnrede;
	}

	public void setAnAnrede(String anAnrede) {
		this.anAnrede = anAnrede;
	}

	public String getAnFirma() {
		return anFirma;
	}

	public void setAnFirma(String anFirma) {
		this.anFirma = anFirma;
	}

	public String getAnStrasse() {
		return anStrasse;
	}

	public void setAnStrasse(String anStrasse) {
		this.anStrasse = anStrasse;
	}

	public String getAnPlz() {
		return anPlz;
	}

	public void setAnPlz(String anPlz) {
		this.anPlz = anPlz;
	}

	public String getAnOrt() {
		return anOrt;
	}

	public void setAnOrt(String anOrt) {
		this.anOrt = anOrt;
	}

	public String getVonFirma() {
		return vonFirma;
	}

	public void setVonFirma(String vonFirma) {
		this.vonFirma = vonFirma;
	}

	public String getVonStrasse() {
		return vonStrasse;
	}

	public void setVonStrasse(String vonStrasse) {
		this.vonStrasse = vonStrasse;
	}

	public String getVonPlz() {
		return vonPlz;
	}

	public void setVonPlz(String vonPlz) {
		this.vonPlz = vonPlz;
	}

	public String getVonOrt() {
		return vonOrt;
	}

	public void setVonOrt(String vonOrt) {
		this.vonOrt = vonOrt;
	}
}
