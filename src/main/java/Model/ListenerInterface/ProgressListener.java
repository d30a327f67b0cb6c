package Model.ListenerInterface;

/**
 * Told by the device connector how far the reading of measurements has come.
 */
public interface ProgressListener {

	void updateActualReading(int actValue, int totalValues);
}
