/*
 * Checks small helper classes one at a time: Queue's slots, rsc texts, Hashtable_IgnoreCase's keys
 * and Spinner's arrow buttons.
 */
package bralaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class SmallPartsTest {

  @Test
  void queueKeepsHolesUntilShuffled() {
    Queue q = new Queue(2, 1);
    // An empty queue reports -1 as its last index.
    assertEquals(-1, q.lastElement());
    assertTrue(q.isEmpty());
    Object a = "a", b = "b", c = "c";
    q.addElement(a);
    q.addElement(b);
    q.addElement(c); // grows past the initial capacity
    // Removing a leaves a null hole at slot 0, while the last index stays 2 and the count drops to
    // 2.
    q.removeElement(a);
    assertNull(q.elementAt(0));
    assertEquals(2, q.lastElement());
    assertEquals(2, q.elementCount());
    q.removeElement(c); // the highest slot in use drops
    assertEquals(1, q.lastElement());
    q.addElement(c);
    // Shuffle packs b and c into slots 0 and 1, so the last index becomes 1.
    q.shuffle();
    assertSame(b, q.elementAt(0));
    assertSame(c, q.elementAt(1));
    assertEquals(1, q.lastElement());
  }

  @Test
  void textsFormatOnlyWithArguments() {
    assertEquals("I don't know how to respond to the \"whack\" message.", rsc.str("5"));
    assertEquals("Loading Worksheet: w.xml...", rsc.str("15", new Object[] {"w.xml"}));
  }

  @Test
  void ignoreCaseTableKeepsFirstSpelling() {
    Hashtable t = new Hashtable_IgnoreCase();
    t.put("Speed", "1");
    // Same key in another case: the value is replaced but the first spelling is kept.
    t.put("SPEED", "2");
    assertEquals("2", t.get("speed"));
    assertEquals(Collections.singletonList("Speed"), Collections.list(t.keys()));
    // The clone still ignores case and is unaffected by the later remove.
    Hashtable copy = (Hashtable) t.clone();
    t.remove("speed");
    assertTrue(copy.containsKey("sPeEd"));
    assertFalse(t.containsKey("Speed"));
  }

  @Test
  void spinnerArrowButtonsStepTheValue() {
    Spinner s = new Spinner(5);
    Component up = s.getComponent(1), down = s.getComponent(2);
    click(up);
    click(up);
    click(down);
    // 5 + 1 + 1 - 1 = 6.
    assertEquals(6, s.getValue());
  }

  private static void click(Component c) {
    // Dispatches directly on this thread, so the value is set when the call returns.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }
}
