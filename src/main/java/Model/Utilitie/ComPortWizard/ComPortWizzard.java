package Model.Utilitie.ComPortWizard;

import Model.Device.AquaM300Connector;
import Model.Exceptions.AquaM300CommunicationError;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import Serialio.SerialPortLocal;

import Test.SerialParametersTest;

import View.MainPanel;

import java.io.IOException;

/**
 * Searches the serial ports for the device: opens each port with the given baud rate and asks
 * the device for its version. Every port the device answers on is reported; the search goes on
 * until all ports are tried or setSuspendThread(true) is called.
 */
public class ComPortWizzard extends Thread {

	private final int baud;

	private ComPortWizzardEventInterface fireEvents;

	private volatile boolean suspendThread;

	public ComPortWizzard(int baud) {
		this.baud = baud;
	}

	public void setFireEvents(ComPortWizzardEventInterface fireEvents) {
		this.fireEvents = fireEvents;
	}

	public void setSuspendThread(boolean suspendThread) {
		this.suspendThread = suspendThread;
	}

	public void run() {
		try {
			String[] ports = SerialPortLocal.getPortList();
			if (ports.length == 0) {
				fireEvents.actionPerformedNoCommPortIdentifierFound();
			} else {
				boolean found = false;
				for (int i = 0; i < ports.length && !suspendThread; i++) {
					SerialParametersTest param = new SerialParametersTest();
					param.setPortName(ports[i]);
					param.setBaudRate(baud);
					SerialIoEventConnection connection = null;
					try {
						connection = new SerialIoEventConnection(param);
						AquaM300Connector device = new AquaM300Connector(connection, MainPanel.SOFTWARE_VERSION);
						device.initConnection();
						device.getDeviceVersion();
						// The port is closed before the user is asked, so it is free again.
						connection.closeConnection();
						found = true;
						fireEvents.actionPerformedAddCommPortIdentifier(new ComPortIdentifiereSerialIo(ports[i]));
					} catch (SerialConnectionException ex) {
						fireEvents.fireSerialConnectionException(ex);
					} catch (AquaM300CommunicationError ex) {
						// no device on this port
					} finally {
						if (connection != null) connection.closeConnection();
					}
				}
				if (!found) fireEvents.actionPerformedNoReadingUnitFound();
			}
		} catch (IOException ex) {
			fireEvents.fireIOException(ex);
		}
		fireEvents.actionPerformedComPortWizzardFinished();
	}
}
