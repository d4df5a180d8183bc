package bralaRio;

/**
 * A mouse or tool event on a sheet, in cells. For a range trigger previousRow and previousColumn
 * hold the bottom-right cell of the range.
 */
class Trigger {
  int triggerRow;
  int triggerColumn;
  int previousRow;
  int previousColumn;
  boolean dragEvent;
  byte triggerValue;

  Trigger(int row, int column, boolean dragEvent, int previousRow, int previousColumn,
          byte triggerValue) {
    triggerRow = row;
    triggerColumn = column;
    this.dragEvent = dragEvent;
    this.previousRow = previousRow;
    this.previousColumn = previousColumn;
    this.triggerValue = triggerValue;
  }
}
