/*
 * A small swatch painted in the current colour inside a black border. createPopup builds a menu of
 * eleven named colours, each item of which sets the colour and repaints. The mouse listener
 * attached at construction is given this chooser.
 */
package bralaRio.plot;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;

import bralaRio.rsc;

/**
 * Shows the chosen colour; a press opens a popup of the colours, and choosing one sets it.
 */
class ColorChooser extends Canvas {

  /** The colours of ResBundle 66 to 76, in that order. */
  private static final Color[] COLORS = {Color.red, Color.green, Color.blue, Color.cyan,
    Color.magenta, Color.yellow, Color.orange, Color.pink, Color.gray, Color.lightGray, Color.black};

  PopupMenu popup;
  private Color color;

  ColorChooser(Color color) {
    this.color = color;
    addMouseListener(new PopupShowingAdapter(this));
  }

  Color getColor() {
    return color;
  }

  PopupMenu createPopup() {
    PopupMenu menu = new PopupMenu(rsc.str("65"));
    for (int i = 0; i < COLORS.length; i++) {
      // The colour is copied to a final local, so each item's listener sets its own entry.
      final Color c = COLORS[i];
      MenuItem item = new MenuItem(rsc.str(String.valueOf(66 + i)));
      item.addActionListener(evt -> {
        color = c;
        repaint();
      });
      menu.add(item);
    }
    return menu;
  }

  public Dimension getPreferredSize() {
    return new Dimension(40, 20);
  }

  public void paint(Graphics g) {
    g.setColor(color);
    // The fill stops one pixel short, and the border drawn next covers the last row and column.
    g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.setColor(Color.black);
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
