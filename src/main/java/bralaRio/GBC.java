/*
 * Fills the eight placement fields in one call and returns the same object, so the call can be
 * passed straight to add.
 */
package bralaRio;

import java.awt.GridBagConstraints;

/**
 * GridBagConstraints whose fields are filled in one call.
 */
class GBC extends GridBagConstraints {

  GBC set(int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor,
          double weightx, double weighty) {
    this.gridx = gridx;
    this.gridy = gridy;
    this.gridwidth = gridwidth;
    this.gridheight = gridheight;
    this.fill = fill;
    this.anchor = anchor;
    this.weightx = weightx;
    this.weighty = weighty;
    return this;
  }
}
