package bralaRio;

import static bralaRio.SampleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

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

      click(find(applet.controls, Control.class, new ArrayList<>()).get(ControlPanel.RUN));
      waitFor(() -> applet.getProperty("eaten") == 1);
      assertEquals("Ground", applet.worksheet.getAgentAt(2, 4).getName()); // the Bug walked there, eaten
      assertEquals("Frog", applet.worksheet.getAgentAt(2, 5).getName());
    } finally {
      stop(applet);
    }
  }

  @Test
  void saveWritesThePropertySheet() throws Exception {
    File sheet = new File(new File(getClass().getResource("/properties.xml").toURI()).getParent(), "saved.xml");
    Files.copy(new File(sheet.getParent(), "properties.xml").toPath(), sheet.toPath(),
               StandardCopyOption.REPLACE_EXISTING);
    AgentsheetsSubstrate applet = startWithContext("SimulationProperties=saved.xml");
    try {
      applet.setProperty("eaten", 3);
      press(applet, rsc.str("89"));
      waitFor(() -> applet.worksheetPanel.propertyEditor != null
                    && applet.worksheetPanel.propertyEditor.isShowing());
      press(applet.worksheetPanel.propertyEditor, "Save");
      waitFor(() -> read(sheet).contains("value=\"3.0\""));
      assertTrue(read(sheet).contains("window=\"Eaten\" representing=\"eaten\""));
      applet.worksheetPanel.propertyEditor.close();
    } finally {
      stop(applet);
      sheet.delete();
    }
  }

  static String read(File f) {
    try {
      return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    } catch (java.io.IOException e) {
      return "";
    }
  }
}
