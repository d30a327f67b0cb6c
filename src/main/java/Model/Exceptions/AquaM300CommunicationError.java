/*
 * Thrown on an I/O failure, a timeout, an ERR reply or a malformed answer.
 */
package Model.Exceptions;

public class AquaM300CommunicationError extends Exception {

	public AquaM300CommunicationError(String message) {
		super(message);
	}
}
