/*
 * A Canvas that draws its image at the top-left corner and uses the image's size as its preferred
 * size. On each mouse click it sends an ActionEvent with a null command to the listeners added.
 */
package bralaRio;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A button that shows an image and fires an ActionEvent when clicked.
 */
class ImageButton extends Canvas {
  private final Image _image;
  /**
   * Listeners are chained with AWTEventMulticaster, so this one field holds any number of them;
   * null means none.
   */
  private ActionListener _listeners;

  ImageButton(Image img) {
    _image = img;
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (_listeners != null)
          _listeners.actionPerformed(new ActionEvent(ImageButton.this, ActionEvent.ACTION_PERFORMED, null));
      }
    });
  }

  void addActionListener(ActionListener l) {
    _listeners = AWTEventMulticaster.add(_listeners, l);
  }

  public Dimension getPreferredSize() {
    if (_image == null) return new Dimension(0, 0);
    // Until the image has loaded, its width and height can be -1.
    return new Dimension(_image.getWidth(this), _image.getHeight(this));
  }

  public void paint(Graphics g) {
    if (_image != null) g.drawImage(_image, 0, 0, this);
  }
}
