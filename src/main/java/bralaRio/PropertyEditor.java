package bralaRio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bralaRio.plot.PlotDialog;
import bralaRio.plot.PlotParameters;

/**
 * Browse and Edit interface for global properties, as seen at the simulation level.
 */
public class PropertyEditor extends BasicAttributesEditor implements ActionListener, PropertyChangeListener
{
	/**
	 * Global properties to be seen at the Property Editor
	 */
	public ArrayList _names = new ArrayList();


	/**
	 * The message is padded with two spaces on each side and is built once when the class loads.
	 */
	private static final String NO_PROPS_MSG = "  " + rsc.str("38") + "  ";

    /**
     * The simulation model associated with these global properties.
     */
    public AgentsheetsSubstrate _simulation;
    
    /**
     * The selected property in the propertyEditor
     */
    private AttributeView _selectedProperty;

    /**
     * Has the simulation properties been modified, but not written out to disk?
     */
    private boolean _modified;

	/**
	 * Position of where the property editor should pop up.
     * To center the property editor: <CODE> (-1,-1) </CODE>
	 */
    private final Point _preferredLocation = new Point(-1,-1);
    
    /**
     * This holds the dialog's checkbox between getInputFromDialog and the next addProperty.
     * addProperty reads its state once and then nulls it, so a later add does not reuse it.
     */
    private Checkbox _checkbox = null;

	/**
	 * These hold the last slider range accepted in the dialog. They are stored even when the
	 * checkbox is off, but addProperty only uses them when the checkbox was on.
	 */
	private double sliderMin;
	private double sliderMax;

    /**
     * Constructor for the PropertyEditor class.
     * 
     * @param theSim simulation model associated with these global properties.
     */
    public PropertyEditor(AgentsheetsSubstrate theSim)
    {
        setTitle(rsc.str("34"));
        _simulation = theSim;

		initProperties();
		clearIconImage();
		layoutContents();
    }
    
    /**
     * Constructor for the PropertyEditor class.
     * 
     * @param theSim simulation model associated with these global properties.
     * @param names names of the global properties shown in the editor.
     */
    public PropertyEditor(AgentsheetsSubstrate theSim, ArrayList names)
    {
        setTitle(rsc.str("34"));
        _simulation = theSim;
        // _names must be set before initProperties, because checkForNewProperties builds views
        // from it. The first constructor starts with an empty list and so adds no views.
        _names = names;
		initProperties();
		clearIconImage();
		layoutContents();
    }

    /**
     * Set the simulation associated with these global properties.
     * 
     * @param newSim the new simulation associated with these global properties.
     */
    void setSimulation(AgentsheetsSubstrate newSim)
    {
        _simulation = newSim;
    }

    /**<p>
     * Add a new property row to the initialization.
     * 
     * @param name name of property to add.
     * @param val value of property to add.
     */
    public synchronized AttributeView addProperty(String name, float val)
    {
        AttributeView view = addAttribute(name, val, this );
        view.parentFrame = this;
        Attribute prop = _simulation.getPropertyObject(name);
        // A property object that already has slider control wins over the dialog checkbox. For a
        // brand-new name there is no property object yet, so only the checkbox path can apply.
        if(prop != null && prop.getSliderControl()) // is in fact the view's slider controller is visible
        {
        	view.sliderMin = prop.minSliderValue;
        	view.sliderMax = prop.maxSliderValue;
        	view.switchControlStyle();
        }
        else
        	if(_checkbox != null && _checkbox.getState() ) // the _checkbox state determines whether the slider controller is visible or not
        	{
        		view.sliderMax = sliderMax;
        		view.sliderMin = sliderMin;
          		view.switchControlStyle();
          		_checkbox = null; // checkbox state has been retrieved; nullify it for future use
        	}
        
        // Registering here routes value edits and selection changes from this row to
        // propertyChange.
        view.addPropertyChangeListener(this);
        return view;
    }

    /**<p>
     * Remove a property row from the initialization.
     * 
     * @param name name of property to remove.
     */
    public synchronized AttributeView removeProperty(String name)
    {
        AttributeView view = removeAttribute(name);
        // removeAttribute may return null when no row has that name.
        if (view != null)
            view.removePropertyChangeListener(this);

        return view;
    }
    
