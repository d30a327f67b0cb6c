package Model.Utilitie.ComPortWizard;

import Model.com.SerialConnectionException;

import java.io.IOException;

/**
 * What ComPortWizzard reports while it searches the ports for the device.
 */
public interface ComPortWizzardEventInterface {

	void actionPerformedAddCommPortIdentifier(ComPortIdentifiereSerialIo identifier);

	void actionPerformedNoCommPortIdentifierFound();

	void actionPerformedComPortWizzardFinished();

	void actionPerformedNoReadingUnitFound();

	void fireIOException(IOException ex);

	void fireSerialConnectionException(SerialConnectionException ex);
}
