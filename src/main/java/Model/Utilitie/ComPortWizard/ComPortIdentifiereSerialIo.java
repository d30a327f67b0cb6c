package Model.Utilitie.ComPortWizard;

/**
 * A port on which ComPortWizzard found the device.
 */
public class ComPortIdentifiereSerialIo {

	private final String name;

	public ComPortIdentifiereSerialIo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
