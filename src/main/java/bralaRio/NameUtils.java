package bralaRio;

/**
 * SKELETON - to be implemented.
 */
final class NameUtils {
  static String encode(String name) { return name; }
}
