package Model.Device;

import DeviceStandIn.AquaDeviceStandIn;

import Model.Properties.ProgramProperties;

import java.io.File;
import java.nio.file.Files;

/**
 * A socat pty pair with the device stand-in answering on one end; the other end is the port
 * in the settings ("CommPort") and in the system property serialio.ports.
 */
public final class DeviceFixture implements AutoCloseable {

	private final File dir;

	private final Process socat;

	private final AquaDeviceStandIn device;

	private DeviceFixture(File dir, Process socat, AquaDeviceStandIn device) {
		this.dir = dir;
		this.socat = socat;
		this.device = device;
	}

	public static DeviceFixture start(int type, boolean refuseAscii) throws Exception {
		File dir = Files.createTempDirectory("pty").toFile();
		File app = new File(dir, "ttyApp");
		File dev = new File(dir, "ttyDev");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + dev)
				.inheritIO().start();
		for (int i = 0; i < 100 && !(app.exists() && dev.exists()); i++) {
			Thread.sleep(50);
		}
		AquaDeviceStandIn device = new AquaDeviceStandIn(dev.getPath(), type, refuseAscii);
		device.start();
		ProgramProperties.getInstance().setProperty("CommPort", app.getPath());
		System.setProperty("serialio.ports", app.getPath());
		return new DeviceFixture(dir, socat, device);
	}

	public String appPort() {
		return new File(dir, "ttyApp").getPath();
	}

	/** The stand-in: stopDevice() leaves the port without an answer, getTexts(iso) shows its table. */
	public AquaDeviceStandIn device() {
		return device;
	}

	public void close() {
		try {
			device.stopDevice();
		} catch (InterruptedException ex) {
		}
		socat.destroy();
		new File(dir, "ttyApp").delete();
		new File(dir, "ttyDev").delete();
		dir.delete();
	}
}
