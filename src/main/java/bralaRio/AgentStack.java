package bralaRio;

import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;

/**
 * SKELETON - to be implemented.
 */
class AgentStack {
  void push(Agent a) { }
  Agent peek() { return null; }
  void clear() { }
  void draw(boolean wholeStack, Graphics g, Point drawCoords) { }
  void saveAsXML(Writer w) throws IOException { }
}
