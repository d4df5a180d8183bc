package bralaRio;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Browse and edit the attributes of the agent selected in the worksheet. The rows follow the
 * selection; a value entered in a row sets the agent's attribute.
 */
class AttributeEditor extends BasicAttributesEditor implements PropertyChangeListener {
  private ActiveAgent _agent;

  /** Starts with the given selection; a selection that is not an ActiveAgent shows none. */
  AttributeEditor(Agent selected) {
    _agent = selected instanceof ActiveAgent ? (ActiveAgent) selected : null;
    clearIconImage();
  }

  synchronized void setCurrentAgent(ActiveAgent agent) {
    _agent = agent;
    clear();
    initAttributes();
    validate();
    repaint();
  }

  protected Dimension calculateDefaultSize() {
    return DEFAULT_SIZE;
  }

  protected String getInfoMessage() {
    return _agent == null ? rsc.str("40") : rsc.str("39");
  }

  /** Value edits of a row set the agent's attribute of that name. */
  public void propertyChange(PropertyChangeEvent evt) {
    ActiveAgent agent = _agent;
    if (agent != null && !evt.getPropertyName().equals("view.selection"))
      agent.set(evt.getPropertyName(), ((Double) evt.getNewValue()).floatValue());
  }

  /** Titles the window after the agent and adds a row per attribute, sorted by name. */
  protected synchronized int initAttributes() {
    ActiveAgent agent = _agent;
    setTitle(agent == null ? rsc.str("33") : rsc.str("32", new Object[] {
        agent.displayName(agent.getName()), agent.displayName(agent.getCurrentDepictionName())}));
    Attribute[] attributes = agent == null ? new Attribute[0] : sort(agent.getAllAttributes());
    if (attributes.length == 0) showInfoLabel();
    for (int i = 0; i < attributes.length; i++) {
      AttributeView view = addAttribute(attributes[i].getIdentifier(), attributes[i].getFloatval());
      view.disableSelection();
      view.addPropertyChangeListener(this);
    }
    return attributes.length;
  }

  /** The updater thread polls under the lock that setCurrentAgent holds while it swaps the rows. */
  protected synchronized void updateAttributes() {
    super.updateAttributes();
  }

  protected float getAttributeUpdate(String name) {
    ActiveAgent agent = _agent;
    return agent == null ? 0 : agent.getMyFloatAttribute(name);
  }
}
