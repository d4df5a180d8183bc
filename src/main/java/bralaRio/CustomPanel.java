/*
 * A Panel whose insets are whatever setInsets last gave, zero until then, and which can add empty
 * panels of a fixed preferred size as spacing.
 */
package bralaRio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * A Panel with settable insets and fixed-size spacers.
 */
class CustomPanel extends Panel {

  private Insets _insets = new Insets(0, 0, 0, 0);

  static Color getDefaultBackground() {
    return SystemColor.control;
  }

  void setInsets(int top, int left, int bottom, int right) {
    _insets = new Insets(top, left, bottom, right);
  }

  public Insets getInsets() {
    // A copy is returned, so callers changing it cannot alter the stored insets.
    return (Insets) _insets.clone();
  }

  void addSpacer(int width, int height) {
    final Dimension size = new Dimension(width, height);
    add(new Panel() {
      public Dimension getPreferredSize() {
        return size;
      }
    });
  }
}
