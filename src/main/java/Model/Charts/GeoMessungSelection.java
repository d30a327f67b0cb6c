package Model.Charts;

/**
 * Told by JModePanel which mode (JModePanel.RBUTTON_*) the user chose for a Geo measurement.
 */
public interface GeoMessungSelection {

	void getSelectedButton(int mode);
}
