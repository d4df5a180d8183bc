package bralaRio;

import java.awt.Panel;

/**
 * SKELETON - to be implemented.
 */
class WorksheetPanel extends Panel {
}
