package bralaRio;

/**
 * SKELETON - to be implemented.
 */
class BackgroundAgent extends Agent {
  BackgroundAgent(int row, int column, Agentsheet sheet) {
    super(row, column, sheet);
  }
}
