package Model;

/**
 * Told by the info panel when a measurement is chosen (nr is the list index) or renamed (nr is
 * the measurement number). Type 0 is H2, 1 Geo, 2 DM.
 */
public interface MeasureSelectedInterface {

	void measureSelected(int type, int nr, String listName);

	void changeMeasurementNames(int type, int nr, String listName, String newName);
}
