package bralaRio.plot;

import java.awt.Color;

/**
 * The plotter settings of one simulation property: whether it is plotted, the range its line is
 * scaled to, the window and signal ("representing") names and the ink colour. Names start empty
 * and the colour black, the plotter disabled over 0 to 100.
 */
public class PlotParameters {
  private boolean enabled;
  private float min = 0, max = 100;
  private String windowName = "", signalName = "";
  private Color inkColor = Color.black;

  public synchronized void set(boolean enabled, float min, float max, String windowName, String signalName, Color inkColor) {
    this.enabled = enabled;
    this.min = min;
    this.max = max;
    this.windowName = windowName;
    this.signalName = signalName;
    this.inkColor = inkColor;
  }

  public synchronized boolean isPlotterEnabled() { return enabled; }
  public synchronized float getMin() { return min; }
  public synchronized float getMax() { return max; }
  public synchronized String getWindowName() { return windowName; }
  public synchronized String getSignalName() { return signalName; }
  public synchronized Color getInkColor() { return inkColor; }
}
