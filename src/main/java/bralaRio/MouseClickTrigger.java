package bralaRio;

import java.awt.event.MouseEvent;

/**
 * A trigger made by a mouse press, carrying the press event.
 */
class MouseClickTrigger extends Trigger {
  private final MouseEvent _event;

  MouseClickTrigger(int row, int column, boolean dragEvent, int previousRow, int previousColumn,
                    byte triggerValue, MouseEvent evt) {
    super(row, column, dragEvent, previousRow, previousColumn, triggerValue);
    _event = evt;
  }

  MouseEvent getMouseEvent() {
    return _event;
  }
}
