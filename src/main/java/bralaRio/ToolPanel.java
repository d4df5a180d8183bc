/*
 * Builds a one-column panel of tool buttons, one per row, each a ToolCheckBox with an "off" and an
 * "on" image and fixed tool and trigger codes. The constructor loads both image sets, waits for
 * them through a MediaTracker, places the buttons and selects row 0. setCurrentAgent swaps images
 * so that only the selected row shows its "on" image. setCurrentTool selects a button by name, and
 * the current tool and trigger bytes record what is selected for callers to read.
 */
package bralaRio;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;

public class ToolPanel extends Agentsheet
{
  public final static String NONE = "NONE";
  public final static String ARROW_TOOL = "ARROW_TOOL";
  public final static String PENCIL_TOOL = "PENCIL_TOOL";
  public final static String ERASER_TOOL = "ERASER_TOOL";
  public final static String HAND_TOOL = "HAND_TOOL";
  public final static String HAMMER_TOOL = "HAMMER_TOOL";
  public final static String DRAW_RECT_TOOL = "DRAW_RECT_TOOL";
  public final static String ERASE_RECT_TOOL = "ERASE_RECT_TOOL";
  public final static String QUESTION_MARK_TOOL = "QUESTION_MARK_TOOL";
  /**
   * Trigger and tool codes of the selected button; setCurrentTool sets them to 0 and NOTOOL when
   * the selection is cleared.
   */
  byte currentTriggerValue;
  byte currentToolValue;
  /**
   * Indexed by row, so theTools[r] and theToolsOn[r] are the two images of the button in row r.
   */
  private Image[] theTools;
  private Image[] theToolsOn;

  /**
   * total must not exceed nine, the length of the file name arrays, or the loading loop indexes
   * past their end.
   */
  ToolPanel(AgentsheetsSubstrate myContainer, int total)
  {
    super(total, 1, 21, 20, 0, myContainer);

    MediaTracker tracker = new MediaTracker(this);
	
    String[] fileNames = 
    {
      "bralaRio/arrow-off.gif",
      "bralaRio/pencil-off.gif",
      "bralaRio/eraser-off.gif",
      "bralaRio/hand-off.gif",
      "bralaRio/hammer-off.gif",
      "bralaRio/FillRectButtonInactive.gif",
      "bralaRio/FrameRectButtonInactive.gif",
      "bralaRio/QuestionButtonInactive.gif",
      "bralaRio/bucket-off.gif"
    };

    String[] onFileNames = 
    {
      "bralaRio/arrow-on.gif",
      "bralaRio/pencil-on.gif",
      "bralaRio/eraser-on.gif",
      "bralaRio/hand-on.gif",
      "bralaRio/hammer-on.gif",
      "bralaRio/FillRectButtonPushed.gif",
      "bralaRio/FrameRectButtonPushed.gif",
      "bralaRio/QuestionButtonPressed.gif",
      "bralaRio/bucket-on.gif"
    };

    boolean loaderError = false;
    byte toolValue = 0;
    byte triggerValue = 0;

    // now load all the images, setting up a media tracker
    theTools = new Image[total];
    theToolsOn = new Image[total];

    int loopCounter;
    for (loopCounter=0; loopCounter < total; loopCounter++)
    {
      theTools[loopCounter] = ResLoader.loadImage(fileNames[loopCounter],myContainer, true);
      theToolsOn[loopCounter] = ResLoader.loadImage(onFileNames[loopCounter], 
                                                   myContainer, true);
      // Both images of a row share the tracker ID equal to that row.
      tracker.addImage(theTools[loopCounter], loopCounter);
      tracker.addImage(theToolsOn[loopCounter], loopCounter);
    }

    // Wait for the images to finish loading, trying up to ten times.
    try 
    { 
      int i;
      // A pass ends the retries once no image reports ERRORED or LOADING; statusAll(true) also
      // starts loading any image not yet begun.
      for(i = 0; i < 10; i++)
      {
        tracker.waitForAll(); 
        int retval = tracker.statusAll(true); 
        if ( ( (retval & MediaTracker.ERRORED) == 0)  
         & ( (retval & MediaTracker.LOADING) == 0))
          break;
      }
      // i reaches 10 only when none of the ten passes saw every image finish cleanly.
      if(i == 10) System.out.println("died");
        
      } catch (InterruptedException e) 
      {
        System.out.println("yow" + e);
      }

    if (!loaderError)
    {
      for (loopCounter = 0; loopCounter < total; loopCounter++)
      {
        // tool and trigger codes for each button row
        switch (loopCounter)
        {
          case 0:
            toolValue = ToolCheckBox.POINTTOOL;
            triggerValue = 1;
            break;
          case 1:
            toolValue = ToolCheckBox.DRAWTOOL;
            triggerValue = 2;
            break;
          case 2:
            toolValue = ToolCheckBox.ERASETOOL;
            triggerValue = 3;
            break;
          case 3:
            toolValue = ToolCheckBox.OPERATEONTOOL;
            triggerValue = 5;
            break;
          case 4:
            toolValue = ToolCheckBox.WHACKTOOL;
            triggerValue = 10;
            break;
          case 5:
            triggerValue = 9;
            toolValue = ToolCheckBox.DRAWRECTTOOL;
            break;
          case 6:
            triggerValue = 9;
            toolValue = ToolCheckBox.ERASERECTTOOL;
            break;
          case 7:
            toolValue = ToolCheckBox.GETINFOTOOL;
            triggerValue = 4;
            break;
          case 8:
            toolValue = ToolCheckBox.FILLCOLORTOOL;
            triggerValue = 8;
            break;

          default:
            break;
        }
      
        ToolCheckBox toolButton = new ToolCheckBox(theTools[loopCounter],loopCounter,  
                                                  0, this, triggerValue, toolValue);
        addAgent(loopCounter, 0, toolButton);

        // The arrow button in row 0 starts selected, so the current tool and trigger values are
        // valid before any click.
        if (loopCounter == 0)
        {
          toolButton.highlight = true;
          setCurrentAgent(toolButton);

          setCurrentToolValue( toolValue );
          setCurrentTriggerValue( triggerValue );
        }
      }
    } else
    {
      // stop the applet
      myContainer.stop();
    }

    gridHeight--;
    gridWidth--;
  }

