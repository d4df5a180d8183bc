/*
 * Tests the plot window's popup items and the colour chooser by driving AWT components directly,
 * then reading back painted pixels and exported files. The popup test feeds a thousand values into
 * one plot and picks menu items through choose, which fills the item's dialog and presses Enter.
 * It then checks where the red line is drawn with inkRow and what export writes. waitFor and
 * showing let each step wait for the event thread to catch up.
 */
package bralaRio.plot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bralaRio.rsc;

/** The plot window's popup items and the colour chooser; its helpers serve PlotJobTest too. */
public class PlotTest {

  @Test
  void popupItemsSetRangeGotoExportAndReset(@TempDir Path dir) throws Exception {
    for (int t = 0; t < 1000; t++) {
      PlotWindow.definePlotValue(t, "popup", "up", 0, 1000, Color.red);
      PlotWindow.plotNewValuesInAllWindows();
    }
    PlotWindow w = (PlotWindow) showing(rsc.str("91", new Object[] {"popup"}));
    // Height of the client area, the rows inkRow counts from below the top inset.
    int h = w.getHeight() - w.getInsets().top - w.getInsets().bottom;
    assertTrue(inkRow(w, 0xFF0000) < h / 2, "follows the last steps");
    choose(w, "84", "81", "0");
    waitFor(() -> inkRow(w, 0xFF0000) == h - 1); // time 0, value 0 at the bottom
    choose(w, "83", "78", "1000", "-1000");
    // With the range typed as 1000 and -1000, value 0 lands mid-height; for h = 401 that is row
    // 200, within one pixel.
    waitFor(() -> Math.abs(inkRow(w, 0xFF0000) - (h - 1) / 2) <= 1);
    List<String> lines = export(w, dir.resolve("all.xls").toFile());
    // One header line plus the 1000 values 0 to 999.
    assertEquals(1001, lines.size());
    assertEquals(List.of("time\tup", "0\t0.0"), lines.subList(0, 2));
    assertEquals("999\t999.0", lines.get(1000));
    // With no dialog, the item runs synchronously through invokeAndWait so its effect is done
    // before the next line.
    choose(w, "86", null);
    PlotWindow.definePlotValue(7, "popup", "up", 0, 1000, Color.red);
    PlotWindow.plotNewValuesInAllWindows();
    // After the reset, only the value defined afterwards is exported, at time 0.
    assertEquals(List.of("time\tup", "0\t7.0"), export(w, dir.resolve("reset.xls").toFile()));
    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
  }

  @Test
  void colorChooserSetsTheChosenColour() throws Exception {
    ColorChooser c = new ColorChooser(Color.black);
    Frame f = new Frame();
    f.add(c);
    f.pack();
    f.setVisible(true);
    waitFor(c::isShowing);
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    MenuItem secondGray = c.popup.getItem(9);
    secondGray.dispatchEvent(new ActionEvent(secondGray, ActionEvent.ACTION_PERFORMED, "Gray"));
    assertEquals(Color.lightGray, c.getColor());
    f.dispose();
  }

  static void waitFor(BooleanSupplier c) throws InterruptedException {
    // Checks every 50 ms and fails the test once 20 seconds pass without the condition holding.
    for (long end = System.currentTimeMillis() + 20000; !c.getAsBoolean(); Thread.sleep(50))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  public static Window showing(String title) throws InterruptedException {
    Window[] w = new Window[1];
    waitFor(() -> {
      for (Window each : Window.getWindows())
        if (each.isShowing() && title.equals(each instanceof Frame ? ((Frame) each).getTitle() : ((Dialog) each).getTitle()))
          w[0] = each;
      return w[0] != null;
    });
    return w[0];
  }

  /**
   * Depth-first in component order, so the text fields come in the order choose fills them.
   */
  static void fields(Container c, List<TextField> out) {
    for (Component part : c.getComponents())
      if (part instanceof TextField)
        out.add((TextField) part);
      else if (part instanceof Container)
        fields((Container) part, out);
  }

  /** Chooses the popup item; types the texts into its dialog's fields and Enter. */
  static void choose(PlotWindow w, String item, String dialog, String... texts) throws Exception {
    Runnable click = () -> w.actionPerformed(new ActionEvent(w, ActionEvent.ACTION_PERFORMED, rsc.str(item)));
    if (dialog == null) {
      EventQueue.invokeAndWait(click);
      return;
    }
    // invokeLater leaves the test thread free to wait for the dialog while the click runs on the
    // event thread.
    EventQueue.invokeLater(click);
    List<TextField> in = new ArrayList<>();
    fields(showing(rsc.str(dialog)), in);
    for (int i = 0; i < texts.length; i++)
      in.get(i).setText(texts[i]);
    in.get(0).dispatchEvent(new ActionEvent(in.get(0), ActionEvent.ACTION_PERFORMED, ""));
  }

  static List<String> export(PlotWindow w, File file) throws Exception {
    w.export(file);
    return Files.readAllLines(file.toPath());
  }

  /** Row of the topmost pixel of that ink in the plot's leftmost column, -1 if none. */
  public static int inkRow(Frame w, int rgb) {
    // Paints the frame into an offscreen image, so reading the pixels does not depend on the
    // screen.
    BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
    w.paint(img.getGraphics());
    for (int y = 0; y < img.getHeight(); y++)
      if ((img.getRGB(w.getInsets().left, y) & 0xFFFFFF) == rgb)
        return y - w.getInsets().top;
    return -1;
  }
}
