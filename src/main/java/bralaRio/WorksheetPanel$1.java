package bralaRio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WorksheetPanel$1 extends WindowAdapter
{
  private final PropertyEditor propertyEditor;
  private final WorksheetPanel owner;

  WorksheetPanel$1(WorksheetPanel owner, PropertyEditor editor)
  {
    super();
    this.owner = owner;
    propertyEditor = editor;
  }

  /**
   * The window's close button closes the property editor.
   */
  public void windowClosing(WindowEvent evt)
  {
    propertyEditor.close();
  }

}
