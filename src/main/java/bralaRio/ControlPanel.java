/*
 * Builds the simulation control strip: a read-only message field, five image buttons (stop, run,
 * step, reset, clear) and a speed slider, each group shown according to a boolean parameter read
 * from the substrate. Each Control gets this panel and its id, and the three control* methods
 * switch on that id to keep the buttons' lit and pressed states consistent. The stop, run and step
 * buttons act as one group. A click presses one button, releases the others in the group and then
 * tells the worksheet to stop, start or step. endClear, endReset and endStep return the buttons to
 * the stopped state once a clear, reset or step is over.
 */
package bralaRio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Also listens for focus on the speed slider, so that it can hand keyboard focus back to the
 * worksheet.
 */
class ControlPanel extends CustomPanel implements FocusListener {
    
    /**
     * Button ids given to each Control and matched by the switch statements below; they are also
     * the only values those switches act on.
     */
    static final int STOP  = 0;
    static final int RUN   = 1;
    static final int STEP  = 2;
    static final int RESET = 3;
    static final int CLEAR = 4;
    
    static final double MAX_SPEED = 1.0;

    AgentsheetsSubstrate agentsheets;

    private Control stopButton, runButton, stepButton, resetButton, clearButton;

    private TextField messageCenter;

    private Slider speedSlider;

    /**
     * True when at least one of the message field, the buttons or the speed control is shown; set
     * once by addAndArrangeComponents.
     */
    private boolean controlVisible;
    
    ControlPanel(AgentsheetsSubstrate as) {
	super();
	agentsheets = as;
	
	// Load the images
	String imgDir = "bralaRio/";
	
	// Each button gets an On/Off image pair, which is passed to its Control in the same order
	// further down.
	Image stopImageOn      = ResLoader.loadImage(imgDir + "StopButtonPushed.gif",       as, true);
	Image stopImageOff     = ResLoader.loadImage(imgDir + "StopButtonInactive.gif",     as, true);
	Image runImageOn       = ResLoader.loadImage(imgDir + "RunButtonPushed.gif",        as, true);
	Image runImageOff      = ResLoader.loadImage(imgDir + "RunButtonInactive.gif",      as, true);
	Image stepImageOn      = ResLoader.loadImage(imgDir + "StepBevelButtonPushed.gif",  as, true);
	Image stepImageOff     = ResLoader.loadImage(imgDir + "StepButtonInactive.gif",     as, true);
	Image resetImageOn     = ResLoader.loadImage(imgDir + rsc.str("25"), as, true);
	Image resetImageOff    = ResLoader.loadImage(imgDir + rsc.str("26"),   as, true);
	Image clearImageOn     = ResLoader.loadImage(imgDir + rsc.str("27"),  as, true);
	Image clearImageOff    = ResLoader.loadImage(imgDir + rsc.str("28"), as, true);

	// make sure the images are loaded
	
	MediaTracker tracker = new MediaTracker(this);
	// Images are put in tracker groups 0 and 1; waitForAll waits for both groups, so the ids only
	// matter for per-group queries.
	tracker.addImage(stopImageOn,   0);
	tracker.addImage(stopImageOff,  1);
	tracker.addImage(runImageOn,    0);
	tracker.addImage(runImageOff,   1);
	tracker.addImage(stepImageOn,   0);
	tracker.addImage(stepImageOff,  1);
	tracker.addImage(resetImageOn,  1);
	tracker.addImage(resetImageOff, 1);
	tracker.addImage(clearImageOn,  1);
	tracker.addImage(clearImageOff, 1);

	try {
	    int i;
	    // Retries up to ten times until statusAll reports neither ERRORED nor LOADING;
	    // statusAll(true) also starts loading any image not yet started. If all ten tries pass, a
	    // message is printed and construction goes on with whatever loaded.
	    for (i = 0; i < 10; i++) {
		tracker.waitForAll();
		int retval = tracker.statusAll(true);
		if ((retval & MediaTracker.ERRORED) == 0 &
		    (retval & MediaTracker.LOADING) == 0)
		    break;
	    }
	    if (i == 10)
		System.out.println("died");
	} catch(InterruptedException e) {
	    System.out.println("yow" + e);
	}
	
	// Only writeMessage, writeErrorMessage and clearMessage change its text.
	messageCenter = new TextField();
	messageCenter.setBackground(Color.white);
	messageCenter.setEditable(false);
	
	stopButton  = new Control(STOP,  stopImageOn,  stopImageOff,  this);
	runButton   = new Control(RUN,   runImageOn,   runImageOff,   this);
	stepButton  = new Control(STEP,  stepImageOn,  stepImageOff,  this);
	resetButton = new Control(RESET, resetImageOn, resetImageOff, this);
	clearButton = new Control(CLEAR, clearImageOn, clearImageOff, this);

	speedSlider = new Slider(0.0, MAX_SPEED, 1.0);

	addAndArrangeComponents();
    }
    
