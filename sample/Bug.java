import bralaRio.ActiveAgent;

/**
 * Walks east over Ground; where it can't (edge, water, another agent) it turns into Bug_left and
 * walks west, and back again.
 */
public class Bug extends ActiveAgent {
  static final byte WEST = 3, HERE = 4, EAST = 5;
  static final int GROUND = 0, BUG = 2, BUG_LEFT = 3;

  public void tasks() {
    boolean east = getCurrentDepiction() == BUG;
    byte way = east ? EAST : WEST;
    if (see(way, GROUND)) {
      move(way);
    } else {
      change(HERE, east ? BUG_LEFT : BUG);
    }
  }
}
