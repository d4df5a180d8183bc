/*
 * Keeps a grid of agent stacks on an AWT panel and draws them through an off-screen image. Each
 * cell's stack starts with one shared background agent at the bottom. Changed cells gather in
 * invalidRegion, measured in cells, and paint redraws only that region onto the hidden image
 * before copying the whole image to the screen. Mouse presses and drags turn pixel positions into
 * cells and wrap them in triggers, which sendTrigger hands to the top agent of that cell. Loading
 * or clearing a background image marks every cell changed and repaints at once.
 */
package bralaRio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Vector;

// This is the Master Agent Sheet (the one in the Editor).
public class Agentsheet extends Panel implements MouseListener, MouseMotionListener {

  // Some useful constants for Agent motion
  public static final Point DIRECTIONS[] = {new Point(-1, -1), new Point(-1, 0), new Point(-1, 1), new Point(0, -1),
      new Point(0, 0), new Point(0, 1), new Point(1, -1), new Point(1, 0), new Point(1, 1)};
  // Precomputed lookup tables
  protected static final int precomputedPermutations[] = {228, 180, 120, 216, 156, 108, 57, 201, 141, 45, 225, 177, 78,
      30, 210, 114, 54, 198, 147, 99, 39, 135, 75, 27};
  protected static final int precomputedRadius[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 1, 1, 2, 3,
      4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 2, 2, 3, 4, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 3, 3, 4, 4, 5, 6,
      7, 8, 9, 9, 10, 11, 12, 13, 14, 15, 4, 4, 4, 5, 6, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 5, 5, 5, 6, 6, 7, 8, 9,
      9, 10, 11, 12, 13, 14, 15, 16, 6, 6, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13, 13, 14, 15, 16, 7, 7, 7, 8, 8, 9, 9, 10,
      11, 11, 12, 13, 14, 15, 16, 17, 8, 8, 8, 9, 9, 9, 10, 11, 11, 12, 13, 14, 14, 15, 16, 17, 9, 9, 9, 9, 10, 10, 11,
      11, 12, 13, 13, 14, 15, 16, 17, 17, 10, 10, 10, 10, 11, 11, 12, 12, 13, 13, 14, 15, 16, 16, 17, 18, 11, 11, 11,
      11, 12, 12, 13, 13, 14, 14, 15, 16, 16, 17, 18, 19, 12, 12, 12, 12, 13, 13, 13, 14, 14, 15, 16, 16, 17, 18, 18,
      19, 13, 13, 13, 13, 14, 14, 14, 15, 15, 16, 16, 17, 18, 18, 19, 20, 14, 14, 14, 14, 15, 15, 15, 16, 16, 17, 17,
      18, 18, 19, 20, 21, 15, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 19, 19, 20, 21, 21,};

  public static final String[] COMPARITOR = new String[]{"!=", "=", ">", ">=", "<", "<="};

  // Variables for drawing, updating, and organizing contents
  int rows, columns;
  /**
   * The cell pitch is size plus offset: with gridWidth 32 and gridOffset 4, column 3 starts at x =
   * 3 * 36 = 108.
   */
  int gridWidth, gridHeight, gridOffset;
  /**
   * Indexed [row][column]. Each stack keeps the background agent at the bottom, so the agent on
   * top is the one that gets triggers and is drawn last.
   */
  AgentStack[][] agents;
  AgentsheetsSubstrate container;
  /**
   * A value of -1 means no press is in progress. mousePressed and mouseDragged set these values
   * and mouseReleased resets them.
   */
  int lastRow = -1, lastColumn = -1, startRow = -1, startColumn = -1; // For mouse processing

  public Vector agentList; // master list containing all agents
  public Color highlightColor = new Color(128, 255, 128); // color for selected agent
  public Agent currentAgent; // the currently selected agent

  // For suppressing unnecessary refreshes on screen
  protected Image hiddenImage;
  /**
   * Held in grid units (x = column, y = row, width and height in cells). An x of -1 marks the
   * region as empty, so nothing needs redrawing.
   */
  public Rectangle invalidRegion;
  protected int hiddenWidth, hiddenHeight;

