/*
 * On every mouse press, shows the chooser's popup just beneath it, keeping the popup in the
 * chooser's own field.
 */
package bralaRio.plot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupShowingAdapter extends MouseAdapter {
	private final ColorChooser chooser;

	PopupShowingAdapter(ColorChooser chooser) {
		this.chooser = chooser;
	}

    public void mousePressed(MouseEvent evt) {
        // the popup is built on first press and reused afterwards
        if (chooser.popup == null) {
          chooser.popup = chooser.createPopup();
          chooser.add(chooser.popup);
        }
        // Left-aligned with the chooser, four pixels below its bottom edge.
        chooser.popup.show(chooser, 0, chooser.getHeight() + 4);
    }
}
