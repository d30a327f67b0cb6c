package Model;

/**
 * A Geo measurement: one series per JModePanel mode, indexed by the RBUTTON codes.
 */
public class GeoMessung extends AbsMessung {

	public GeoMessung() {
		super(4);
	}
}
