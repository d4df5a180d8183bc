package bralaRio;

import bralaRio.plot.PlotParameters;

/**
 * A named value: an agent's attribute, or a simulation property, which also has input and output
 * flags, an optional slider with its range, and its plotter settings. Values are set through
 * AttributeList.setAttribute, which makes float values only.
 */
public class Attribute {
  public double minSliderValue;
  public double maxSliderValue;
  private String identifier;
  float floatval;
  private boolean input, output, sliderControl;
  private final PlotParameters plotParameters = new PlotParameters();

  Attribute(String identifier, float value) {
    this.identifier = identifier;
    floatval = value;
  }

  public String getIdentifier() { return identifier; }
  void setIdentifier(String identifier) { this.identifier = identifier; }
  public boolean getFloatType() { return true; }
  public float getFloatval() { return floatval; }
  public String getStringval() { return Float.toString(floatval); }
  public boolean isPlotterEnabled() { return plotParameters.isPlotterEnabled(); }
  public PlotParameters getPlotParameters() { return plotParameters; }
  public void setInput(boolean b) { input = b; }
  public void setOutput(boolean b) { output = b; }
  public boolean isInput() { return input; }
  public boolean isOutput() { return output; }
  public void setSliderControl(boolean b) { sliderControl = b; }
  public boolean getSliderControl() { return sliderControl; }
}
