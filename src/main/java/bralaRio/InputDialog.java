/*
 * Builds a modal dialog with a two-column grid of labelled text fields above right-aligned OK and
 * Cancel buttons. Optional extras are a checkbox and Min and Max spinner rows. showDialog blocks
 * while the modal dialog is visible and returns the option recorded when a button, Enter in a text
 * field or the window's close box hides it. When the checkbox changes, itemStateChanged flips the
 * enabled state of both spinner rows and lays the dialog out again. Every instance shares one
 * hidden parent Frame.
 */
package bralaRio;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

public class InputDialog extends Dialog implements ActionListener, WindowListener, ItemListener {
    public static final int CANCEL_OPTION = 0;
    public static final int OK_OPTION     = 1;
    /**
     * Never shown; it only serves as the owner Dialog requires, shared by all instances.
     */
    private static final Frame _SHARED_PARENT_FRAME = new Frame();
    
    private Panel      _inputPanel;
    private Panel      _buttonPanel;
    private Hashtable  _inputFields;
    private Hashtable  _optionButtons;
    /**
     * Starts as CANCEL_OPTION and is changed only in actionPerformed, so closing the window
     * returns whatever it already holds.
     */
    private int        _selectedOption;
    private Panel minSpinnerPanel = null;
    private Panel maxSpinnerPanel = null;
    private Panel minMaxPanel = null;
    private Label maxLabel = null;
    /**
     * Reused for every add. The second argument to gbc.set differs per part: 0 for the input
     * panel, 1 for the checkbox, 2 and 3 for the spinner rows and 4 for the buttons.
     */
    private GBC  gbc = new GBC();
    private TextField min;
    private TextField max;
    public InputDialog(String title) {
	super(_SHARED_PARENT_FRAME, title, true);
	gbc.insets = new Insets(3,2,3,2);
	setResizable(false);
	
	_inputFields      = new Hashtable();
	_optionButtons    = new Hashtable();
	_inputPanel       = createInputPanel();
	_buttonPanel      = createButtonPanel();
	_selectedOption   = CANCEL_OPTION;
	
	setLayout(new GridBagLayout());
	add(_inputPanel,  gbc.set(0, 0, 3, 1, GridBagConstraints.HORIZONTAL,
				  GridBagConstraints.WEST, 100, 10));
	add(_buttonPanel, gbc.set(0, 4, 3, 1, GridBagConstraints.HORIZONTAL,
				  GridBagConstraints.WEST, 100, 10));
	addWindowListener(this);
	setSize(200, 100);
    }

    /**
     * Fields are keyed by label, so a second call with the same label resets the existing field's
     * text instead of adding a row. Enter in a field is handled by actionPerformed as OK.
     */
    public TextField addInputField(String label, String initValue) {
	TextField inputField = (TextField)_inputFields.get(label);
	
        if (inputField == null) {
	    inputField = new TextField();
	    inputField.addActionListener(this);
	    _inputFields.put(label, inputField);
	    _inputPanel.add(new Label(label, Label.RIGHT));
	    _inputPanel.add(inputField);
        }
	
        inputField.setText(initValue);
	
        return inputField;
    }
    
    /**
     * Fills two more cells of the two-column input grid with disabled fields. They are not stored
     * in _inputFields, so addInputField cannot find them.
     */
    public void addMinMaxtextFields(String min, String max){
	TextField minField = new TextField(min);
	TextField maxField = new TextField(max);
	this.min=minField;
	this.max = maxField;
	this.min.setEnabled(false);
	this.max.setEnabled(false);
	_inputPanel.add(minField);
	_inputPanel.add(maxField);
    }

    /**
     * The checkbox's listener is itemStateChanged, which reads both spinner panels. addMinSpinner
     * and addMaxSpinner must therefore be called before the checkbox can change.
     */
    public Checkbox addCheckbox(String label, boolean checked) {
	Checkbox checkbox = new Checkbox(label, checked);
	checkbox.addItemListener(this);
	add(checkbox, gbc.set(0, 1, 3, 1, GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST, 100, 10));
	return checkbox;
    }
    
    /**
     * The panel is kept so itemStateChanged can find the spinner inside it; addMaxSpinner does the
     * same for the Max row.
     */
    public Spinner addMinSpinner(double value) {
	Panel panel     = new Panel();
	Spinner s    = new Spinner(value);
	panel.add(new Label("Min:"));
	panel.add(s);
	add(panel,  gbc.set(0, 2, 3, 1, GridBagConstraints.HORIZONTAL,
			    GridBagConstraints.WEST, 100, 10));
	minSpinnerPanel = panel;
	return s;
    }

