/*
 * Holds one parsed LIST answer line; type is compared with the TYPE_ constants to decide which of
 * the three readers fetches the item.
 */
package Model;

import java.util.Date;

/**
 * One entry of the device's measurement list.
 */
public class MessListItem {

	public static final int TYPE_H2 = 0;

	public static final int TYPE_GEO = 1;

	public static final int TYPE_DM = 2;

	private final int type;

	private final int nr;

	private final Date date;

	public MessListItem(int type, int nr, Date date) {
		this.type = type;
		this.nr = nr;
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public int getNr() {
		return nr;
	}

	public Date getDate() {
		return date;
	}
}
