package bralaRio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class Utils
{
  private Utils()
  {
  }

  public static String formatNum( double num )
  {
    // The float cast shortens output: 1.0/3 prints "0.33333334".
    return( String.valueOf( (float) num ));
  }

  /**
   * Returns <TT>true</TT> if the two <TT>double</TT> values are equal.
   * Does this by converting the values to objects and using 
   * the <TT>Double.equals()</TT> method.
   */
  public static boolean floatEquals( double val1, double val2 )
  {
    // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
    return new Double( val1 ).equals( new Double( val2 ));
  }

  /**
   * Centers the parameter <TT>Component</TT> on the screen by setting 
   * its location relative to the screen size reported by the default 
   * <TT>Toolkit</TT>.
   */
  public static void centerOnScreen( Component c )
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension mySize = c.getSize();

    // A component larger than the screen gets a negative x or y.
    int x = (screenSize.width - mySize.width) / 2;
    int y = (screenSize.height - mySize.height) / 2;

    c.setLocation( x, y );
  }

  public static boolean isPopupTrigger( MouseEvent evt )
  {
    // 4 is the InputEvent.BUTTON3_MASK value, so a right press counts even when isPopupTrigger is
    // false.
    int rightButtonMask = 4;
    return ( evt.isPopupTrigger() ||
             (evt.getModifiers() & rightButtonMask) == rightButtonMask );
  }
}
