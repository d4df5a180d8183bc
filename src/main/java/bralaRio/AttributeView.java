/*
 * A single row showing a right-aligned name label beside a numeric control: a Spinner at first, or
 * a Slider with a text field after switchControlStyle. Spinner and slider value changes arrive in
 * propertyChange and are fired again through this view's own PropertyChangeSupport, with the
 * view's name as the property name. Text field changes go to the owning editor's
 * updateSimulationProperties instead. Pressing the label or focusing a control selects the row,
 * which highlights it and fires "view.selection". Outside values come in through updateValue,
 * which colours the spinner text by the direction of change.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

///////////////////////////////////////////////////////////////////////
// Class AttributeView - A view of a single attribute
///////////////////////////////////////////////////////////////////////

class AttributeView
    extends CustomPanel
    implements PropertyChangeListener, MouseListener, FocusListener, ActionListener, AdjustmentListener
{
    private Attribute _attribute;
    private Label _nameLabel;
    /**
     * The spinner; it is null while the slider style is shown, and most methods branch on that.
     */
    private Spinner _valueField;
    public Scrollbar _scrollBar;
    /**
     * Set by createSlider and cleared when switching back to the spinner, so it is non-null only
     * in slider style.
     */
    public Slider _slider;
    /**
     * Shared by every view and also used to measure label text, so changing it changes the label
     * widths computed afterwards.
     */
    public static Font labelFont = new Font("Courier New", Font.BOLD, 12);
    private TextField _textField;
    private boolean _selected;
    /**
     * Once set by disableSelection, every later setSelected call returns at once.
     */
    private boolean _selectionDisabled;
    /**
     * Range given to the slider by the next switchControlStyle; changing these does not touch an
     * existing slider.
     */
    public double sliderMin = 0;
    public double sliderMax = 1000;

    // Time of the last value change.
    private long _lastUpdate = -1;
	// the height of the label
    private int labelHeight = 30;

    /**
     * Listeners registered on this view receive both selection changes and value changes from
     * here.
     */
    private java.beans.PropertyChangeSupport _pcs = new
            java.beans.PropertyChangeSupport(this);

	// The scroll view is false by default, so the spinner is created
	public boolean scrollView = false;
	
	/**
	 * Only the third constructor sets this, and switchControlStyle and propertyChange call through
	 * it.
	 */
	PropertyEditor _editor = null;
        
        /**
         * Passed to each Slider made by createSlider, so it must be set before the style is
         * switched.
         */
        public Frame parentFrame = null;
    
    public AttributeView(Attribute attribute) 
    {
        _attribute = attribute;
        _nameLabel = createLabel(attribute.getIdentifier());
        _valueField = createSpinner(attribute.getFloatval());
        layoutContents();
    }

    public AttributeView(String name, double value) 
    {
        _nameLabel = createLabel(name);
        _valueField = createSpinner(value);
        layoutContents();
    }

    public AttributeView(String name, double value, BasicAttributesEditor editor) 
    {
        // A null editor passes the cast and leaves _editor null; an editor that is not a
        // PropertyEditor throws ClassCastException.
        _editor = (PropertyEditor) editor;
        _nameLabel = createLabel(name);
        _valueField = createSpinner(value);
        layoutContents();
    }

    private void layoutContents()
    {
        // The 8 pixel gap separates label and control; the control sits in CENTER so it takes the
        // width the label leaves, and switchControlStyle later swaps that slot.
        setLayout(new BorderLayout(8, 0));
        add(_nameLabel, BorderLayout.WEST);
        add(_valueField, BorderLayout.CENTER);
        setInsets(1, 1, 1, 1);
    }
    
    private Label createLabel(String text)
    {
		int labelMargin = 15;
        Label l = new Label(text, Label.RIGHT);
        Font newFont = labelFont;
        l.setFont(newFont);

        FontMetrics fontMetrics = l.getFontMetrics(newFont);
        // The preferred width is the text width plus a 15 pixel margin, for example 40 pixels of
        // text gives a 55 by 30 label.
        int labelWidth = fontMetrics.stringWidth(text) + labelMargin;

        l.setPreferredSize(new Dimension(labelWidth, labelHeight));
        l.setBackground(this.getBackground());
        // Listening on the label makes a press on the name select the row through mousePressed.
        l.addMouseListener(this);
        return l;
    }

    private Spinner createSpinner(double value)
    {
        Spinner s = new Spinner(value);
        // Focus on the spinner selects the row, and its value changes reach propertyChange to be
        // fired again under this view's name.
        s.addFocusListener(this);
        s.addPropertyChangeListener(this);
        return s;
    }

	private Scrollbar createScrollbar(int value, double min, double max) {
		// The visible amount is 5% of max and the maximum is raised by the same amount, because an
		// AWT scrollbar only reaches maximum minus visible; with min 0 and max 1000 that gives
		// visible 50, maximum 1050 and a value range of 0 to 1000.
		Scrollbar scrollbar = new Scrollbar(Scrollbar.HORIZONTAL, value, (int)(0.05 * max), (int)min, (int)(max + 0.05*max) );
		scrollbar.addAdjustmentListener(this);
		_scrollBar = scrollbar;
		scrollbar.addPropertyChangeListener(this);
                
		return scrollbar;
	}
	
	
	public Slider createSlider(double value, double min, double max) {
		Slider slider = new Slider(min, max, value, true, parentFrame);
		slider.addPropertyChangeListener(this);
                slider.addFocusListener(this);
		_slider = slider;
		return slider;
	}
        
	/*
         * @param min minimum value
         * @param max maximum value
         */
	public void setSliderBarMinMax(double min, double max)
    {
		if (_slider != null)
        {
			// Does nothing until a slider exists.
			_slider.setMinimum(min);
			_slider.setMaximum(max);
        }
	}

	public void setSliderMinMax(double min, double max)
    {
		sliderMin = min;
		sliderMax = max;
	}
	
	private TextField createTextField(String value) {
		value = "1000000.000";
		TextField textField = new TextField(value);
		textField.setEditable(true);
		textField.setFocusable(true);
                
		_textField = textField;
                textField.addPropertyChangeListener(this);
                textField.addFocusListener(this);
                // All three sizes are fixed at 100 pixels wide, keeping the field from being
                // stretched or squeezed in the EAST slot.
                _textField.setMaximumSize(new Dimension(100, _textField.getHeight()));
                _textField.setMinimumSize(new Dimension(100, _textField.getHeight()));
                _textField.setPreferredSize(new Dimension(100, _textField.getHeight()));
		return textField;
	}

	
	/**
	 * Toggles between the two control styles, carrying the current value across through the
	 * spinner value in one direction and the text field text in the other.
	 */
	public void switchControlStyle()
    {
		if (_valueField != null)
        {
			scrollView = true;
			
			this.remove(_valueField);

            // The slider starts at the spinner's value and takes the sliderMin and sliderMax
            // range.
            this.add(createSlider(_valueField.getValue(), sliderMin, sliderMax), BorderLayout.CENTER);
            this.add(createTextField(Double.toString(_valueField.getValue())), BorderLayout.EAST);

			_editor.setModified(false);
			_valueField = null;
		}
        else
        {
            // Switching back needs both slider and text field; otherwise nothing happens.
            if(_textField != null && _slider != null)
            {
               scrollView = false;
               this.remove(_textField);
               this.remove(_slider);
               
               // Double.parseDouble throws NumberFormatException if the field holds text that is
               // not a number.
               _valueField = createSpinner(Double.parseDouble(_textField.getText()));
               this.add(_valueField, BorderLayout.CENTER);

               
                // The new spinner already holds this value, so this call can only reset the text
                // colour to black once a second has passed since the last change.
                this.updateValueField(Double.parseDouble(_textField.getText()));
                _valueField._valueField.repaint();
                _valueField.repaint();
               this.repaint();
               _textField = null;
               _slider = null;
            }
        }

		
		
	} 

    ///////////////////////////////////////////////////////////////////////
    //
    // Accessors
    //
    ///////////////////////////////////////////////////////////////////////

    public int getNameLabelTextWidth()
    {
        // Measures the bare text, without the margin createLabel adds, so the editor can compare
        // all names.
        FontMetrics fontMetrics = _nameLabel.getFontMetrics(labelFont);
        int width = fontMetrics.stringWidth(_nameLabel.getText());

        return width;
    }

    public void setNameLabelWidth(int width)
    {
        // Keeps labelHeight and only changes the width, so views with different names line up.
        _nameLabel.setPreferredSize(new Dimension(width, labelHeight));
        this.validate();
        this.layout();
    }

    public String getName() 
    {
        // Trimmed so that it matches the trimmed names the editor uses as table keys.
        return _nameLabel.getText().trim();
    }

    public void setName(String name) 
    {
        _nameLabel.setText(name);
    }

    public synchronized double getValue() 
    {
        if(_valueField != null)
        {
            return _valueField.getValue();
        }
        // In slider style the slider supplies the value.
        return this._slider.getValue();
    }

    public synchronized void setValue(double newValue) 
    {
        // Has no effect in slider style.
        if(_valueField != null)
            _valueField.setValue(newValue);
    }

    public synchronized void updateValue(double newValue) 
    {
        if(_valueField != null)
        {
            this.updateValueField(newValue);
        }
        else
        {
            this.updateSlider(newValue);
        }
    }

    public synchronized void updateValueField(double newValue) 
    {   
        // The comparison must use the old value, so it comes before setValueInternal; a rise turns
        // the text red and a fall blue, for example 5 then 7 shows red.
        if (!Utils.floatEquals(getValue(), newValue)) 
        {
            _lastUpdate = System.currentTimeMillis();
            if(newValue > this.getValue())
                _valueField.setTextForeground(Color.red);
            else
                _valueField.setTextForeground(Color.blue);
            
            _valueField.setValueInternal(newValue);
        }
        else if (_lastUpdate > 0 && 
                System.currentTimeMillis() - _lastUpdate >= 1000) 
        {
            _valueField.setTextForeground(Color.black);
        }
    }
	
	public synchronized void updateSlider(double newValue)
    {
        _slider.setValue(newValue);
	}

    public void setSelected(boolean selected)
    {
        // Returning on an unchanged state means the selection event fires only on a real change.
        if (_selectionDisabled || selected == _selected)
            return;

        _selected = selected;

        if (Constants.IS_MAC_OS) 
        {
	    if (_selected) 
            {
                setBackground(Constants.HILIGHT_COLOR);
            } 
            else 
            {
                // A null background makes the panel take its parent's background again.
                setBackground(null);
            }
        } 
        else 
        {
            // Off Mac the label and the current control are painted too, because they keep their
            // own backgrounds.
            if (_selected) 
            {
                setBackground(Constants.HILIGHT_COLOR);

                if(_valueField != null)
                    _valueField.setBackground(Constants.HILIGHT_COLOR);
                else 
                    _slider.setBackground(Constants.HILIGHT_COLOR);
                    
                _nameLabel.setBackground(Constants.HILIGHT_COLOR);
            }
            else 
            {
                setBackground(CustomPanel.getDefaultBackground());

                if(_valueField != null)
                    _valueField.setBackground(CustomPanel.getDefaultBackground());
                else 
                    _slider.setBackground(CustomPanel.getDefaultBackground());
                _nameLabel.setBackground(CustomPanel.getDefaultBackground());
            }
        }

        fireSelectionChanged();
        repaint();
        return;
    }

	void disableSelection()
    {
         _selectionDisabled = true;
    }

    public boolean isSelected()
    {
        return _selected;
    }

    private void fireSelectionChanged()
    {
        // The old value is the negation of the new one because this is only called after _selected
        // has actually flipped.
        _pcs.firePropertyChange("view.selection", new Boolean(!_selected),
            new Boolean(_selected));
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.removePropertyChangeListener(l);
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ///////////////////////////////////////////////////////////////////////

    public void propertyChange(PropertyChangeEvent evt) 
    {
        // Spinner value changes are fired again with the view's name as the property name, so one
        // listener can tell which attribute changed.
        if (evt.getPropertyName().equals(Spinner.class.getName() + ".value")) 
        {
            _pcs.firePropertyChange(getName(), evt.getOldValue(),
                    evt.getNewValue());
        } 
        else if(evt.getPropertyName().equals("slider.value"))
        {
            // The text field mirrors the slider before the change is passed on.
            _textField.setText(Utils.formatNum(_slider.getValue()));
            _pcs.firePropertyChange(getName(), evt.getOldValue(),
                    evt.getNewValue());
        }
        else if(evt.getSource().getClass().getName().equals("java.awt.TextField")
                && !evt.getPropertyName().equals("graphicsConfiguration"))
        {
            // Matches only an exact java.awt.TextField, not subclasses, and not the change AWT fires
            // when the field is added to or removed from a window. The value sent is narrowed
            // to float.
            _editor.updateSimulationProperties(this._nameLabel.getText(), (float)_slider.getValue());
            // The field is reset to the slider value in full Double form rather than the formatted
            // form used in the slider branch.
            _textField.setText(Double.toString(_slider.getValue()));
        }
    }

    public void mousePressed(MouseEvent evt) 
    {
        // Moving focus to the spinner then triggers focusGained, but setSelected ignores the
        // repeat.
        setSelected(true);
		
		if(_valueField != null )
			_valueField.requestFocus();
    }

    public void mouseReleased(MouseEvent evt)
    {
    }

    public void mouseClicked(MouseEvent evt)
    {
    }

    public void mouseEntered(MouseEvent evt)
    {
    }

    public void mouseExited(MouseEvent evt)
    {
    }

    public void focusGained(FocusEvent evt)
    {
        setSelected(true);
    }

    
    public void focusLost(FocusEvent evt) 
    {
        // Only a plain java.awt.TextField is handled; its text is parsed as a float, which throws
        // NumberFormatException on text that is not a number, and the slider is moved to that
        // value.
        if(evt.getSource().getClass().getName().equals("java.awt.TextField"))
        {
            double newVal = 0;
            if(_slider != null && _textField != null)
            {
                newVal = Float.valueOf(_textField.getText()).floatValue();
                _slider.setValue(newVal);
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
    }
    
	public void adjustmentValueChanged(AdjustmentEvent e) {

		// Update the property related
		setValue(_scrollBar.getValue());
		_textField.setText(Double.toString(_scrollBar.getValue()));
		_editor.updateSimulationProperties(getName(), _scrollBar.getValue());

	}
}
