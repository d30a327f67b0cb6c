package Model.com.SerialIo;

import Model.com.SerialConnectionException;

import Serialio.SerialPortLocal;

import Test.SerialParametersTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An open serial port, with the settings of a SerialParametersTest, that sends and receives
 * text lines (UTF-8, ended by '\n').
 */
public class SerialIoEventConnection {

	private SerialPortLocal port;

	private InputStream in;

	private OutputStream out;

	/** Bytes of a line not yet complete, kept across readLine calls. */
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public SerialIoEventConnection(SerialParametersTest param) throws SerialConnectionException {
		try {
			SerialPortLocal p = new SerialPortLocal();
			p.open(param.getPortName(), param.getBaudRate(), param.getDataBits(), param.getStopBits(),
					param.getParity(), param.getFlowControl());
			port = p;
			in = p.getInputStream();
			out = p.getOutputStream();
		} catch (IOException ex) {
			throw new SerialConnectionException(ex.getMessage());
		}
	}

	public boolean isOpen() {
		return port != null;
	}

	public void closeConnection() {
		if (port != null) port.close();
		port = null;
	}

	public void writeLine(String text) throws IOException {
		out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * Returns the next line without its end, or null when no whole line arrived within timeout
	 * milliseconds.
	 */
	public String readLine(long timeout) throws IOException {
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			while (in.available() > 0) {
				int c = in.read();
				if (c == '\n') {
					String text = line.toString(StandardCharsets.UTF_8);
					line.reset();
					return text;
				}
				line.write(c);
			}
			if (System.currentTimeMillis() > end) return null;
			try {
				Thread.sleep(5);
			} catch (InterruptedException ex) {
				return null;
			}
		}
	}

	/** Drops whatever has arrived and not been read yet. */
	public void clearInput() throws IOException {
		in.skip(in.available());
		line.reset();
	}
}
