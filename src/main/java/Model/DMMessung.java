package Model;

/**
 * A measurement with one series of values.
 */
public class DMMessung extends AbsMessung {

	public DMMessung() {
		super(1);
	}
}
