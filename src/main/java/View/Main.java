/*
 * Sets the software version and builds the main window. The frame's close button does nothing by
 * default.
 */
package View;

import Model.Language.LocationTransform;

import javax.swing.JFrame;

/**
 * Starts the program: the optional argument 1 or 2 picks MainPanel.SOFTWARE_VERSION (default 2).
 */
public class Main {

	public static void main(String[] args) {
		// Any integer is taken as given; a non-number throws NumberFormatException.
		MainPanel.SOFTWARE_VERSION = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		MainPanel mainPanel = new MainPanel(frame);
		frame.setTitle(LocationTransform.getInstance().getLangValue("MainFrameTitle"));
		frame.setJMenuBar(mainPanel.getMenueBar());
		frame.getContentPane().add(mainPanel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
