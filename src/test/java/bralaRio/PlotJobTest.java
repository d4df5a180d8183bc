/*
 * Checks that one property's plot can be set up through the property editor's Plot dialog, and
 * that both that plot and the Frog's plotToWindow draw while the sample runs. The applet starts
 * through SampleFixture. The property editor's "eaten" row is selected, and the dialog is answered
 * twice. The run then waits until each plot window shows green ink. Plot windows are closed before
 * and after, so window lookups by title only meet this run's windows.
 */
package bralaRio;

import static bralaRio.SampleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import bralaRio.plot.PlotParameters;
import bralaRio.plot.PlotTest;
import bralaRio.plot.PlotWindow;

class PlotJobTest {

  /** The Plot button's dialog sets the property's plot; it and the Frog's plotToWindow draw. */
  @Test
  void plottedPropertyAndPlotToWindowDrawWhileTheSampleRuns() throws Exception {
    closePlotWindows();
    AgentsheetsSubstrate applet = start();
    try {
      PropertyEditor editor = propertyEditor(applet);
      editor.getView("eaten").setSelected(true);
      PlotParameters params = applet.getPropertyObject("eaten").getPlotParameters();

      // Answered through the "48" button, the dialog leaves the parameters as they were: the
      // window name stays "Eaten", not "Nowhere".
      answerPlotDialog(editor, "48", "Nowhere", "count", "0", "2");
      assertEquals("Eaten", params.getWindowName());
      answerPlotDialog(editor, "47", "Eaten", "count", "0", "2");
      waitFor(editor::isModified);
      // Min and max are floats, so the expected list holds 0f and 2f.
      assertEquals(List.of("Eaten", "count", 0f, 2f), List.of(params.getWindowName(),
          params.getSignalName(), params.getMin(), params.getMax()));

      control(applet, ControlPanel.RUN);
      waitFor(() -> applet.getProperty("eaten") == 1);
      Frame eaten = (Frame) PlotTest.showing("Plot: Eaten"), frog = (Frame) PlotTest.showing("Plot: Frog");
      // Polls until each window has some row drawn in 0x008000, which inkRow reports as 0 or more.
      waitFor(() -> PlotTest.inkRow(eaten, 0x008000) >= 0 && PlotTest.inkRow(frog, 0x008000) >= 0);
    } finally {
      stop(applet);
      closePlotWindows();
    }
  }

  /** Presses Plot, fills the dialog's fields and presses the button of that text. */
  static void answerPlotDialog(PropertyEditor editor, String button, String... texts) {
    answerDialog(editor, rsc.str("52"), rsc.str("58"), rsc.str(button), false, texts);
  }

  static void closePlotWindows() {
    // Posts WINDOW_CLOSING as the close box would, and leaves other frames alone.
    for (Frame f : Frame.getFrames())
      if (f instanceof PlotWindow) f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
  }
}
