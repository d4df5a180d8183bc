/*
 * Keeps named float attributes in a Vector searched one by one for an exact name match.
 * setAttribute updates an entry already there in place, so each entry keeps the position it was
 * first given.
 */
package bralaRio;

import java.util.Vector;

/**
 * An agent's own attributes, or the simulation's properties, in the order they were first set.
 * Names match exactly.
 */
class AttributeList {
  private final Vector list = new Vector(4);

  /**
   * The lookup and the insert run under one lock, so two threads setting the same new name cannot
   * both add it.
   */
  synchronized void setAttribute(String name, float value) {
    Attribute attribute = getAttribute(name);
    if (attribute == null) list.addElement(new Attribute(name, value));
    else attribute.floatval = value;
  }

  boolean containsAttribute(String name) {
    return getAttribute(name) != null;
  }

  synchronized Attribute getAttribute(String name) {
    for (int i = 0; i < list.size(); i++) {
      Attribute attribute = (Attribute) list.elementAt(i);
      if (attribute.getIdentifier().equals(name)) return attribute;
    }
    return null;
  }

  synchronized Attribute[] getAllAttributes() {
    Attribute[] all = new Attribute[list.size()];
    list.copyInto(all);
    return all;
  }

  int size() {
    return list.size();
  }

  /**
   * An unknown name gives null, and the list holds no null entries, so nothing is removed.
   */
  synchronized void removeAttribute(String name) {
    list.removeElement(getAttribute(name));
  }
}
