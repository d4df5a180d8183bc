package bralaRio;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;

import bralaRio.plot.PlotWindow;

/** An ActiveAgent is an agent that performs tasks on every simulation tick and offers the
  * primitives (conditions and actions) used by agent behaviours.
  */
public class ActiveAgent extends Agent {
  private boolean shouldAct = false;
  private Color originalColor = null, nextColor = null;
  private byte myDirection;
  private volatile boolean speaking;
  private Hashtable timeTriggers;
  private Hashtable peakTimeTriggers;
  private boolean agentIsActive = true;

  public static final String FOUR_WAY = "Four Directions (Von Neumann neighborhood)";
  public static final String EIGHT_WAY = "Eight Directions (Moore neighborhood)";

  // Relative stack positions used by stacked() and stackedA()
  public static final byte POS_IMMEDIATELY_ABOVE = 0;
  public static final byte POS_SOMEWHERE_ABOVE = 1;
  public static final byte POS_IMMEDIATELY_BELOW = 2;
  public static final byte POS_SOMEWHERE_BELOW = 3;
  public static final byte POS_ABOVE_OR_BELOW = 4;


  public ActiveAgent(int initRow, int initColumn, Agentsheet sheet) {
    super(initRow, initColumn, sheet);
  }

  /** This is a generic ActiveAgent that will be constructed but not used. It holds the place
    * till it is converted by loading a save file.  A generic agent will not contain a list of
    * depictions until it is loaded.
    */
  public ActiveAgent() {
    super();
    // A direction of -1 is not written by saveAsXML.
    myDirection = -1;
  }

  /** Places the agent on the given sheet and resets its colors and timers. */
  public void initializeAgent(int initRow, int initColumn, Agentsheet sheet) {
    row = initRow;
    column = initColumn;
    theSheet = sheet;
    shouldAct = false;
    originalColor = null;
    nextColor = null;
    // These timer tables are created only here. once_every and once_every_peak need this method to
    // have run, and calling it again discards all pending triggers.
    timeTriggers = new Hashtable(10);
    peakTimeTriggers = new Hashtable(10);
  }

  // Some unique actions must be performed for each agent such as at creation time. The agent
  // class should override these methods to perform any unique initialization activity.
  public void whenCreatingNewAgent() {}
  public void initialize() {}

   /**
    * Sets whether this agent is actively performing its tasks.
    */
  public void setActive(boolean active){
    agentIsActive = active;
  }
  public boolean isActive(){
    return agentIsActive;
  }

  /** Called once per clock cycle and calls foregroundTasks if the agent is in the foreground,
    * backgroundTasks otherwise.
    */
  public void tasks() {
    if (topOfStack) {
      foregroundTasks();
    } else {
      backgroundTasks();
    }
  }

  /** Called once (in animation mode) after the tasks() method has been called for every agent
    * in spreadsheet
    */
  public void tasks2() {
    if (topOfStack) {
      foregroundTasks2();
    } else {
      backgroundTasks2();
    }
  }

  /** It is important to note here that we are NOT in the drawing thread.  This means that it is
    * both unsafe and unwise to call any drawing code here.  Sleeping in these methods is highly
    * discouraged.
    */

  /** Typically tasks() would do the work that was not required to be synchronous with anything else.
    */
  public void foregroundTasks() {
  }
  /** Applies the pending color, if any, after all agents have performed their tasks.
    */
  public void foregroundTasks2() {
    // This is a reference comparison, so an equal Color held in a different object still triggers
    // setColor.
    if (nextColor != null && nextColor != currentColor) {
      setColor(nextColor);
    }
  }
  public void backgroundTasks() {
  }
  public void backgroundTasks2() {
  }

  /** Restores the recorded color of this agent, if any. */
  public void reset() {
    if (originalColor != null) {
      setColor(originalColor);
    }
  }

  /** Clean up whatever resources the agent may be using */
  public void cleanUp() {
  }

  /** Returns the agent that is the specified number of rows and columns from this agent's current
    * location.  A relative offset of (0, 0) will always return this agent.  Returns null if nothing
    * is found there.  Note that the row and column offsets are relative to the agent's current
    * position, not to its original or home position.
    */
  public Agent getAgentInDirection(int rowOffset, int columnOffset) {
    Agent returnValue;
    // An offset of (0, 0) returns this agent without looking up the sheet.
    if (rowOffset == 0 && columnOffset == 0) {
      returnValue = this;
    } else {
      returnValue = getAgent(false, rowOffset, columnOffset);
    }
    return returnValue;
  }

  /** Removes this agent from the sheet and from the active agent queue; clears the highlight
    * if it is the current agent.
    */
  public synchronized void erase() {
    super.erase();
    // Disable in all active agent queues
    if (theSheet instanceof AgentsheetsWorksheet) {
      // Removing the agent from the queue stops it from receiving further tasks and broadcasts.
      ((AgentsheetsWorksheet)theSheet).activeAgentQueue.removeElement(this);

      if (highlight) {
        highlight = false;
        theSheet.setCurrentAgent(null);
      }
    }
  }

  /** Returns a string, expanding attribute markers (~foo -> "3.0") in the original string */
  private String replaceAttributeMarkers(String arg) {
    int varMarker = arg.indexOf('~');
    int varEnd;
    while (varMarker >= 0) {
      int varStart = varMarker + 1;
      varEnd = findEndOfVarName(arg, varStart);
      if (varEnd > varStart) {
        String varName = arg.substring(varStart, varEnd);
        boolean isPropertyName = false;
        if (varName.startsWith("@")) {
          isPropertyName = true;
          varName = varName.substring(1);
        }
        if (varName.length() > 0) {
          String varValue;
          if (isPropertyName) {
            varValue = String.valueOf(getProperty(varName));
          } else {
            varValue = String.valueOf(getMyFloatAttribute(varName));
          }
          String beforeVar = arg.substring(0, varMarker);
          String afterVar = arg.substring(varEnd);
          arg = beforeVar + varValue + afterVar;
          // Moves varEnd to the first character after the inserted value, so the next search
          // starts past it and a substituted value is never scanned again, after ~name and ~@name
          // alike. For example, in "x ~foo y" the '~' is at 2; if foo is 3.0, then 2 + 3 = 5,
          // which is the space after "3.0" in "x 3.0 y".
          varEnd = varMarker + varValue.length();
        }
      }
      // When no name followed the '~', varEnd equals varStart, so the search resumes just past
      // that '~' and the loop still ends.
      varMarker = arg.indexOf('~', varEnd);
    }
    return arg;
  }

