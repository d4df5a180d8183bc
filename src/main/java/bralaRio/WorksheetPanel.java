/*
 * Builds the worksheet view. The top row holds either a drop-down of worksheet names, when the
 * applet parameter asks for one, or a title label, followed by the property and attribute buttons;
 * the applet's worksheet fills the centre. Choosing a name loads that worksheet. Each button opens
 * its editor, and the panel keeps the editor it made, so pressing the button while that editor is
 * open brings it forward instead of making another.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

/**
 * The worksheet under its title, or under a choice of the simulation's worksheets, with the
 * buttons that open the property editor and the attribute editor.
 */
class WorksheetPanel extends Panel implements ActionListener, ItemListener {
  private final AgentsheetsSubstrate applet;
  private final Button propertyButton = new Button(rsc.str("89"));
  private final Button attributeButton = new Button(rsc.str("90"));
  private Choice worksheets;
  PropertyEditor propertyEditor;
  AttributeEditor attributeEditor;

  WorksheetPanel(AgentsheetsSubstrate applet) {
    super(new BorderLayout());
    this.applet = applet;
    Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
    if (applet.getBoolParam(Constants.AP_SHOW_DROP_MENU, false)) {
      worksheets = new Choice();
      // The names come from one parameter split on the worksheet separator; an absent parameter
      // gives a single empty name.
      String[] names = applet.getStringParam(Constants.AP_ALL_WS, "").split(Constants.WS_SEPARATOR);
      for (int i = 0; i < names.length; i++)
        worksheets.add(names[i]);
      // The worksheet loaded now is selected first, so the menu matches the sheet shown.
      worksheets.select(applet.XMLWorksheet);
      worksheets.addItemListener(this);
      top.add(worksheets);
    } else {
      top.add(new Label(applet.getStringParam(Constants.AP_WS_TITLE, rsc.str("14"))));
    }
    propertyButton.addActionListener(this);
    attributeButton.addActionListener(this);
    top.add(propertyButton);
    top.add(attributeButton);
    add(top, BorderLayout.NORTH);
    add(applet.worksheet, BorderLayout.CENTER);
  }

  /** Loads the worksheet chosen in the drop-down menu. */
  public void itemStateChanged(ItemEvent evt) {
    applet.worksheet.loadWorksheet(worksheets.getSelectedItem());
  }

  /** A closed editor is replaced by a new one; an open one is brought to the front. */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == propertyButton) {
      if (propertyEditor == null || !propertyEditor.isVisible()) {
        // The editor is built from the names of the properties that exist when it opens, so
        // properties added later appear only in a new editor.
        ArrayList names = new ArrayList();
        Attribute[] properties = applet.getAllProperties();
        for (int i = 0; i < properties.length; i++)
          names.add(properties[i].getIdentifier());
        propertyEditor = new PropertyEditor(applet, names);
        propertyEditor.addWindowListener(new EditorCloser(propertyEditor));
      }
      propertyEditor.showIt();
    } else {
      if (attributeEditor == null || !attributeEditor.isVisible()) {
        // The attribute editor is given the agent selected at the moment it opens.
        attributeEditor = new AttributeEditor(applet.worksheet.getCurrentAgent());
        attributeEditor.addWindowListener(new EditorCloser(attributeEditor));
      }
      attributeEditor.showIt();
    }
  }

  /**
   * Sends a window's close button to the editor's own close method. Both editors use it through
   * their common type.
   */
  private static class EditorCloser extends WindowAdapter {
    private final BasicAttributesEditor editor;

    EditorCloser(BasicAttributesEditor editor) {
      this.editor = editor;
    }

    /**
     * The window's close button closes the editor.
     */
    public void windowClosing(WindowEvent evt) {
      editor.close();
    }
  }
}
