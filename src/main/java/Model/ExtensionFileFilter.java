/*
 * Lets a Swing file chooser list folders, plus files whose name ends in a dot and the extension,
 * compared without regard to case.
 */
package Model;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one file extension; the extension "*" accepts every file.
 */
public class ExtensionFileFilter extends FileFilter {

	private final String extension;

	private final String description;

	public ExtensionFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public boolean accept(File file) {
		// Directories always pass so the user can browse into them; for example, extension "TXT"
		// accepts "a.txt" but not "atxt".
		return file.isDirectory() || extension.equals("*")
				|| file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return description;
	}
}