    public Spinner addMaxSpinner(double value) {
	Panel panel     = new Panel();
	Spinner s    = new Spinner(value);
	panel.add(new Label("Max:"));
	panel.add(s);
	add(panel,  gbc.set(0, 3, 3, 1, GridBagConstraints.HORIZONTAL,
			    GridBagConstraints.WEST, 100, 10));
	maxSpinnerPanel = panel;
	return s;
    }
    
    public void addMaxLabel() {
	maxLabel = new Label("Max:");
	_inputPanel.add(maxLabel);
    }

    public Spinner addSpinner(double value) {
	Spinner s    = new Spinner(value);
	s.setVisible(false);
	_inputPanel.add(s);
	return s;
    }

    /**
     * Modal, so setVisible returns only after close hides the dialog; the value is read
     * afterwards.
     */
    public int showDialog() {
        setVisible(true);
        return _selectedOption;
    }

    public int showCenteredDialog() {
	Utils.centerOnScreen(this);
	return showDialog();
    }
    
    /**
     * Hides and disposes the dialog; the result is always true.
     */
    public boolean close() {
	setVisible(false);
	dispose();
	return true;
    }

    private Panel createInputPanel() {
	CustomPanel p = new CustomPanel();
	p.setInsets(14, 20, 18, 20);
	// Zero rows with two columns means rows grow as needed, pairing components as label then field
	// in the order they are added.
	p.setLayout(new GridLayout(0, 2, 8, 0));
	return p;
    }

    private Panel createButtonPanel() {
	CustomPanel p = new CustomPanel();
	p.setInsets(0, 20, 20, 20);
	p.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	
        // OK first, then a spacer, then Cancel; the right-aligned FlowLayout keeps this order at
        // the right edge.
        addOptionButton("  " + rsc.str("47") + "  ",
			OK_OPTION, p);
        p.addSpacer(12, 0);
        addOptionButton(rsc.str("48"),
			CANCEL_OPTION, p);
	return p;
    }
    
    private Button addOptionButton(String text, int option, Panel p) {
	Button button = new Button(text);
	button.addActionListener(this);
	// actionPerformed maps a clicked button back to its option through this table.
	_optionButtons.put(button, new Integer(option));
	p.add(button);
	return button;
    }
    
    /**
     * A button found in the table sets its option; a button not in it closes the dialog without
     * changing the option. Enter in any text field counts as OK.
     */
    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() instanceof Button) {
	    Integer option = (Integer)_optionButtons.get(evt.getSource());
	    
	    if (option != null)
		_selectedOption = option.intValue();
	    close();
	} else if (evt.getSource() instanceof TextField) {
	    _selectedOption = OK_OPTION;
	    close();
	}
    }

    public void windowClosing(WindowEvent evt)     { close();        }
    public void windowOpened(WindowEvent evt)      { }
    public void windowClosed(WindowEvent evt)      { }
    public void windowIconified(WindowEvent evt)   { }
    public void windowDeiconified(WindowEvent evt) { }
    public void windowActivated(WindowEvent evt)   { }
    public void windowDeactivated(WindowEvent evt) { }

    //this method enabels/disables the min/max spinners, refreshes the pannel 
    //and dialog box, and repacks it to deal with layout differences
    public void itemStateChanged(ItemEvent e){
	// Each event inverts the enabled state of every Spinner in both panels rather than copying the
	// checkbox state. Matching is by exact class name, so a subclass of Spinner is skipped.
	Component[] components = minSpinnerPanel.getComponents();
	for (int i=0; i<components.length;i++){
	    if (components[i].getClass().getName().equals("bralaRio.Spinner")){
		Spinner spinner = (Spinner )components[i];
		spinner.setEnabled(!spinner.isEnabled());
		spinner.validate();
		spinner.repaint();
	    }
	}
	
	components = maxSpinnerPanel.getComponents();
	for ( int i=0; i<components.length;i++){
	    if (components[i].getClass().getName().equals("bralaRio.Spinner")){
		Spinner spinner = (Spinner )components[i];
		spinner.setEnabled(!spinner.isEnabled());
		spinner.validate();
		spinner.repaint();
	    }
	}
	_inputPanel.validate();
	_inputPanel.repaint();

	pack();

	// Hiding and showing again after pack makes the window take the new size and layout.
	setSize(getWidth(),getHeight());
	validate();
	repaint();
	setVisible( false );
	setVisible( true );

    }
    
}
