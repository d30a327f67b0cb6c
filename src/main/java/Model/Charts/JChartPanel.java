package Model.Charts;

import Model.AbsMessung;
import Model.GeoMessung;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Shows one measurement as a line chart with axes and scale. For a Geo measurement the mode
 * panel above the plot chooses which of its series is drawn.
 */
public class JChartPanel extends JPanel implements GeoMessungSelection {

	private static final int LEFT = 50, RIGHT = 15, TOP = 10, BOTTOM = 25;

	private final JModePanel modePanel = new JModePanel(this) {
		public Dimension getMaximumSize() {
			return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
		}
	};

	private final JPanel plot = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			drawChart((Graphics2D) g, 0, 0, getWidth(), getHeight());
		}
	};

	private AbsMessung messung;

	private int mode = JModePanel.RBUTTON_PEGEL;

	public JChartPanel() {
		modePanel.setVisible(false);
		plot.setBackground(Color.WHITE);
		plot.setPreferredSize(new Dimension(500, 350));
		add(modePanel);
		add(plot);
	}

	/**
	 * A new measurement (or null for none) is drawn in the PEGEL mode; the mode panel is shown
	 * only for a Geo measurement.
	 */
	public void setChart(AbsMessung messung) {
		this.messung = messung;
		mode = JModePanel.RBUTTON_PEGEL;
		modePanel.setRadioButtonActivated(mode);
		modePanel.setVisible(messung instanceof GeoMessung);
		revalidate();
		repaint();
	}

	public void clear() {
		setChart(null);
	}

	public void getSelectedButton(int mode) {
		this.mode = mode;
		plot.repaint();
	}

	/**
	 * Draws the shown series into the rectangle x, y, w, h: value axis with a scale of round
	 * steps, point axis numbered from 1, and the values joined by a line. Nothing without a
	 * measurement. Also used to print the chart.
	 */
	public void drawChart(Graphics2D g, int x, int y, int w, int h) {
		if (messung == null) {
			return;
		}
		Vector<Double> values = messung.getValues(messung instanceof GeoMessung ? mode : 0);
		int n = values.size();
		double min = 0, max = 0;
		for (Double v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		if (max == min) {
			max = min + 1;
		}
		double raw = (max - min) / 5, mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = raw <= mag ? mag : raw <= 2 * mag ? 2 * mag : raw <= 5 * mag ? 5 * mag : 10 * mag;
		double lo = Math.floor(min / step) * step, hi = Math.ceil(max / step) * step;
		int decimals = (int) Math.max(0, -Math.floor(Math.log10(step)));
		int x0 = x + LEFT, y0 = y + h - BOTTOM, pw = w - LEFT - RIGHT, ph = h - TOP - BOTTOM;
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.BLACK);
		g.drawLine(x0, y0, x0 + pw, y0);
		g.drawLine(x0, y0, x0, y0 - ph);
		for (int i = 0; i <= Math.round((hi - lo) / step); i++) {
			int ty = y0 - (int) Math.round(i * step / (hi - lo) * ph);
			String label = String.format("%." + decimals + "f", lo + i * step);
			g.drawLine(x0 - 4, ty, x0, ty);
			g.drawString(label, x0 - 6 - fm.stringWidth(label), ty + fm.getAscent() / 2);
		}
		int labelStep = Math.max(1, (int) Math.ceil(n / 10.0));
		int[] px = new int[n], py = new int[n];
		for (int i = 0; i < n; i++) {
			px[i] = n == 1 ? x0 + pw / 2 : x0 + i * pw / (n - 1);
			py[i] = y0 - (int) Math.round((values.get(i) - lo) / (hi - lo) * ph);
			if (i % labelStep == 0) {
				String label = Integer.toString(i + 1);
				g.drawLine(px[i], y0, px[i], y0 + 4);
				g.drawString(label, px[i] - fm.stringWidth(label) / 2, y0 + 5 + fm.getAscent());
			}
		}
		g.setColor(Color.BLUE);
		g.drawPolyline(px, py, n);
	}
}
