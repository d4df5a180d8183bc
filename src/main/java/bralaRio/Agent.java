package bralaRio;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SKELETON - to be implemented.
 */
public class Agent {
  static String[] depictionNames = new String[0];
  static int[] familyStart = new int[0];
  static boolean smallSize;
  static Vector hearSay = new Vector();

  int row, column;
  Agentsheet theSheet;
  boolean topOfStack;
  boolean highlight;
  Color currentColor;
  boolean changedColor;
  boolean changedDepiction;
  Image plotTempImage;
  boolean plotting;
  AttributeList _attributes = new AttributeList();

  public Agent() {
  }

  public Agent(int row, int column, Agentsheet sheet) {
    this.row = row;
    this.column = column;
    theSheet = sheet;
  }

  /** Reads the simulation's depiction table and images; returns false when there is none. */
  static boolean loadDepictions(Applet applet) { return false; }

  static int getDepictionIndex(String depictionName) { return -1; }
  static int getFamilyStartIndex(int depictionIndex) { return depictionIndex; }
  static boolean makeColorizedImages(Agentsheet sheet) { return false; }
  static void addHearSay(ActiveAgent speaker, String words, long simTick) { }
  static void flushHearSay(AgentsheetsSubstrate container) { }
  static void zeroOutHearSay() { }
  static void trimHearSay(long simTick, AgentsheetsSubstrate container) { }

  public String getName() { return null; }
  public String getCurrentDepictionName() { return null; }
  String displayName(String encodedName) { return encodedName; }
  public int getCurrentDepiction() { return 0; }
  public void changeCurrentDepiction(int depictionIndex) { }
  public void setColor(Color c) { }
  public void recordColor(Color c) { }
  public void drawDepiction(Graphics g, Point topLeft) { }
  public void paintAppearance(boolean wholeStack, int row, int column) { }
  public Point getLocation() { return new Point(column, row); }
  boolean typeMatches(String agentType) { return false; }
  int getConnectivity(int depictionIndex) { return 0; }
  public void point() { }
  public void pointDrag(int oldRow, int oldColumn, int row, int column) { }
  public void dispatchMouseClick(MouseEvent evt) { }
  public void tool_get_info() { }
  public void tool_draw() { }
  public void tool_erase() { }
  public void tool_operate_on() { }
  public void tool_whack() { }
  public void create(int row, int column) { }
  public void fillRange(int row, int column, int otherRow, int otherColumn) { }
  public void eraseRange(int row, int column, int otherRow, int otherColumn) { }
  public void broadcast(int row, int column) { }
  public void whenCreatingNewAgent() { }
  public void on(int message) { }
  public void on(String message) { }
  public void erase() { }
  public void moveTo(boolean absolute, int rowOffset, int columnOffset) { }
  Agent getAgent(boolean absolute, int rowOffset, int columnOffset) { return null; }
  Enumeration getAllAgents(boolean absolute, int rowOffset, int columnOffset) { return null; }
  Vector getNeighbors(boolean allNeighbors) { return null; }
  Agent getAgentBelow() { return null; }
  Agent getAgentAbove() { return null; }
  Agent getAgentAtBottomOfStack() { return null; }
  Agent getAgentAtTopOfStack() { return null; }
  Agent[] getAllAgentsAbove() { return new Agent[0]; }
  Agent findAgentBelowOfType(String type) { return null; }
  Agent findAgentAboveOfType(String type) { return null; }
  Agent findAgentBelowWithDepiction(int depiction) { return null; }
  Agent findAgentAboveWithDepiction(int depiction) { return null; }
}
