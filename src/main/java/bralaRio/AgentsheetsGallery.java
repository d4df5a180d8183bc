package bralaRio;

import java.awt.Dimension;

// This class defines the Agent Gallery (the Agent Browser above the Master Agent Sheet).
// Only the property of Gallery-related methods that differs from the Agent Sheet is described.
public class AgentsheetsGallery extends Agentsheet {

  // Returns the preferred size of the Agent Gallery: one column per agent in the agent list.
  public Dimension getPreferredSize() {
    // The width follows the number of agents in the list, not the column count.
    return new Dimension(agentList.size() * (gridWidth + gridOffset), rows * (gridHeight + gridOffset));
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  // Constructor
  public AgentsheetsGallery(int numRows, int numColumns, int theWidth, int theHeight,
                            AgentsheetsSubstrate caller) {
    // Gallery cells are always separated by a gap of 4.
    super(numRows, numColumns, theWidth, theHeight, 4,
        caller);
  }

  // sendTrigger for the Gallery, because it only handles mouse click.
  void sendTrigger(Trigger theTrigger) {
    int row = theTrigger.triggerRow, col = theTrigger.triggerColumn;
    Agent theAgent = getAgentAt(row, col);
    // Drags are ignored. A non-drag trigger must be a MouseClickTrigger.
    if (!theTrigger.dragEvent) {
      MouseClickTrigger mouseTrigger = (MouseClickTrigger) theTrigger;
      theAgent.dispatchMouseClick(mouseTrigger.getMouseEvent());
      redrawInvalidRegion();
    }
  }

  // Go through the entire Agentsheets Gallery and check for family compatibilities. Set the selected Agent to
  // the correct appearance.
  public void setSelectedDepiction(String depictionName) {
    Agent agent;
    int selectionIndex, currentDepiction, selectionParent, currentParent;
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < columns; col++) {
        agent = agents[row][col].peek();
        // Cells holding only the background agent are skipped.
        if (agent instanceof BackgroundAgent) continue;
        selectionIndex = Agent.getDepictionIndex(NameUtils.encode(depictionName));
        selectionParent = Agent.getFamilyStartIndex(selectionIndex);
        currentDepiction = agent.getCurrentDepiction();
        currentParent = Agent.getFamilyStartIndex(currentDepiction);
        // Only the first agent in the same family as the named depiction is changed and selected.
        // If none matches, nothing changes.
        if (selectionParent == currentParent) {
          agent.changeCurrentDepiction(selectionIndex);
          agent.point();
          setCurrentAgent(agent);
          redrawInvalidRegion();
          return;
        }
      }
    }
  }
}
