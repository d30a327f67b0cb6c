/*
 * A checked exception holding nothing beyond a message string.
 */
package Model.Exceptions;

public class NotSupportedFileVersionException extends Exception {

	public NotSupportedFileVersionException(String message) {
		super(message);
	}
}