  private Image background; // optional background image drawn beneath the agents
  private String backgroundImageName; // used only if <background> was set
  /**
   * redrawInvalidRegion checks this flag, so it does nothing until paint has created the hidden
   * image.
   */
  private boolean systemPaint = false;  // set once paint() has run
  /**
   * Set to true by an allowed mouse drag in sendTrigger. Only setisEditted clears it.
   */
  private boolean isEditted = false;

  /**
   * Draws onto hiddenImage. It is null until the first paint, so recomputeInvalidRegion must not
   * run with a non-empty region before then.
   */
  private Graphics hiddenGraphics;

  // Constructor
  public Agentsheet(int numRows, int numColumns, int theWidth, int theHeight, int theOffset,
                    AgentsheetsSubstrate caller) {
    super();
    setBackground(Color.white);
    // The same BackgroundAgent instance is pushed onto every cell's stack.
    BackgroundAgent backgrounder = new BackgroundAgent(0, 0, this);
    agents = new AgentStack[numRows][numColumns]; // set empty BackgroundAgent for initialization
    for (int row = 0; row < numRows; row++) {
      for (int column = 0; column < numColumns; column++) {
        agents[row][column] = new AgentStack();
        agents[row][column].push(backgrounder);
      }
    }

    rows = numRows;
    columns = numColumns;
    container = caller;

    // set parameters
    gridHeight = theHeight;
    gridWidth = theWidth;
    gridOffset = theOffset;
    // Starts with room for 200 agents and grows by 20. Only addAgent appends to it here; clearing
    // the sheet leaves it unchanged.
    agentList = new Vector(200, 20);
    addMouseListener(this);
    addMouseMotionListener(this);
    // The region starts out covering the whole grid, so the first paint draws every cell. It
    // depends on rows and columns already being set above.
    invalidRegion = new Rectangle(0, 0, columns, rows);
  }

