package bralaRio.plot;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import bralaRio.Attribute;
import bralaRio.rsc;

/**
 * Modal dialog for the plotter settings of one simulation property: whether it is plotted, in
 * which window, as which signal, between which min and max and in which colour. OK writes them
 * to the property's PlotParameters, Cancel and closing the window do not. It has no owner frame.
 */
public class PlotDialog extends Dialog implements ActionListener {

  private final Attribute property;
  private final Checkbox enabled;
  private final TextField window, signal, min, max;
  private final ColorChooser color;
  private final Button ok = new Button(rsc.str("47"));
  private boolean updated;

  public PlotDialog(Attribute property) {
    super((Frame) null, rsc.str("58"), true);
    this.property = property;
    PlotParameters p = property.getPlotParameters();
    enabled = new Checkbox(rsc.str("59", new Object[] {property.getIdentifier()}), p.isPlotterEnabled());
    window = new TextField(p.getWindowName(), 20);
    signal = new TextField(p.getSignalName(), 20);
    min = new TextField("" + p.getMin(), 6);
    max = new TextField("" + p.getMax(), 6);
    color = new ColorChooser(p.getInkColor());
    Button cancel = new Button(rsc.str("48"));
    ok.addActionListener(this);
    cancel.addActionListener(this);
    setLayout(new GridLayout(0, 1));
    add(row(enabled));
    add(row(new Label(rsc.str("60")), window));
    add(row(new Label(rsc.str("61")), signal));
    add(row(new Label(rsc.str("62")), min, new Label(rsc.str("63")), max));
    add(row(new Label(rsc.str("64")), color));
    add(row(ok, cancel));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
      }
    });
    pack();
  }

  private static Panel row(Component... parts) {
    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    for (int i = 0; i < parts.length; i++)
      p.add(parts[i]);
    return p;
  }

  /** Whether OK wrote the settings. */
  public boolean isUpdated() {
    return updated;
  }

  /** OK writes the settings unless min or max is not a number, which keeps the dialog open. */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == ok) {
      try {
        property.getPlotParameters().set(enabled.getState(), Float.parseFloat(min.getText().trim()),
            Float.parseFloat(max.getText().trim()), window.getText(), signal.getText(), color.getColor());
      } catch (NumberFormatException e) {
        return;
      }
      updated = true;
    }
    dispose();
  }
}
