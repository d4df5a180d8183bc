/*
 * Shared constants for the program: applet parameter names, worksheet limits and separator, the
 * agent type string, resource directory and audio extensions, the highlight colour, and the XML
 * declaration for written files. Everything is static, and the class cannot be created. Two values
 * are worked out when the class loads: the XML declaration string and the Mac OS check that views
 * and editors use to pick how they paint backgrounds.
 */
package bralaRio;

import java.awt.Color;

//////////////////////////////////////////////////////////////////////////////
// Class Constants - system wide constant definitions. 
///////////////////////////////////////////////////////////////////////////////
public final class Constants
{
    /**
     * Private so the class is never created.
     */
    private Constants()
    {
    }
    
    /*
     * Applet parameters for the export dialog
     */
    public static final String AP_WORKSHEET_ROWS = "WorksheetRows";
    public static final String AP_WORKSHEET_COLS = "WorksheetColumns";
    public static final String AP_DEFAULT_WS     = "DefaultWorksheet";
    public static final String AP_ALL_WS         = "AllWorksheets";
    public static final String AP_WS_TITLE       = "WorksheetTitle";        
    public static final String AP_SHOW_DROP_MENU = "ShowDropDownMenu";
    public static final String AP_SHOW_GALLERY   = "ShowGallery";
    public static final String AP_GALLERY_TITLE  = "GalleryTitle";
    public static final String AP_SHOW_TOOLS     = "ShowTools";
    public static final String AP_DEFAULT_TOOL   = "DefaultTool";
    public static final String AP_SHOW_BUTTONS   = "ShowButtons";
    public static final String AP_SHOW_MSGBOX    = "ShowMessageBox";
    public static final String AP_SHOW_SPEED_CTRL= "ShowSpeedControl";
    public static final String AP_AUTOSTART      = "AutoStart";
    public static final String AP_SIMPROPS       = "SimulationProperties";
    public static final String AP_AGENTS_DRAGGABLE  = "AgentsDraggable";
    public static final String AP_AGENTS_SELECTABLE = "AgentsSelectable";
    public static final String AP_AGENTS_CHANGEABLE = "AgentsChangeable";

    public static final String WS_SEPARATOR = ":";
    public static final int    MAX_WS_ROWS = 100;
    public static final int    MAX_WS_COLS = 100;

    public static final String VAT_AGENT_TYPE = "visual_agentalk_agent";
    public static final String BG_IMAGE_DIR   = "backgrounds/";
    
    public static final String AUDIO_EXT     = "au";
    public static final String DOT_AUDIO_EXT = ".au";

    /**
     * Not final, so reassigning it changes the highlight for views selected afterwards;
     * AttributeView.setSelected reads it.
     */
    public static Color HILIGHT_COLOR = new Color(128, 255, 128);
    private static final boolean isMacOS()
    {
        // Matches "mac" anywhere in the lower-cased os.name property.
        return System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
    }
    
    public static final String SPEC_VERSION = "1.0";
    public static final String ENCODING = "UTF-8";
    /**
     * With the two constants above this yields <?xml version="1.0" encoding="UTF-8"?>.
     */
    public static final String XML_DECL = "<?xml version=\"" + SPEC_VERSION + "\" encoding=\"" + ENCODING + "\"?>";

    /**
     * Computed once when the class loads; AttributeView and BasicAttributesEditor branch on it for
     * background handling.
     */
    public static final boolean IS_MAC_OS = isMacOS();
}