  // reinitialize AgentStack (all agents disappear)
  public void reinitializeAgentStack() {
    BackgroundAgent backgrounder = new BackgroundAgent(0, 0, this);
    // Rebuilds the grid at the current rows and columns, so calling it after setRows or setColumns
    // resizes the array to match.
    agents = new AgentStack[rows][columns];
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        agents[row][column] = new AgentStack();
        agents[row][column].push(backgrounder);
      }
    }

  }

  // Accessor methods
  public final int getRows() {
    return rows;
  }

  public final int getColumns() {
    return columns;
  }

  /**
   * This changes only the count that legalLocation and the paint loops use. Call
   * reinitializeAgentStack afterwards so the agents array has the same size.
   */
  public void setRows(int numRows) {
    rows = numRows;
  }

  public void setColumns(int numCols) {
    columns = numCols;
  }

  public final AgentStack[][] getAgents() {
    return agents;
  }

  public Agent getAgentAt(int row, int col) {
    return agents[row][col].peek();
  }

  // Various support routines for the AgentSheet's screen updates
  public final Point calculateCoordinates(int aRow, int aColumn) {

    Point returnValue = new Point(0, 0);
    // This gives the top-left pixel of the cell. For example, row 2, column 3 with a 32-pixel cell
    // and offset 4 gives (108, 72).
    returnValue.x = aColumn * (gridWidth + gridOffset);
    returnValue.y = aRow * (gridHeight + gridOffset);
    return returnValue;

  }

  public final Point calculateRowColumn(int theX, int theY) {

    // Integer division puts a pixel that falls in the gap into the cell before it. With a pitch of
    // 36, y = 80 gives row 2. Because division truncates toward zero, a small negative coordinate
    // still maps to 0.
    int theRow = theY / (gridHeight + gridOffset);
    int theCol = theX / (gridWidth + gridOffset);

    // Int values of (x,y) in this case
    return new Point(theCol, theRow);

  }

  private final void drawConcentricOval(int originX, int originY, int width, int height, Graphics g) {

    // The origin is the oval's centre, so the bounding box is shifted back by half its size on
    // each axis.
    int halfWidth = width / 2;
    int halfHeight = height / 2;
    g.drawOval(originX - halfWidth, originY - halfHeight, width, height);

  }

  // paint SpeechCircle
  private final void busyWait(long millis) {

    // Spins instead of sleeping, so the calling thread stays busy for the whole delay.
    long startTime = System.currentTimeMillis();
    while (System.currentTimeMillis() - startTime < millis) ;

  }

  /**
   * Moves drawCoords in place to the cell centre, which changes the caller's Point. loopUpdate
   * must be positive, which needs gridWidth of at least 3. For 32x32 cells, loopUpdate is 12 and
   * the largest radius is 48, so each syllable draws the ovals for counters 0, 12, 24 and 36.
   * Seven characters give 2 syllables, and fewer than three characters still give 1.
   */
  public final void paintSpeechCircle(Point drawCoords, int numCharacters, ActiveAgent theTalker, Graphics g) {
    if (g == null) return;

    int halfCellWidth = gridWidth / 2, halfCellHeight = gridHeight / 2;
    int charsPerSyll = 3;
    int loopUpdate = charsPerSyll * gridWidth / 8; // polynomial to calculate loop increments for speed of animation
    if (numCharacters > 0) {
      int numSyll;
      if (numCharacters / charsPerSyll == 0) numSyll = 1;
      else numSyll = numCharacters / charsPerSyll;

      drawCoords.x = drawCoords.x + halfCellWidth;
      drawCoords.y = drawCoords.y + halfCellHeight;
      int maxRadiusWidth = gridWidth + halfCellWidth, maxRadiusHeight = gridHeight + halfCellHeight;
      int largerRadius, smallerRadius, swapAxes;
      // On equal sizes the width axis counts as the larger one and swapAxes is 1, so the wide
      // diameter goes to the width.
      if (maxRadiusHeight > maxRadiusWidth) {
        largerRadius = maxRadiusHeight;
        smallerRadius = maxRadiusWidth;
        swapAxes = 0;
      } else {
        largerRadius = maxRadiusWidth;
        smallerRadius = maxRadiusHeight;
        swapAxes = 1;
      }
      for (int syllable = 0; syllable < numSyll; syllable++) {
        for (int counter = 0; counter < largerRadius; counter += loopUpdate) {
          // Scales the short axis by the same fraction, counter / largerRadius, that the long axis
          // has reached, so every oval keeps the 1.5-cell aspect ratio.
          float smallerDiameter = (float) counter / largerRadius * smallerRadius * 2.0F;
          float biggerDiameter = counter * 2;
          int theWidth, theHeight;
          if (swapAxes != 0) {
            theWidth = Math.round(biggerDiameter);
            theHeight = Math.round(smallerDiameter);
          } else {
            theWidth = Math.round(smallerDiameter);
            theHeight = Math.round(biggerDiameter);
          }
          // In XOR mode, drawing the same oval a second time after the random pause erases it, so
          // the screen ends up unchanged.
          g.setXORMode(Color.black);
          g.setColor(Color.white);
          drawConcentricOval(drawCoords.x, drawCoords.y, theWidth, theHeight, g);
          busyWait(Math.round(Math.random() * 20));
          g.setXORMode(Color.black);
          g.setColor(Color.white);
          drawConcentricOval(drawCoords.x, drawCoords.y, theWidth, theHeight, g);
        }
      }
    }
    // Restores normal painting and clears the talker's speaking flag, even when numCharacters is 0
    // and nothing was drawn.
    g.setPaintMode();
    theTalker.setSpeaking(false);
  }

  // Draws the agent stack at the given cell, if the cell is on the sheet
  public final void paintAgentStack(boolean wholeStack, Point drawCoords, int theRow, int theColumn, Graphics g) {
    if (legalLocation(theRow, theColumn))
      agents[theRow][theColumn].draw(wholeStack, g, drawCoords);
  }

  // Redraw the areas of the AgentSheet that have changed
  public final void recomputeInvalidRegion() {
    // First repaints the pixel area of the region with white or the background image. Then it
    // redraws every stack in the region on top, and finally marks the region empty.
    if (invalidRegion.x == -1) return;

    Rectangle regionRect = invalidRegionCoordinates();
    // first, update the background, if exists
    if (background == null) {
      Color storeColor = hiddenGraphics.getColor();
      hiddenGraphics.setColor(Color.white);
      hiddenGraphics.fillRect(regionRect.x, regionRect.y, regionRect.width, regionRect.height);
      hiddenGraphics.setColor(storeColor);
    } else {
      // When the region reaches past the edge of the background image, it is filled white first,
      // so the uncovered part does not keep old agent pixels.
      if ((regionRect.x + regionRect.width) > background.getWidth(this)
          || (regionRect.y + regionRect.height) > background.getHeight(this)) {
        Color storeColor = hiddenGraphics.getColor();
        hiddenGraphics.setColor(Color.white);
        hiddenGraphics.fillRect(regionRect.x, regionRect.y, regionRect.width, regionRect.height);
        hiddenGraphics.setColor(storeColor);
      }
      // The clipped copy limits the full-size background draw to the invalid rectangle.
      // Translating back lines the image up with the sheet origin, not with the region's corner.
      Graphics clipGraphics = hiddenGraphics.create(regionRect.x, regionRect.y, regionRect.width, regionRect.height);
      clipGraphics.translate(-regionRect.x, -regionRect.y);
      clipGraphics.drawImage(background, 0, 0, this);
      clipGraphics.dispose();
    }

    // ..then update Agents
    int endRow = invalidRegion.y + invalidRegion.height;
    int endCol = invalidRegion.x + invalidRegion.width;
    for (int row = invalidRegion.y; row < endRow; row++)
      for (int col = invalidRegion.x; col < endCol; col++)
        paintAgentStack(true, calculateCoordinates(row, col), row, col, hiddenGraphics);

    // Once the region is marked empty, the next updateCell replaces it rather than joining it.
    invalidRegion.x = -1;
    invalidRegion.y = 0;
    invalidRegion.width = 0;
    invalidRegion.height = 0;
  }

  public Rectangle invalidRegionCoordinates() {
    if (invalidRegion.x == -1) return new Rectangle(0, 0, 0, 0);
    // Width and height are also passed through calculateCoordinates as cell counts, so they become
    // count times pitch. For example, column 2 with width 3 at a pitch of 36 gives x 72 and width
    // 108.
    Point tempPoint = calculateCoordinates(invalidRegion.y, invalidRegion.x);
    int x = tempPoint.x;
    int y = tempPoint.y;
    tempPoint = calculateCoordinates(invalidRegion.height, invalidRegion.width);
    int w = tempPoint.x;
    int h = tempPoint.y;
    return new Rectangle(x, y, w, h);
  }

  public void redrawInvalidRegion() {
    if (systemPaint == false) return;
    if (invalidRegion.x == -1) return;
    Graphics g = getGraphics();
    // Uses update rather than paint, so colorized images are rebuilt and may widen the region to
    // the whole grid.
    update(g);
    if (g != null) g.dispose();
  }

  public void invalidateAll() {
    invalidRegion.x = 0;
    invalidRegion.y = 0;
    invalidRegion.width = columns;
    invalidRegion.height = rows;
  }

  public void paint(Graphics g) {

    if (g == null) return;
    if (hiddenImage == null) {
      // The hidden image is created lazily at the panel's current size, and the whole grid is
      // marked for redrawing.
      hiddenImage = createImage(getBounds().width, getBounds().height);
      hiddenGraphics = hiddenImage.getGraphics();
      hiddenWidth = getBounds().width;
      hiddenHeight = getBounds().height;
      invalidateAll();
    }

    // if the bounds have changed, then make a new hiddenImage.
    if ((hiddenWidth != getBounds().width) || (hiddenHeight != getBounds().height)) {
      // When the panel has been resized, the image is replaced and everything is drawn again at
      // the new size.
      hiddenImage.flush();
      hiddenGraphics.dispose();
      hiddenImage = createImage(getBounds().width, getBounds().height);
      hiddenGraphics = hiddenImage.getGraphics();
      hiddenWidth = getBounds().width;
      hiddenHeight = getBounds().height;
      invalidateAll();
    }

    recomputeInvalidRegion();
    g.drawImage(hiddenImage, 0, 0, this);
    systemPaint = true;
  }

  public void update(Graphics g) {
    // A true result means the shared colorized images changed, so every cell has to be redrawn
    // with them.
    boolean newColorImages = Agent.makeColorizedImages(this);
    if (newColorImages == true) invalidateAll();
    paint(g);
  }

  public synchronized Dimension getPreferredSize() {
    // Each cell takes size plus offset, including a trailing offset after the last row and column.
    return new Dimension(columns * (gridWidth + gridOffset), rows * (gridHeight + gridOffset));
  }

  // Routine to send a Trigger off to each agent in the agent stack
  void sendTrigger(Trigger theTrigger) {

    // Trigger value 1 handles mouse input: a click goes to the top agent, and a drag moves it from
    // the previous cell if the container allows dragging (true by default). Value 4 asks for info,
    // and any other value is ignored. A non-drag trigger must be a MouseClickTrigger for the cast
    // to succeed.
    int row = theTrigger.triggerRow;
    int column = theTrigger.triggerColumn;
    int oldRow = theTrigger.previousRow;
    int oldColumn = theTrigger.previousColumn;
    boolean drag = theTrigger.dragEvent;
    byte triggerVal = theTrigger.triggerValue;

    Agent theAgent = getAgentAt(row, column);

    switch (triggerVal) {
      case 1: // mouse trigger
        if (!drag) {
          MouseClickTrigger mouseTrigger = (MouseClickTrigger) theTrigger;
          theAgent.dispatchMouseClick(mouseTrigger.getMouseEvent());
        } else {
          boolean draggingAllowed = container.getBoolParam(Constants.AP_AGENTS_DRAGGABLE, true);
          if (draggingAllowed) {
            // Any allowed drag marks the sheet as edited before the agent moves.
            setisEditted(true);
            theAgent.pointDrag(oldRow, oldColumn, row, column);
          }
        }
        break;

      case 4: // info trigger
        theAgent.tool_get_info();
        break;

      default:
    }
  }

  public final boolean legalLocation(int row, int column) {
    boolean returnValue = false;
    // Uses the current rows and columns, so callers get a false result instead of an array index
    // error for cells off the sheet.
    if (row < 0 || column < 0 || row >= rows || column >= columns) {
      returnValue = false;
    } else
      returnValue = true;
    return returnValue;
  }

  /**
   * The agent goes both onto the cell's stack and into the master list. An illegal cell adds it to
   * neither.
   */
  public void addAgent(int row, int column, Agent theAgent) {
    if (legalLocation(row, column)) {
      agents[row][column].push(theAgent);
      agentList.addElement(theAgent);
    }
  }

  // Various listener routines
  public void mouseDragged(MouseEvent evt) {
    int x = evt.getX(), y = evt.getY();
    Point rowCol = calculateRowColumn(x, y);
    int row = rowCol.y;
    int column = rowCol.x;
    // The previous cell comes from lastRow and lastColumn. These are -1 if the drag did not start
    // with a press on a legal cell.
    Trigger theTrigger = new Trigger(row, column, true, lastRow, lastColumn, container._getCurrentTrigger());

    // A trigger is sent only when the pointer enters a new legal cell. lastRow and lastColumn
    // change only then, so the next drag reports the last legal cell as its origin.
    if ((row != lastRow) || (column != lastColumn)) // if current pos is different since last move
      if (legalLocation(row, column)) {
        sendTrigger(theTrigger);
        lastRow = row;
        lastColumn = column;
      }
  }

  public void mouseMoved(MouseEvent evt) {
  }

  public void mousePressed(MouseEvent evt) {
    int x = evt.getX(), y = evt.getY();

    requestFocus();
    Point rowCol = calculateRowColumn(x, y);
    int row = rowCol.y;
    int column = rowCol.x;
    // A press has no previous cell, so -1, -1 is passed.
    Trigger theTrigger =
        new MouseClickTrigger(row, column, false, -1, -1, container._getCurrentTrigger(), evt);

    if (legalLocation(row, column)) {
      startRow = row;
      startColumn = column;
      lastRow = row;
      lastColumn = column;
      sendTrigger(theTrigger);
    }
  }

  public void mouseReleased(MouseEvent evt) {
    resetMouseTrackingVariables();
  }

  private void resetMouseTrackingVariables() {
    startRow = startColumn = lastRow = lastColumn = -1;
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public void clearSheet() {
    // This also removes each stack's background agent, so fresh stacks, each with a background
    // agent, replace them. agentList and invalidRegion are left unchanged here.
    for (int rowCount = 0; rowCount < rows; rowCount++)
      for (int columnCount = 0; columnCount < columns; columnCount++)
        agents[rowCount][columnCount].clear();
    reinitializeAgentStack();
  }

  // Updates the screen data structure to indicate that a certain location has changed.
  public final void updateCell(Point newPoint, boolean paintAll) {
    // The point's x is used as the row and its y as the column, the reverse of what
    // calculateRowColumn returns. Union example: an existing region (column 2, row 1, 1x1) joined
    // with column 4, row 3 gives x 2, y 1, width 3, height 3.
    Rectangle cellRect = new Rectangle(newPoint.y, newPoint.x, 1, 1);
    if (invalidRegion.x == -1) invalidRegion = cellRect;
    else invalidRegion = invalidRegion.union(cellRect);
  }

  // Resets the invalid region to an empty rectangle, but only when it is currently marked as empty.
  public final void resetInvalidRegion() {
    // After this, the region no longer counts as empty, so the next updateCell joins with it
    // instead of replacing it.
    if (invalidRegion.x != -1) return;
    invalidRegion = new Rectangle(0, 0, 0, 0);
  }

  // Returns the Applet/Browser that contains the Agentsheet
  public AgentsheetsSubstrate getContainer() {
    return container;
  }

  // Simple Accessors 1
  public Agent getCurrentAgent() {
    return currentAgent;
  }

  public void setCurrentAgent(Agent theAgent) {
    if (currentAgent != null) {
      // Before switching, the previous agent's annotation is released through the SimContext, if
      // one exists.
      SimContext simContext = getContainer().getSimContext();
      if (simContext != null)
        simContext.diesngageAnnotation(currentAgent);
    }
    currentAgent = theAgent;
  }

  // Simple Accessors 2
  public Color getHighlightColor() {
    return highlightColor;
  }

  public void setHighlightColor(Color c) {
    highlightColor = c;
  }

  // Background Image Routines
  public boolean loadBackground(String imageName) {
    String imagePath = new StringBuffer().append(Constants.BG_IMAGE_DIR).append(imageName).toString();
    // When a SimContext exists, the image file is checked under the code base path first. A
    // missing file returns false without trying to load it.
    if (container.getSimContext() != null) {
      String codeBase = container.getCodeBase().getFile();
      File imageFile = new File(codeBase, imagePath);
      if (!imageFile.exists()) return false;
    }
    // An image that fails to load leaves the current background and its name as they are.
    Image image = ResLoader.loadImage(imagePath, container, false);

    if (image != null) {
      background = image;
      backgroundImageName = imageName;
      try {
        // Waits until the image has fully loaded, so recomputeInvalidRegion can read its real
        // width and height. An interrupt just stops the wait.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(background, 0);
        tracker.waitForID(0);
      } catch (InterruptedException ie) {
      }
      // Repaints immediately, instead of waiting for the next paint, so the new background shows
      // at once.
      invalidateAll();
      Graphics g = getGraphics();
      update(g);
      if (g != null) g.dispose();
      return true;
    }
    return false;
  }

  public void clearBackground() {
    // Clearing the image makes recomputeInvalidRegion fill changed areas with white again.
    background = null;
    backgroundImageName = null;
    invalidateAll();
    Graphics g = getGraphics();
    update(g);
    if (g != null) g.dispose();
  }

  public boolean hasBackground() {
    return (background != null);
  }

  public String getBackgroundImageName() {
    return backgroundImageName;
  }

  // getter of boolean isEditted
  public boolean getisEditted() {
    return isEditted;
  }

  // setter of boolean isEditted
  public void setisEditted(boolean bool) {
    isEditted = bool;
  }
}
