/*
 * Places a tool icon as an agent on a sheet's grid. Pointing at it hands its tool and trigger
 * codes to the sheet. That sheet must be a ToolPanel.
 */
package bralaRio;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

class ToolCheckBox
    extends Agent {

  /*-----------------------------------------------
   | Predefined values for turning on Tools
   *-----------------------------------------------*/
  public static final byte NOTOOL        = 0;
  public static final byte POINTTOOL     = 1;
  public static final byte DRAWTOOL      = 2;
  public static final byte ERASETOOL     = 3;
  public static final byte GETINFOTOOL   = 4;
  public static final byte OPERATEONTOOL = 5;
  public static final byte DRAWRECTTOOL  = 6;
  public static final byte ERASERECTTOOL = 7;
  public static final byte FILLCOLORTOOL = 8;
  public static final byte WHACKTOOL     = 9;

  /**
   * Only triggerValue can change after construction, through setTriggerValue; toolValue stays as
   * given.
   */
  byte  triggerValue;
  byte  toolValue;
  Image toolDepiction;

  ToolCheckBox(Image theTool, int row, int column,
               Agentsheet sheet, byte triggerValue, byte toolValue) {
    super(row, column, sheet);
    this.triggerValue = triggerValue;
    this.toolValue = toolValue;
    toolDepiction = theTool;

  }

  public void setDepiction(Image image) {
    toolDepiction = image;
  }
  public void drawDepiction(Graphics theSpace, Point topLeft) {
    // Integer halving of the grid offset insets the image on both axes; an offset of 5 draws it 2
    // pixels right of and below topLeft.
    int theOriginOffset = theSheet.gridOffset / 2;
    theSpace.drawImage(toolDepiction, (topLeft.x + theOriginOffset),
                       (topLeft.y + theOriginOffset), theSheet.container);
    // Both inherited change flags are reset once the image has been drawn.
    changedDepiction = false;
    changedColor = false;
  }

  public void point() {
    super.point();
    // Throws ClassCastException when the box sits on a sheet that is not a ToolPanel.
    ToolPanel myContainer = (ToolPanel) theSheet;
    myContainer.setCurrentToolValue(toolValue);
    myContainer.setCurrentTriggerValue(triggerValue);
  }

  // Trigger
  public void setTriggerValue(byte theValue) {
    triggerValue = theValue;
  }

  public byte getTriggerValue() {
    return triggerValue;
  }

  public byte getToolValue() {
    return toolValue;
  }

}
