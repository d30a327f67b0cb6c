package Model;

import java.util.Date;
import java.util.Vector;

/**
 * One measurement read from the device: its number, date, name (shown in the lists, at first the
 * date as text) and one or more series of values, one value per measuring point.
 */
public abstract class AbsMessung {

	private int nr;

	private Date date;

	private String stringDate = "";

	private final Vector<Vector<Double>> series = new Vector<Vector<Double>>();

	protected AbsMessung(int seriesCount) {
		for (int i = 0; i < seriesCount; i++) {
			series.add(new Vector<Double>());
		}
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getStringDate() {
		return stringDate;
	}

	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}

	public int getSeriesCount() {
		return series.size();
	}

	public Vector<Double> getValues(int seriesIndex) {
		return series.get(seriesIndex);
	}

	public void setValues(int seriesIndex, Vector<Double> values) {
		series.set(seriesIndex, values);
	}
}
