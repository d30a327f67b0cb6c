package Serialio;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Stand-in for the Serialio library's SerialPortLocal (not available): hands on to jSerialComm.
 * The port list also holds the ports named, comma-separated, in the system property
 * serialio.ports (e.g. a pty made by socat), first.
 */
public class SerialPortLocal {

	private SerialPort port;

	public static String[] getPortList() throws IOException {
		Vector<String> names = new Vector<String>();
		for (String name : System.getProperty("serialio.ports", "").split(",")) {
			if (!name.trim().equals("")) names.add(name.trim());
		}
		for (SerialPort p : SerialPort.getCommPorts()) {
			if (!names.contains(p.getSystemPortPath())) names.add(p.getSystemPortPath());
		}
		return names.toArray(new String[0]);
	}

	/**
	 * parity "none", "even" or "odd"; flowControl "none", "Hardware" or "Xon / Xoff".
	 */
	public void open(String name, int baud, int dataBits, int stopBits, String parity, String flowControl) throws IOException {
		try {
			port = SerialPort.getCommPort(name);
		} catch (RuntimeException ex) {
			throw new IOException("Invalid port " + name, ex);
		}
		port.setComPortParameters(baud, dataBits, stopBits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT,
				parity.equals("even") ? SerialPort.EVEN_PARITY : parity.equals("odd") ? SerialPort.ODD_PARITY : SerialPort.NO_PARITY);
		port.setFlowControl(flowControl.equals("Hardware") ? SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED
				: flowControl.equals("Xon / Xoff") ? SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED | SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED
				: SerialPort.FLOW_CONTROL_DISABLED);
		if (!port.openPort()) {
			port = null;
			throw new IOException("Port " + name + " cannot be opened");
		}
	}

	public InputStream getInputStream() {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public void close() {
		if (port != null) port.closePort();
		port = null;
	}
}
