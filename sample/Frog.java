import bralaRio.ActiveAgent;

/**
 * Eats a Bug (either way round) next to it on the west or east: counts it in the property eaten,
 * says "Yum" and croaks; it plots the count every cycle.
 */
public class Frog extends ActiveAgent {
  public void tasks() {
    for (byte way = Bug.WEST; way <= Bug.EAST; way += 2) {
      if (see(way, Bug.BUG) || see(way, Bug.BUG_LEFT)) {
        erase(way);
        add("@eaten", 1);
        say("Yum");
        play_sound("croak");
      }
    }
    plotToWindow(getProperty("eaten"), "Frog", "eaten", 0, 5, 0x008000);
  }
}
