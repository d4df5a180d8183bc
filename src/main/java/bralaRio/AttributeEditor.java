package bralaRio;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

/**
 * SKELETON - to be implemented.
 */
class AttributeEditor extends BasicAttributesEditor {
  void setCurrentAgent(ActiveAgent agent) { }
  protected Dimension calculateDefaultSize() { return DEFAULT_SIZE; }
  protected String getInfoMessage() { return ""; }
  public void propertyChange(PropertyChangeEvent evt) { }
  protected int initAttributes() { return 0; }
  protected float getAttributeUpdate(String name) { return 0; }
}
