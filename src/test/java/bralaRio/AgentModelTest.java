/*
 * Drives the sample simulation, started once for the class. Most tests load a worksheet file into
 * the shared applet, then send triggers, call agent primitives or key events, and check cells,
 * stacks, the agent list and the control panel's message field. Because the applet is static, its
 * state carries from test to test, so loading a file first fixes the starting sheet. The
 * locked-sheet test starts and stops an applet of its own.
 */
package bralaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The agents, their stacks and tools, on the sample simulation's worksheet. */
class AgentModelTest {
  /**
   * These are direction codes as the primitives take them, checked below: NORTH is the row above,
   * EAST the next column, SOUTH the row below and HERE the agent's own cell.
   */
  static final byte NORTH = 1, HERE = 4, EAST = 5, SOUTH = 7;
  static AgentsheetsSubstrate applet;

  @BeforeAll
  static void start() {
    applet = SampleFixture.start();
  }

  @AfterAll
  static void stop() {
    SampleFixture.stop(applet);
  }

  static AgentsheetsWorksheet load(String file) {
    applet.worksheet.loadWorksheet(file);
    return applet.worksheet;
  }

  /**
   * Makes a single-click trigger with no drag. value picks the tool; toRow and toColumn give the
   * far corner of a range, or -1 for one cell.
   */
  static Trigger trigger(int row, int column, int toRow, int toColumn, int value) {
    return new Trigger(row, column, false, toRow, toColumn, (byte) value);
  }

  /**
   * The message field is private to ControlPanel, so it is read by reflection; it holds whatever
   * the last tool or primitive wrote there.
   */
  static String message() throws Exception {
    Field f = ControlPanel.class.getDeclaredField("messageCenter");
    f.setAccessible(true);
    return ((TextField) f.get(applet.controls)).getText();
  }

  @Test
  void worksheetLoadsIntoItsCellsAndSavesBackTheSame() throws Exception {
    AgentsheetsWorksheet ws = load("agentmodel.xml");
    Agent bug = ws.getAgentAt(0, 0);
    assertEquals("Bug", bug.getClass().getName());
    assertEquals("Bug_left", bug.getCurrentDepictionName()); // "Bug left" in the file
    assertEquals("Water", bug.getAgentBelow().getCurrentDepictionName());
    assertEquals("Frog", ws.getAgentAt(1, 2).getName());
    assertEquals(4, ws.agentList.size()); // the sheet's earlier agents are gone
    assertEquals(4, ws.activeAgentQueue.elementCount());

    StringWriter saved = new StringWriter(); // directions 0, 3 and 8 written back, the default 4 not
    xmlLoader.saveWorksheet(applet, saved);
    try (InputStream in = getClass().getResourceAsStream("/agentmodel.xml")) {
      // The saved text must match the file byte for byte, so any change to what the writer emits
      // or leaves out fails here.
      assertEquals(new String(in.readAllBytes(), "UTF-8"), saved.toString());
    }

    // the recorded red shows as the depiction in shades of red
    Agent.makeColorizedImages(ws);
    BufferedImage cell = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    bug.drawDepiction(cell.getGraphics(), new Point(0, 0));
    int drawn = 0;
    for (int p : cell.getRGB(0, 0, 32, 32, null, 0, 32)) {
      // Fully transparent pixels are skipped. Every pixel drawn must have zero green and blue in
      // its low 16 bits, leaving only red.
      if (p >>> 24 == 0) continue;
      drawn++;
      assertEquals(0, p & 0xffff, Integer.toHexString(p));
    }
    assertTrue(drawn > 0);
  }

