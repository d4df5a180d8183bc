package bralaRio.plot;

import java.awt.Color;
import java.awt.Frame;

/**
 * SKELETON - to be implemented.
 */
public class PlotWindow extends Frame {
  public static void definePlotValue(float value, String windowName, String signalName, float min, float max, Color inkColor) { }
  public static void definePlotValue(float value, PlotParameters params) { }
  public static void plotNewValuesInAllWindows() { }
}
