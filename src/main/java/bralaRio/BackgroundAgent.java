package bralaRio;

/**
 * The one agent shared by the bottom of every cell stack of a sheet. It is no agent of the cell:
 * the pencil creates on it, the rectangle tools and dragging work from it, the other tools do
 * nothing, and pointing at it clears the selection.
 */
class BackgroundAgent extends Agent {

  BackgroundAgent(int row, int column, Agentsheet sheet) {
    super(row, column, sheet);
  }

  public void point() {
    unhighlightCurrent();
    theSheet.setCurrentAgent(null);
    theSheet.redrawInvalidRegion();
  }

  public void tool_get_info() {
  }

  public void tool_draw() {
  }

  public void tool_erase() {
  }

  public void tool_operate_on() {
  }

  public void tool_whack() {
  }
}