  @Test
  void toolsAddEraseMoveAndFill() throws Exception {
    AgentsheetsWorksheet ws = load("world.xml");
    // Clicking gallery cell (0,1) with tool 1 chooses what the pencil draws next; a null event is
    // enough for this.
    applet._getGallery().sendTrigger(new MouseClickTrigger(0, 1, false, -1, -1, (byte) 1, null));
    ws.sendTrigger(trigger(0, 0, -1, -1, 2)); // pencil: a Bug, as chosen in the gallery
    Agent drawn = ws.getAgentAt(0, 0);
    assertEquals("Bug", drawn.getClass().getName());
    ws.sendTrigger(new Trigger(0, 1, true, 0, 0, (byte) 1)); // arrow dragged to the next cell
    assertSame(drawn, ws.getAgentAt(0, 1));
    assertEquals("Ground", ws.getAgentAt(0, 0).getName());
    ws.sendTrigger(trigger(0, 1, -1, -1, 3)); // eraser
    assertEquals("Ground", ws.getAgentAt(0, 1).getName());

    int count = ws.agentList.size();
    ws.sendTrigger(trigger(3, 0, 4, 1, 6)); // fill rectangle
    // The rectangle from (3,0) to (4,1) covers 2 by 2 cells, so four agents are added.
    assertEquals(count + 4, ws.agentList.size());
    assertEquals("Bug", ws.getAgentAt(4, 1).getName());
    ws.sendTrigger(trigger(3, 0, 4, 1, 7)); // erase rectangle: the top agents
    assertEquals(count, ws.agentList.size());
    ws.sendTrigger(trigger(3, 0, 4, 1, 7));
    ws.sendTrigger(trigger(3, 0, -1, -1, 2)); // pencil on the bare background
    assertEquals("Bug", ws.getAgentAt(3, 0).getName());

    ws.sendTrigger(new Trigger(5, 5, true, -1, -1, (byte) 9)); // a rectangle tool dragged in
    ws.mouseReleased(null); // arrow tool current: the band is an erase range
    assertNull(ws.getAgents()[5][5].top());

    ws.sendTrigger(new MouseClickTrigger(2, 1, false, -1, -1, (byte) 1, null));
    Agent bug = ws.getAgentAt(2, 1);
    assertSame(bug, ws.getCurrentAgent());
    assertTrue(bug.highlight);
    ws.sendTrigger(trigger(2, 1, -1, -1, 4));
    assertEquals("[Row: 2, Column: 1] Agent: Bug, Depiction: Bug", message());
    ws.sendTrigger(trigger(2, 1, -1, -1, 10));
    assertEquals(rsc.str("5"), message());
    bug.on("dance");
    // An agent sent a message it has no method for reports this in the message field.
    assertEquals("Sorry, I am just a Bug. I do not know how to react to the message: dance", message());
  }

  @Test
  void lockedWorksheetIgnoresChangesAndSelection() {
    // The name=value strings start a second applet with changing and selecting turned off. It is
    // stopped in finally, so a failed assertion does not leave it running.
    AgentsheetsSubstrate locked = SampleFixture.start("AgentsChangeable=false", "AgentsSelectable=false");
    try {
      AgentsheetsWorksheet ws = locked.worksheet;
      int count = ws.agentList.size();
      ws.sendTrigger(trigger(0, 0, -1, -1, 2));
      ws.sendTrigger(trigger(2, 1, -1, -1, 3));
      ws.sendTrigger(trigger(3, 0, 4, 1, 6));
      ws.sendTrigger(trigger(3, 0, 4, 1, 7));
      assertEquals(count, ws.agentList.size());
      ws.sendTrigger(new MouseClickTrigger(2, 1, false, -1, -1, (byte) 1, null));
      assertNull(ws.getCurrentAgent());
    } finally {
      SampleFixture.stop(locked);
    }
  }

  @Test
  void primitivesActOnTheSheet() throws Exception {
    AgentsheetsWorksheet ws = load("world.xml");
    ActiveAgent bug = (ActiveAgent) ws.getAgentAt(2, 1), frog = (ActiveAgent) ws.getAgentAt(2, 5);
    assertTrue(bug.see(EAST, 0));
    assertTrue(bug.output(EAST) && bug.above("Ground", NORTH)); // Ground:0xAA has the four outputs
    assertFalse(bug.output(HERE));
    bug.move(EAST);
    assertSame(bug, ws.getAgentAt(2, 2));
    bug.new_(SOUTH, 4);
    ActiveAgent newFrog = (ActiveAgent) ws.getAgentAt(3, 2);
    assertEquals("Frog", newFrog.getClass().getName());
    newFrog.change(NORTH, 3);
    assertEquals("Bug_left", bug.getCurrentDepictionName());
    assertEquals("Bug", bug.getName());

    bug.set("@eaten", 3);
    // Names beginning with @ are simulation properties, so the frog reads the value that the bug
    // set.
    assertTrue(frog.test("@eaten", (byte) 1, 3));
    bug.set("size", 2);
    assertEquals(2, bug.getMyFloatAttribute("size"));

    File page = File.createTempFile("page", ".html"); // "220" fails "20:" on its second '2'
    page.deleteOnExit();
    Files.writeString(page.toPath(), "<p>Room 220: <b>17.5</b> seats</p>");
    // The number found after the marker, 17.5 here, is stored as the bug's attribute named by the
    // second argument.
    assertTrue(bug.wwwRead("20:", "seats", page.toURI().toString()));
    assertEquals(17.5f, bug.getMyFloatAttribute("seats"));

    bug.say("Hi there");
    // newFrog stands one cell below the speaker.
    assertTrue(newFrog.hear("Hi"));
    assertFalse(frog.hear("Hi")); // three cells away

    bug.broadcast("Frog", "erase"); // each Frog runs its own erase()
    assertEquals("Ground", ws.getAgentAt(2, 5).getName());
    assertEquals("Ground", ws.getAgentAt(3, 2).getName());
    bug.erase(HERE);
    assertEquals("Ground", ws.getAgentAt(2, 2).getName());
  }

