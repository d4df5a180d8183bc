package bralaRio.plot;

import java.awt.Canvas;
import java.awt.PopupMenu;

/**
 * SKELETON - to be implemented.
 */
class ColorChooser extends Canvas {
  PopupMenu popup;
  PopupMenu createPopup() { return new PopupMenu(); }
}
