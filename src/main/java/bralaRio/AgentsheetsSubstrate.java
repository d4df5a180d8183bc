package bralaRio;

import java.applet.Applet;

/**
 * SKELETON - to be implemented.
 */
public class AgentsheetsSubstrate extends Applet {
  ControlPanel controls;
  ToolPanel tools;
  AgentsheetsWorksheet worksheet;
  String XMLWorksheet;
  int xmlX, xmlY, xmlWidth, xmlHeight;

  boolean getBoolParam(String name, boolean defaultValue) { return defaultValue; }
  String getStringParam(String name, String defaultValue) { return defaultValue; }
  byte _getCurrentTrigger() { return 0; }
  byte _getCurrentToolValue() { return 0; }
  AgentsheetsGallery _getGallery() { return null; }
  ToolPanel _getTools() { return tools; }
  AgentsheetsWorksheet _getWorksheet() { return worksheet; }
  ControlPanel getControls() { return controls; }
  SimContext getSimContext() { return null; }
  public void setSimContext(SimContext context) { }
  AttributeEditor getAttributeEditor() { return null; }
  float getProperty(String name) { return 0; }
  void setProperty(String name, float value) { }
  Attribute getPropertyObject(String name) { return null; }
  Attribute[] getAllProperties() { return new Attribute[0]; }
  boolean hasProperty(String name) { return false; }
  void removeProperty(String name) { }
  void stopSimulation() { }
  void resetSimulation() { }
  void clearSimulation() { }
  void stepSimulation() { }
  void fireResetAction() { }
  Agent addWorksheetAgent(String name, int row, int column, int depiction) { return null; }
  Agent addGalleryAgent(String name, int row, int column, int depiction) { return null; }
  void loadPropertysheet() { }
  void setCurrentWorksheet(String wsFileName) { }
  void setLoadPropertyFlag(boolean b) { }
  void printError(String msg) { }
  void printStatus(String msg) { }
}
