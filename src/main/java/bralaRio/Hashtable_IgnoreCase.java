/*
 * Keeps a second table from each String key's lower-case form to the spelling first stored. Every
 * lookup, put and removal swaps the given key for that spelling before using the inherited table.
 */
package bralaRio;

import java.util.Hashtable;

/**
 * A Hashtable whose String keys match whatever their case. A key keeps the spelling it was first
 * put with.
 */
class Hashtable_IgnoreCase extends Hashtable {

  private Hashtable _spellings = new Hashtable();

  private Object spelling(Object key) {
    if (key instanceof String) {
      Object stored = _spellings.get(((String) key).toLowerCase());
      if (stored != null) return stored;
    }
    return key;
  }

  public synchronized Object put(Object key, Object value) {
    Object stored = spelling(key);
    // The found spelling is stored again, so the first one stays: put("Size") and then put("SIZE")
    // both store under "Size".
    if (stored instanceof String) _spellings.put(((String) stored).toLowerCase(), stored);
    return super.put(stored, value);
  }

  public synchronized Object get(Object key) {
    return super.get(spelling(key));
  }

  public synchronized boolean containsKey(Object key) {
    return super.containsKey(spelling(key));
  }

  public synchronized Object remove(Object key) {
    Object stored = spelling(key);
    if (stored instanceof String) _spellings.remove(((String) stored).toLowerCase());
    return super.remove(stored);
  }

  public synchronized void clear() {
    _spellings.clear();
    super.clear();
  }

  public synchronized Object clone() {
    Hashtable_IgnoreCase copy = (Hashtable_IgnoreCase) super.clone();
    // The spelling table is copied as well, so the clone and the original do not share it.
    copy._spellings = (Hashtable) _spellings.clone();
    return copy;
  }
}
