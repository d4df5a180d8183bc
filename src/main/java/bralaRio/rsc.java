package bralaRio;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up the program's texts in ResBundle by their numeric keys.
 */
public final class rsc {

  private static final ResourceBundle _bundle = new ResBundle();

  private rsc() {
  }

  public static String str(String key) {
    return _bundle.getString(key);
  }

  /**
   * Only texts given arguments go through MessageFormat, which would take an apostrophe as a quote.
   */
  public static String str(String key, Object[] args) {
    return MessageFormat.format(str(key), args);
  }
}