    /**
     * @see BasicAttributesEditor#getInfoMessage()
     */
    protected String getInfoMessage()
    {
    	return NO_PROPS_MSG;
    }

    /**
     * @see BasicAttributesEditor#calculateDefaultSize()
     */
    protected Dimension calculateDefaultSize()
    {
        return new Dimension(370, 190);
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
		String propertyName = evt.getPropertyName();
		// Selection events carry a Boolean. Every other event name is taken as a property name
		// whose new value must be a Double, otherwise the cast throws.
		if( propertyName.equals("view.selection") ) {
			updateSelectedProperty(evt);
		} else {
            Double val = (Double) evt.getNewValue();
			    _simulation.setProperty(propertyName, val.floatValue());
			    _modified = true;
		}
    }

    public void updateSimulationProperties(String propertyName, float value)
    {
        _simulation.setProperty(propertyName, value);
        _modified = true;
    }

    /**<p>
     * Get the value of a property.
     * 
     * @param propertyName name of property to get.
     * @return value of the property.
     */
    protected float getAttributeUpdate(String propertyName)
    {
        return _simulation.getProperty(propertyName);
    }

    private int initProperties()
    {
		updateAttributes();
		return _attributes.size();
    }

    protected int initAttributes()
    {
        return initProperties();
    }

    /**<p>
     * Set the values of all properties that remain the same.
     */
    protected synchronized void updateAttributes()
    {
		// New views are added first so the base update already sees them.
		checkForNewProperties();
		super.updateAttributes();
    }
    
    /**
     * The view map is copied under the lock and checked outside it, because addProperty takes the
     * lock itself. Names with no property object in the simulation are skipped, and views are only
     * ever added here, never removed.
     */
    private void checkForNewProperties()
    {
		// add views for listed properties that are not shown yet
		Hashtable currentProps = null;
		synchronized( this )
		{
			currentProps = (Hashtable) _attributes.clone();
		}
		for( int i = 0; i < _names.size(); i++ )
		{
			String attributeName = (String) _names.get( i );
			Attribute property = _simulation.getPropertyObject( attributeName );
			if( property != null && currentProps.get( property.getIdentifier() ) == null )
			{
				addProperty( property.getIdentifier(), property.getFloatval() );
			}
		}
    }

    protected synchronized void clear()
    {
        super.clear();
        _selectedProperty = null;
    }

    /**<p>
     * This is a smart "destructor" for the PropertyEditor class.
     * The variables are set to null, removing all associations, thus
     * encouraging the garbage collector to collect these objects. 
     * Closes the PropertyEditor.
     */
    public synchronized void close()
    {
        // After close, _simulation is null, so no method that uses it may run afterwards.
        _modified = false;
        _simulation = null;

        super.close();
    }

    /**<p>
     * Has the simulation properties been modified, but not written out to disk?
     * 
     * @return true if the simulation properties is modified.
     */
    public boolean isModified()
    {
        return _modified;
    }

    /**<p>
     * Set the modified flag on the property editor.
     * <CODE>true</CODE> means the simulation model has changes that need to be saved.
     * 
     * @param modifiedStatus true or false saying if the simulation needs to be saved.
     */
    public void setModified( boolean modifiedStatus )
    {
        _modified = modifiedStatus;
    }

    /**<p>
     * Set the preferred location values for the property editor.
     * 
     * @param x X value.
     * @param y Y value.
     */
    public void setPreferredLocation(int x, int y)
    {
        _preferredLocation.setLocation( x, y );
    }


    /**<p>
     * Get the preferred location values for the property editor.
     * 
     * @return A <CODE>Point</CODE> object of the preferred location of the property editor(modifying this point will not necessarily modify the property editor location).
     */
    public Point getPreferredLocation()
    {
        // This returns a copy, so callers cannot move the stored point.
        return new Point( _preferredLocation.x, _preferredLocation.y );
    }

    /**
     * Write the simulation properties to the given file as UTF-8 XML.
     * 
     * @param f the file to write to.
     */
    public void save(File f) throws IOException
    {
        try (FileOutputStream fos = new FileOutputStream(f))
        {
            OutputStreamWriter w = new OutputStreamWriter(fos, "UTF-8");
            writeProperties(w);
        }
        // If writing throws, the file stream is still closed, this line is skipped and the editor
        // stays marked as modified.
        _modified = false;
    }

