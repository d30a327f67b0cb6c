package View.Utilities;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel listing the main attributes of the manifest of the jar the program runs from, with a
 * button that closes the dialog holding it.
 */
public class JarManifestReader extends JPanel {

	public JarManifestReader(final JDialog dialog) {
		super(new BorderLayout());
		JTextArea text = new JTextArea(readManifest(), 12, 40);
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton close = new JButton(LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelSchliessenButton"));
		close.addActionListener(e -> dialog.dispose());
		buttonPanel.add(close);
		add(buttonPanel, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		dialog.setTitle("MANIFEST.MF");
	}

	/**
	 * One "name: value" line per main attribute, or a message when the program does not run from
	 * a jar.
	 */
	private static String readManifest() {
		try {
			File location = new File(JarManifestReader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (location.isFile()) {
				try (JarFile jar = new JarFile(location)) {
					Manifest manifest = jar.getManifest();
					if (manifest != null) {
						StringBuilder lines = new StringBuilder();
						for (Map.Entry<Object, Object> entry : manifest.getMainAttributes().entrySet()) {
							lines.append(((Attributes.Name) entry.getKey()).toString()).append(": ").append(entry.getValue()).append('\n');
						}
						return lines.toString();
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException ex) {
			return ex.toString();
		}
		return LocationTransform.getInstance().getLangValue("JarManifestReaderNoManifest");
	}
}
