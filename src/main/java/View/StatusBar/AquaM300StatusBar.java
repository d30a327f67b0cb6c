package View.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Status line with an info text on the left and a progress bar filling the rest. The progress
 * bar's preferred size is the width and height given to the constructor.
 */
public class AquaM300StatusBar extends JPanel {

	private final JLabel infoLabel = new JLabel();

	private final JProgressBar progressBar = new JProgressBar(0, 100);

	public AquaM300StatusBar(int width, int height) {
		super(new BorderLayout(5, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		progressBar.setPreferredSize(new Dimension(width, height));
		add(infoLabel, BorderLayout.WEST);
		add(progressBar, BorderLayout.CENTER);
	}

	public void setInfoLabelText(String text) {
		infoLabel.setText(text);
	}

	public void setProcesBarInd() {
		progressBar.setIndeterminate(true);
	}

	public void setProcesBarUnInd() {
		progressBar.setIndeterminate(false);
	}

	/**
	 * Shows the value in percent; an indeterminate bar turns determinate so the value is seen.
	 */
	public void setProgressValue(int value) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(value);
	}

	public int getProgressValue() {
		return progressBar.getValue();
	}

	public void setStringPainted(boolean painted) {
		progressBar.setStringPainted(painted);
	}
}
