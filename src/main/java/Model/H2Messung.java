package Model;

/**
 * A measurement with one series of values.
 */
public class H2Messung extends AbsMessung {

	public H2Messung() {
		super(1);
	}
}
