package bralaRio;

import bralaRio.plot.PlotParameters;

/**
 * SKELETON - to be implemented.
 */
public class Attribute {
  public double minSliderValue;
  public double maxSlidervalue;
  public String getIdentifier() { return null; }
  public boolean getFloatType() { return true; }
  public float getFloatval() { return 0; }
  public String getStringval() { return null; }
  public boolean isPlotterEnabled() { return false; }
  public PlotParameters getPlotParameters() { return null; }
  public void setInput(boolean b) { }
  public void setOutput(boolean b) { }
  public boolean isInput() { return false; }
  public boolean isOutput() { return false; }
  public void setSliderControl(boolean b) { }
  public boolean getSliderControl() { return false; }
}