  /** Returns the position of the first character not in an attribute name starting at start.
    * Returns -1 if the string is empty.
    */
  private int findEndOfVarName(String s, int start) {
    int len = s.length();
    // The -1 result cannot reach replaceAttributeMarkers, because that method only calls this
    // after finding a '~'.
    if (len <= 0) {
      return -1;
    }
    if (start >= len) {
      return len;
    }
    if (s.charAt(start) == '@') {
      ++start;
    }
    // Only letters and '_' belong to a name, so a digit ends it: "~score2" expands score and keeps
    // the "2" as text.
    for (int i=start; i < len; i++) {
      char ch = s.charAt(i);
      if (!Character.isLetter(ch) && (ch != '_')) {
        return i;
      }
    }
    return len;
  }

  /** Causes a speech balloon to be drawn above the agent that is speaking and waits until the
    * agent is no longer speaking.
    */
  public void drawSpeechCircle(int numberOfCharacters) {
    Point myLocation = new Point(row, column);
    AgentsheetsWorksheet mySheet = (AgentsheetsWorksheet) theSheet;
    speaking = true;
    mySheet.agentSpeech(myLocation, numberOfCharacters, this);
    paintAppearance(true, row, column);
    // Polls every 100 ms and blocks the calling thread until another thread calls
    // setSpeaking(false). Interrupts are swallowed, so they do not end the wait.
    while (speaking) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {}
    }
  }

  /** Records the color and remembers it as the color to restore on reset.
    */
  public void recordColor(Color newColor) {
    super.recordColor(newColor);
    originalColor = newColor;
  }

  /** Sets the color of this agent and immediately paints it to the screen. NB: This method should
    * be used with caution as it bypasses the mechanism for synchronizing the drawing so as to
    * not clash with other agents' simultaneous drawing attempts.  This method will change the
    * INITIAL color.
    */
  public void set_color(int newColor) {
    Color theColor = new Color(newColor);
    // Compares against the recorded color, not the displayed one. Setting the recorded color again
    // skips the repaint, and any new color becomes the color reset() restores.
    if (originalColor == null || !theColor.equals(originalColor)) {
      changedColor = true;
      recordColor(theColor);
      this.paintAppearance(true, row, column);
    }
  }

  /** Sets an attribute of this agent's private attribute list to the given value.
    */
  public void addAttribute(String varName, float val) {
    _attributes.setAttribute(varName, val);
  }

  /** Compare two numbers, firstNum and secondNum, under some relationship specified by comparator.
    * Comparator values: 0 not equal, 1 equal, 2 greater, 3 greater or equal, 4 less, 5 less or equal.
    */
  public boolean compare(byte firstNum, byte secondNum, byte theComparator) {
    boolean returnValue = false;
    // Any comparator outside 0..5 returns false.
    switch (theComparator) {
      case 0:
        if (firstNum != secondNum) {
          returnValue = true;
        }
        break;
      case 1:
        if (firstNum == secondNum) {
          returnValue = true;
        }
        break;
      case 2:
        if (firstNum > secondNum) {
          returnValue = true;
        }
        break;
      case 3:
        if (firstNum >= secondNum) {
          returnValue = true;
        }
        break;
      case 4:
        if (firstNum < secondNum) {
          returnValue = true;
        }
        break;
      case 5:
        if (firstNum <= secondNum) {
          returnValue = true;
        }
        break;
    }
    return returnValue;
  }

  /** Compare two numbers, firstNum and secondNum, under some relationship specified by comparator.
    * Comparator values: 0 not equal, 1 equal, 2 greater, 3 greater or equal, 4 less, 5 less or equal.
    */
  public boolean compare(float firstNum, float secondNum, byte theComparator) {
    boolean returnValue = false;
    switch (theComparator) {
      case 0:
        if (firstNum != secondNum) {
          returnValue = true;
        }
        break;
      case 1:
        if (firstNum == secondNum) {
          returnValue = true;
        }
        break;
      case 2:
        if (firstNum > secondNum) {
          returnValue = true;
        }
        break;
      case 3:
        if (firstNum >= secondNum) {
          returnValue = true;
        }
        break;
      case 4:
        if (firstNum < secondNum) {
          returnValue = true;
        }
        break;
      case 5:
        if (firstNum <= secondNum) {
          returnValue = true;
        }
        break;
    }
    return returnValue;
  }

  /** Compare two strings.
    * Comparator values: 0 not equal, 1 equal.
    */
  public boolean compare(String firstString, String secondString, byte comparator) {
    boolean returnValue = false;
    switch (comparator) {
      case 0:
        // firstString must not be null. An unknown comparator returns false.
        if (!firstString.equals(secondString)) {
          returnValue = true;
        }
        break;
      case 1:
        if (firstString.equals(secondString)) {
          returnValue = true;
        }
        break;
    }
    return returnValue;
  }

  /** This method returns a real number between 0.0 and the limit specified by the parameter
    * bound.  Note that the limit itself is excluded.
    */
  public static double random(double bound) {
    if (bound < 0) {
      Object[] val = {String.valueOf(bound)};
      throw new IllegalArgumentException(rsc.str("41", val));
    }
    // Math.random() is below 1, so the result is in [0, bound). A bound of 0 always gives 0.
    return bound * Math.random();
  }

  /** Returns the number of agents of the argument type that exist in the worksheet. */
  public static double agents_of_type(double agentIndex) {
    // Counts are looked up by the name of the depiction that starts the family. If there is no
    // count table or no entry, the result is 0.
    String agentName = depictionNames[getFamilyStartIndex((int)agentIndex)];
    Integer agentCount = null;
    if (AgentsheetsWorksheet.getAgentcount() != null) {
      agentCount = (Integer)AgentsheetsWorksheet.getAgentcount().get(agentName);
    }
    if (agentCount != null) {
      return agentCount.intValue();
    } else {
      return 0;
    }
  }

  /** Returns the number of agents having the argument depiction that exist in the worksheet. */
  public static double agents_with_depiction(double depiction) {
    String depictionName = depictionNames[(int)depiction];
    Integer depictionCount = null;
    if (AgentsheetsWorksheet.getDepictioncount() != null) {
      depictionCount = (Integer)AgentsheetsWorksheet.getDepictioncount().get(depictionName);
    }
    if (depictionCount != null) {
      return depictionCount.intValue();
    } else {
      return 0;
    }
  }

  /** This method returns an integer between 0 and the specified bound. */
  public static double irandom(double bound) {
    // For example, irandom(6) yields 0..5.
    return Math.floor(random(bound));
  }

  /** Returns true with the given probability, expressed in percent.
    */
  public boolean percent_chance(float probability) {
    // Uses <=, so 100 always returns true. 0 returns true only when Math.random() yields exactly
    // 0.0.
    return (Math.random() <= probability / 100.0F);
  }

  /** This method pulls up a dialog that contains a yes or no question and returns a
    * boolean based on which button has been clicked.
    */
  public boolean yes_no_dialog(String question, String yesLabel, String noLabel) {
    Object[] options = {yesLabel, noLabel};
    int option = JOptionPane.showOptionDialog(null, question, "Yes or No", JOptionPane.YES_NO_OPTION,
    										  JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
    // Returns keyboard focus to the worksheet after the modal dialog.
    getWorksheet().requestFocus();
    // Only the first (yes) button returns true. Closing the dialog returns a negative option and
    // therefore false.
    if(option == 0) return true;
    return false;
  }

  /** Returns "true" if the agent sees an agent with the given depiction index in the given direction.
    * Returns "false" otherwise.
    */
  public boolean see(byte theDirection, int theDepiction) {
    // The direction must be a valid index into DIRECTIONS. Point.x is the row offset and Point.y
    // is the column offset.
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    boolean returnValue = false;
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    if (theAgent != null) {
      if (theAgent.getCurrentDepiction() == theDepiction) {
        returnValue = true;
      }
    }
    return returnValue;
  }

  /** Test to see whether an agent with the given depiction is anywhere in the stack in this
    * direction.  Performs the same calculation as 'see', but with "X-ray vision".
    */
  public boolean x_ray_see(byte theDirection, int theDepiction) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    boolean returnValue = false;
    Enumeration allAgents = getAllAgents(false, theLocation.x, theLocation.y);
    if (allAgents != null) {
      while ((! returnValue) && allAgents.hasMoreElements()) {
        Agent theAgent = (Agent)allAgents.nextElement();
        if (theAgent.getCurrentDepiction() == theDepiction) {
          returnValue = true;
        }
      }
    }
    return returnValue;
  }

  /** Returns "true" if the agent does not see another agent in the given direction, "false" otherwise */
  public boolean empty(byte theDirection) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    boolean returnValue = false;
    // An off-sheet location never counts as empty. A direction with offset (0, 0) finds this
    // agent, so it is never empty either.
    if (theSheet.legalLocation(row + theLocation.x, column + theLocation.y)) {
      Agent tempAgent = getAgentInDirection(theLocation.x, theLocation.y);
      if (tempAgent == null) {
        returnValue = true;
      }
    }
    return returnValue;
  }

  /** Test the agent's current direction to see if it matches the argument. */
  public boolean direction(byte theDirection) {
    boolean returnValue = false;
    byte tempDirection = getDirection();
	if (tempDirection == theDirection) {
	  returnValue = true;
	}
	return returnValue;
  }

  /** Tests whether this agent has an attribute with the given name.
    */
  public boolean testForAttribute(String attributeName) {
    return _attributes.containsAttribute(attributeName);
  }

  /** Return true and set a timer if x amount of time has passed since the last time this
    * returned true.
    */
  public boolean once_every(float ticks) {
    // The interval in seconds becomes a millisecond key, for example 0.5 becomes 500. Every call
    // in this agent with the same interval shares one timer. An interval of 0 always returns true.
    long ticksLong = (long)(ticks * 1000);
    Long theLong = new Long(ticksLong);
    long previousTriggerTime;

    // get last trigger time from hash table
    if (timeTriggers.containsKey(theLong)) {
      Long previousTriggerLong = (Long)timeTriggers.get(theLong);
      previousTriggerTime = previousTriggerLong.longValue();
    } else {
      // A first call with a new interval always fires.
      previousTriggerTime = 0;
    }

    // Returns false only while the next trigger time is still ahead, and no more than two
    // intervals ahead. A stored time further away, for example after the system clock moved back,
    // lets the trigger fire again at once.
    long currentTime = System.currentTimeMillis();
    if (currentTime < previousTriggerTime
        && previousTriggerTime <= currentTime + ticksLong + ticksLong) {
      return false;
    } else {
      // Stores the time of the next allowed trigger, not the time of the last one.
      previousTriggerTime = currentTime + ticksLong;
      Long previousTriggerLong = new Long(previousTriggerTime);
      timeTriggers.put(theLong, previousTriggerLong);
      // Arms once_every_peak for the same interval. It stays true until that method consumes it.
      peakTimeTriggers.put(theLong, Boolean.TRUE);
      return true;
    }
  }

  /** Returns true once after once_every has triggered for the same interval.
    * Good for aligning with the animation peaks.
    */
  public boolean once_every_peak(float ticks) {
    long ticksLong = (long)(ticks * 1000);
    Long theLong = new Long(ticksLong);

    // check whether the trigger for this interval is still pending
    if (peakTimeTriggers.containsKey(theLong)) {
      Boolean test = (Boolean)peakTimeTriggers.get(theLong);
      // Identity comparison works here because only the Boolean.TRUE and Boolean.FALSE constants
      // are ever stored in this table.
      if (test == Boolean.TRUE) {
        peakTimeTriggers.put(theLong, Boolean.FALSE);
        return true;
      }
    }
    return false;
  }

  /** Returns true if the agent selected by direction contains an attribute matching attributeName
    * or if the attribute name starts with a '@', OTHERWISE, returns false.
    */
  public boolean hasAttribute(byte theDirection, String attributeName) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    boolean returnValue = false;
    // if testing property, short-circuit return true and skip else part
    if (attributeName.charAt(0) == '@') { // if first character is an '@'
      return true;
    }
    // test agent in direction
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    if (theAgent != null && (theAgent instanceof ActiveAgent)) {
      ActiveAgent theActiveAgent = (ActiveAgent)theAgent;
      returnValue = theActiveAgent.testForAttribute(attributeName);
    }
    return returnValue;
  }

  /** Read the value of a float after searchString is found and store it in the attribute.
    * Returns true on success.
    */
  public boolean wwwRead(String searchString, String attributeName, String urlString) {
    URL url;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException mue) {
      System.err.println("[wwwRead] Malformed URL: " + urlString);
      return false;
    }

    // wraps URL input stream, closed on failure too
    try (PushbackInputStream pbIS = new PushbackInputStream(url.openStream())) {
      WWWUtilities.findStringInHtmlContent(searchString, pbIS);
      WWWUtilities.skipHtmlTags(pbIS);
      set(attributeName, WWWUtilities.readFloat(pbIS));
    } catch (Exception e) {
      System.err.println("[wwwRead] IO Error");
      e.printStackTrace();
      return false;
    }
	return true;
  }

  /** Returns "true" if the viewing agent sees the given agent type in the given direction.
    * Returns "false" otherwise.
    */
  public boolean see_a(byte theDirection, String inClassName) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    boolean returnValue = false;
    String className = null;
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    // A "visual_agentalk_agent" request matches any agent. Otherwise the fully qualified class
    // name is compared, ignoring case.
    if (theAgent != null) {	// Should we be checking the Agent type, rather than name here?
      className = theAgent.getClass().getName();
      // "visual_agentalk_agent" matches any agent
      if (Constants.VAT_AGENT_TYPE.equalsIgnoreCase(inClassName) ||
           className.equalsIgnoreCase(inClassName)) {
        returnValue = true;
      }
    }
    return returnValue;
  }

  /** Returns "true" if the number of neighboring 'depiction' agents relates to 'number' as
    * given by 'comparator', "false" otherwise.
    */
  public boolean next_to(byte comparator, int number, int depiction) {
    // Passing true requests all neighbors, the same flag hillClimb uses for its eight-way case.
    Vector neighbors = getNeighbors(true);
    int matchCount = 0;
    if (neighbors != null) {
      int neighborsCount = neighbors.size();
      for (int i = 0 ; i < neighborsCount ; i++) {
        Agent theAgent = (Agent)neighbors.elementAt(i);
        if (theAgent.getCurrentDepiction() == depiction) {
          matchCount++;
        }
      }
    }
    // The int count and number widen to float, so the float overload of compare does this
    // comparison.
    return compare(matchCount, number, comparator);
  }

  /** Same as next_to() except casts float to int to reduce number of clauses
    */
  public boolean next_to(byte comparator, float number, int depiction) {
    // The number is truncated, so 2.7 is treated as 2.
    return next_to(comparator, (int)number, depiction);
  }

  /** Returns true if there is an agent below with an output in the given direction.
    * For output:
    *	X	NORTH
    * W | E	WEST, EAST
    *	Y	SOUTH
    */
  public boolean output(byte theDirection) {
    // The agent below must be an ActiveAgent, otherwise this cast throws.
    ActiveAgent agentBelow = (ActiveAgent) getAgentBelow();
    if (agentBelow == null) {
      return false;
    }
    return agentBelow.hasOutputInDirection(theDirection);
  }

  /** Returns true if there is an agent below with an output in the given direction. Lets you
    * filter out all agents except of a given type.
    * For output:
    *	X	NORTH
    * W | E	WEST, EAST
    *	Y	SOUTH
    */
  public boolean above(String type, byte theDirection) {
    ActiveAgent agentBelow = (ActiveAgent)findAgentBelowOfType(type);
    if (agentBelow == null) {
      return false;
    }
    return agentBelow.hasOutputInDirection(theDirection);
  }

  /** Helper function for output and like functions */
  private boolean hasOutputInDirection(byte theDirection) {
    int theConnectivity = getConnectivity(getCurrentDepiction());  // note: this works for 'below' helper functions
    switch (theDirection) {
      // Direction codes 1, 3, 5 and 7 are north, west, east and south, as in direction_to_target.
      // Each one tests its own connectivity bit, and any other code has no output.
      case 1:
        return (theConnectivity & 0x20) != 0;  // X
      case 3:
        return (theConnectivity & 0x02) != 0;  // W
      case 5:
        return (theConnectivity & 0x08) != 0;  // E
      case 7:
        return (theConnectivity & 0x80) != 0;  // Y
      default:
        return false;
    }
  }

  /** Returns "true" if the agent has an agent with the given depiction index in the given relative position
    * in the "depictions" stack.  Returns "false" otherwise.
    * (See POS_XX definitions above for allowable values of stackOrder.)
    */
  public boolean stacked(byte stackOrder, int depiction) {
    switch (stackOrder) {
      case POS_IMMEDIATELY_ABOVE: {
        // "Immediately above" is seen from this agent, so it tests the depiction of the agent
        // below it.
        Agent agentBelow = getAgentBelow();
        if (agentBelow != null && agentBelow.getCurrentDepiction() == depiction) {
          return true;
        } else {
          return false;
        }
      }
      case POS_SOMEWHERE_ABOVE: {
        if (findAgentBelowWithDepiction(depiction) == null) {
          return false;
        } else {
          return true;
        }
      }
      case POS_IMMEDIATELY_BELOW: {
        Agent agentAbove = getAgentAbove();
        if (agentAbove != null && agentAbove.getCurrentDepiction() == depiction) {
          return true;
        } else {
          return (false);
        }
      }
      case POS_SOMEWHERE_BELOW: {
        if (findAgentAboveWithDepiction(depiction) == null) {
          return false;
        } else {
          return true;
        }
      }
      case POS_ABOVE_OR_BELOW: {
        if (findAgentAboveWithDepiction(depiction) == null
            && findAgentBelowWithDepiction(depiction) == null) {
          return false;
        } else {
          return true;
        }
      }
      default:
        return false;
    }
  }

  /** Similar to 'stacked' above but compares agent types instead of depictions.
    * Returns true if the agent has another agent of type 'agentType' in the given relative
    * position in the "depictions" stack.
    * (See POS_XX definitions above for allowable values of stackOrder.)
    */
  public boolean stackedA(byte stackOrder, String agentType) {
    switch (stackOrder) {
      case POS_IMMEDIATELY_ABOVE: {
        Agent agentBelow = getAgentBelow();
        return (agentBelow != null && agentBelow.typeMatches(agentType));
      }
      case POS_SOMEWHERE_ABOVE: {
        return (findAgentBelowOfType(agentType) != null);
      }
      case POS_IMMEDIATELY_BELOW: {
        Agent agentAbove = getAgentAbove();
        return (agentAbove != null && agentAbove.typeMatches(agentType));
      }
      case POS_SOMEWHERE_BELOW: {
        return (findAgentAboveOfType(agentType) != null);
      }
      case POS_ABOVE_OR_BELOW: {
        return (findAgentAboveOfType(agentType) != null
                || findAgentBelowOfType(agentType) != null);
      }
      default:
        return false;
    }
  }

  /** Compare the attribute 'varName' with float and return true if they are related.
    * Compute the Comparator instruction.
    * Replaces the compare primitive.
    */
  public boolean test(String varName, byte comparator, float num) {
    // varName must be non-empty. A leading '@' reads the container's global property instead of an
    // own attribute.
    if (varName.charAt(0) == '@') {//variable starts with @
      return compare(getProperty(varName.substring(1)), num, comparator); // it's a global variable
    } else {
      return compare(getMyFloatAttribute(varName), num, comparator);
    }
  }

  /** Compare the two floats and return true if they are related.
    * Compute the Comparator instruction.
    * Replaces the compare primitive.
    */
  public boolean test(float Num1, byte comparator, float Num2) {
    return compare(Num1, Num2, comparator);
  }

  /** Returns true if the given words were recognized, either by the external speech engine or
    * as spoken by a neighboring agent.
    */
  public boolean hear(String words) {
    if (words == null) {
      return false;
    }
    // Speech recognition performed through external engine
    SimContext context = getWorksheet().getSimContext();
    // When a speech context exists, only the engine's result counts, and balloon speech from
    // neighbors is ignored. The phrase is registered again on each call.
    if (context != null) {
      context.addPhraseForSpeechRecognition(words);
      return getWorksheet().checkSpeechRecognized(words);
    }
    // Speech recognition performed internally
    return hasNeighboringAgentSpoken(words);
  }

  /** When the speech recognizer is not engaged, a form of semi-recognition is introduced through
    * the vague and approximate mechanism of simulated speech through balloons.
    */
  private boolean hasNeighboringAgentSpoken(String words) {
    Enumeration e = hearSay.elements();
    while (e.hasMoreElements()) {
      AgentsWords testWords = (AgentsWords)e.nextElement();
      // Matches when the spoken text contains the words as a substring. An agent never hears
      // itself.
      if (testWords.getSpeaker() != this
       && testWords.getWords().indexOf(words) != -1
       && isWithinNeighboringArea(testWords.getLocation())) return true;
    }
    return false;
  }

  /** Was the speaker within hearing distance? That is, one cell away */
  private boolean isWithinNeighboringArea(Point location) {
    // Location x is compared with the column and y with the row. The 3x3 block around this agent,
    // its own cell included, counts as in range.
    int rowDistance = location.y - row;
    int colDistance = location.x - column;
    return (rowDistance >= -1 && rowDistance <= 1 && colDistance >= -1 && colDistance <= 1);
  }

  /** Plots the value of an attribute of the agent inside the agent's own cell, scrolling the
    * previous values to the left by paperAdvance.  Values above toVal are drawn in red at the top,
    * values below fromVal in white at the bottom.
    */
  public void plot_attribute(String attribute, float fromVal, float toVal, int foreground, int background, float paperAdvance) {
    float value = getMyFloatAttribute(attribute);
    plot_attribute(value, fromVal, toVal, foreground, background, paperAdvance);
  }

  /** Plots the given value inside the agent's own cell. */
  public void plot_attribute(float attributeValue, float fromVal, float toVal, int foreground, int background, float paperAdvance)
  {
    Color fgColor = new Color(foreground);
    Color bgColor = new Color(background);
    // The advance is truncated, so a paperAdvance below 1 scrolls nothing and draws a zero-width
    // mark.
    int advance = (int)paperAdvance;

    int offset = theSheet.gridOffset;
    int W = theSheet.gridWidth - 4;
    int H = theSheet.gridHeight - 4;

    Graphics theSpace;
    // The scratch image is created only once per agent and starts with the depiction drawn into
    // it. Later calls draw onto the image as it already is, which keeps the scrolled history.
    if (plotTempImage == null) {
      plotTempImage = theSheet.createImage(W+4, H+4); // 4 for border
      theSpace = plotTempImage.getGraphics();
      drawDepiction(theSpace, new Point(0, 0));
    } else {
      theSpace = plotTempImage.getGraphics();
    }

    // draw a "1.0" sized rectangle in upper left corner
    int theOriginOffset   = offset/2;
    Point myTopLeft       = new Point(0, 0);

    int X1        = myTopLeft.x + 2 + theOriginOffset; // 2 to account for border
    int Y1        = myTopLeft.y + 2 + theOriginOffset;
    int X2        = X1 + W;

    int plotY;
    if (attributeValue > toVal) {
      fgColor = Color.red;
      plotY   = Y1;
    } else if (attributeValue < fromVal) {
      fgColor = Color.white;
      // Below-range values sit one row above the row used for exactly fromVal. The erase below
      // covers H + 1 rows, so both rows are cleared.
      plotY   = Y1 + H - 1;
    } else {
      // Maps fromVal to the bottom row Y1 + H and toVal to the top row Y1. For example, with
      // fromVal 0, toVal 10 and H 28, a value of 5 gives (int)(5 * -28 / 10) + 28 = 14, so it is
      // drawn at Y1 + 14.
      plotY   = Y1 + (int)((attributeValue - fromVal) * -H / (toVal - fromVal)) + H;
    }

    // scroll window contents over by paperAdvance
    theSpace.copyArea(X1, Y1, W, H, -advance, 0);

    // erase anything left over at right edge of the plot window
    theSpace.setColor(bgColor);
    theSpace.fillRect(X2 - advance, Y1, advance, H + 1);

    // draw the attribute value in plot window
    theSpace.setColor(fgColor);
    theSpace.fillRect(X2 - advance, plotY, advance, 1);
    theSpace.dispose();

    plotting = true;

    paintAppearance(true, row, column);
  }

  /** Sets the agent's color by interpolating between two colors according to an attribute. */
  public void map(String attribute, int fromColor, float fromVal, int toColor, float toVal) {
    float value = getMyFloatAttribute(attribute);
    map(value, fromColor, fromVal, toColor, toVal);
  }

  /** Sets the agent's color by interpolating each RGB component between fromColor and toColor. */
  public void map(float attributeValue, int fromColor, float fromVal, int toColor, float toVal) {
    int destinationColorInt;
    if (attributeValue < fromVal) {
      destinationColorInt = fromColor;
    } else if (attributeValue > toVal) {
      destinationColorInt = toColor;
    } else {
      int fromColorR = (fromColor >> 16) & 0xff;  // avoid sign extension
      int fromColorG = (fromColor >> 8) & 0xff;
      int fromColorB = fromColor & 0xff;

      float colorDeltaR = ((toColor >> 16) & 0xff) - fromColorR;
      float colorDeltaG = ((toColor >> 8) & 0xff) - fromColorG;
      float colorDeltaB =  (toColor & 0xff) - fromColorB;

      // When fromVal equals toVal and the value equals both, the ratio is NaN. Each (int) cast
      // then gives 0, so the result is black.
      float ratio = (attributeValue - fromVal)/(toVal - fromVal);

      // Example: from black to 0xFF0000 over 0..10 with a value of 5 gives R = (int)(0.5 * 255) =
      // 127, so the color is 0x7F0000. Values outside the range clamp to the end colors above.
      int destinationColorR = (int) (ratio * colorDeltaR + fromColorR);
      int destinationColorG = (int) (ratio * colorDeltaG + fromColorG);
      int destinationColorB = (int) (ratio * colorDeltaB + fromColorB);

      destinationColorInt = (destinationColorR<<16) | (destinationColorG<<8) | destinationColorB;
    }
    set_color(destinationColorInt);
  }

  /** Moves towards the neighbor with the highest value of the given attribute, choosing randomly
    * among ties.
    */
  public void hillClimb(String attributeName, String fourOrEight) {
    ActiveAgent[] chosenAgents;
    boolean allNeighbors = true;
    float highValue = 0;
    boolean noValueSet = true;
    // Only the exact FOUR_WAY label selects four neighbors. Any other string means eight.
    if (fourOrEight.equals(FOUR_WAY)) {
      allNeighbors = false;
    }
    int arrayIndex = 0;
    if (allNeighbors) {
      // Sized to the largest neighbor count, so even an all-way tie fits. Slots beyond arrayIndex
      // may hold stale agents from an earlier, lower value and are never picked.
      chosenAgents = new ActiveAgent[8];
    } else {
      chosenAgents = new ActiveAgent[4];
    }
    Vector neighbors = getNeighbors(allNeighbors);
    if (neighbors != null) {
      int neighborsCount = neighbors.size();
      for (int i = 0 ; i < neighborsCount ; i++) {
        Agent theAgent = (Agent)neighbors.elementAt(i);
        if (theAgent != null && (theAgent instanceof ActiveAgent)) {
          ActiveAgent theActiveAgent = (ActiveAgent)theAgent;
          if (theActiveAgent.testForAttribute(attributeName)) {
            // if you find the attribute then check its value and store the
            // high one and agent(s) that have it.
            float atValue = theActiveAgent .getMyFloatAttribute(attributeName);
            // Collects every neighbor tied at the highest value seen so far. A strictly higher
            // value resets the list to slot 0. The first value found is always taken, even if it
            // is negative, because noValueSet bypasses the comparison with the initial 0.
            if (noValueSet || atValue >= highValue) {
              if (atValue > highValue) {
                arrayIndex = 0;
              } else if (! noValueSet) {
                arrayIndex++;
              }
              chosenAgents[arrayIndex] = theActiveAgent;
              noValueSet = false;
              highValue = atValue;
            }
          }
        }
      }
    }
    // done looking so do movement
    if (chosenAgents[0] != null) {
      ActiveAgent chosenAgent;
      if (arrayIndex == 0) {
        chosenAgent = chosenAgents[0];
      } else {
        Random random = new Random();
        // Picks uniformly among slots 0..arrayIndex, that is, among the tied agents.
        int randomIndex = random.nextInt(arrayIndex + 1);
        chosenAgent = chosenAgents[randomIndex];
      }
      int chosenX, chosenY, currentX, currentY;
      chosenX = (int)chosenAgent.getLocation().getX();
      chosenY = (int)chosenAgent.getLocation().getY();
      currentX = (int)getLocation().getX();
      currentY = (int)getLocation().getY();
      // The Y difference is passed as the row offset and the X difference as the column offset.
      moveTo(false, (chosenY - currentY), (chosenX - currentX));
    }
  }

  /** Like map, but interpolates the packed color value as a whole. */
  public void faster_map(String attribute, int fromColor, float fromVal, int toColor, float toVal) {
    float attributeValue = getMyFloatAttribute(attribute);
    int destinationColorInt;
    if (attributeValue < fromVal) {
      destinationColorInt = fromColor;
    } else if (attributeValue > toVal) {
      destinationColorInt = toColor;
    } else {

      // This interpolates the packed int as a single number, so carries cross from one channel
      // into the next. For example, going halfway from 0x0000FF to 0x010000 gives 0x00807F, not a
      // blend of the two colors. Use map() when each channel should blend on its own.
      float colorDelta = toColor - fromColor;
      float ratio = (attributeValue - fromVal)/(toVal - fromVal);
      destinationColorInt = (int) (ratio * colorDelta + fromColor);
    }
    set_color(destinationColorInt);
  }

  // Moves in the first direction, in a random order taken from the permutation table, where an
  // agent with the depiction theDepiction is seen.
  public void move_randomly_on(int theDepiction) {
    int targetSequence = (int)Math.round(Math.random() * 23.); // a random number between 0 and 23 inclusive are used as an index into the permutation table
    targetSequence = Agentsheet.precomputedPermutations[targetSequence];
    // Each 2-bit field of the table entry, lowest first, gives 0..3. The expression maps it to the
    // orthogonal direction codes 1, 3, 5 or 7, so 2 gives 5. Up to four directions are tried, and
    // the agent does not move if none shows the depiction.
    byte targetDirection = (byte)(((targetSequence) & 3)*2+1);
    if (see(targetDirection, theDepiction)){ // some agent with the given depiction is found
      move(targetDirection);
      return;
    }
    targetDirection = (byte)(((targetSequence >> 2) & 3)*2+1);
    if (see(targetDirection, theDepiction)){ // some agent with the given depiction is found
      move(targetDirection);
      return;
    }
    targetDirection = (byte)(((targetSequence >> 4) & 3)*2+1);
    if (see(targetDirection, theDepiction)){ // some agent with the given depiction is found
      move(targetDirection);
      return;
    }
    targetDirection = (byte)(((targetSequence >> 6) & 3)*2+1);
    if (see(targetDirection, theDepiction)){ // some agent with the given depiction is found
      move(targetDirection);
      return;
    }
    return;
  }

  /** Functions for inter agent communication */
  private Vector findActiveAgentsOfClass(String className) {
    Vector agents = new Vector();
    Queue agentQueue = ((AgentsheetsWorksheet) theSheet).activeAgentQueue;

    // The queue is locked only while the matching agents are copied. Callers then send messages
    // outside the lock.
    synchronized (agentQueue) {
      // lastElement() is used as the highest index, so the bound is inclusive. Empty (null) slots
      // are skipped.
      for (int i = 0; i <= agentQueue.lastElement(); ++i) {
        Object currentAgent = agentQueue.elementAt(i);
        if (currentAgent != null) {
          // Change for Visual Agentalk agents (accept all agents)
          String agentClassName = currentAgent.getClass().getName();
          // The class name is the fully qualified runtime name and must match case-sensitively
          // here. The see_a method ignores case.
          if (className.equals(agentClassName) || (className.equals(Constants.VAT_AGENT_TYPE))) {
            agents.addElement(currentAgent);
          }
        }
      }
    }
    return agents;
  }

  /** Broadcast a message to all agents of the specified class name (note that the class name is
    * the actual class name, so that if one wants to talk to all agents, one would talk to
    * visual_agentalk_agent agents).
    */
  public void broadcast(String theAgentClass, int theMessage) {
    Vector agents = findActiveAgentsOfClass(theAgentClass);
    int len = agents.size();
    for (int i = 0; i < len; i++) {
      ((Agent)agents.elementAt(i)).on(theMessage);
    }
  }

  /** Broadcast a message to all agents of the specified class name (note that the class name is
    * the actual class name, so that if one wants to talk to all agents, one would talk to
    * visual_agentalk_agent agents).
    */
  public void broadcast(String theAgentClass, String theMessage) {
    Vector agents = findActiveAgentsOfClass(theAgentClass);
    int len = agents.size();
    for (int i = 0; i < len; i++) {
      ((Agent)agents.elementAt(i)).on(theMessage);
    }
  }

  /** Check the state of the key. return true if the specified key is pressed */
  public boolean key(int theKey) {
    return getWorksheet().checkKey(theKey, this);
  }

  /** Check the state of the key. return true if the specified key is pressed unless there was one in this cycle */
  public boolean peak_key(int theKey) {
    return getWorksheet().peakKey(theKey, this);
  }

  /** character '~' is used to create an expression inside a string, such as ~attribute 1
    */
  public void say(String words) {
    if (words == null) {
      return;
    }
    // Replace all attribute markers and values with textual representations
    String newWords = replaceAttributeMarkers(words);  // replacement with the values of attributes

    // Speech synthesis performed via external engine
    SimContext context = getWorksheet().getSimContext();
    if (context != null) {
      context.textToSpeech(newWords, false);
    }
    getWorksheet().printMessage(newWords);
    drawSpeechCircle(newWords.length());
    Agent.addHearSay(this, newWords, getCurrentSimTick());
    // Wait until speech synthesis finishes
    if (context != null) {
      try {
        context.waitForTextToSpeech();
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt(); // Ignore but reinstate interrupt
      }
    }
  }

  /** Returns the worksheet's simulation time stamp */
  long getCurrentSimTick() {
    return getWorksheet().getSimTimeStamp();
  }

  /** Returns the worksheet's conversational time stamp; without a SimContext, which alone starts
    * the conversation thread, the simulation time stamp stands in for it */
  long getCurrentConverseTick() {
    if (getWorksheet().getSimContext() == null) return getCurrentSimTick();
    return getWorksheet().getConversationalTimeStamp();
  }

  /** Respond to the play sound instruction.  Load the sound (.au file when there is no
    * sim context) and play it once.
    */
  public void play_sound(String soundName) {
    AudioClip theClip = null;
    SimContext context = getWorksheet().getSimContext();
    if (context != null) {
      theClip = context.loadAudioClip(soundName);
    } else {
      // The ".au" suffix is added only when there is no sim context.
      String fileName = soundName + Constants.DOT_AUDIO_EXT;
      theClip = ResLoader.loadAudioClip(fileName, theSheet.container);
    }
    if (theClip != null) {
      theClip.play();
    }
  }

  /** Utility function for implementing textual primitives */
  private AgentsheetsWorksheet getWorksheet() {
    return (AgentsheetsWorksheet)theSheet;
  }

  /** Instructs a (relative offset) location to perform an old style action integer through its
    * method "on".
    */
  public void make(byte theDirection, int method) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    if (theAgent != null) {
      theAgent.on(method);
    }
  }

  /** Instructs the agent at a (relative offset) location to perform an action.
    */
  public void make(byte theDirection, String method) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    if (theAgent != null) {
      theAgent.on(method);
    }
  }

  /** Calls make(direction,method) repeatCount times */
  public void repeatMake(byte theDirection, String method, float repeatCount) {
    // Rounds down, so 2.9 repeats twice and any value below 1 does nothing.
    int n = (int)(Math.floor(repeatCount));
    for (int i=0; i<n; i++) {
      make(theDirection, method);
    }
  }

  /** Changes the agent's direction attribute */
  public void set_direction(byte theDirection){
    setDirection(theDirection);
  }

  /** Creates a new agent of the given depiction in a (relative offset) location, if that
    * location is on the sheet.
    */
  public void new_(byte theDirection, int theDepiction) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    if (theSheet.legalLocation(theLocation.x + row, theLocation.y + column)) {
      // The agent type is the name of the depiction that starts this depiction's family.
      String agentName = depictionNames[familyStart[theDepiction]];
      Agent theAgent = theSheet.container.addWorksheetAgent(agentName, theLocation.x + row,
                                                            theLocation.y + column, theDepiction);

      theAgent.whenCreatingNewAgent();
    }
  }

  /** Moves this agent in the given direction. */
  public void move(byte theDirection) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];

    setDirection(theDirection);
    moveTo(false, theLocation.x, theLocation.y);
  }

  /** Moves this agent AND the agents on its stack to the given direction. */
  public void transport(byte theDirection) {
    // The agents above are captured before this agent leaves its cell. Each one is then moved by
    // the same offset, so the stack arrives together.
    Agent[] agentsAbove = getAllAgentsAbove();

    Point theLocation = Agentsheet.DIRECTIONS[theDirection];

    setDirection(theDirection);
    moveTo(false, theLocation.x, theLocation.y);

    for (int i=0; i < agentsAbove.length; i++) {
      agentsAbove[i].moveTo(false, theLocation.x, theLocation.y);
    }
  }

  /** Changes the depiction of the agent in the given direction */
  public void change(byte theDirection, int theDepiction) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    Agent theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    if (theAgent != null) {
      // Only changes the depiction when it differs from the current one.
      if (theAgent.getCurrentDepiction() != theDepiction) {
        theAgent.changeCurrentDepiction(theDepiction);
      }
    }
  }

  /** Erase the agent in the given direction.
    * A direction with offset (0, 0) causes the calling agent to erase itself.
    */
  public void erase(byte theDirection) {
    Point theLocation = Agentsheet.DIRECTIONS[theDirection];
    Agent tempAgent = getAgentInDirection( theLocation.x, theLocation.y);
    if (tempAgent != null) {
      tempAgent.erase();
    }
  }

  /** Causes the agent to wait for time seconds */
  public void wait_(float sleepTime) { // "wait" is a reserved word in Java
    // Fractions of a millisecond are truncated.
    double milliseconds = (1000 * sleepTime);
    // Redraws before sleeping so pending changes are visible during the pause. An interrupt ends
    // the wait early.
    theSheet.redrawInvalidRegion();
    try {
      Thread.sleep((long)milliseconds);
    }
    catch (InterruptedException e) {}
  }

  /** Open a new Web page with the given URL */
  public void openURL(String theURL) {
    URL newURL = null;
    try {
      // Attribute markers are expanded first. A malformed result is ignored and no page opens.
      newURL = new URL(replaceAttributeMarkers(theURL));
      theSheet.container.getAppletContext().showDocument(newURL, "Ristretto");
    } catch(MalformedURLException e) {
      // No recovery possible at the moment
    }
  }

  /** Shows an alert message. Ask for immediate confirmation from anyone in front of the
    * screen.
    */
  public void show_message(String message){
    String title = "Message";
    JOptionPane.showMessageDialog(null,message,title, JOptionPane.INFORMATION_MESSAGE);
    getWorksheet().requestFocus();
  }

  /** Returns the value of the specified attribute if it exists and is a float, 0 otherwise.
    */
  public float getMyFloatAttribute(String attributeName) {
    // A leading '@' reads the property, so add and subtract change "@name" as set writes it.
    if (attributeName.startsWith("@")) return getProperty(attributeName.substring(1));
    Attribute theAttribute = _attributes.getAttribute(attributeName);
    // String attributes and missing names both read as 0.
    if (theAttribute != null && theAttribute.getFloatType()) {
      return theAttribute.getFloatval();
    }
    return 0;
  }

  /** This is for saving purposes */
  Attribute[] getAllAttributes() {
    return _attributes.getAllAttributes();
  }

  public float getProperty(String attributeName) {
    return theSheet.container.getProperty(attributeName);
  }

  /** Returns the value of any attribute at the designated location if it exists and is
    * a float, or 0 if no agent, or the value  does not exist
    */
  public float getFloatAttribute(byte theDirection, String attributeName) {
    float returnValue = 0;
    // directions 9 to 12 select agents in the stack
    Agent theAgent;
    // Codes 9 to 12 address agents in this cell's stack. Other codes index DIRECTIONS.
    if (theDirection == 9) {
      theAgent = getAgentBelow();
    } else if(theDirection == 10) {
      theAgent = getAgentAbove();
    } else if(theDirection == 11) {
      theAgent = getAgentAtBottomOfStack();
    } else if(theDirection == 12) {
      theAgent = getAgentAtTopOfStack();
    } else {
      Point theLocation = Agentsheet.DIRECTIONS[theDirection];
      theAgent = getAgentInDirection(theLocation.x, theLocation.y);
    }
    if (theAgent != null && (theAgent instanceof ActiveAgent)) {
      ActiveAgent theActiveAgent = (ActiveAgent)theAgent;
      returnValue = theActiveAgent.getMyFloatAttribute(attributeName);
    }
    return returnValue;
  }

  /** Value Passing (Echo function). Sets a value in this agent to be the value of the attribute */
  public void set(String varName, float val) {
    // varName must be non-empty. A leading '@' writes the container's global property, with the
    // '@' removed.
    if (varName.charAt(0) == '@') {//variable starts with @
      setProperty(varName.substring(1), val); // it's a global variable
    } else {
      _attributes.setAttribute(varName, val);
    }
  }

  public void setProperty(String varName, float newValue) {
    theSheet.container.setProperty(varName, newValue);
  }

  public void add(String varName, float val) {
    float newVal = getMyFloatAttribute(varName) + val;
    set(varName, newVal);
  }

  public void subtract(String varName, float val) {
    float newVal = getMyFloatAttribute(varName) - val;
    set(varName, newVal);
  }

  public void subtract(String varName, String val) {
    // Do nothing; subclass method for using passed-in string handles operation
  }

  public void setDirection(byte theDirection) {
    myDirection = theDirection;
  }

  public void setSpeaking(boolean talking) {
    speaking = talking;
  }

  public byte getDirection() { // used by saving too
    return myDirection;
  }

  /** Loads the given background image. If it cannot be loaded, stops the simulation and shows
    * an error message.
    */
  public void loadBackground(String imageName){
    // The simulation is stopped before the error is shown.
    if (!theSheet.loadBackground(imageName)) {
      theSheet.container.stopSimulation();
      point();
      showErrorMessage(rsc.str("46", new Object[] {"'" + imageName + "'"}));
    }
  }

  public void loadWorksheet(String wsFileName) {
    ((AgentsheetsWorksheet)theSheet).loadWorksheet(wsFileName);
  }

  public void switchToWorksheet(String wsFileName) {
    SimContext context = getWorksheet().getSimContext();
    // Without a context, the worksheet is loaded into this sheet directly.
    if (context != null) {
      getWorksheet().printMessage(wsFileName);
      context.switchToWorksheet(new File(wsFileName));
    } else {
      loadWorksheet(wsFileName);
    }
  }

  // **************************************************************************************** //
  // Extensible saving methods
  // **************************************************************************************** //

  public void saveAsXML(Writer writer) throws IOException {
    writer.write("  <agent name=\"");
    writer.write(displayName(getName()));
    writer.write("\" x=\"");
    // x is written from the column and y from the row.
    writer.write(Integer.toString(column));
    writer.write("\" y=\"");
    writer.write(Integer.toString(row));
    writer.write("\" depiction=\"");
    writer.write(displayName(getCurrentDepictionName()));
    writer.write("\"");
    if (!isActive()) {
      writer.write(" active=\"false\"");
    }
    // Direction -1, set by the generic constructor, is omitted, and so is 4, the loader's default.
    if (myDirection >= 0 && myDirection != 4) {
      writer.write(" direction=\"");
      writer.write(Integer.toString(myDirection));
      writer.write("\"");
    }
    if (currentColor != null) {
      writer.write(" color=\"");
      // Writes the 24-bit RGB value without alpha.
      int colorVal = (currentColor.getRed() << 16) | (currentColor.getGreen() << 8) |
                      currentColor.getBlue();
      writer.write(Integer.toString(colorVal));
      writer.write("\"");
    }
    // An agent with attributes gets child elements and a closing tag. Otherwise its element closes
    // itself.
    if (_attributes.size() > 0) {
      writer.write(">\n");
      Attribute[] attributes = _attributes.getAllAttributes();
      for (int i = 0; i < attributes.length; i++) {
        writer.write("    <attribute name=\"");
        writer.write(attributes[i].getIdentifier());
        writer.write("\" value=\"");
        if (attributes[i].getFloatType()) {
          writer.write(Float.toString(attributes[i].getFloatval()));
        } else {
          // Escaped, so that a quote, '<' or '&' in the text keeps the element well-formed.
          writer.write(attributes[i].getStringval().replace("&", "&amp;").replace("\"", "&quot;")
                       .replace("<", "&lt;"));
        }
        writer.write("\"/>\n");
      }
      writer.write("  </agent>\n");
    } else {
      writer.write("/>\n");
    }
  }

  // **************************************************************************************** //

  /** Helper function that handles displaying error messages */
  private void showErrorMessage(String msg) {
    SimContext context = getWorksheet().getSimContext();
    if (context != null) {
      context.showErrorMessage(msg);
    } else {
      theSheet.container.getControls().writeErrorMessage(msg);
    }
  }

  /** Stops the simulation. */
  public void stopSimulation() {
    theSheet.container.stopSimulation();
  }

  /** Resets the simulation. */
  public void resetSimulation() {
    theSheet.container.resetSimulation();
  }

  /** Clears the simulation. */
  public void clearSimulation() {
    theSheet.container.clearSimulation();
  }

  /** Call the Simulation method for plotting a value to a window with setups for min and max val
    * all in one go
    */
  public void plotToWindow(float value, String windowName, String signalName, float min, float max, int inkColor) {
    PlotWindow.definePlotValue(value,windowName,signalName,min,max,new Color(inkColor));
  }

// ////////////////////////// Start of the Pacman prototype /////////////////////////////////////
// A single target location shared by all agents
  private static java.awt.Point pacmanLocation = new java.awt.Point(-1,-1);

  /** Modify the static variable pacmanLocation with the position of this agent.
    */
  public void i_am_here() {
    // x holds the column and y holds the row.
    pacmanLocation.x = column;
    pacmanLocation.y = row;
  }

  /** Return true if the argument direction leads to the location stored in the static
    * pacmanLocation variable.
    */
  public boolean direction_to_target(byte direction) {
    switch(direction) {
      case 1: // north
        // North means decreasing row, so it leads to the target when the target's row is smaller.
        return(row > pacmanLocation.y);
      case 7: // south
        return(row < pacmanLocation.y);
      case 3: // west
        return(column > pacmanLocation.x);
      case 5: // east
        return(column < pacmanLocation.x);
      default:
        return(false);
    }
  }

// ////////////////////////// End of the Pacman prototype ///////////////////////////////////////

}