    /**
     * Lays out one GridBag: row 0 holds the message field across six columns. Row 1 holds stop,
     * run and step in columns 0 to 2, the spacer in column 3 and reset and clear in columns 4 and
     * 5.
     */
    private void addAndArrangeComponents() {
	boolean showMessageCtr = agentsheets.getBoolParam(Constants.AP_SHOW_MSGBOX, true);
	boolean showButtons = agentsheets.getBoolParam(Constants.AP_SHOW_BUTTONS, true);
	boolean showSpeedControl = agentsheets.getBoolParam(Constants.AP_SHOW_SPEED_CTRL, true);

	controlVisible = showMessageCtr || showButtons || showSpeedControl;
	
	setLayout(new GridBagLayout());

	GridBagConstraints c = new GridBagConstraints();
	// One constraints object is reused for every add, so gridheight and the top and bottom insets
	// set here carry into every block, while each block reassigns the other fields it needs.
	c.gridheight = 1;
	c.insets.top    = 5;
	c.insets.bottom = 5;

	if (showMessageCtr) {
	    // Message Center
	    c.gridx       = 0;
	    c.gridy       = 0;
	    c.gridwidth   = 6;
	    c.weightx     = 100;
	    c.fill        = GridBagConstraints.HORIZONTAL;
	    c.insets.left = 5;
	    c.insets.right= 5;
	    add(messageCenter, c);
	}
	
	if (showButtons) {
	    // Undoes the width, weight and fill left by the message-field block, which would otherwise
	    // stretch each button.
	    c.gridwidth   = 1;
	    c.weightx     = 0;
	    c.fill        = GridBagConstraints.NONE;

	    // Stop Button
	    c.gridx       = 0;
	    c.gridy       = 1;
	    c.insets.left = 5;
	    c.insets.right= 2;
	    add(stopButton, c);
	
	    // Run Button
	    c.gridx       = 1;
	    c.gridy       = 1;
	    c.insets.left = 2;
	    c.insets.right= 2;
	    add(runButton, c);
	
	    // Step Button
	    c.gridx       = 2;
	    c.gridy       = 1;
	    c.insets.left = 2;
	    c.insets.right= 2;
	    add(stepButton, c);
	
	    // Reset Button
	    c.gridx       = 4;
	    c.gridy       = 1;
	    c.insets.left = 0;
	    c.insets.right= 0;
	    add(resetButton, c);
	
	    // Clear Button
	    c.gridx       = 5;
	    c.gridy       = 1;
	    c.insets.left = 0;
	    c.insets.right= 5;
	    add(clearButton, c);
	}
	
	// Added even when only the buttons are shown, so the gap between the two button groups exists;
	// without the speed control the spacer is an empty panel.
	if ( showButtons || showSpeedControl ) {
	    Panel spacerPanel = createSpacerPanel( showSpeedControl );
	    c.gridx       = 3;
	    c.gridy       = 1;
	    c.gridwidth   = 1;
	    c.weightx     = 100;
	    c.fill        = GridBagConstraints.HORIZONTAL;
	    c.insets.left = 5;
	    c.insets.right= 5;
	    add(spacerPanel, c);
	}

    }
 
