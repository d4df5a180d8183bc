package bralaRio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.InputStream;

/**
 * The applet that holds a simulation: the gallery on top, the tools at the left, the worksheet
 * in the centre and the controls at the bottom. Every sheet calls it its container; it keeps the
 * simulation properties and places the agents the worksheet and gallery files name.
 */
public class AgentsheetsSubstrate extends Applet {
  ControlPanel controls;
  ToolPanel tools;
  AgentsheetsWorksheet worksheet;
  String XMLWorksheet;
  int xmlX, xmlY, xmlWidth, xmlHeight;

  private AgentsheetsGallery gallery;
  WorksheetPanel worksheetPanel;
  private SimContext simContext;
  private final AttributeList properties = new AttributeList();
  private boolean loadPropertyFlag = true;

  public void init() {
    setLayout(new BorderLayout());
    Agent.loadDepictions(this);
    // One gallery column per agent type: a type starts where its family starts.
    int types = 0;
    for (int i = 0; i < Agent.familyStart.length; i++)
      if (Agent.familyStart[i] == i) types++;
    gallery = new AgentsheetsGallery(1, types, 32, 32, this);
    tools = new ToolPanel(this, 8);
    String tool = getStringParam(Constants.AP_DEFAULT_TOOL, null);
    if (tool != null) tools.setCurrentTool(tool);
    int rows = Integer.parseInt(getStringParam(Constants.AP_WORKSHEET_ROWS, "10").trim());
    int cols = Integer.parseInt(getStringParam(Constants.AP_WORKSHEET_COLS, "10").trim());
    worksheet = new AgentsheetsWorksheet(Math.min(rows, Constants.MAX_WS_ROWS),
        Math.min(cols, Constants.MAX_WS_COLS), 32, 32, this);
    XMLWorksheet = getStringParam(Constants.AP_DEFAULT_WS, "");
    worksheetPanel = new WorksheetPanel(this);
    controls = new ControlPanel(this);

    if (getBoolParam(Constants.AP_SHOW_GALLERY, true)) {
      Panel top = new Panel(new BorderLayout());
      top.add(new Label(getStringParam(Constants.AP_GALLERY_TITLE, rsc.str("13"))), BorderLayout.NORTH);
      Panel holder = new Panel(new FlowLayout(FlowLayout.LEFT));
      holder.add(gallery);
      top.add(holder, BorderLayout.CENTER);
      add(top, BorderLayout.NORTH);
    }
    if (getBoolParam(Constants.AP_SHOW_TOOLS, true)) {
      Panel left = new Panel();
      left.add(tools);
      add(left, BorderLayout.WEST);
    }
    add(worksheetPanel, BorderLayout.CENTER);
    if (controls.isControlVisible()) add(controls, BorderLayout.SOUTH);

    InputStream galleryFile = ResLoader.getResourceAsStream("gallery.xml", this);
    if (galleryFile != null) xmlLoader.loadGallery(this, galleryFile);
    // The first gallery agent is the type the pencil draws to begin with.
    if (!gallery.agentList.isEmpty()) ((Agent) gallery.agentList.firstElement()).point();
    loadPropertysheet();
  }

  /** The simulation thread loads the current worksheet; the run starts stopped unless AutoStart. */
  public void start() {
    worksheet.initializeThread(new Thread(worksheet));
    press(getBoolParam(Constants.AP_AUTOSTART, false) ? ControlPanel.RUN : ControlPanel.STOP);
  }

  public void stop() {
    worksheet.terminateThread();
  }

  /** Acts as a click on the control button, so the buttons show the new state. */
  private void press(int id) {
    controls.controlPressed(id);
    controls.controlClicked(id);
  }

  boolean getBoolParam(String name, boolean defaultValue) {
    String value = getParameter(name);
    return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }

  String getStringParam(String name, String defaultValue) {
    String value = getParameter(name);
    return value == null ? defaultValue : value;
  }

  byte _getCurrentTrigger() { return tools.getCurrentTriggerValue(); }
  byte _getCurrentToolValue() { return tools.getCurrentToolValue(); }
  AgentsheetsGallery _getGallery() { return gallery; }
  ToolPanel _getTools() { return tools; }
  AgentsheetsWorksheet _getWorksheet() { return worksheet; }
  ControlPanel getControls() { return controls; }
  SimContext getSimContext() { return simContext; }

  /** A host hands in its callbacks before init. */
  public void setSimContext(SimContext context) { simContext = context; }

  AttributeEditor getAttributeEditor() {
    AttributeEditor editor = worksheetPanel.attributeEditor;
    return editor != null && editor.isVisible() ? editor : null;
  }

  float getProperty(String name) {
    Attribute property = properties.getAttribute(name);
    return property == null ? 0 : property.getFloatval();
  }

  /** Creates the property if there is none of that name. */
  void setProperty(String name, float value) { properties.setAttribute(name, value); }
  Attribute getPropertyObject(String name) { return properties.getAttribute(name); }
  Attribute[] getAllProperties() { return properties.getAllAttributes(); }
  boolean hasProperty(String name) { return properties.containsAttribute(name); }
  void removeProperty(String name) { properties.removeAttribute(name); }

  void stopSimulation() { press(ControlPanel.STOP); }
  void stepSimulation() { press(ControlPanel.STEP); }
  void resetSimulation() { press(ControlPanel.RESET); }
  void clearSimulation() { press(ControlPanel.CLEAR); }

  void fireResetAction() {
    firePropertyChange("reset", false, true);
  }

  /** An agent of the class called name (a plain ActiveAgent if there is none), placed and painted. */
  Agent addWorksheetAgent(String name, int row, int column, int depiction) {
    if (depiction == -1 || !worksheet.legalLocation(row, column)) return null;
    ActiveAgent agent;
    try {
      Class type = simContext != null ? simContext.loadClass(name)
          : Class.forName(name, true, getClass().getClassLoader());
      agent = (ActiveAgent) type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      agent = new ActiveAgent();
    }
    agent.initializeAgent(row, column, worksheet);
    agent.changeCurrentDepiction(depiction);
    worksheet.addAgent(row, column, agent);
    agent.paintAppearance(true, row, column);
    return agent;
  }

  Agent addGalleryAgent(String name, int row, int column, int depiction) {
    if (depiction == -1) return null;
    Agent agent = new Agent(row, column, gallery);
    agent.changeCurrentDepiction(depiction);
    gallery.addAgent(row, column, agent);
    return agent;
  }

  /** (Re)loads the property sheet named by SimulationProperties, unless the host said not to. */
  void loadPropertysheet() {
    if (!loadPropertyFlag) return;
    String name = getStringParam(Constants.AP_SIMPROPS, "");
    if (name.trim().equals("")) {
      controls.writeMessage(rsc.str("16"));
      return;
    }
    controls.writeMessage(rsc.str("17", new Object[] {name}));
    if (xmlLoader.loadPropertysheet(this, name))
      controls.writeMessage(rsc.str("18"));
    else
      controls.writeErrorMessage(rsc.str("19") + ": " + rsc.str("20"));
  }

  void setCurrentWorksheet(String wsFileName) { XMLWorksheet = wsFileName; }
  void setLoadPropertyFlag(boolean b) { loadPropertyFlag = b; }
  void printError(String msg) { controls.writeErrorMessage(msg); }
  void printStatus(String msg) { controls.writeMessage(msg); }
}