  /**
   * Assumes an agent's location Y equals its row, since that value indexes the image arrays; the
   * column is always 0.
   */
  public void setCurrentAgent(Agent theAgent)
  {
    int col = 0;
    int row = 0;

    // undo the last selected selection
    Agent oldAgent = getCurrentAgent();
    if (oldAgent != null)
    {
      row = (int)oldAgent.getLocation().getY();

      // Resetting the previous button to its "off" image first keeps at most one button lit.
      if (oldAgent instanceof ToolCheckBox)
        ((ToolCheckBox)oldAgent).setDepiction(theTools[row]);
    }

    // set the new agent
    super.setCurrentAgent(theAgent);
    // Passing null leaves no button lit and stops after the old one is reset.
    if (theAgent == null) return;

    row = (int)theAgent.getLocation().getY();

    if (legalLocation(row,col))
    {
      Agent theToolAgent = getAgentAt(row,col);
      if (theToolAgent instanceof ToolCheckBox)
      {
        ((ToolCheckBox)theToolAgent).setDepiction(theToolsOn[row]);

        // repaint it
        Graphics graphics = getGraphics();
        // Paints the components right away, then redraws the invalid region.
        paintComponents(graphics);
        if (graphics != null) graphics.dispose();
        redrawInvalidRegion();
      }
    }
  }

  public void setCurrentTool(String toolName)
  {
    int col = 0;
    int row = 0;

    // A null name or "NONE", in any case, clears the selection and resets the tool value to NOTOOL
    // and the trigger to 0.
    if ((toolName == null) || (toolName.equalsIgnoreCase(NONE)))
    {
      // undo the last selected selection
      Agent oldToolAgent = getCurrentAgent();
      if (oldToolAgent != null)
      {
        // dehighlight the old tool agent
        oldToolAgent.highlight = false;
        oldToolAgent.paintAppearance(true, oldToolAgent.row, oldToolAgent.column);
      }
      // set new tool to null
      setCurrentAgent(null);
      setCurrentToolValue(ToolCheckBox.NOTOOL);
      setCurrentTriggerValue((byte) 0);
      return;
    }

    // Names match without regard to case, so "eraser_tool" gives row 2. A name matching none
    // leaves row at 0 and selects the arrow, and no name maps to row 8.
    if (toolName.equalsIgnoreCase(ARROW_TOOL))
      row = 0;
    else if (toolName.equalsIgnoreCase(PENCIL_TOOL))
      row = 1;
    else if (toolName.equalsIgnoreCase(ERASER_TOOL))
      row = 2;
    else if (toolName.equalsIgnoreCase(HAND_TOOL))
      row = 3;
    else if (toolName.equalsIgnoreCase(HAMMER_TOOL))
      row = 4;
    else if (toolName.equalsIgnoreCase(DRAW_RECT_TOOL))
      row = 5;
    else if (toolName.equalsIgnoreCase(ERASE_RECT_TOOL))
      row = 6;
    else if (toolName.equalsIgnoreCase(QUESTION_MARK_TOOL))
      row = 7;
    
    if (legalLocation(row,col))
    {
      Agent theToolAgent = getAgentAt(row,col);
      if (theToolAgent instanceof ToolCheckBox)
      {
        // Calls the button's point() method, then forces its "on" image before redrawing.
        theToolAgent.point();
        ((ToolCheckBox)theToolAgent).setDepiction(theToolsOn[row]);
        redrawInvalidRegion();
      }
    }
   }

   /**
    * Reads the top agent on the stack at the trigger's cell. point() is skipped for background
    * agents and for drag events, but the invalid region is redrawn either way.
    */
   void sendTrigger(Trigger theTrigger)
   {
     int row = theTrigger.triggerRow;
     int column = theTrigger.triggerColumn;
     Agent theAgent = agents[row][column].peek();

     if (!(theAgent instanceof BackgroundAgent) &&
         !(theTrigger.dragEvent))
     {
       theAgent.point();
     }

     redrawInvalidRegion();
   }

   byte getCurrentTriggerValue()
   {
     return currentTriggerValue;
   }

   void setCurrentTriggerValue(byte theValue)
   {
     currentTriggerValue = theValue;
   }

   void setCurrentToolValue(byte theValue)
   {
     currentToolValue = theValue;
   }

   byte getCurrentToolValue()
   {
     return currentToolValue;
   }

   /**
    * Left empty, so right clicks on this panel do nothing.
    */
   protected void mouseRightClicked(MouseEvent evt)
   {  
   }
}
