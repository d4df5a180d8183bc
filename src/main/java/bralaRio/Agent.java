package bralaRio;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An agent in a cell of a sheet (worksheet, gallery or tool panel), drawn with one depiction of
 * its type. The depiction table is shared: an agent type is a family of depictions whose first
 * one bears the type's name. Agents answer the tools and the stack and neighbour queries that
 * the primitives of ActiveAgent rest on.
 */
public class Agent {
  static String[] depictionNames = new String[0];
  static int[] familyStart = new int[0];
  static int[] connectivity = new int[0];
  static Image[] images = new Image[0];
  static boolean smallSize;
  static Vector hearSay = new Vector();
  // colourised images by depiction and colour (colorKey), and the keys still to be made
  private static Hashtable colorImages = new Hashtable();
  private static Vector pendingColors = new Vector();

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
  private int currentDepiction;

  public Agent() {
  }

  public Agent(int row, int column, Agentsheet sheet) {
    this.row = row;
    this.column = column;
    theSheet = sheet;
  }

  /**
   * Reads depictions.txt: one line per agent type, its depiction names separated by blanks, the
   * first being the type's name; a name may end in :connectivity. Blank and # lines are skipped.
   * Each depiction's image is depictions/name.gif. Returns false when there is no file.
   */
  static boolean loadDepictions(Applet applet) {
    InputStream in = ResLoader.getResourceAsStream("depictions.txt", applet);
    if (in == null) return false;
    Vector names = new Vector(), starts = new Vector(), links = new Vector();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#")) continue;
        Integer start = Integer.valueOf(names.size());
        for (StringTokenizer t = new StringTokenizer(line); t.hasMoreTokens(); ) {
          String name = t.nextToken();
          int colon = name.indexOf(':');
          links.addElement(colon < 0 ? Integer.valueOf(0) : Integer.decode(name.substring(colon + 1)));
          names.addElement(colon < 0 ? name : name.substring(0, colon));
          starts.addElement(start);
        }
      }
      reader.close();
    } catch (IOException e) {
      return false;
    }
    int count = names.size();
    String[] newNames = new String[count];
    int[] newStarts = new int[count], newLinks = new int[count];
    Image[] newImages = new Image[count];
    names.copyInto(newNames);
    for (int i = 0; i < count; i++) {
      newStarts[i] = ((Integer) starts.elementAt(i)).intValue();
      newLinks[i] = ((Integer) links.elementAt(i)).intValue();
      newImages[i] = ResLoader.loadImageFully("depictions/" + newNames[i] + ".gif", applet);
    }
    synchronized (Agent.class) {
      depictionNames = newNames;
      familyStart = newStarts;
      connectivity = newLinks;
      images = newImages;
      colorImages.clear();
    }
    return true;
  }

  static int getDepictionIndex(String depictionName) {
    for (int i = 0; i < depictionNames.length; i++)
      if (depictionNames[i].equals(depictionName)) return i;
    return -1;
  }

  static int getFamilyStartIndex(int depictionIndex) {
    return depictionIndex < 0 ? -1 : familyStart[depictionIndex];
  }

  /** Makes the pending colourised images; true when there were any, so the sheet repaints. */
  static synchronized boolean makeColorizedImages(Agentsheet sheet) {
    if (pendingColors.isEmpty()) return false;
    MediaTracker tracker = new MediaTracker(sheet);
    for (Enumeration e = pendingColors.elements(); e.hasMoreElements(); ) {
      Long key = (Long) e.nextElement();
      final int tint = (int) (key.longValue() & 0xffffff);
      // the image's brightness in the recorded colour, transparency kept
      RGBImageFilter filter = new RGBImageFilter() {
        public int filterRGB(int x, int y, int rgb) {
          int lum = ((rgb >> 16 & 0xff) * 30 + (rgb >> 8 & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
          int out = rgb & 0xff000000;
          for (int s = 0; s < 24; s += 8) out |= (lum * (tint >> s & 0xff) / 255) << s;
          return out;
        }
      };
      Image base = images[(int) (key.longValue() >> 24)];
      Image image = sheet.createImage(new FilteredImageSource(base.getSource(), filter));
      tracker.addImage(image, 0);
      colorImages.put(key, image);
    }
    pendingColors.removeAllElements();
    try {
      tracker.waitForAll();
    } catch (InterruptedException e) {
    }
    return true;
  }

  static void addHearSay(ActiveAgent speaker, String words, long simTick) {
    hearSay.addElement(new AgentsWords(speaker, words, speaker.getLocation(), simTick));
  }

  static void flushHearSay(AgentsheetsSubstrate container) {
    zeroOutHearSay();
  }

  static void zeroOutHearSay() {
    hearSay.removeAllElements();
  }

  /** Called once the stamp has moved on to simTick: keeps the words of the cycle just ended. */
  static void trimHearSay(long simTick, AgentsheetsSubstrate container) {
    synchronized (hearSay) {
      for (int i = hearSay.size() - 1; i >= 0; i--)
        if (((AgentsWords) hearSay.elementAt(i)).tick < simTick - 1) hearSay.removeElementAt(i);
    }
  }

  public String getName() {
    return depictionNames[familyStart[currentDepiction]];
  }

  public String getCurrentDepictionName() {
    return depictionNames[currentDepiction];
  }

  /** The inverse of NameUtils.encode. */
  String displayName(String encodedName) {
    return encodedName.replace('_', ' ');
  }

  public int getCurrentDepiction() {
    return currentDepiction;
  }

  public void changeCurrentDepiction(int depictionIndex) {
    currentDepiction = depictionIndex;
    changedDepiction = true;
    wantColorizedImage();
    mark(row, column);
  }

  public void setColor(Color c) {
    currentColor = c;
    wantColorizedImage();
    changedColor = true;
    paintAppearance(true, row, column);
  }

  public void recordColor(Color c) {
    currentColor = c;
    wantColorizedImage();
  }

  private Long colorKey() {
    return Long.valueOf((long) currentDepiction << 24 | (currentColor.getRGB() & 0xffffff));
  }

  private void wantColorizedImage() {
    if (currentColor == null || images[currentDepiction] == null) return;
    Long key = colorKey();
    synchronized (Agent.class) {
      if (!colorImages.containsKey(key) && !pendingColors.contains(key)) pendingColors.addElement(key);
    }
  }

  /** Draws the depiction (its colourised image, or the plot) scaled to the cell. */
  public void drawDepiction(Graphics g, Point topLeft) {
    int x = topLeft.x + theSheet.gridOffset / 2, y = topLeft.y + theSheet.gridOffset / 2;
    Image image = plotting ? plotTempImage : images[currentDepiction];
    if (image != null && !plotting && currentColor != null) {
      Image colored = (Image) colorImages.get(colorKey());
      if (colored != null) {
        image = colored;
      } else { // painted before update() made it: update again
        wantColorizedImage();
        theSheet.repaint();
      }
    }
    if (image != null) g.drawImage(image, x, y, theSheet.gridWidth, theSheet.gridHeight, theSheet);
    if (highlight) { // a frame over the image, so an opaque image can't hide it
      g.setColor(theSheet.getHighlightColor());
      for (int i = 0; i < 2; i++)
        g.drawRect(topLeft.x + i, topLeft.y + i, theSheet.gridWidth + theSheet.gridOffset - 1 - 2 * i,
                   theSheet.gridHeight + theSheet.gridOffset - 1 - 2 * i);
    }
    changedDepiction = false;
    changedColor = false;
  }

  /** Marks the cell (Agentsheet.updateCell reads x as the row) and redraws it at once. */
  public void paintAppearance(boolean wholeStack, int row, int column) {
    theSheet.updateCell(new Point(row, column), wholeStack);
    theSheet.redrawInvalidRegion();
  }

  private void mark(int row, int column) {
    theSheet.updateCell(new Point(row, column), true);
  }

  public Point getLocation() {
    return new Point(column, row);
  }

  boolean typeMatches(String agentType) {
    return getName().equalsIgnoreCase(NameUtils.encode(agentType));
  }

  int getConnectivity(int depictionIndex) {
    return connectivity[depictionIndex];
  }

  // ---- tools

  /** Selects this agent, unless the worksheet's agents are not selectable. */
  public void point() {
    if (theSheet instanceof AgentsheetsWorksheet
        && !theSheet.container.getBoolParam(Constants.AP_AGENTS_SELECTABLE, true)) return;
    unhighlightCurrent();
    highlight = true;
    theSheet.setCurrentAgent(this);
    paintAppearance(true, row, column);
  }

  /** Unhighlights the sheet's current agent and marks its cell. */
  void unhighlightCurrent() {
    Agent old = theSheet.getCurrentAgent();
    if (old != null) {
      old.highlight = false;
      mark(old.row, old.column);
    }
  }

  public void dispatchMouseClick(MouseEvent evt) {
    point();
  }

  /** Called on the agent at the new cell: the top agent of the old cell follows the drag. */
  public void pointDrag(int oldRow, int oldColumn, int row, int column) {
    Agent dragged = getAgent(true, oldRow, oldColumn);
    if (dragged != null) {
      dragged.moveTo(true, row, column);
      theSheet.redrawInvalidRegion();
    }
  }

  public void tool_get_info() {
    theSheet.container.controls.writeMessage(rsc.str("2", new Object[] {Integer.valueOf(row),
        Integer.valueOf(column), displayName(getName()), displayName(getCurrentDepictionName())}));
  }

  public void tool_draw() {
    create(row, column);
  }

  public void tool_erase() {
    if (changeable()) {
      erase();
      theSheet.redrawInvalidRegion();
    }
  }

  public void tool_operate_on() {
    if (!perform("operate_on")) tell(rsc.str("6"));
  }

  public void tool_whack() {
    if (!perform("whack")) tell(rsc.str("5"));
  }

  /** Adds an agent of the gallery's selected type and depiction at the cell. */
  public void create(int row, int column) {
    if (!changeable()) return;
    Agent selected = theSheet.container._getGallery().getCurrentAgent();
    if (selected == null) return;
    Agent agent = theSheet.container.addWorksheetAgent(selected.getName(), row, column,
                                                       selected.getCurrentDepiction());
    if (agent != null) agent.whenCreatingNewAgent();
  }

  public void fillRange(int row, int column, int otherRow, int otherColumn) {
    for (int r = row; r <= otherRow; r++)
      for (int c = column; c <= otherColumn; c++) create(r, c);
  }

  public void eraseRange(int row, int column, int otherRow, int otherColumn) {
    for (int r = row; r <= otherRow; r++)
      for (int c = column; c <= otherColumn; c++) {
        Agent top = getAgent(true, r, c);
        if (top != null) top.tool_erase();
      }
  }

  /** A rectangle tool dragged into the cell with no band yet: the band starts there. */
  public void broadcast(int row, int column) {
    if (theSheet instanceof AgentsheetsWorksheet) {
      AgentsheetsWorksheet worksheet = (AgentsheetsWorksheet) theSheet;
      worksheet.enterRubberBandMode();
      worksheet.establishRubberBandData(row, column);
    }
  }

  private boolean changeable() {
    return theSheet.container.getBoolParam(Constants.AP_AGENTS_CHANGEABLE, true);
  }

  public void whenCreatingNewAgent() {
  }

  // ---- messages

  public void on(int message) {
    on(Integer.toString(message));
  }

  public void on(String message) {
    if (!perform(message)) tell(rsc.str("7", new Object[] {displayName(getName()), message}));
  }

  /** Runs this agent's public no-arg method of that name; false when its class has none. */
  private boolean perform(String method) {
    try {
      getClass().getMethod(method).invoke(this);
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  private void tell(String message) {
    SimContext context = theSheet.container.getSimContext();
    if (context != null) context.showInfoMessage(message);
    else theSheet.container.controls.writeMessage(message);
  }

  // ---- place on the sheet

  public void erase() {
    theSheet.agents[row][column].remove(this);
    theSheet.agentList.removeElement(this);
    mark(row, column);
  }

  /** Moves by (rowOffset, columnOffset), or to that cell when absolute; never off the sheet. */
  public void moveTo(boolean absolute, int rowOffset, int columnOffset) {
    int r = absolute ? rowOffset : row + rowOffset, c = absolute ? columnOffset : column + columnOffset;
    if (!theSheet.legalLocation(r, c) || (r == row && c == column)) return;
    theSheet.agents[row][column].remove(this);
    mark(row, column);
    row = r;
    column = c;
    theSheet.agents[r][c].push(this);
    mark(r, c);
  }

  /** The cell's stack at the offset (or absolute cell), null off the sheet. */
  private AgentStack stackAt(boolean absolute, int rowOffset, int columnOffset) {
    int r = absolute ? rowOffset : row + rowOffset, c = absolute ? columnOffset : column + columnOffset;
    return theSheet.legalLocation(r, c) ? theSheet.agents[r][c] : null;
  }

  Agent getAgent(boolean absolute, int rowOffset, int columnOffset) {
    AgentStack stack = stackAt(absolute, rowOffset, columnOffset);
    return stack == null ? null : stack.top();
  }

  Enumeration getAllAgents(boolean absolute, int rowOffset, int columnOffset) {
    AgentStack stack = stackAt(absolute, rowOffset, columnOffset);
    return stack == null ? null : stack.agents().elements();
  }

  /** The top agents of the eight neighbouring cells, or of the four sharing a side. */
  Vector getNeighbors(boolean allNeighbors) {
    Vector neighbors = new Vector(8);
    for (int i = 0; i < Agentsheet.DIRECTIONS.length; i++) {
      Point d = Agentsheet.DIRECTIONS[i];
      if ((d.x == 0 && d.y == 0) || (!allNeighbors && d.x != 0 && d.y != 0)) continue;
      Agent agent = getAgent(false, d.x, d.y);
      if (agent != null) neighbors.addElement(agent);
    }
    return neighbors;
  }

  private Vector myStack() {
    return theSheet.agents[row][column].agents();
  }

  Agent getAgentBelow() {
    Vector stack = myStack();
    int i = stack.indexOf(this);
    return i > 0 ? (Agent) stack.elementAt(i - 1) : null;
  }

  Agent getAgentAbove() {
    Vector stack = myStack();
    int i = stack.indexOf(this);
    return i >= 0 && i + 1 < stack.size() ? (Agent) stack.elementAt(i + 1) : null;
  }

  Agent getAgentAtBottomOfStack() {
    Vector stack = myStack();
    return stack.isEmpty() ? null : (Agent) stack.firstElement();
  }

  Agent getAgentAtTopOfStack() {
    return theSheet.agents[row][column].top();
  }

  Agent[] getAllAgentsAbove() {
    Vector stack = myStack();
    int i = stack.indexOf(this);
    Agent[] above = new Agent[stack.size() - i - 1];
    for (int j = 0; j < above.length; j++) above[j] = (Agent) stack.elementAt(i + 1 + j);
    return above;
  }

  /** The nearest agent above (or below) this one of the type, or else with the depiction. */
  private Agent find(boolean above, String type, int depiction) {
    Vector stack = myStack();
    int step = above ? 1 : -1;
    for (int j = stack.indexOf(this) + step; j >= 0 && j < stack.size(); j += step) {
      Agent agent = (Agent) stack.elementAt(j);
      if (type != null ? agent.typeMatches(type) : agent.getCurrentDepiction() == depiction) return agent;
    }
    return null;
  }

  Agent findAgentBelowOfType(String type) {
    return find(false, type, -1);
  }

  Agent findAgentAboveOfType(String type) {
    return find(true, type, -1);
  }

  Agent findAgentBelowWithDepiction(int depiction) {
    return find(false, null, depiction);
  }

  Agent findAgentAboveWithDepiction(int depiction) {
    return find(true, null, depiction);
  }

  /** A gallery agent's line of gallery.xml; ActiveAgent writes its own. */
  public void saveAsXML(Writer w) throws IOException {
    w.write("  <agent name=\"" + displayName(getName()) + "\" x=\"" + column + "\" y=\"" + row
            + "\" depiction=\"" + displayName(getCurrentDepictionName()) + "\"/>\n");
  }
}
