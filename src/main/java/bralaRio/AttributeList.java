package bralaRio;

/**
 * SKELETON - to be implemented. An agent's own attributes, or the simulation's properties.
 */
class AttributeList {
  void setAttribute(String name, float value) { }
  boolean containsAttribute(String name) { return false; }
  Attribute getAttribute(String name) { return null; }
  Attribute[] getAllAttributes() { return new Attribute[0]; }
  int size() { return 0; }
  void removeAttribute(String name) { }
}
