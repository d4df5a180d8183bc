package bralaRio;

import java.awt.Point;

/**
 * SKELETON - to be implemented.
 */
class AgentsWords {
  Agent getSpeaker() { return null; }
  String getWords() { return null; }
  Point getLocation() { return null; }
}
