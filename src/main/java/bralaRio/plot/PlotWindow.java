package bralaRio.plot;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import bralaRio.InputDialog;
import bralaRio.Utils;
import bralaRio.rsc;

/**
 * A window plotting signals over simulation time, one window per name, opened when a value is
 * first defined for it. Values defined during a cycle become, at the cycle's end, the next time
 * step of every window, one pixel wide; each signal is a line in its colour scaled to its range.
 * The simulation thread writes the data while AWT paints and edits it, so every window's data is
 * guarded by the registry of windows.
 */
public class PlotWindow extends Frame implements ActionListener {

  /** The open windows by name; also the lock of all their data. */
  private static final Hashtable windows = new Hashtable();

  /** A line of the plot: range, colour, the value defined this cycle and one value per step. */
  private static class Signal {
    String name;
    float min, max, next = Float.NaN;
    Color ink;
    Vector values = new Vector(); // Float per time step, NaN where none was defined
  }

  private final Vector signals = new Vector();
  private int steps;
  private int shownTime = -1;   // time at the left edge set by Goto, -1 to follow the last steps
  private float[] range;        // min and max set by the user for every signal, null for their own

  private PlotWindow(final String name) {
    super(rsc.str("91", new Object[] {name}));
    final PopupMenu popup = new PopupMenu();
    for (int key = 83; key <= 86; key++) {
      MenuItem item = new MenuItem(rsc.str(String.valueOf(key)));
      item.addActionListener(this);
      popup.add(item);
    }
    add(popup);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        if (Utils.isPopupTrigger(evt))
          popup.show(PlotWindow.this, evt.getX(), evt.getY());
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        windows.remove(name);
        dispose();
      }
    });
    setSize(400, 250);
  }

  public static void definePlotValue(float value, PlotParameters params) {
    definePlotValue(value, params.getWindowName(), params.getSignalName(), params.getMin(),
                    params.getMax(), params.getInkColor());
  }

  /** Records the signal's value for this cycle, with its range and colour. */
  public static void definePlotValue(float value, String windowName, String signalName, float min, float max, Color inkColor) {
    synchronized (windows) {
      PlotWindow w = (PlotWindow) windows.get(windowName);
      if (w == null) {
        final PlotWindow opened = w = new PlotWindow(windowName);
        windows.put(windowName, w);
        EventQueue.invokeLater(() -> opened.setVisible(true));
      }
      Signal s = w.signal(signalName);
      s.next = value;
      s.min = min;
      s.max = max;
      s.ink = inkColor;
    }
  }

  /** Called at the end of each cycle: the values defined become every window's next time step. */
  public static void plotNewValuesInAllWindows() {
    Object[] all;
    synchronized (windows) {
      all = windows.values().toArray();
      for (int i = 0; i < all.length; i++) {
        PlotWindow w = (PlotWindow) all[i];
        for (int j = 0; j < w.signals.size(); j++) {
          Signal s = (Signal) w.signals.elementAt(j);
          s.values.addElement(Float.valueOf(s.next));
          s.next = Float.NaN;
        }
        w.steps++;
      }
    }
    for (int i = 0; i < all.length; i++)
      ((PlotWindow) all[i]).repaint();
  }

  private Signal signal(String name) {
    for (int i = 0; i < signals.size(); i++) {
      Signal s = (Signal) signals.elementAt(i);
      if (s.name.equals(name))
        return s;
    }
    Signal s = new Signal();
    s.name = name;
    for (int t = 0; t < steps; t++)
      s.values.addElement(Float.valueOf(Float.NaN));
    signals.addElement(s);
    return s;
  }

  private float value(Signal s, int time) {
    return ((Float) s.values.elementAt(time)).floatValue();
  }

  private int plotWidth() {
    Insets in = getInsets();
    return getWidth() - in.left - in.right;
  }

  private int firstShownTime(int width) {
    return shownTime >= 0 ? shownTime : Math.max(0, steps - width);
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    Insets in = getInsets();
    int w = plotWidth(), h = getHeight() - in.top - in.bottom;
    g.setColor(Color.white);
    g.fillRect(in.left, in.top, w, h);
    synchronized (windows) {
      int first = firstShownTime(w);
      for (int i = 0; i < signals.size(); i++) {
        Signal s = (Signal) signals.elementAt(i);
        float min = range == null ? s.min : range[0], max = range == null ? s.max : range[1];
        g.setColor(s.ink);
        int lastY = -1;
        for (int t = first; t < steps && t < first + w; t++) {
          float v = value(s, t);
          if (Float.isNaN(v)) {
            lastY = -1;
            continue;
          }
          int x = in.left + t - first;
          int y = in.top + Math.max(0, Math.min(h - 1, Math.round((max - v) * (h - 1) / (max - min))));
          g.drawLine(lastY < 0 ? x : x - 1, lastY < 0 ? y : lastY, x, y);
          lastY = y;
        }
      }
      g.setColor(Color.black);
      g.drawString(rsc.str("82") + " " + first, in.left + 4, in.top + h - 4);
    }
  }

  /** The popup menu's items; a menu item's command is its label. */
  public void actionPerformed(ActionEvent evt) {
    String command = evt.getActionCommand();
    if (command.equals(rsc.str("83")))
      setMinMax();
    else if (command.equals(rsc.str("84")))
      gotoTime();
    else if (command.equals(rsc.str("85")))
      export();
    else if (command.equals(rsc.str("86")))
      synchronized (windows) {
        signals.removeAllElements();
        steps = 0;
        shownTime = -1;
      }
    repaint();
  }

  private void setMinMax() {
    float[] r;
    synchronized (windows) {
      r = range != null ? range : signals.isEmpty() ? new float[] {0, 100}
          : new float[] {((Signal) signals.firstElement()).min, ((Signal) signals.firstElement()).max};
    }
    String[] v = ask("78", new String[] {"79", "80"}, new String[] {"" + r[1], "" + r[0]});
    try {
      if (v != null) {
        r = new float[] {Float.parseFloat(v[1]), Float.parseFloat(v[0])};
        synchronized (windows) {
          range = r;
        }
      }
    } catch (NumberFormatException e) {
    }
  }

  private void gotoTime() {
    int width = plotWidth();
    String[] v;
    synchronized (windows) {
      v = new String[] {"" + firstShownTime(width)};
    }
    try {
      if ((v = ask("81", new String[] {"82"}, v)) != null) {
        int t = Integer.parseInt(v[0]);
        synchronized (windows) {
          shownTime = t < steps - width ? Math.max(0, t) : -1;
        }
      }
    } catch (NumberFormatException e) {
    }
  }

  /** Shows a modal dialog of the fields labelled by the keys; their texts, or null on cancel. */
  private String[] ask(String titleKey, String[] labelKeys, String[] values) {
    InputDialog d = new InputDialog(rsc.str(titleKey));
    TextField[] fields = new TextField[labelKeys.length];
    for (int i = 0; i < fields.length; i++)
      fields[i] = d.addInputField(rsc.str(labelKeys[i]), values[i]);
    d.pack();
    if (d.showCenteredDialog() != InputDialog.OK_OPTION)
      return null;
    for (int i = 0; i < fields.length; i++)
      values[i] = fields[i].getText().trim();
    return values;
  }

  private void export() {
    FileDialog d = new FileDialog(this, rsc.str("85"), FileDialog.SAVE);
    d.setFile(rsc.str("87"));
    d.setVisible(true);
    d.dispose();
    if (d.getFile() != null)
      export(new File(d.getDirectory(), d.getFile()));
  }

  /** Writes the plotted values as tab-separated text: a header row, then a row per time step. */
  void export(File file) {
    try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
      synchronized (windows) {
        out.print("time");
        for (int i = 0; i < signals.size(); i++)
          out.print("\t" + ((Signal) signals.elementAt(i)).name);
        out.println();
        for (int t = 0; t < steps; t++) {
          out.print(t);
          for (int i = 0; i < signals.size(); i++) {
            float v = value((Signal) signals.elementAt(i), t);
            out.print("\t" + (Float.isNaN(v) ? "" : String.valueOf(v)));
          }
          out.println();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
