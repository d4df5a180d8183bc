/*
 * Supplies the application's user-interface text, keyed by short numeric strings, through the
 * standard resource-bundle lookup. The property editor's title, button labels, dialog prompts and
 * its "no property selected" and "already exists" messages come from here, along with status
 * messages, window titles, plot labels and image file names for the run, stop, reset, clear and
 * step buttons. Entries with {0} or {1} are patterns whose placeholders the caller fills with
 * arguments.
 */
package bralaRio;

import java.util.ListResourceBundle;

/**
 * Declared final, so the key table cannot be extended by subclassing; Java's ResourceBundle lookup
 * finds it by class name.
 */
public final class ResBundle extends ListResourceBundle
{
	/**
	 * Each row is a {key, value} pair; ListResourceBundle throws NullPointerException for a null
	 * key or value, and a repeated key keeps only its last value. Example: key "53" with the
	 * argument "\"speed\"" gives "\"speed\" already exists in the Simulation Properties." followed
	 * by a line break and a request for a different name.
	 */
	static private final Object[][] _contents = new Object[][] {
		{"2", "[Row: {0}, Column: {1}] Agent: {2}, Depiction: {3}"},
		
		// AgentSheets Messages.
		{"5", "I don't know how to respond to the \"whack\" message."},
		{"6", "I don't know how to respond to the \"operate_on\" message."},
		{"7", "Sorry, I am just a {0}. I do not know how to react to the message: {1}"},

		// AgentSheets Window Titles
		{"13", "Gallery"},
		{"14", "Worksheet"},
		
		// AgentSheets Messages
		{"15", "Loading Worksheet: {0}..."},
		{"16", "No PropertySheet Specified."},
		{"17", "Loading Property Sheet: {0}..."},
		{"18", "PropertySheet Loaded"},
		{"19", "Failed to load property sheet"},
		{"20", "Not Loaded"},

		// button images
		{"21", "button-stop-on.gif"},
		{"22", "button-stop-off.gif"},
		{"23", "button-run-on.gif"},
		{"24", "button-run-off.gif"},
		{"25", "button-reset-on.gif"},
		{"26", "button-reset-off.gif"},
		{"27", "button-clear-on.gif"},
		{"28", "button-clear-off.gif"},
		{"29", "button-step-on.gif"},
		{"30", "button-step-off.gif"},
		{"31", "Loading..."},
		
		// Attribute Editor
		{"32", "Attributes: {0}<{1}>"},
		{"33", "Attributes:"},

		// Property Editor
		{"34", "Simulation Properties"},

		{"35", "Add"},
		{"36", "Delete"},		
		{"37", "Edit"},

		{"38", "Simulation has no properties"},

		{"39", "Selected agent has no attributes"},
		{"40", "No agent selected in worksheet"},

		{"41", "The random function upper limit cannot be negative: {0}"},
		
		// VAT Error Dialog
		{"42", "AgentSheets Error"},
		
		
		{"44", "Slow"},
		{"45", "Fast"},
		
		// Common
		{"46",
            "Failed to load background image {0}\n\n" +
			"Please check that the file exists and you have\n" +
			"the necessary permission to read the file.\n\n"},
		{"47", "OK"},
		{"48", "Cancel"},

		// Buttons
		{"49", "New"},		
		{"50", "Edit"},		
		{"51", "Delete"},
		{"52", "Plot"},
		{"53", "{0} already exists in the Simulation Properties.\nPlease use a different name."},

		// New Property input dialog
		{"54", "New Property"},		
		{"55", "Property Name:"},
		{"56", "Untitled"},
		
		// Edit Property
		{"57", "Edit Property"},

		{"58", "Plot Simulation Property"},
		{"59", "Plot property {0}"},
		{"60", "in Window"},
		{"61", "representing"},
		{"62", "between"},
		{"63", "and"},
		{"64", "using Color"},
		{"65", "Colors"},
		{"66", "Red"},
		{"67", "Green"},
		{"68", "Blue"},
		{"69", "Cyan"},
		{"70", "Magenta"},
		{"71", "Yellow"},
		{"72", "Orange"},
		{"73", "Pink"},
		{"74", "Gray"},
		{"75", "Light Gray"},
		{"76", "Black"},
		
		{"77", "Created by AgentSheets for Windows ({0})"},
		{"78", "min/max Plot Values"},
		{"79", "max value:"},
		{"80", "min value:"},
		{"81", "Goto"},
		{"82", "time:"},
		{"83", "Set Min/Max Value..."},
		{"84", "Goto Time..."},
		{"85", "Export to Excel..."},
		{"86", "Reset"},
		{"87", "plot-data.xls"},
		{"88", "No property is currently selected"},
		{"89", "Simulation Property Editor"},
		{"90", "Agent Attribute Editor"},
		{"91", "Plot: {0}"},
	};  
	
	public Object[][] getContents()
	{
		// The static array itself is returned; ListResourceBundle copies its pairs into its own
		// lookup table on the first lookup and reads that table afterwards.
		return _contents;
	}
}