    void writeProperties(Writer w) throws IOException
    {
        BufferedWriter out = new BufferedWriter(w);
        
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.write("\n\n");
        out.write("<simulation-properties version=\"1.0\" application=\"" + _simulation.getSimContext().getApplicationName()
                                               + "\" x=\""+ getLocation().x
                                               + "\" y=\""+ getLocation().y
                                               + "\" width=\""+ getSize().width
                                               + "\" height=\""+ getSize().height
                                               + "\">"
                                               + "\n");

        // Properties are written in _names order, and every listed name must have a property
        // object in the simulation.
        String names[] = (String[]) _names.toArray(new String[0]);
        for (int i=0; i<names.length; i++)
            writeProperty(_simulation.getPropertyObject(names[i]), out);

        out.write("</simulation-properties>");
		// Closing the buffered writer also closes the writer passed in, and with it the file
		// stream opened by save.
		out.close();
    }

    private void writeProperty(Attribute prop, Writer out) throws IOException
    {
        String indent = "  ";
        double minValue = prop.minSliderValue;
        double maxValue = prop.maxSliderValue;

        out.write(indent);
        out.write("<property name=\"" + prop.getIdentifier()
                               + "\" value=\"" + prop.getFloatval() + "\""
								+ " sliderControl=\"" + prop.getSliderControl() + "\""
								+ " minValue=\"" + minValue + "\""
								+ " maxValue=\"" + maxValue + "\""
                               + " input=\"" + prop.isInput() + "\""
                               + " output=\"" + prop.isOutput() + "\""
                               + ">"
                               + "\n");

        PlotParameters params = prop.getPlotParameters();
        out.write(indent + indent);
        out.write("<plotter enabled=\""+params.isPlotterEnabled()
                               + "\" min=\""+params.getMin()
                               + "\" max=\""+params.getMax()
                               + "\" window=\""+params.getWindowName()
                               + "\" representing=\""+params.getSignalName()
                               + "\" color=\""+rgbValueIgnoreAlpha(params.getInkColor())
                               + "\"/>"
                               + "\n");
        out.write(indent);
        out.write("</property>\n");
    }

    /**<p>
     * Get the RGB value of the Alpha Color ignoring the Alpha.
     * 
     * @param aColor the Alpha Color instance.
     * @return the integer RGB value.
     * @see Color
     */ 
    private int rgbValueIgnoreAlpha(Color aColor)
    {
        // This drops the alpha byte so the written number is never negative. For example, opaque
        // red is getRGB() 0xFFFF0000 (-65536) and becomes 0x00FF0000 (16711680).
        return aColor.getRGB() & 0x00FFFFFF;
    }
    
    /**<p>
     * Sort the names of all the properties.
     * 
     * @return String array containing the sorted names.
     */
    private String[] getSortedPropertyNames()
    {
        // This is an insertion sort over the view names, quadratic in their count.
        Vector result = new Vector(_attributes.size());

        Enumeration names = _attributes.keys();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            int i;
            for (i=0; i<result.size(); i++)
            {
                // Insertion happens at the first greater name, so equal names keep their arrival
                // order. compareTo is case-sensitive, so "B", "a", "b" sort in that order.
                if (name.compareTo( (String) result.elementAt(i)) < 0)
                    break;
            }
            result.insertElementAt(name, i);
        }

