package Model.Text.LangPack.Event;

import java.util.EventObject;

/**
 * A click on a PropertyTable, with the number of clicks.
 */
public class PropertyChangeEvent extends EventObject {

	private final int clickCount;

	public PropertyChangeEvent(Object source, int clickCount) {
		super(source);
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return clickCount;
	}
}
