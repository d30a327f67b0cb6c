/*
 * Told of each click on a PropertyTable, together with its click count.
 */
package Model.Text.LangPack.Event;

import java.util.EventListener;

public interface PropertyChangedListener extends EventListener {

	void propertyChanged(PropertyChangeEvent e);
}