        String[] resultArr = new String[result.size()];
        result.copyInto(resultArr);
        return resultArr;
    }


    /**<p>
     * Layout the contents within the <CODE>PropertyEditor</CODE>.
     */
    private void layoutContents()
    {
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private Panel createButtonPanel()
    {
        Panel p = new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Each command string must match a method name in this class exactly, because
        // actionPerformed looks it up by name.
        p.add(createButton(rsc.str("49"), "newProperty"));
        p.add(createButton("Save", "save_All_Properties"));
        p.add(createButton(rsc.str("50"), "editSelectedProperty"));
        p.add(createButton(rsc.str("51"), "deleteSelectedProperty"));
        p.add(createButton(rsc.str("52"), "showPlotDialogForSelectedProperty"));

        return p;
    }
    

	private Button createButton(String label, String actionCommand)
	{
        Button b = new Button(label);
        b.setActionCommand(actionCommand);
        b.addActionListener(this);
        return b;
	}
	
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
	public void actionPerformed(ActionEvent evt)
	{
		// the action command names the private callback method of this class
		try
		{
			// The lookup uses the runtime class and no parameter types, so each action command
			// must name a no-argument method declared directly on that class. Edit and new are
			// called directly, and every other command goes through reflection.
			Method m = getClass().getDeclaredMethod(evt.getActionCommand());
			if( m.getName().equals("editSelectedProperty")  )
			{
				editSelectedProperty();
			}
			else if( m.getName().equals("newProperty") )
			{
				newProperty();
			}
			else
                m.invoke(this);
		}
		catch (Exception ex)
		{
			// Every failure is rethrown as a RuntimeException, including a missing method and
			// exceptions from the callback. The event source must be a Button.
			throw new RuntimeException("Unable to invoke callback method '" + evt.getActionCommand()
									   + "' for button: " + ((Button) evt.getSource()).getLabel() + ": " + ex);
		}
	}
    
    private void notifyUserErrorOccurred(String msg)
    {
        // Without a context, the message goes to the simulation's error output on a single line.
        SimContext context = _simulation.getSimContext();
        if (context != null)
            context.showErrorMessage(msg);
        else
            _simulation.printError( ensureOneLine(msg) );
    }
    
    private String ensureOneLine(String s)
    {
        return s.replace('\n', ' ');
    }

    /**
     * Ask the user for a property name and its slider settings, and apply the slider settings.
     * 
     * @param title dialog title.
     * @param label label of the name field.
     * @param initValue initial name.
     * @param selectedProperty the property being edited, or null for a new one.
     * @return the entered name, or null if cancelled or the slider range is invalid.
     */
    private String getInputFromDialog(String title, String label, String initValue, AttributeView selectedProperty)
    {
        InputDialog d = new InputDialog(title);
        TextField f = d.addInputField(label, initValue);
		double minValue = 0;
		// These are the defaults when the edited property shows no slider, or when a new property
		// is being created.
		double maxValue = 1000;
		
		boolean checked = false;
		if(selectedProperty != null)
			checked = selectedProperty.scrollView;
		Checkbox c = d.addCheckbox("Control With Slider",checked ); // whether to add a SliderController should be determined by whether the selected property has a slider or not
		_checkbox = c;
		if( selectedProperty != null && selectedProperty.scrollView ) // the selected property has a slider view so it is now prepared for renaming
		{
			maxValue = selectedProperty._slider.getMaximum();
			minValue = selectedProperty._slider.getMinimum();
		}
		Spinner min = d.addMinSpinner(minValue);
		Spinner max = d.addMaxSpinner(maxValue);
		min.setVisible(true);
		max.setVisible(true);
		min.setEnabled(c.getState());
		max.setEnabled(c.getState());
		d.pack();
        if (d.showCenteredDialog() != InputDialog.OK_OPTION)
            return null;
		// An inverted range makes the dialog return null, which callers treat as a cancel. Equal
		// min and max are accepted.
		if( c.getState() && min.getValue() > max.getValue() ) // min is bigger than max -> error
		{
			return null;
		}
		// slider values
		sliderMax = max.getValue();
		sliderMin = min.getValue();
		
		// retrieve the edited property's values in the simulation; a new property has none yet
		Attribute attribute = selectedProperty == null ? null : _simulation.getPropertyObject(initValue);
		if(attribute != null)
		{
			attribute.minSliderValue = min.getValue();
			attribute.maxSliderValue = max.getValue();
			attribute.setSliderControl( c.getState() );
		}
		// There are three cases: turn the slider on, turn it off, or only change the range of a
		// slider that is already shown.
		if( c.getState() && selectedProperty != null && !selectedProperty.scrollView)
		{ // user would like a slider view after a property holding a simple value display
			selectedProperty.setSliderMinMax(min.getValue(), max.getValue());
			selectedProperty.switchControlStyle();
		}
		else
			if( !c.getState() && selectedProperty != null && selectedProperty.scrollView)
			{// user would like a simple value view after a property holding a slider view
				selectedProperty.switchControlStyle();
				repaint();
			}
			else
				if( c.getState() && selectedProperty != null && selectedProperty.scrollView)
				{
					selectedProperty.setSliderBarMinMax(min.getValue(), max.getValue());
				}
       
		pack();
		// The two resizes cancel out, so the final width is the one pack chose.
		this.setSize(new Dimension(this.getWidth()+1,this.getHeight()));
		this.setSize(new Dimension(this.getWidth()-1,this.getHeight()));
		this.validate();
		this.repaint();
		
        // The text is returned untrimmed, and callers trim it.
        return f.getText();
    }

    /**<p>
     * Add a new name in the list and specify the property.
     * 
     * @param name name of the property.
     * @param value value of the property.
     */
    void addNewProperty(String name, float value)
    {
        if( name == null )
            return;
        validatePropertyName(name);
        // The name is validated first, so a bad name throws before any view or property exists.
        // The view is added before the property is set in the simulation, so addProperty finds no
        // property object here and falls back to the checkbox state.
        addProperty(name, value).setSelected(true);
        _simulation.setProperty(name, value);
        // The property object keeps the slider that the dialog asked for, so Save writes it.
        Attribute prop = _simulation.getPropertyObject(name);
        if (getView(name).scrollView) {
            prop.setSliderControl(true);
            prop.minSliderValue = sliderMin;
            prop.maxSliderValue = sliderMax;
        }
        _names.add(name);
    }

    /**<p>
     * Remove names which match the specified name.
     * 
     * @param name name to be removed from the list.
     */
    void removeNameFromPropertyList(String name)
    {
        // Only the first matching entry is removed.
        for( int i = 0; i < _names.size(); i++ )
        {
            String propertyName = (String) _names.get( i );
            if( name.equals( propertyName ) )
            {
                _names.remove( i );
                return;
            }
        }
    }

    /**<p>
     * Delete the matching property.
     * 
     * @param name name of the matching property.
     */
    synchronized void deleteProperty(String name)
    {
        if( name == null )
            return;
        // The order is the name list, then the simulation, then the view. The selection is dropped
        // if it pointed at the deleted row.
        removeNameFromPropertyList(name);
        _simulation.removeProperty(name);
        removeProperty(name);

        if (_selectedProperty != null && _selectedProperty.getName().equals(name))
            _selectedProperty = null;
    }

    synchronized void renameProperty(String before, String after)
    {
        if (before == null || after == null)
            throw new NullPointerException("null property name");
        
        if (before.equals(after))
            return;
        
        // An unknown old name is ignored silently. The new name is checked only for existence. The
        // property object takes the new name, so it keeps its value, slider, range, input/output and
        // plotter settings.
        if (!_simulation.hasProperty(before))
            return;
        
        checkPropertyAlreadyExist(after);
        
        _simulation.getPropertyObject(before).setIdentifier(after);
        
        // The view is re-keyed under the new name in the view map, so getView(before) must find a
        // view; the new name takes the old one's place in the name list that Save follows.
        _names.set(_names.indexOf(before), after);
        AttributeView view = getView(before);
        view.setName(after);
        _attributes.put(after, view);
        _attributes.remove(before);
    }

    private void validatePropertyName(String name)
    {
        checkPropertyAlreadyExist(name);
        checkPropertyContainsWhitespace(name);
        checkPropertyStartsWithValidCharacter(name);
    }
    
    private void checkPropertyAlreadyExist(String name)
    {
        // Existence is checked against the simulation, not against the rows shown.
        if (_simulation.hasProperty(name))
            throw new RuntimeException(rsc.str("53", new Object[] {"\"" + name + "\""}));
    }
    
    private void checkPropertyContainsWhitespace(String name)
    {
        // \W matches every character outside letters, digits and underscore, so "a-b" is rejected
        // as well as "a b", while "a_b1" passes.
        if (!name.equals(name.replaceAll("\\W", "")))
        {
            throw new RuntimeException("Property cannot contain whitespace, please use a different name.");
        }
    }
    
    private void checkPropertyStartsWithValidCharacter(String name)
    {
        if (name.charAt(0) == '@')
        {
            throw new RuntimeException("You should not use the @ character to define a simulation property. " +
                    "You should only use the @ character inside Visual AgenTalk formulae to differentiate " +
                    "GLOBAL simulation properties from LOCAL agent attributes.");
        }
    }
    
    public AttributeView getSelectedProperty()
    {
        return _selectedProperty;
    }
    
    private void save_All_Properties()
    {
        // Unlike the notify methods, this assumes a context exists. On failure the user is told,
        // and the modified flag stays set.
        SimContext context = _simulation.getSimContext();
        File simulationPropertiesFile = context.getSimulationPropertiesFile();
        try	{
			this.save(simulationPropertiesFile);
		} catch (Exception e) {
			notifyUserErrorOccurred(e.toString());
		}
    }
    
    private void newProperty()
    {
        String newName;
        boolean done=false;
        // The dialog repeats until a name is accepted or the user cancels. A rejected name is
        // reported and the prompt starts again from the default name.
        do
        {
            newName = getInputFromDialog(rsc.str("54"), rsc.str("55"), rsc.str("56"),null);
            if (newName == null)
               return;  // user hit cancel
            newName = newName.trim();
            try
            {
                addNewProperty(newName, 0.0f);
                done = true;
                _modified = true;
            }
            catch (RuntimeException ex)
            {
                notifyUserErrorOccurred(ex.getMessage());
            }
        }
        while( !done );
    }
    
    private void deleteSelectedProperty()
    {
        if (_selectedProperty == null)
        {
            notifyUserNoPropertySelected();
            return;
        }
        deleteProperty(_selectedProperty.getName());
        _modified = true;
    }
    
    private void editSelectedProperty()
    {
        if (_selectedProperty == null)
        {
            notifyUserNoPropertySelected();
            return;
        }

        String newName;
        boolean done=false;
        do
        {
            newName = getInputFromDialog(rsc.str("57"), rsc.str("55"), _selectedProperty.getName(),_selectedProperty);
            // This is cleared after every dialog, whether or not it was read, so a later
            // addProperty does not pick it up.
            _checkbox = null; // set checkbox state to uninitialized, regardless of whether it was retrieved or not
            if (newName == null)
               return;  // user hit cancel
            newName = newName.trim();
            try
            {
	            renameProperty(_selectedProperty.getName(), newName);
                done = true;
                _modified = true;
            }
            catch (RuntimeException ex)
            {
                notifyUserErrorOccurred(ex.getMessage());
            }
        }
        while( !done );
    }
    
    private void showPlotDialogForSelectedProperty()
    {
        if (_selectedProperty == null)
        {
            notifyUserNoPropertySelected();
            return;
        }
        
        PlotDialog d = new PlotDialog(_simulation.getPropertyObject(_selectedProperty.getName()));
        Utils.centerOnScreen(d);
        d.show();
        if (d.isUpdated())
        {
            _modified = true;
        }
    }

    private void notifyUserNoPropertySelected()
    {
        String msg = rsc.str("88");
        SimContext context = _simulation.getSimContext();
        if (context != null)
            context.showInfoMessage(msg);
        else
            _simulation.printStatus(ensureOneLine(msg));
    }
    
    // Keep at most one property selected: selecting a new one deselects the previous one.
    private void updateSelectedProperty(PropertyChangeEvent evt)
    {
        // Re-selecting the current row changes nothing. Selecting another row deselects the
        // previous one first.
        if (newPropertySelected(evt))
        {
            if (_selectedProperty != null)
                _selectedProperty.setSelected(false);
            _selectedProperty = (AttributeView)evt.getSource();
        }
        else if (currentPropertyUnselected(evt))
        {
            _selectedProperty = null;
        }
    }
    
    private boolean currentPropertyUnselected(PropertyChangeEvent evt)
    {
        // Selection events must carry a Boolean as the new value.
        return ((Boolean)evt.getNewValue()).booleanValue() == false && evt.getSource() == _selectedProperty;
    }
    
    private boolean newPropertySelected(PropertyChangeEvent evt)
    {
        return ((Boolean)evt.getNewValue()).booleanValue() &&
               (evt.getSource() != _selectedProperty);
    }
}
