package bralaRio;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import bralaRio.plot.PlotTest;
import host.AppletHost;

/**
 * Starts the sample simulation (sample/) through the host stand-in, as a user would. Shared by
 * the tests.
 */
final class SampleFixture {
  private static final String[] DEFAULTS = {"WorksheetRows=8", "WorksheetColumns=8",
    "DefaultWorksheet=world.xml", "SimulationProperties=properties.xml",
    "AllWorksheets=world.xml:pond.xml"};
  private static final Hashtable<AgentsheetsSubstrate, AppletHost> HOSTS = new Hashtable<>();

  /** Starts Simulation with the defaults, overridden by params, once its worksheet has loaded. */
  static AgentsheetsSubstrate start(String... params) {
    return start(false, false, params);
  }

  static AgentsheetsSubstrate startWithContext(String... params) {
    return start(true, false, params);
  }

  static AgentsheetsSubstrate start(boolean context, boolean progress, String... params) {
    String[] all = new String[DEFAULTS.length + params.length];
    System.arraycopy(DEFAULTS, 0, all, 0, DEFAULTS.length);
    System.arraycopy(params, 0, all, DEFAULTS.length, params.length);
    AppletHost host;
    try {
      host = new AppletHost("Simulation", all, context, progress);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    AgentsheetsSubstrate applet = (AgentsheetsSubstrate) host.getApplet();
    HOSTS.put(applet, host);
    boolean sheet = !host.getParameter("DefaultWorksheet").isEmpty();
    waitFor(() -> applet.worksheet != null && (!sheet || !applet.worksheet.agentList.isEmpty()));
    synchronized (xmlLoader.class) { } // a worksheet load under way has ended
    return applet;
  }

  static AppletHost host(AgentsheetsSubstrate applet) {
    return HOSTS.get(applet);
  }

  /** Closes the host on the event thread, as its window's close box does, after the events posted. */
  static void stop(AgentsheetsSubstrate applet) {
    AppletHost host = HOSTS.remove(applet);
    if (host == null) return;
    try {
      EventQueue.invokeAndWait(host::close);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Polls c until it holds, for up to 20 s. */
  static void waitFor(BooleanSupplier c) {
    long end = System.currentTimeMillis() + 20000;
    while (!c.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting");
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The components of type t in c, in the order they were added. */
  static <T> List<T> find(Container c, Class<T> t, List<T> found) {
    for (Component k : c.getComponents()) {
      if (t.isInstance(k)) found.add(t.cast(k));
      if (k instanceof Container) find((Container) k, t, found);
    }
    return found;
  }

  static void post(AWTEvent e) {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
  }

  /** A user's click (press, release, click) on c, through the event queue. */
  static void click(Component c) {
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
      post(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
  }

  /** A user's press of b, through the event queue. */
  static void press(Button b) {
    post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
  }

  /** Presses the button labelled label in c, fills the fields of the dialog titled title that it
   * opens, ticks its checkboxes if tick, and presses the dialog's button labelled button. */
  static void answerDialog(Container c, String label, String title, String button, boolean tick,
                           String... texts) {
    press(c, label);
    Dialog d;
    try {
      d = (Dialog) PlotTest.showing(title);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    List<TextField> fields = find(d, TextField.class, new ArrayList<>());
    for (int i = 0; i < texts.length; i++)
      fields.get(i).setText(texts[i]);
    if (tick) for (Checkbox b : find(d, Checkbox.class, new ArrayList<>())) b.setState(true);
    press(d, button);
    waitFor(() -> !d.isShowing());
  }

  /** A user's click on the control panel's button which (ControlPanel.RUN, STOP, ...). */
  static void control(AgentsheetsSubstrate applet, int which) {
    click(find(applet.controls, Control.class, new ArrayList<>()).get(which));
  }

  /** Opens the property editor with its button; returns it once it shows. */
  static PropertyEditor propertyEditor(AgentsheetsSubstrate applet) {
    press(applet, rsc.str("89"));
    waitFor(() -> applet.worksheetPanel.propertyEditor != null
                  && applet.worksheetPanel.propertyEditor.isShowing());
    return applet.worksheetPanel.propertyEditor;
  }

  /** A user's press of the button labelled label in c. */
  static void press(Container c, String label) {
    for (Button b : find(c, Button.class, new ArrayList<>()))
      if (b.getLabel().equals(label)) press(b);
  }
}
