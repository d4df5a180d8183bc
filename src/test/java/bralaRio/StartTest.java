package bralaRio;

import static bralaRio.SampleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import host.AppletHost;

class StartTest {

  @Test
  void theSampleStartsAndRuns() {
    AgentsheetsSubstrate applet = start(false, true);
    try {
      AppletHost host = host(applet);
      assertTrue(applet.isShowing());
      assertEquals(3, applet._getGallery().agentList.size());
      assertTrue(applet.tools.isShowing() && applet.worksheet.isShowing() && applet.controls.isShowing());
      ProgressApplet progress = find(host, ProgressApplet.class, new ArrayList<>()).get(0);
      waitFor(() -> progress.getComponentCount() == 0); // it stopped itself
      assertEquals("Bug", applet.worksheet.getAgentAt(2, 1).getName());

      control(applet, ControlPanel.RUN);
      waitFor(() -> applet.getProperty("eaten") == 1);
      assertEquals("Ground", applet.worksheet.getAgentAt(2, 4).getName()); // the Bug walked there, eaten
      assertEquals("Frog", applet.worksheet.getAgentAt(2, 5).getName());
    } finally {
      stop(applet);
    }
  }

  @Test
  void saveWritesThePropertySheet() throws Exception {
    File sheet = inCodeBase("saved.xml");
    Files.copy(new File(sheet.getParent(), "properties.xml").toPath(), sheet.toPath(),
               StandardCopyOption.REPLACE_EXISTING);
    AgentsheetsSubstrate applet = startWithContext("SimulationProperties=saved.xml");
    try {
      applet.setProperty("eaten", 3);
      press(propertyEditor(applet), "Save");
      waitFor(() -> read(sheet).contains("value=\"3.0\""));
      assertTrue(read(sheet).contains("window=\"Eaten\" representing=\"eaten\""));
      applet.worksheetPanel.propertyEditor.close();

      AgentsheetsWorksheet ws = applet.worksheet; // the tool ends the paused conversation thread
      ws.pauseConverseThread();
      assertTimeoutPreemptively(Duration.ofSeconds(20), ws::terminateConverseThread);
      ws.terminateConverseThread(); // none is left to end
      ws.keyMonitor.keyPressed(new KeyEvent(ws, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A,
                                            KeyEvent.CHAR_UNDEFINED));
      assertTrue(((ActiveAgent) ws.getAgentAt(2, 1)).peak_key(0)); // A, without the thread
      ws.resumeConverseThread(); // a new one starts
    } finally {
      stop(applet);
      sheet.delete();
    }
  }

  /** New and Edit (rename) in the editor, then Save: the sheet holds what the editor shows, and the
   * renamed property keeps its slider range and plotter. Delete then removes that slider property
   * from the simulation, a New after it gets a row below the others, and the close box hides the
   * editor while it shows rate's slider. */
  @Test
  void saveWritesNewAndRenamedPropertiesInTheEditorsOrder() throws Exception {
    File sheet = inCodeBase("four.xml");
    Files.writeString(sheet.toPath(), "<simulation-properties><property name=\"eaten\" value=\"0\"/>"
        + "<property name=\"level\" value=\"2.5\" sliderControl=\"true\" minValue=\"1\" maxValue=\"50\"><plotter"
        + " enabled=\"true\" min=\"0\" max=\"10\" window=\"Levels\" representing=\"level\" color=\"255\"/></property>"
        + "<property name=\"speed\" value=\"1\"/>"
        + "<property name=\"rate\" value=\"3\" sliderControl=\"true\" minValue=\"0\" maxValue=\"10\"/>"
        + "</simulation-properties>");
    AgentsheetsSubstrate applet = startWithContext("SimulationProperties=four.xml");
    try {
      PropertyEditor editor = propertyEditor(applet);
      String ok = "  " + rsc.str("47") + "  ";
      answerDialog(editor, rsc.str("49"), rsc.str("54"), ok, false, "gain");
      waitFor(() -> editor.getView("gain") != null);
      click(find(editor.getView("level"), Label.class, new ArrayList<>()).get(0)); // its name
      waitFor(() -> editor.getSelectedProperty() == editor.getView("level"));
      answerDialog(editor, rsc.str("50"), rsc.str("57"), ok, false, "height");
      waitFor(() -> editor.getView("height") != null);
      press(editor, "Save");
      waitFor(() -> read(sheet).contains("gain") && read(sheet).endsWith("</simulation-properties>"));
      String text = read(sheet);
      Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]+)\"").matcher(text);
      List<String> saved = new ArrayList<>();
      while (m.find()) saved.add(m.group(1) + "=" + m.group(2));
      assertEquals(List.of("eaten=0.0", "height=2.5", "speed=1.0", "rate=3.0", "gain=0.0"), saved);
      assertTrue(text.contains("name=\"height\" value=\"2.5\" sliderControl=\"true\" minValue=\"1.0\""
          + " maxValue=\"50.0\" input=\"false\" output=\"false\">\n    <plotter enabled=\"true\" min=\"0.0\""
          + " max=\"10.0\" window=\"Levels\" representing=\"level\" color=\"255\"/>"), text);
      click(find(editor.getView("height"), Label.class, new ArrayList<>()).get(0));
      waitFor(() -> editor.getSelectedProperty() == editor.getView("height"));
      press(editor, rsc.str("51")); // Delete
      waitFor(() -> editor.getView("height") == null);
      EventQueue.invokeAndWait(() -> { }); // the Delete has ended
      assertFalse(applet.hasProperty("height"));
      answerDialog(editor, rsc.str("49"), rsc.str("54"), ok, true, "more"); // with a slider
      waitFor(() -> editor.getView("more") != null);
      EventQueue.invokeAndWait(() -> { }); // the New has ended
      assertTrue(editor.getView("more").getY() > editor.getView("gain").getY()); // a row of its own
      press(editor, "Save");
      waitFor(() -> read(sheet).contains("more") && read(sheet).endsWith("</simulation-properties>"));
      assertTrue(read(sheet).contains("\"more\" value=\"0.0\" sliderControl=\"true\" minValue=\"0.0\""
          + " maxValue=\"1000.0\""), read(sheet));
      post(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)); // its close box
      waitFor(() -> !editor.isShowing());
      PropertyEditor again = propertyEditor(applet);
      waitFor(() -> again.getView("gain") != null); // it opens again, listing the properties
    } finally {
      stop(applet);
      sheet.delete();
    }
  }

  /** A file in the code base folder, where the host stand-in's Save writes the property sheet. */
  static File inCodeBase(String name) throws Exception {
    return new File(new File(StartTest.class.getResource("/properties.xml").toURI()).getParent(), name);
  }

  static String read(File f) {
    try {
      return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    } catch (java.io.IOException e) {
      return "";
    }
  }
}
