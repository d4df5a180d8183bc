package bralaRio.plot;

import java.awt.Dialog;
import java.awt.Frame;

import bralaRio.Attribute;

/**
 * SKELETON - to be implemented.
 */
public class PlotDialog extends Dialog {
  public PlotDialog(Attribute property) {
    super(new Frame(), true);
  }
  public boolean isUpdated() { return false; }
}
