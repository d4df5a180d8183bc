package bralaRio;

import static bralaRio.SampleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The applet with the sample simulation, driven through its controls, tools and editors. */
class AppletTest {
  private AgentsheetsSubstrate applet;

  @AfterEach
  void stop() {
    SampleFixture.stop(applet);
  }

  /** The type of the top agent of a worksheet cell, null when the cell is empty. */
  private String at(int row, int column) {
    Agent top = applet.worksheet.getAgentAt(row, column);
    return top instanceof BackgroundAgent ? null : top.getName();
  }

  /** A user's click on a worksheet cell with the current tool. */
  private void click(int row, int column) {
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
      post(new MouseEvent(applet.worksheet, id, 0, 0, column * 32 + 16, row * 32 + 16, 1, false,
          MouseEvent.BUTTON1));
  }

  /** The sample bug took one step east and the run is over. */
  private boolean stepped() {
    return "Bug".equals(at(2, 2)) && !applet.worksheet.isSimulationRunning();
  }

  @Test
  void runStopAndStepDriveTheAgents() throws Exception {
    applet = SampleFixture.start("AutoStart=true");
    waitFor(() -> applet.getProperty("eaten") == 1); // the bug walked up to the frog, which ate it
    applet.stopSimulation();
    waitFor(() -> !applet.worksheet.isSimulationRunning());
    Thread.sleep(200);
    long cycle = applet.worksheet.getSimTimeStamp();
    Thread.sleep(300);
    assertEquals(cycle, applet.worksheet.getSimTimeStamp());
    click(9, 9); // outside the 8x8 grid: the release keeps the run stopped
    EventQueue.invokeAndWait(() -> { });
    assertFalse(applet.worksheet.isSimulationRunning());

    applet.worksheet.loadWorksheet("world.xml");
    applet.stepSimulation();
    waitFor(this::stepped);
    assertEquals("Ground", at(2, 3)); // one step, one move
    assertEquals("Bug", applet.worksheet.getAgentAt(2, 2).getClass().getName());
  }

  /** An own agent class: counts its initialize() and cleanUp() calls and the A and B keys peeked. */
  static class Probe extends ActiveAgent {
    volatile int initialized, cleanedUp, a, b;
    public void initialize() { initialized++; }
    public void cleanUp() { cleanedUp++; }
    public void tasks() {
      if (peak_key(KeyCodes.javaToMacKeyCode(KeyEvent.VK_A))) a++;
      if (peak_key(KeyCodes.javaToMacKeyCode(KeyEvent.VK_B))) b++;
    }
  }

  private Probe probe() {
    return (Probe) applet.addWorksheetAgent(Probe.class.getName(), 7, 7, 4);
  }

  @Test
  void agentsAreInitializedWhenRunStartsAndCleanedUpWhenItStops() {
    applet = SampleFixture.start();
    Probe p = probe();
    applet.stepSimulation();
    waitFor(() -> applet.worksheet.getSimTimeStamp() == 1); // the step's cycle has ended
    assertEquals(0, p.initialized);
    control(applet, ControlPanel.RUN);
    waitFor(() -> applet.worksheet.getSimTimeStamp() > 10);
    control(applet, ControlPanel.STOP);
    waitFor(() -> p.cleanedUp == 1);
    assertEquals(1, p.initialized);
  }

  @Test
  void peakKeyAnswersEachKeyOnceWithoutTheAuthoringTool() throws Exception {
    applet = SampleFixture.start();
    Probe p = probe();
    control(applet, ControlPanel.RUN);
    waitFor(applet.worksheet::isSimulationRunning);
    for (int key : new int[] {KeyEvent.VK_A, KeyEvent.VK_B}) // as if the worksheet had the focus
      EventQueue.invokeAndWait(() -> applet.worksheet.dispatchEvent(
          new KeyEvent(applet.worksheet, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
    waitFor(() -> p.a == 1 && p.b == 1);
    long cycle = applet.worksheet.getSimTimeStamp();
    waitFor(() -> applet.worksheet.getSimTimeStamp() > cycle + 10); // the run goes on
    assertTrue(p.a == 1 && p.b == 1 && applet.worksheet.isSimulationRunning());
  }

  @Test
  void resetReloadsUnlessToldNotToAndClearEmpties() {
    applet = SampleFixture.start();
    for (float expected : new float[] {0, 7}) {
      applet.setProperty("eaten", 7);
      applet.stepSimulation();
      waitFor(this::stepped);
      applet.resetSimulation();
      waitFor(() -> "Bug".equals(at(2, 1)) && at(2, 2).equals("Ground"));
      assertEquals(expected, applet.getProperty("eaten"));
      applet.setLoadPropertyFlag(false);
    }

    applet.clearSimulation();
    for (int i = 0; i < 64; i++) {
      int row = i / 8, column = i % 8;
      waitFor(() -> at(row, column) == null);
    }
    applet.tools.setCurrentTool(ToolPanel.PENCIL_TOOL);
    click(0, 0); // draws the gallery's first type
    waitFor(() -> "Ground".equals(at(0, 0)));
    assertEquals(ActiveAgent.class, applet.worksheet.getAgentAt(0, 0).getClass());
  }

  @Test
  void propertyEditorShowsWhatAgentsSet() {
    applet = SampleFixture.start();
    PropertyEditor editor = propertyEditor(applet);
    assertEquals(0, editor.getView("eaten").getValue());
    control(applet, ControlPanel.RUN);
    waitFor(() -> editor.getView("eaten").getValue() == 1);
  }

  @Test
  void attributeEditorFollowsTheSelectionAndEdits() throws Exception {
    applet = SampleFixture.start();
    press(applet, rsc.str("90"));
    waitFor(() -> applet.getAttributeEditor() != null);
    AttributeEditor editor = applet.getAttributeEditor();
    assertEquals(rsc.str("33"), editor.getTitle());
    click(2, 5); // the arrow selects the frog
    waitFor(() -> editor.getView("size") != null);
    assertEquals("Attributes: Frog<Frog>", editor.getTitle());
    assertEquals(1, editor.getView("size").getValue());
    editor.getView("size").setValue(3); // as if typed
    assertEquals(3, ((ActiveAgent) applet.worksheet.getAgentAt(2, 5)).getMyFloatAttribute("size"));
    find(editor.getView("size"), TextField.class, new ArrayList<>()).get(0).setText("16777217");
    // its up button
    SampleFixture.click(find(editor.getView("size"), ImageButton.class, new ArrayList<>()).get(0));
    EventQueue.invokeAndWait(() -> { }); // the click has ended
    assertEquals(16777218, ((ActiveAgent) applet.worksheet.getAgentAt(2, 5)).getMyFloatAttribute("size"));

    click(2, 1); // the bug has no attributes
    waitFor(() -> editor.getAttributesCount() == 0 && editor.getTitle().contains("Bug"));
    editor.close();
    assertNull(applet.getAttributeEditor());
  }

  @Test
  void parametersShapeTheApplet() {
    applet = SampleFixture.start("ShowDropDownMenu=true", "WorksheetColumns=500",
        "DefaultTool=ERASER_TOOL");
    assertEquals(100, applet.worksheet.getColumns());
    assertEquals(3, applet._getCurrentToolValue());
    Choice choice = find(applet, Choice.class, new ArrayList<>()).get(0);
    choice.select("pond.xml");
    post(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "pond.xml",
        ItemEvent.SELECTED));
    waitFor(() -> "pond.xml".equals(applet.XMLWorksheet)); // set once the load has ended
    assertTrue("Bug".equals(at(3, 0)) && at(2, 1) == null);
  }
}
