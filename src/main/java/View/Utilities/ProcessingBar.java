package View.Utilities;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small non-modal window with a text and a running progress bar, shown by start() and closed by
 * stopProcessingBar().
 */
public class ProcessingBar extends Thread {

	private final String text;

	private final Dialog owner;

	private JDialog window;

	private volatile boolean stopped;

	public ProcessingBar(String text, Dialog owner) {
		this.text = text;
		this.owner = owner;
	}

	/** Both the showing and the closing run on the event thread, in the order they were asked. */
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (stopped) return;
				window = new JDialog(owner, false);
				JPanel pan = new JPanel(new BorderLayout(0, 10));
				pan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				pan.add(new JLabel(text), BorderLayout.NORTH);
				JProgressBar bar = new JProgressBar();
				bar.setIndeterminate(true);
				pan.add(bar, BorderLayout.CENTER);
				window.getContentPane().add(pan);
				window.pack();
				window.setLocationRelativeTo(owner);
				window.setVisible(true);
			}
		});
	}

	public void stopProcessingBar() {
		stopped = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (window != null) window.dispose();
			}
		});
	}
}
