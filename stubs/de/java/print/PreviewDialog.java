// Stand-in for the outside print library's class de.java.print.PreviewDialog, which cannot be
// had: a modal dialog that shows each page of a Pageable as an image, prints them through
// java.awt.print.PrinterJob and closes.
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewDialog extends JDialog {

	private final JButton closeButton = new JButton();

	public PreviewDialog(String title, Frame owner, Pageable pageable) {
		super(owner, title, true);
		Box pages = Box.createVerticalBox();
		try {
			for (int i = 0; i < pageable.getNumberOfPages(); i++) {
				PageFormat pf = pageable.getPageFormat(i);
				BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				pageable.getPrintable(i).print(g, pf, i);
				g.dispose();
				pages.add(new JLabel(new ImageIcon(image)));
				pages.add(Box.createVerticalStrut(10));
			}
		} catch (PrinterException ex) {
			Logger.getLogger("de.java.print").log(Level.SEVERE, "render page", ex);
		}
		JScrollPane scroll = new JScrollPane(pages);
		scroll.setPreferredSize(new Dimension(650, 700));
		JButton printButton = new JButton("Print");
		printButton.addActionListener(e -> {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPageable(pageable);
			try {
				if (job.printDialog()) {
					job.print();
				}
			} catch (PrinterException ex) {
				Logger.getLogger("de.java.print").log(Level.SEVERE, "print", ex);
			}
		});
		closeButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(printButton);
		buttons.add(closeButton);
		add(scroll, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setTextForCloseButton(String text) {
		closeButton.setText(text);
	}
}
