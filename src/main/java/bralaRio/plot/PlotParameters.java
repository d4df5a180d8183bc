package bralaRio.plot;

import java.awt.Color;

/**
 * SKELETON - to be implemented.
 */
public class PlotParameters {
  public void set(boolean enabled, float min, float max, String windowName, String signalName, Color inkColor) { }
  public boolean isPlotterEnabled() { return false; }
  public float getMin() { return 0; }
  public float getMax() { return 0; }
  public String getWindowName() { return null; }
  public String getSignalName() { return null; }
  public Color getInkColor() { return Color.black; }
}
