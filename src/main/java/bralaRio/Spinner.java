package bralaRio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A spinner is a GUI component to show and input a numerical value by
 * giving a user editable field and increment/decrement buttons.
 * By observing a change of this spinner, you can get notified of a current spinner value by a propertyChange
 * notification event.
 *
 * @see Slider
 */

final
class Spinner
             extends    CustomPanel
              implements ActionListener,
                         KeyListener,
                         FocusListener {
    
    public TextField     _valueField;
    private ImageButton  _incButton;
    private ImageButton  _decButton;
    private PropertyChangeSupport _pcs = new PropertyChangeSupport(this);
    private double            _currentValue;
    
    /**
     * Creates a new spinner.
     * @param initVal a value for this spinner to be initialized
     */
    public Spinner(double initVal) {
      super();
      // The initial value is stored directly, so no change event fires for it.
      _currentValue = initVal;
      _valueField = createValueField(initVal);
      _incButton  = createImageButton(loadImage("arrow-up.gif"));
      _decButton  = createImageButton(loadImage("arrow-down.gif"));
      layoutContents();
    }
  
    private
    TextField    createValueField(double initVal) {
      TextField field = new TextField(Utils.formatNum(initVal));
      field.setColumns(20);
      field.addKeyListener(this); 
      field.addFocusListener(this); 
      return field;
    }
    
    private
    ImageButton    createImageButton(Image img) {
      ImageButton b = new ImageButton(img);
      b.addActionListener(this);
      return b;
    }
  
    private
    void     layoutContents() {
      setInsets(4, 0, 4, 0);
      
      GBC gbc = new GBC();
      
      setLayout(new GridBagLayout());
      add(_valueField, gbc.set(
        0, 0, 4, 2, 2, GridBagConstraints.EAST, 100, 0)
      );
      add(_incButton, gbc.set(
        4, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0)
      );
      add(_decButton, gbc.set(
        4, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0)
      );
    }

    private void  checkAndUpdateValue() {
      try {
        // Text is parsed as a double. Text still showing the value, which the field shows at float
        // precision, leaves it as it is. Unparseable text reverts the field to the last value.
        if (!_valueField.getText().equals(Utils.formatNum(getValue())))
          setValue(Double.valueOf(_valueField.getText()).doubleValue());
      }
      catch (NumberFormatException ex) {
        _valueField.setText(Utils.formatNum(getValue()));
      }
    }
    
    /**
     * Sets the value of this spinner.
     * @param newVal the value to be set.
     */
    public void  setValue(double newVal) {
      // Always fires, but PropertyChangeSupport drops the event when old and new are equal.
      double oldVal = _currentValue;
      setValueInternal(newVal);
      fireValueChange(oldVal, newVal);
    }
    
    /**
     * Returns the value of this spinner.
     * @return the value of this spinner.
     */
    public double    getValue() {
      return _currentValue;
    }
    
    void  setValueInternal(double newVal) {
      _currentValue = newVal;
      _valueField.setText(Utils.formatNum(newVal));
      // The caret is moved to the end only once the field has a native peer, so this step is
      // skipped before the spinner is shown.
      if (_valueField.isDisplayable()) {
        _valueField.setCaretPosition(_valueField.getText().length());
      }
    }
  
    //
    // Increment or decrement the value of this spinner
    //
    private
    void   incrementValue(int amount) {
      // Pending typed text is committed first, so the step applies to the number the user sees.
      checkAndUpdateValue();
      setValue(getValue() + amount);
    }
  
    private
    void   decrementValue(int amount) {
      checkAndUpdateValue();
      setValue(getValue() - amount);
    }
    
    /**
     * Notifies that the value is changed to all the listeners
     * installed for this spinner.
     * @param oldVal  The previous value.
     * @param newVal  The current value.
     */
    private void  fireValueChange(double oldVal, double newVal) {
      // The property name comes from the runtime class, for example "bralaRio.Spinner.value".
      _pcs.firePropertyChange(
        getClass().getName() + ".value",
        new Double(oldVal),
        new Double(newVal)
      );
    }

    /**
     * Plugs a PropertyChangeListener, which will be notified when a
     * value of this spinner is changed.
     * @param l PropertyChangeListener to be added.
     */
    public void    addPropertyChangeListener(PropertyChangeListener l) {
        _pcs.addPropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener plugged in to this spinner.
     * @param l PropertyChangeListener to be removed.
     */
    public void    removePropertyChangeListener(PropertyChangeListener l) {
        _pcs.removePropertyChangeListener(l);
    }
    
    /**
     * Sets the foreground color of numbers displayed in the text area.
     */
    public void  setTextForeground(Color c) {
        _valueField.setForeground(c);
    }

    /*--------------------------------------------
     | Forward listeners and focus to the child components
     +--------------------------------------------*/
    public void  addMouseListener(MouseListener l) {
      // Listeners are forwarded to the children, because clicks on them would not reach the
      // panel's own listeners.
      super.addMouseListener(l);
      _valueField.addMouseListener(l);
      _incButton.addMouseListener(l);
      _decButton.addMouseListener(l);
    }
    
    public void  removeMouseListener(MouseListener l) {
      super.removeMouseListener(l);
      _valueField.removeMouseListener(l);
      _incButton.removeMouseListener(l);
      _decButton.removeMouseListener(l);
    }
    
    public void requestFocus()
    {
        // Focus is always redirected to the text field.
        _valueField.requestFocus();
    }
    
    public void addFocusListener(FocusListener l){
        super.addFocusListener(l);
        _valueField.addFocusListener(l);
    }
    
    public void removeFocusListener(FocusListener l){
        super.removeFocusListener(l);
        _valueField.removeFocusListener(l);
    }
    
    /*--------------------------------------------
     | Increment or Decrement the value
     +--------------------------------------------*/
    public void actionPerformed(ActionEvent evt) {
      Object src = evt.getSource();
      if (src == _incButton) {
        incrementValue(1);
      }
      else if (src == _decButton) {
        decrementValue(1);
      }
      // Focus returns to the field after a button click, so arrow keys and Enter keep working.
      _valueField.requestFocus();
    }

    /*--------------------------------------------
     | KeyListener
     +--------------------------------------------*/
    public void  keyPressed(KeyEvent evt) {
      switch (evt.getKeyCode()) {
      case KeyEvent.VK_UP:
        incrementValue(1);
        // Consumed so the TextField does not also act on the arrow key.
        evt.consume();
        break;
      case KeyEvent.VK_DOWN:
        decrementValue(1);
        evt.consume();
        break;
      }
    }
  
    public void  keyReleased(KeyEvent evt) {
      // Enter commits the typed text on key release.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
        checkAndUpdateValue();
      }
    }
    public void  keyTyped(KeyEvent evt) { }

    /*--------------------------------------------
     | FocusListener
     +--------------------------------------------*/
    public void  focusLost(FocusEvent evt) {
       // Leaving the field commits or reverts whatever was typed.
       checkAndUpdateValue();
   }
   
    public void  focusGained(FocusEvent evt) { }
    
    /*--------------------------------------------
     | Utility Methods
     +--------------------------------------------*/
    private Image  loadImage(String name) {
      return ResLoader.loadImageFully(name, null);
    }
  } // end of Spinner
