package bralaRio;

/**
 * The worksheet's active-agent queue. Removing an agent leaves a null slot, new agents go after
 * the highest slot in use, and shuffle() packs the live agents to the front.
 */
class Queue {
  private Object[] _slots;
  private final int _increment;
  private int _last = -1;
  private int _count = 0;

  Queue(int initialCapacity, int capacityIncrement) {
    _slots = new Object[initialCapacity];
    _increment = capacityIncrement;
  }

  synchronized void addElement(Object o) {
    if (_last + 1 == _slots.length) {
      Object[] bigger = new Object[_slots.length + Math.max(_increment, 1)];
      System.arraycopy(_slots, 0, bigger, 0, _slots.length);
      _slots = bigger;
    }
    _slots[++_last] = o;
    _count++;
  }

  synchronized void removeElement(Object o) {
    for (int i = 0; i <= _last; i++) {
      if (_slots[i] == o) {
        _slots[i] = null;
        _count--;
        // Trailing empty slots are dropped, so lastElement() stays the highest slot in use.
        while (_last >= 0 && _slots[_last] == null) _last--;
        return;
      }
    }
  }

  synchronized Object elementAt(int index) {
    return (index >= 0 && index <= _last) ? _slots[index] : null;
  }

  /** The highest index in use, -1 when empty. */
  synchronized int lastElement() {
    return _last;
  }

  synchronized int elementCount() {
    return _count;
  }

  synchronized boolean isEmpty() {
    return _count == 0;
  }

  synchronized void shuffle() {
    int next = 0;
    for (int i = 0; i <= _last; i++) {
      if (_slots[i] != null) {
        Object o = _slots[i];
        _slots[i] = null;
        _slots[next++] = o;
      }
    }
    _last = next - 1;
  }
}
