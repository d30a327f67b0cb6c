package Model.com;

/**
 * Raised when the serial port cannot be opened or set up.
 */
public class SerialConnectionException extends Exception {

	public SerialConnectionException(String message) {
		super(message);
	}
}