  @Test
  void sayExpandsEachMarkerRightAfterTheValueBefore() throws Exception {
    ActiveAgent bug = (ActiveAgent) load("world.xml").getAgentAt(2, 1);
    applet.setProperty("score", 13);
    bug.set("n", 4);
    bug.say("~@score~n/~n~@score/");
    // Each ~name becomes that value printed as a float, with nothing between values: "~@score~n/"
    // becomes 13.0, then 4.0, then "/".
    assertEquals("13.04.0/4.013.0/", message());
  }

  @Test
  void keysReachAgentsAsMacCodes() {
    AgentsheetsWorksheet ws = load("world.xml");
    ActiveAgent bug = (ActiveAgent) ws.getAgentAt(2, 1);
    // Each pair gives a Java key code and the Mac code the agent should see. F1 has no Mac code in
    // the table, so it passes through unchanged.
    int[][] javaToMac = {{KeyEvent.VK_A, 0}, {KeyEvent.VK_7, 26}, {KeyEvent.VK_UP, 126},
        {KeyEvent.VK_F1, KeyEvent.VK_F1}};
    for (int[] key : javaToMac) {
      ws.keyMonitor.keyPressed(new KeyEvent(ws, KeyEvent.KEY_PRESSED, 0, 0, key[0], KeyEvent.CHAR_UNDEFINED));
      assertTrue(bug.key(key[1]), "key " + key[0]);
    }
    // Agents see only the translated codes, so the raw Java code of A does not match.
    assertFalse(bug.key(KeyEvent.VK_A));
  }

  @Test
  void offsetsAreRowThenColumnAndBareOrOffSheetCellsHoldNoAgent() {
    AgentsheetsWorksheet ws = load("world.xml");
    ActiveAgent bug = (ActiveAgent) ws.getAgentAt(2, 1);
    // The point holds the column as x and the row as y, so row 2, column 1 is (1, 2).
    assertEquals(new Point(1, 2), bug.getLocation());
    // Offsets are a row, then a column: (0, 4) is four columns right and (4, 0) is four rows down.
    assertSame(ws.getAgentAt(2, 5), bug.getAgentInDirection(0, 4));
    assertSame(ws.getAgentAt(6, 1), bug.getAgentInDirection(4, 0));
    assertNull(bug.getAgentInDirection(-3, 0));
    assertEquals(4, bug.getNeighbors(false).size());
    assertEquals(8, bug.getNeighbors(true).size());
    // Once the agent above is erased, that cell holds only the background, which counts as no
    // agent.
    ws.getAgentAt(1, 1).erase();
    assertNull(bug.getAgentInDirection(-1, 0));
    assertTrue(bug.empty(NORTH));
    assertFalse(((ActiveAgent) ws.getAgentAt(0, 0)).empty(NORTH));
  }

  @Test
  void stacksKeepTheirOrderAndTop() {
    AgentsheetsWorksheet ws = load("world.xml");
    Agent bug = ws.getAgentAt(2, 1), ground = bug.getAgentBelow();
    Agent frog = applet.addWorksheetAgent("Frog", 2, 1, 4);
    assertEquals("Ground", ground.getName());
    assertNull(ground.getAgentBelow()); // the background is no agent
    assertSame(frog, bug.getAgentAbove());
    // Agents above are listed from the nearest upward, so the bug comes before the frog placed on
    // it.
    assertArrayEquals(new Agent[] {bug, frog}, ground.getAllAgentsAbove());
    assertSame(ground, frog.getAgentAtBottomOfStack());
    assertSame(frog, ground.getAgentAtTopOfStack());
    assertSame(ground, frog.findAgentBelowOfType("Ground"));
    assertSame(frog, ground.findAgentAboveWithDepiction(4));
    assertNull(bug.findAgentAboveOfType("Bug"));
    // Only the highest agent of a stack has topOfStack set; erasing or moving that agent passes
    // the flag to the one below.
    assertTrue(frog.topOfStack && !bug.topOfStack && !ground.topOfStack);
    frog.erase();
    assertTrue(bug.topOfStack);
    bug.moveTo(false, 0, 1);
    assertTrue(ground.topOfStack);
    assertSame(bug, ws.getAgentAt(2, 2));
    bug.moveTo(false, -9, 0); // never off the sheet
    assertSame(bug, ws.getAgentAt(2, 2));
  }

  @Test
  void heardWordsLastTheCycleJustEnded() {
    ActiveAgent speaker = new ActiveAgent(0, 0, null);
    Agent.zeroOutHearSay();
    Agent.addHearSay(speaker, "old", 5);
    Agent.addHearSay(speaker, "new", 6);
    // Trimming at stamp 7 keeps only the words of stamp 6, the cycle just ended; trimming at 8
    // removes those too.
    Agent.trimHearSay(7, null); // the stamp has moved on to 7
    assertEquals(1, Agent.hearSay.size());
    assertEquals("new", ((AgentsWords) Agent.hearSay.firstElement()).getWords());
    Agent.trimHearSay(8, null);
    assertTrue(Agent.hearSay.isEmpty());
  }
}
