/*
 * The first getInstance call creates the single Properties object. Its constructor loads the
 * user's settings file if it exists, then the company address from the class path, and logs
 * instead of throwing when either load fails. Values changed through the inherited setProperty
 * stay in memory until saveProperties writes the whole set back.
 */
package Model.Properties;

import View.GuiProgrammInfoPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's settings, kept in the file .messgeraet.properties in the user's home folder and
 * loaded on first use, and the company address read from GuiProgrammInfoPanel.COMPANY_ADRESS_FILE.
 */
public class ProgramProperties extends Properties {

	private static ProgramProperties instance;

	private final File settingsFile = new File(System.getProperty("user.home"), ".messgeraet.properties");

	private final Properties adress = new Properties();

	private final Logger logger = Logger.getLogger("Model");

	private ProgramProperties() {
		// When the file is missing, as on a first run, the settings simply start empty.
		if (settingsFile.isFile()) {
			try (InputStream in = new FileInputStream(settingsFile)) {
				load(in);
			} catch (IOException ex) {
				loggException("ProgramProperties load settings", ex);
			}
		}
		InputStream in = getClass().getClassLoader().getResourceAsStream(GuiProgrammInfoPanel.COMPANY_ADRESS_FILE);
		// Without this resource, getAdressField returns its default for every key.
		if (in != null) {
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				adress.load(reader);
			} catch (IOException ex) {
				loggException("ProgramProperties load company adress", ex);
			}
		}
	}

	public static synchronized ProgramProperties getInstance() {
		if (instance == null) {
			instance = new ProgramProperties();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public void loggException(String where, Exception ex) {
		logger.log(Level.SEVERE, where, ex);
	}

	public void saveProperties() throws IOException {
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			// Overwrites the whole file, and an IOException goes to the caller, unlike the loads
			// above.
			store(out, null);
		}
	}

	/**
	 * This is the JVM's current directory, not a stored setting.
	 */
	public String getWorkingDirectory() {
		return System.getProperty("user.dir");
	}

	public String getAdressField(String key, String defaultValue) {
		return adress.getProperty(key, defaultValue);
	}
}
