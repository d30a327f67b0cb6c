package Model.Device;

/**
 * Device type (1 or 2, matched against MainPanel.SOFTWARE_VERSION), hardware and software
 * version and serial number. A language pack carries one too, for the device type it is made for.
 */
public class AquaDeviceVersion {

	private final int type;

	private final String hw;

	private final String sw;

	private final String sn;

	public AquaDeviceVersion(int type, String hw, String sw, String sn) {
		this.type = type;
		this.hw = hw;
		this.sw = sw;
		this.sn = sn;
	}

	public int getType() {
		return type;
	}

	public String getHW() {
		return hw;
	}

	public String getSW() {
		return sw;
	}

	public String getSN() {
		return sn;
	}
}
