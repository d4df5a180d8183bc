package bralaRio;

/**
 * SKELETON - to be implemented.
 */
final class KeyCodes {
  static int javaToMacKeyCode(int javaKeyCode) { return javaKeyCode; }
}
