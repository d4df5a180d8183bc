package bralaRio;

import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The agents of one cell, bottom first. The sheet's shared BackgroundAgent is always at the
 * bottom; it is no agent of the cell, so it is never drawn, saved or reported.
 */
class AgentStack {
  private final Vector stack = new Vector(2, 2);

  synchronized void push(Agent a) {
    if (!stack.isEmpty()) peek().topOfStack = false;
    stack.addElement(a);
    a.topOfStack = true;
  }

  synchronized Agent peek() {
    return (Agent) stack.lastElement();
  }

  /** Takes an agent off the stack; the agent below becomes the top. */
  synchronized void remove(Agent a) {
    stack.removeElement(a);
    a.topOfStack = false;
    peek().topOfStack = true;
  }

  /** The top agent, null when the cell holds only the background. */
  synchronized Agent top() {
    return stack.size() > 1 ? peek() : null;
  }

  /** A copy of the agents above the background, bottom first. */
  synchronized Vector agents() {
    Vector agents = (Vector) stack.clone();
    agents.removeElementAt(0);
    return agents;
  }

  /** Erases every agent, so the sheet's lists and selection follow, then empties the stack. */
  void clear() {
    Vector agents = agents();
    for (int i = agents.size() - 1; i >= 0; i--) ((Agent) agents.elementAt(i)).erase();
    synchronized (this) {
      stack.removeAllElements();
    }
  }

  void draw(boolean wholeStack, Graphics g, Point drawCoords) {
    Vector agents = agents();
    for (int i = wholeStack ? 0 : agents.size() - 1; i >= 0 && i < agents.size(); i++)
      ((Agent) agents.elementAt(i)).drawDepiction(g, drawCoords);
  }

  void saveAsXML(Writer w) throws IOException {
    Vector agents = agents();
    for (int i = 0; i < agents.size(); i++) ((Agent) agents.elementAt(i)).saveAsXML(w);
  }
}
