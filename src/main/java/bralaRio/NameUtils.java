package bralaRio;

/**
 * Turns a name read from the worksheet or gallery XML into the name used in code: agent types
 * are classes, and a class name holds no spaces. Agent.displayName turns it back.
 */
final class NameUtils {

  private NameUtils() {
  }

  static String encode(String name) {
    return name.replace(' ', '_');
  }
}
