package bralaRio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An image button of the ControlPanel. A press, leaving the button and a click are reported to the
 * panel with the button's id; the panel decides when it lights (on image) and latches.
 */
class Control extends Canvas {
  private final int _id;
  private final Image _onImage, _offImage;
  private boolean _lit, _pressed;

  Control(int id, Image onImage, Image offImage, final ControlPanel panel) {
    _id = id;
    _onImage = onImage;
    _offImage = offImage;
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        panel.controlPressed(_id);
      }
      public void mouseExited(MouseEvent evt) {
        panel.controlLeft(_id);
      }
      public void mouseClicked(MouseEvent evt) {
        panel.controlClicked(_id);
      }
    });
  }

  boolean lit() {
    return _lit;
  }

  boolean pressed() {
    return _pressed;
  }

  void toggle() {
    _lit = !_lit;
    repaint();
  }

  void press() {
    _pressed = true;
  }

  void release() {
    _pressed = false;
  }

  public Dimension getPreferredSize() {
    Image img = _offImage != null ? _offImage : _onImage;
    if (img == null) return new Dimension(0, 0);
    return new Dimension(img.getWidth(this), img.getHeight(this));
  }

  public void paint(Graphics g) {
    Image img = _lit ? _onImage : _offImage;
    if (img != null) g.drawImage(img, 0, 0, this);
  }
}