    /**
     * Returns an empty CustomPanel when the speed control is hidden; otherwise one row of min
     * label, slider spanning two cells, and max label.
     */
    private Panel createSpacerPanel( boolean showSpeedControl ) {
	Panel p = new CustomPanel();
	
	if ( showSpeedControl ) {
	    p.setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    gbc.gridy      = 0;
	    gbc.gridheight = 1;
	    gbc.weightx    = 0;
	    gbc.fill       = GridBagConstraints.NONE;
	    
	    Label minLabel = new Label(rsc.str("44"),
				       Label.LEFT);
	    gbc.gridx    = 0;
	    gbc.gridwidth = 1;
	    p.add(minLabel, gbc);
	    
	    gbc.gridx = 1;
	    gbc.gridwidth = 2;
	    p.add(speedSlider, gbc);
	    // Focus landing on the slider is passed straight on by focusGained.
	    speedSlider.addFocusListener(this);
	    
	    Label maxLabel = new Label(rsc.str("45"),
				       Label.RIGHT);
	    gbc.gridx    = 3;
	    gbc.gridwidth = 1;
	    p. add(maxLabel, gbc);
	}

 	return p;
    }
    
    /**
     * Sends keyboard focus to the worksheet whenever the slider gets it.
     */
    public void focusGained(FocusEvent e) {
	agentsheets.worksheet.requestFocus();
    }
    
    public void focusLost(FocusEvent e) {}

    boolean isControlVisible() {
	return controlVisible;
    }
	
    /**
     * Lights the button only if it is unlit, since toggle flips the state and a second call would
     * otherwise turn it off. STEP lights the run button as well.
     */
    public void controlPressed(int id) {
	switch(id) {
	case STOP:
	    if (!stopButton.lit())
		stopButton.toggle();
	    break;
	case RUN:
	    if (!runButton.lit())
		runButton.toggle();
	    break;
	case STEP:
	    if (!stepButton.lit())
		stepButton.toggle();
	    if (!runButton.lit())
		runButton.toggle();
	    break;
	case RESET:
	    if (!resetButton.lit())
		resetButton.toggle();
	    break;
	case CLEAR:
	    if (!clearButton.lit())
		clearButton.toggle();
	    break;
	}
    }
    
    /**
     * Unlights a button only when it is lit and not pressed, so a pressed button stays lit after
     * the pointer leaves. STEP does the same for run.
     */
    public void controlLeft(int id) {
	switch (id) {
	case STOP:
	    if (stopButton.lit() && !stopButton.pressed())
		stopButton.toggle();
	    break;
	case RUN:
	    if (runButton.lit() && !runButton.pressed())
		runButton.toggle();
	    break;
	case STEP:
	    if (stepButton.lit() && !stepButton.pressed())
		stepButton.toggle();
	    if (runButton.lit() && !runButton.pressed())
		runButton.toggle();
	    break;
	case RESET:
	    if (resetButton.lit() && !resetButton.pressed())
		resetButton.toggle();
	    break;
	case CLEAR:
	    if (clearButton.lit() && !clearButton.pressed())
		clearButton.toggle();
	    break;
	}
    }
    
