package bralaRio;

import java.awt.event.KeyEvent;

/**
 * Maps Java key codes to the classic Mac virtual key codes that behaviours pass to key() and
 * peak_key(). Codes without a Mac counterpart here pass through unchanged.
 */
final class KeyCodes {
  // Mac codes of the keys A to Z and 0 to 9, in that order
  private static final int[] LETTERS = {0, 11, 8, 2, 14, 3, 5, 4, 34, 38, 40, 37, 46, 45, 31, 35,
      12, 15, 1, 17, 32, 9, 13, 7, 16, 6};
  private static final int[] DIGITS = {29, 18, 19, 20, 21, 23, 22, 26, 28, 25};

  private KeyCodes() {
  }

  static int javaToMacKeyCode(int javaKeyCode) {
    if (javaKeyCode >= KeyEvent.VK_A && javaKeyCode <= KeyEvent.VK_Z)
      return LETTERS[javaKeyCode - KeyEvent.VK_A];
    if (javaKeyCode >= KeyEvent.VK_0 && javaKeyCode <= KeyEvent.VK_9)
      return DIGITS[javaKeyCode - KeyEvent.VK_0];
    switch (javaKeyCode) {
      case KeyEvent.VK_LEFT: return 123;
      case KeyEvent.VK_RIGHT: return 124;
      case KeyEvent.VK_DOWN: return 125;
      case KeyEvent.VK_UP: return 126;
      case KeyEvent.VK_SPACE: return 49;
      case KeyEvent.VK_ENTER: return 36;
      case KeyEvent.VK_TAB: return 48;
      case KeyEvent.VK_ESCAPE: return 53;
      case KeyEvent.VK_BACK_SPACE: return 51; // the Mac "delete" key
      case KeyEvent.VK_DELETE: return 117;    // forward delete
      default: return javaKeyCode;
    }
  }
}
