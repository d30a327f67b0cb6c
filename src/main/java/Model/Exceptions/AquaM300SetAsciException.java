/*
 * Thrown when the device answers anything but OK to ASCII.
 */
package Model.Exceptions;

public class AquaM300SetAsciException extends Exception {

	public AquaM300SetAsciException(String message) {
		super(message);
	}
}