    /**
     * A case acts only if its button is lit. It presses that button, then toggles and releases
     * each conflicting pressed button before calling the worksheet. clearMessage runs after every
     * case, even when nothing was lit.
     */
    public void controlClicked(int id) {
	switch(id) {
	case STOP:
	    if (stopButton.lit()) {
		stopButton.press();
		if (runButton.pressed()) {
		    runButton.toggle();
		    runButton.release();
		}
		if (stepButton.pressed()) {
		    stepButton.toggle();
		    stepButton.release();
		}
		agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOP);
	    }
	    break;
	case RUN:
	    if (runButton.lit()) {
		runButton.press();
		if (stopButton.pressed()) {
		    stopButton.toggle();
		    stopButton.release();
		}
		if (stepButton.pressed()) {
		    stepButton.toggle();
		    stepButton.release();
		}
		agentsheets.worksheet.startSimulation();
	    }
	    break;
	// Step presses both step and run, so run shows as active while the step runs; endStep later
	// releases both and presses stop.
	case STEP:
	    if (stepButton.lit()) {
		stepButton.press();
		if (stopButton.pressed()) {
		    stopButton.toggle();
		    stopButton.release();
		}
		if (!runButton.lit())
		    runButton.toggle();
		runButton.press();
		agentsheets.worksheet.stepSimulation();
	    }
	    break;
	// If the SimContext refuses the reset, endReset restores the stopped look at once. Otherwise
	// the worksheet stops with STOPWITHRESET and the reset action fires.
	case RESET:
	    if (resetButton.lit()) {
		resetButton.press();
		if (runButton.pressed()) {
		    runButton.toggle();
		    runButton.release();
		}
		if (stepButton.pressed()) {
		    stepButton.toggle();
		    stepButton.release();
		}
		if (checkBeforeReset()) {
		    agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOPWITHRESET);
		    agentsheets.fireResetAction();
		} else
		    endReset();
	    }
	    break;
	case CLEAR:
	    if (clearButton.lit()) {
		clearButton.press();
		if (runButton.pressed()) {
		    runButton.toggle();
		    runButton.release();
		}
		if (stepButton.pressed()) {
		    stepButton.toggle();
		    stepButton.release();
		}
		// Unlike reset, an accepted clear only stops the worksheet with STOPWITHCLEAR; nothing
		// here calls endClear on that path.
		if (checkBeforeClear())
		    agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOPWITHCLEAR);
		else
		    endClear();
	    }
	    break;
	}
	clearMessage();
    }
    
    /**
     * Unlights and releases clear, then presses stop unless it already is. Example: clear clicked
     * while running releases run in controlClicked; stop is not pressed, so it is toggled and
     * pressed here.
     */
    public void endClear() {
	if (clearButton.lit())
	    clearButton.toggle();
	clearButton.release();
	// Maybe, the state of the stop bottuon should be with the  worksheet 
	if (!stopButton.pressed()) {
	    stopButton.toggle();
	    stopButton.press();
	}
    }

    public void endReset() {
	if (resetButton.lit())
	    resetButton.toggle();
	resetButton.release();
	if (!stopButton.pressed()) {
	    stopButton.toggle();
	    stopButton.press();
	}
    }

    /**
     * Releases run, presses stop, then releases step, leaving the strip in the same state as after
     * a stop click.
     */
    public void endStep() {
	if (runButton.pressed()) {
	    runButton.toggle();
	    runButton.release();
	}
	if (!stopButton.pressed()) {
	    stopButton.toggle();
	    stopButton.press();
	}
	if (stepButton.pressed()) {
	    stepButton.toggle();
	    stepButton.release();
	}
    }

    /**
     * Black text for normal messages; writeErrorMessage uses red with the same field.
     */
    public void writeMessage(String message) {
	messageCenter.setForeground(Color.black);
	messageCenter.setText(message);
    }
    
    public void writeErrorMessage(String message) {
	messageCenter.setForeground(Color.red);
	messageCenter.setText(message);
    }
    
    /**
     * Sets a single space rather than an empty string.
     */
    public void clearMessage(){
	messageCenter.setText(" ");
    }
    
    public double getSimulationSpeed() {
	return speedSlider.getValue();
    }
    
    /**
     * With no SimContext the clear goes ahead; otherwise the context decides. checkBeforeReset
     * follows the same rule.
     */
    private boolean checkBeforeClear() {
	SimContext context = agentsheets.getSimContext();
	if (context != null)
	    return context.checkBeforeClear();
	return true;
    }

    private boolean checkBeforeReset() {
	SimContext context = agentsheets.getSimContext();
	if (context != null)
	    return context.checkBeforeReset();
	return true;
    }
}
