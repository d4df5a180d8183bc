package bralaRio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WorksheetPanel$2 extends WindowAdapter
{
  private final AttributeEditor attributeEditor;
  private final WorksheetPanel owner;

  WorksheetPanel$2(WorksheetPanel owner, AttributeEditor editor)
  {
    super();
    this.owner = owner;
    attributeEditor = editor;
  }

  /**
   * The window's close button closes the attribute editor.
   */
  public void windowClosing(WindowEvent evt)
  {
    attributeEditor.close();
  }
}
