/*
 * Serial line settings. The constructor reads each one once from ProgramProperties, with a default
 * for any missing key. Port name and baud rate can be replaced afterwards on a single instance;
 * ComPortWizzard does this for each port it tries.
 */
package Test;

import Model.Properties.ProgramProperties;

/**
 * Port and line settings of the serial connection, read from ProgramProperties under the keys
 * and with the defaults GuiComm uses.
 */
public class SerialParametersTest {

	private String portName;

	private int baudRate;

	private final int dataBits;

	private final int stopBits;

	private final String parity;

	private final String flowControl;

	public SerialParametersTest() {
		ProgramProperties prop = ProgramProperties.getInstance();
		portName = prop.getProperty("CommPort", "");
		// Integer.parseInt throws NumberFormatException if the stored value is not a whole number;
		// the same holds for data and stop bits.
		baudRate = Integer.parseInt(prop.getProperty("Baud", "115200"));
		dataBits = Integer.parseInt(prop.getProperty("DataBits", "8"));
		stopBits = Integer.parseInt(prop.getProperty("StopBits", "1"));
		parity = prop.getProperty("Parity", "none");
		flowControl = prop.getProperty("FlowControl", "none");
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public String getParity() {
		return parity;
	}

	public String getFlowControl() {
		return flowControl;
	}
}
