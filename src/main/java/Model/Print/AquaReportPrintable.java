/*
 * Only page index 0 exists, because the print system asks for pages until NO_SUCH_PAGE comes back.
 * Drawing is moved into the imageable area; the sender lines come first, then the customer block
 * and the chart beneath it.
 */
package Model.Print;

import Model.Charts.JChartPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * The one-page report: the service (von) address at the top right, the customer (an) address
 * under its caption at the left, and the chart below.
 */
public class AquaReportPrintable implements Printable {

	private final JChartPanel chartPanel;

	private final PrintStrings strings;

	public AquaReportPrintable(JChartPanel chartPanel, PrintStrings strings) {
		this.chartPanel = chartPanel;
		this.strings = strings;
	}

	public int print(Graphics graphics, PageFormat pf, int pageIndex) {
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g = (Graphics2D) graphics;
		g.translate(pf.getImageableX(), pf.getImageableY());
		int w = (int) pf.getImageableWidth();
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		String[] von = {strings.getVonFirma(), strings.getVonStrasse(), strings.getVonPlz() + " " + strings.getVonOrt()};
		int line = g.getFontMetrics().getHeight();
		for (int i = 0; i < von.length; i++) {
			// For right alignment, x is the page width minus the text width, and the baselines
			// fall at one, two and three line heights.
			g.drawString(von[i], w - g.getFontMetrics().stringWidth(von[i]), line * (i + 1));
		}
		int y = line * 6;
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
		g.drawString(strings.getAnAnrede(), 0, y);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		// The line height is measured again because the 11-point font is taller than the 10-point
		// one used above.
		line = g.getFontMetrics().getHeight();
		String[] an = {strings.getAnFirma(), strings.getAnStrasse(), strings.getAnPlz() + " " + strings.getAnOrt()};
		for (int i = 0; i < an.length; i++) {
			g.drawString(an[i], 0, y + line * (i + 1));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		// The chart gets the full width and three quarters of it as height; for example, 450 wide
		// gives 337 high.
		chartPanel.drawChart(g, 0, y + line * 6, w, w * 3 / 4);
		return PAGE_EXISTS;
	}
}
