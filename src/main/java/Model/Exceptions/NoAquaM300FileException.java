/*
 * A checked exception that carries only its message text.
 */
package Model.Exceptions;

public class NoAquaM300FileException extends Exception {

	public NoAquaM300FileException(String message) {
		super(message);
	}
}
