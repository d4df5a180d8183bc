/*
 * Provides the worksheet grid that runs an agent simulation on its own thread and turns mouse
 * input on the grid into triggers. Toolbar-style calls such as startSimulation, stepSimulation,
 * stopSimulation, pauseSimulation and resumeSimulation only set simulationFlag and stopForNow and
 * wake or park the thread; run then reads the flag at the top of each pass and inside each cycle.
 * Each cycle drains the trigger queue, calls tasks on the active agents from last to first, counts
 * agents per depiction and name, then advances the time stamp, redraws, plots and trims heard
 * speech. Mouse handlers hold the thread with mouseDown and send their triggers under simLock, so
 * a trigger never interleaves with an agent cycle. initializeThread must be given a thread before
 * any simulation runs, and the conversation thread is one static instance shared by all
 * worksheets.
 */
package bralaRio;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bralaRio.plot.PlotWindow;

//---------------------------------------------------------------------------
//---- NB this must be a component that is added to the 
//---- container. Components that are not going to be visible need special fixes.
//---------------------------------------------------------------------------

public class AgentsheetsWorksheet 
                 extends    Agentsheet 
                 implements Runnable 
{
	
	/**
	 * The flag values are ordered: STEP, RUN and INTERRUPT are below STOP, so stopSimulation tests
	 * "< STOP" to find an active state, and run tests "> INTERRUPT" to find any of the three stop
	 * flags.
	 */
	private static final short STEP = 0;
	private static final short RUN = 1;
    private static final short INTERRUPT = 2;
    static final short STOP = 3;
	static final short STOPWITHRESET=4;
    static final short STOPWITHCLEAR=5;


    /**
     * Erasing an agent leaves a null slot here instead of compacting the queue, so every loop runs
     * from 0 to lastElement() inclusive and skips nulls.
     */
    Queue activeAgentQueue;
	private Thread theThread;
	/**
	 * Static, so every worksheet shares one conversation thread; only a constructor that finds it
	 * null starts one.
	 */
	private static Thread conversationThread = null;
  
  /**
   * Written by event handlers and read by the simulation thread; run copies it into a local at set
   * points so that one cycle acts on a single value.
   */
  public short simulationFlag;

	/**
	 * Holds the state that resumeSimulation restores after a mouse interaction has set the flag to
	 * INTERRUPT.
	 */
	private short previousSimulationFlag;

	/**
	 * Drained in FIFO order by processTriggerQueue, which locks on this vector itself.
	 */
	private Vector triggerQueue;

	/**
	 * An x of -1 means no outline is drawn; paint compares the two to know what to erase and what
	 * to draw.
	 */
	private Rectangle oldRectangle, newRectangle;

	/**
	 * Read by paint on the event thread and set by enterRubberBandMode and exitRubberBandMode;
	 * while true, redraws are suppressed and only the XOR outline changes.
	 */
	private volatile boolean rubberBandMode;  

	/**
	 * Replaced, not cleared, at the end of each cycle, so callers of the static getters see the
	 * finished counts of the last cycle; both are null until a cycle has run.
	 */
	private static Hashtable depictionCount = null, agentCount = null;

	/**
	 * All six are -1 when no rubber band is active; the anchor is the first cell of the drag and
	 * the range is the box spanned by the anchor and the current cell.
	 */
	private int agentRangeTopRow,agentRangeTopCol,
           agentRangeBottomRow,agentRangeBottomCol,
	       anchorRow, anchorCol  ;
	
    /**
     * simTimeStamp counts completed cycles and wraps back to 0 after Long.MAX_VALUE.
     */
    private long simTimeStamp,threadTimeStamp;

    /**
     * While stopForNow is true the run loop only yields; while mouseDown is true it waits in
     * waitIfMouseDown before taking simLock.
     */
    volatile private boolean stopForNow,
			                 mouseDown;
    
    /**
     * Held by run for a whole pass and by the mouse handlers while they send a trigger, so agent
     * tasks and user edits never run at the same time.
     */
    private Object simLock = new Object();

    /**
     * Registered as this component's key listener; the requestFocus calls elsewhere keep key
     * events coming here instead of going to the tools.
     */
    final KeyMonitor keyMonitor = new KeyMonitor();

    /**
     * Set by setSpeechRecognized and cleared at the end of every cycle, so a phrase is visible to
     * agents for one cycle.
     */
    private String _speechRecognized;

    /**
     * Guarded by this object's monitor; it is set by requestThreadSleep and cleared by
     * requestThreadWakeUp.
     */
    private boolean _threadSleeping;



    /**
     * Milliseconds taken by the last simulation cycle, which adjustSimulationSpeed uses to scale
     * the pause between cycles.
     */
    private long timeDif = 0;

	/**
	 * Listeners registered here receive the "worksheetLoaded" event from loadWorksheet, separately
	 * from the container's own property events.
	 */
	private PropertyChangeSupport _pcs = new PropertyChangeSupport(this);

	// ----------CONSTRUCTORS
				
	AgentsheetsWorksheet(int numRows, int numColumns, int theWidth, int theHeight, AgentsheetsSubstrate caller)
	{
		super (numRows, numColumns, theWidth, theHeight, 0, caller);
		// Active agents are collected in this queue as addAgent receives them.
		activeAgentQueue = new Queue(200,50);
		theThread = null;
        simulationFlag = STOP;
        previousSimulationFlag = STOP;
		triggerQueue = new Vector(5,1);
		// The -1 sentinels mean no rubber band range, no anchor and no drawn rectangle until a
		// drag begins.
		agentRangeTopRow = agentRangeTopCol = agentRangeBottomRow = agentRangeBottomCol = -1;
		newRectangle = new Rectangle(0,0,1,1);
		oldRectangle=new Rectangle(0,0,1,1); 
		newRectangle.x = oldRectangle.x = -1;
		anchorRow =	anchorCol = -1;

    addKeyListener(keyMonitor);

		// This static is shared by all agents, so the worksheet constructed last decides it; it is
		// true when the cell width is 8 or less.
		Agent.smallSize = (theWidth <= 8);

    setBackground(new Color(230,230,230));

    // Initialize the conversation thread if this is the
    // First worksheet to be opened.
    if (conversationThread == null) {
      // initConverseThread does nothing without a SimContext, leaving the static null, so a later
      // worksheet tries again.
      initConverseThread();
    }
	}

  //---------------------------------------------------------------------------
  protected void finalize() throws Throwable { super.finalize(); } 
  //---------------------------------------------------------------------------




	//---------REDEFINE ABSTRACT METHODS
	final void initializeThread(Thread newThread) 
	{
		// The flag is set to STOP before the start, so the first passes of run skip the simulation
		// loop and only process triggers and redraw.
		theThread = newThread;
        simulationFlag = STOP;
		simTimeStamp = 0;

		theThread.start();
	}
  
  //-----------------------------------------------------------------------------
    /**
     * Creates and starts the shared conversation thread, pausing it right away
     * if conversational mode should be off.
    **/
    final void initConverseThread() {
      
      // The thread is created and started only when there is a SimContext; it is suspended
      // immediately when the context says conversational mode should be off.
      if (this.getSimContext() != null) {
        SimContext context = this.getSimContext();
        conversationThread = ConverseThread.getConverseThread(context, this);
        conversationThread.start();
        if (!context.shouldConversationalBeOn()) {
          this.pauseConverseThread();
        }
      }
    }

    //-----------------------------------------------------------------------------
    public final void terminateConverseThread() {

      // critical section
      Thread converseThread = conversationThread;
      // Without a SimContext no conversation thread was started, so there is none to end.
      if (converseThread == null) return;

      // The static is cleared under this object's lock before the thread is stopped, so
      // getConversationalTimeStamp and resumeConverseThread stop using it.
      synchronized (this) {
        conversationThread = null;
      }

      // The interrupt ends the thread's loop; a paused thread is resumed so that it sees it.
      converseThread.interrupt();
      converseThread.resume();
      try {
        // Blocks the caller until the conversation thread has ended.
        converseThread.join();
      } catch(InterruptedException e) {
        e.printStackTrace();
      }
      
    }
	//-----------------------------------------------------------------------------
  final void terminateThread()
	{
		// critical section
		Thread simThread = theThread;
		synchronized (this)
		{
			// Clearing theThread ends the run loop's condition; the flag and the wake-up make sure
			// a sleeping loop gets to test it.
			theThread = null;
            simulationFlag = STOP;
            requestThreadWakeUp();
		}
		
		try
		{
			// The join waits for run to finish its current pass, which may include waiting for
			// simLock or for a mouse release.
			simThread.join();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Suspends the conversation thread.
     */
    public void pauseConverseThread() {
            // Uses the static shared by all worksheets, so this pauses conversation for every
            // worksheet.
            conversationThread.suspend();
    }

    /**
     * Resumes the conversation thread, creating it if there is none yet.
     */
    public void resumeConverseThread() {
            // A null thread means none was started or terminateConverseThread ended it, so a fresh
            // one is created instead of resumed.
            if (conversationThread == null) {
              initConverseThread();
            } 
            else {
              conversationThread.resume();
            }
    }

    //-----------------------------------------------------------------------------
    final void resumeThread() {
	  // Only clears stopForNow; a thread parked in threadSleepIfRequested still needs
	  // requestThreadWakeUp.
	  stopForNow = false;
  }
  //-----------------------------------------------------------------------------
  public int getConversationalTimeStamp() {
    // Once terminateConverseThread has ended the thread, the simulation time stamp stands in.
    if (conversationThread == null) return (int) simTimeStamp;
    // The cast holds because the static is only assigned from ConverseThread.getConverseThread or
    // null.
    return ((ConverseThread) conversationThread).getTimeStamp();
  }
  //-----------------------------------------------------------------------------
  private synchronized void requestThreadSleep() {
    // The loop parks only when it next reaches threadSleepIfRequested at the top of a pass, so the
    // current pass finishes first.
    _threadSleeping = true;
  }
  //-----------------------------------------------------------------------------
  private synchronized void requestThreadWakeUp() {
    // Notifies only when a sleep was requested; threadSleepIfRequested waits on this same monitor.
    if (_threadSleeping) {
      _threadSleeping = false;
      notifyAll();
    }
  }
  //-----------------------------------------------------------------------------
  private synchronized void threadSleepIfRequested() {
    // Looping on the flag guards against spurious wake-ups, and interrupts are ignored, so only
    // requestThreadWakeUp releases the thread.
    while (_threadSleeping)
    {
      try 
      {
        wait();
      } 
      catch (InterruptedException ignored) 
      {
      }
    }
  }
  //-----------------------------------------------------------------------------
  /**
   * Marks the mouse as down. The simulation thread waits until {@link #notifyMouseUp}
   * is called. Called from a mousePressed event
   */						
  private synchronized void notifyMouseDown() {
    mouseDown = true;
  }
  //-----------------------------------------------------------------------------
  /**
   * Called from mouseReleased event
   */
  public synchronized void notifyMouseUp() {
    // Notifies only on a real transition, waking the simulation thread parked in waitIfMouseDown.
    if (mouseDown)
    {
      mouseDown = false;
      notifyAll();
    }
  }
  //-----------------------------------------------------------------------------
  private synchronized void waitIfMouseDown() {
    // Same pattern as threadSleepIfRequested: only notifyMouseUp, by clearing mouseDown, ends the
    // wait.
    while (mouseDown)
    {
      try 
      {
        wait();
      } 
      catch (InterruptedException ignored) 
      {
      }
    }
  }
  //-----------------------------------------------------------------------------
	final void establishRubberBandData(int theRow, int theColumn)
	{
		// The pixel pitch of one cell includes the grid line offset, so rectangles cover whole
		// cells plus their borders.
		int theWidth = gridWidth + gridOffset, theHeight = gridHeight + gridOffset;
			
		if (legalLocation (theRow, theColumn)) 
		{
			// The first legal cell of the drag becomes the anchor and stays until
			// exitRubberBandMode resets it to -1.
			if (anchorRow == -1) {
				anchorRow = theRow; anchorCol = theColumn;
			}
														
			// Taking min and max lets the drag go in any direction. For example, with anchor row
			// 5, column 2, cursor at row 3, column 4 and a 20-pixel pitch, the range is rows 3 to
			// 5 and columns 2 to 4, giving x 40, y 60, width 60 and height 60.
			agentRangeTopRow = Math.min(anchorRow, theRow);
			agentRangeTopCol = Math.min(anchorCol, theColumn);
			agentRangeBottomRow = Math.max(anchorRow, theRow);
			agentRangeBottomCol = Math.max(anchorCol, theColumn); 
	   
	   	int rectX = agentRangeTopCol * theWidth,
  	       	rectY = agentRangeTopRow * theHeight,
  	       	rectWidth = (agentRangeBottomCol - agentRangeTopCol + 1) * theWidth,
  	       	rectHeight = (agentRangeBottomRow - agentRangeTopRow +1) * theHeight;
  	
			newRectangle.x = rectX; newRectangle.y = rectY; 
			newRectangle.width = rectWidth; newRectangle.height = rectHeight;
		
			// The repaint reaches paint through update, which in rubber band mode only redraws the
			// XOR outlines.
			repaint();
		}
	}
	
	public final void agentSpeech(Point agentCoordinates, int characterLength, ActiveAgent talker)
	{
		// Draws through getGraphics straight away instead of waiting for paint, so the bubble
		// appears during the agent's own cycle.
		paintSpeechCircle(calculateCoordinates(agentCoordinates.x, agentCoordinates.y), characterLength, talker, getGraphics());
	}
	
	//===========================================================================

	public final void update(Graphics g)
	{
		// In rubber band mode update goes straight to paint, so only the XOR outline is touched.
		if (rubberBandMode)
			paint (g);
		else
			super.update (g);
	}

	//===========================================================================

	public final void paint(Graphics g)
	{
	   if (rubberBandMode)
	   {
	      // Redrawing an unchanged rectangle in XOR mode would erase it, so an unchanged band does
	      // nothing.
	      if (newRectangle.equals(oldRectangle)) {
	         return;
	      }
	      
	      // With XOR, drawing the old rectangle again removes it from the screen and drawing the
	      // new one shows it, without repainting the cells beneath.
	      g.setXORMode(Color.black);
	      g.setColor(Color.white);

	      if (oldRectangle.x != -1)
	      	g.drawRect(oldRectangle.x, oldRectangle.y, oldRectangle.width, oldRectangle.height);
	         
         if (newRectangle.x != -1)
            g.drawRect(newRectangle.x, newRectangle.y, newRectangle.width, newRectangle.height);
            
	      // Fields are copied rather than sharing the object, so the next paint can erase exactly
	      // what is on screen now.
	      oldRectangle.x = newRectangle.x;
	      oldRectangle.y = newRectangle.y;
	      oldRectangle.width = newRectangle.width;
	      oldRectangle.height = newRectangle.height;
	   } 
	   
	   else if (oldRectangle.x != -1)
	   {
	      // After the band ends, the last outline is drawn once more in XOR to erase it, marked
	      // gone, and the normal grid is painted.
	      g.setXORMode(Color.black);
	      g.drawRect(oldRectangle.x, oldRectangle.y, oldRectangle.width, oldRectangle.height);
	      oldRectangle.x = -1;
	      super.paint(g);
	   }
	   else
	   	super.paint (g);
	}

	//===========================================================================

	private final void processTriggerQueue()
	{
    // synchronized to guard against concurrent modification of the queue
		synchronized(triggerQueue)
      {
      	
        // Each trigger is sent before it is removed, while the vector stays locked, so triggers
        // are handled one at a time in arrival order.
        while (!triggerQueue.isEmpty())
        {
          sendTrigger((Trigger)triggerQueue.firstElement());
          triggerQueue.removeElementAt(0);
        }
      }
      
	}

	//===========================================================================
	
	void sendTrigger(Trigger theTrigger)
	{
		// The trigger carries both the current cell and a previous cell; the range cases use them
		// as the two corners of a box.
		byte triggerVal = theTrigger.triggerValue;
		int row = theTrigger.triggerRow, column = theTrigger.triggerColumn;
		int oldRow = theTrigger.previousRow, oldColumn = theTrigger.previousColumn;

		// The agent found at the trigger's cell receives the tool action chosen by the trigger
		// value below.
		Agent theAgent = getAgentAt (row, column);
		
		switch (triggerVal)
		{
			case 2: 
	   		// Marks the worksheet edited, which setisEditted records only when a SimContext
	   		// exists.
	   		setisEditted(true);
				// backgrounds are created rather than drawn
				if (theAgent instanceof BackgroundAgent) {
					theAgent.create(row, column);
					break;
				}
				theAgent.tool_draw();
				break;
			case 3:
				// Keeps keyboard focus on the worksheet so the key monitor still sees keys after
				// an edit.
				requestFocus(); // for keymonitor
	   	   setisEditted(true);
				theAgent.tool_erase();
				break;
			case 5:
				theAgent.tool_operate_on();
				break;
			case 6:
				requestFocus();
	   		setisEditted(true);
				theAgent.fillRange (row, column, oldRow, oldColumn);
				break;
			case 7:
				requestFocus();
	      	setisEditted(true);
				theAgent.eraseRange (row, column, oldRow, oldColumn);
				break;
			case 9:
		 		theAgent.broadcast(row, column);
		 		break;
			case 10:
				theAgent.tool_whack();
	   		break;
			default:
				// Any value not listed here is handled by the superclass.
				super.sendTrigger(theTrigger);
		}

    // Every trigger, whether from a mouse handler or from the queue, ends by restoring the state
    // saved before the interaction.
    resumeSimulation();
	}

	//===========================================================================
	
	public void addAgent(int row, int column, Agent theAgent)
	{
		// Agents at illegal locations are ignored; only ActiveAgents join the queue that the run
		// loop iterates.
		if (legalLocation (row, column))
		{
			super.addAgent (row, column, theAgent);

			if (theAgent instanceof ActiveAgent)
				activeAgentQueue.addElement(theAgent);
		}
	}
		
	//---------------------------------------------------------------------------
	//---- Only Objects for now.
	//---------------------------------------------------------------------------
	
	public void initializeAgents()
	{
		Object temp;
		int i;
	
		// Runs to lastElement() inclusive and skips the null slots left by erased agents.
		for (i = 0; i <= activeAgentQueue.lastElement(); i++) {
			temp = activeAgentQueue.elementAt(i);
			if (temp != null)
				((ActiveAgent)temp).initialize();
		}
		// clear out any restored 'hear says' -----------------------------------
		Agent.flushHearSay(container);
	}

	
	public void stopSimulation(short stopFlag) {
		
		// A later mouse release restores the stopped state, not the state this stop ends.
		previousSimulationFlag = STOP;

		 // When the thread is active, only the flag is set; the run loop sees the stop flag after
		 // its cycle and does the cleanup, reset or clear itself.
		 if (simulationFlag < STOP ) { 

      // we were in any state but stopped before 
      stopAllSounds(); 
      simulationFlag = stopFlag;
         
		} else { // we were already stopped

      // When already stopped, no loop pass will act on a reset or clear flag, so the work is done
      // here in the caller's thread.
      switch (stopFlag) {
      case STOPWITHRESET:
        this.stopWithReset();
        break;
      case STOPWITHCLEAR:
        this.stopWithClear();
        break;
      default:

        simulationFlag = stopFlag; // set to suspend or stop
      }
		} 
	    // Clears stopForNow so the loop finishes one more pass to act on the new flag, then parks
	    // at the next sleep check.
	    resumeThread();
		requestThreadSleep();
	}

    private void stopWithReset() {
      
      // resetAgents clears the sheet and reloads the worksheet and property sheet; the flag
      // returns to STOP so the reset is not repeated on the next pass.
      this.resetAgents();
      this.container.controls.endReset();
      simulationFlag = STOP;
    }

    private void stopWithClear() {

      // The redraw follows clearSheet so the emptied grid shows before the controls are told the
      // clear has ended.
      this.clearSheet(); 
      redrawInvalidRegion(); 
      this.container.controls.endClear();
      simulationFlag = STOP; 
    }

	public void stepSimulation() {
		// Both flags become STEP, so a mouse interaction during the step restores stepping, not an
		// older state.
		simulationFlag = STEP;
		previousSimulationFlag = STEP;
		resumeThread();
		requestThreadWakeUp();
		requestFocus(); // for keyboard monitoring
	}

	public void startSimulation() {
		// Waking the thread and clearing stopForNow are both needed: one releases a parked loop,
		// the other lets its body run.
		simulationFlag = RUN;
		previousSimulationFlag = RUN;
		resumeThread();
		requestThreadWakeUp();
		requestFocus(); // for keyboard monitoring
	}

	/** On a user trigger such as mouse event, pause sim & remember current state */
	void pauseSimulation() {
		// INTERRUPT is below STOP and not above INTERRUPT, so the simulation loop ends without
		// cleanUpAgents and the agents need no new initialization on resume.
		previousSimulationFlag = simulationFlag;
		simulationFlag = INTERRUPT;
		resumeThread();
	}
	/** On a user trigger such as mouse event, resume sim using state before triggered */
	void resumeSimulation() {
        // Restores the state saved by pauseSimulation, stepSimulation, startSimulation or
        // stopSimulation.
        simulationFlag = previousSimulationFlag;
        resumeThread();
  }
    //-----------------------------------------------------------------------------

    private void stopAllSounds() {
      // Without a SimContext every clip known to ResLoader is stopped directly.
      SimContext context = getSimContext();
      if (context != null) {
        context.stopAllSounds();
      } else {
        Enumeration e = ResLoader.getAudioClips();
        while (e.hasMoreElements()) {
          ((AudioClip)e.nextElement()).stop();
        }
      }
    }
	//===========================================================================

	public void mouseDragged (MouseEvent evt)
	{
	   // switch from pixel measure to grid
   	Point rowCol = calculateRowColumn (evt.getX(), evt.getY());
		int row = rowCol.y, column = rowCol.x;	
   
	   // Acts only when the pointer reaches a new cell, so moving within one cell sends no
	   // repeated triggers.
	   if (row != lastRow || column != lastColumn)
	   {  
	   	if (rubberBandMode)
   			establishRubberBandData(row, column);    
			else
			{
		    	if (legalLocation (row, column))
		    	{
						// The trigger records the previous cell so range operations know where the
						// drag came from.
						Trigger theTrigger = new Trigger(row, column, true, lastRow, lastColumn, container._getCurrentTrigger());
		      	
		        // lock against run thread
		        synchronized(simLock) {
							// Sending under simLock waits out any running agent cycle before the
							// edit happens.
							sendTrigger(theTrigger);
							repaint();
						} // end sync block

						// lastRow and lastColumn update only after a legal cell was handled, so a
						// drag outside the grid keeps the last legal cell.
						lastRow = row;
						lastColumn = column;
					}
				}
      }
   }
   
   //===========================================================================

   public void mouseMoved (MouseEvent evt) { }

   //===========================================================================
   
   public void mousePressed (MouseEvent evt)
   { 
	   // Set before anything else, so the run loop parks at its next waitIfMouseDown until
	   // mouseReleased.
	   notifyMouseDown(); // holds the simulation thread until mouse-up
	   
	   // switch from pixel measure to grid
   	Point rowCol = calculateRowColumn (evt.getX(), evt.getY());
		int row = rowCol.y, column = rowCol.x;	
	   	
    	if (legalLocation (row, column))
    	{
				// Saves the current state and switches to INTERRUPT; mouseReleased restores it.
				pauseSimulation();
	      
	    		startRow = row; lastRow = row;
	    		startColumn = column; lastColumn = column;
					
				// Trigger value 9 starts a rubber band drag; enterRubberBandMode also sets
				// stopForNow so the run loop only yields while the band is drawn.
				if (container._getCurrentTrigger() == 9)
				{
	    			// initialize rectangle data
					enterRubberBandMode();
	 	    		establishRubberBandData(row, column);
				}
				else
				{
					// A click trigger has no previous cell, marked by -1, and carries the mouse
					// event.
					Trigger theTrigger = new MouseClickTrigger(row, column, false, -1, -1, container._getCurrentTrigger(), evt); 	      

	          // lock against run thread
	          synchronized(simLock) {
		    			sendTrigger(theTrigger);  
	          } // end sync block       
				}
				
					repaint();
			}
   }

   //===========================================================================

   public void mouseReleased(MouseEvent evt)
   {
			super.mouseReleased (evt);

			if (rubberBandMode)
			{
				// Tool 6 produces trigger 6, which sendTrigger maps to fillRange; any other tool
				// produces 7, mapped to eraseRange.
				byte currentTool = container._getCurrentToolValue(), triggerVal;
				if (currentTool == 6)
					triggerVal = 6;
				else
					triggerVal = 7;

				// The range corners are read now, because exitRubberBandMode below resets them to
				// -1.
				Trigger theTrigger = new Trigger(agentRangeTopRow, agentRangeTopCol, false, agentRangeBottomRow, agentRangeBottomCol, triggerVal); 	      
	
	     	      // lock against run thread
					synchronized(simLock) {
					
		 			   // Leaving rubber band mode first clears stopForNow and lets
		 			   // redrawInvalidRegion work again before the range edit runs.
		 			   exitRubberBandMode();       
					   sendTrigger (theTrigger);
					} // end synch block
		 			// The whole sheet is invalidated and repainted so cells under the erased
		 			// outline are drawn fresh.
		 			invalidateAll();
		 			repaint();
			}


	      // Restores the state saved at mouse press; for example, a press during RUN returns to
	      // RUN here.
	      resumeSimulation();

	      // When the restored state is not RUN or STEP, the thread is told to park at its next
	      // sleep check.
	      if (! isSimulationRunning()) {
	    	  requestThreadSleep();
	      }
		  
		  // Comes last so the simulation thread does not resume until the edit and state change
		  // above are done.
		  notifyMouseUp(); // lets the simulation thread continue
      
	}
   //===========================================================================
   private void incrementTimeStamp() {
     // The old value is kept for the property change event fired below.
     long oldTimeStamp = simTimeStamp;

     // Set the new time stamp and report the change to any listeners.
     if (simTimeStamp == Long.MAX_VALUE) {
       // simTimeStamp will wrap around...
       Agent.zeroOutHearSay(); // clear any heard text and speech
       // On wrap-around all heard text and speech is cleared, so nothing stays tied to time stamps
       // larger than the new value.
       simTimeStamp = 0L;
     } else {
       simTimeStamp++;
     }
     // Report it
     container.firePropertyChange("simulationCycle", new Long(oldTimeStamp),
                               new Long(simTimeStamp));
   } // ------------------------------------------------------------------

  //=============================================================================
	private void waitUntilWorksheetIsCorrectlySizedAndPositioned() {
	  
		// Polls every 250 ms until the component is valid, so run does not read UI state before
		// layout.
		while (!this.isValid()) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException ex) {
				// Restores the interrupt status that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
		}
	}

  //---------------------------------------------------------------------------
  public boolean isRunning() {
		// Only true for RUN; isSimulationRunning also counts STEP.
		return simulationFlag == RUN;
  } // end isRunning - - -

  //===========================================================================

  public final void run()
  {
	// swing will complain if we access UI values when the ui isn't ready.
    waitUntilWorksheetIsCorrectlySizedAndPositioned();
    // Tracks whether initializeAgents has run since the last cleanUpAgents, so agents initialize
    // once per run, not once per cycle.
    boolean ranSimulation = false;
    // Per-cycle counts by depiction name and agent name, published to the statics at the end of
    // each cycle.
    Hashtable depictionHash = new Hashtable(), agentHash = new Hashtable();

    // Local copy of the flag, refreshed at set points so one cycle acts on one state.
    short flagChecker = simulationFlag;
	simTimeStamp = 0;
	
  // The gallery and tools are redrawn once the component is ready.
  container._getGallery().invalidateAll();
  container._getTools().invalidateAll();
  container._getGallery().redrawInvalidRegion();
  container._getTools().redrawInvalidRegion();
  
    stopForNow = false;
    long initialTime = System.currentTimeMillis();
    
    // The worksheet is loaded on this thread before the loop starts.
    this.loadCurrentWorksheet();
    
    LOOP:
    
    while (getTheThread() != null) // ends once the thread has been severed
    {
      // Both waits happen before simLock is taken, so event handlers can get the lock while the
      // loop is parked.
      threadSleepIfRequested();
      waitIfMouseDown();

      // lock against event
      synchronized(simLock) {
        try 
        {
          // While stopForNow is set, for example during a rubber band drag, the pass only yields.
          if (! stopForNow)
          {
            
    	      flagChecker = simulationFlag;
    	      // Only RUN triggers initialization; a STEP from a fresh state runs tasks without
    	      // initializeAgents.
    	      if (!ranSimulation && (flagChecker == RUN)) 
    	      {
            	initializeAgents();
            	ranSimulation = true;
    	      }
    	      
			  // Because we do not remove element from the activeAgentQueue when they are erased
			  // at some point the new agent will start to be added at the end of it and the beginning will
			  // be fill with agents which do not exist anymore.
			  // This means that our iteration which used to go from last to first would take
			  // a long time to reach the existing agents that are towards the beginning.
			  // So we shuffle the queue.
			  // We do this each time the beginning of the queue has way too many null elements at the beginning
			  if (this.activeAgentQueue.lastElement() > this.activeAgentQueue.elementCount() * 2) {
				// For example, with 10 live agents and lastElement() at 25, 25 exceeds 20, so the
				// queue is shuffled.
				this.activeAgentQueue.shuffle(); 
			  }
   	      
    	      // Each pass of this inner loop is one simulation cycle; STEP leaves after one cycle,
    	      // RUN continues until another thread changes the flag.
    	      SIMLOOP:
    
			      //all of simulation goes here.
			      while( flagChecker == RUN || flagChecker == STEP )
    	      { 
    	        
    	        // save start time
    	        initialTime = System.currentTimeMillis();
    
				// take the focus back from the tools
				if (container.tools.hasFocus()) this.requestFocus();
    	        
    	        // Queued triggers are handled before agents act, so the edits of this cycle are
    	        // seen by every agent.
    	        processTriggerQueue();
    
    	        if (!activeAgentQueue.isEmpty()) 
    	        {
    	          ActiveAgent agent;
    	          Object depictionCountObj, agentCountObj;
    	          String depictionName, agentName;
    
    			  // Agents run from the highest index down, skipping null slots.
    			  for (int i = activeAgentQueue.lastElement(); i >=0; i--){
    	        	Object temp = activeAgentQueue.elementAt(i);
    	            if (temp != null) {  
    	              agent = (ActiveAgent) temp; 
    	              // The agent's current depiction selects a name from the static table; an
    	              // agent whose depiction has no name is skipped and runs no tasks.
    	              depictionName =
    	                 (Agent.depictionNames[agent.getCurrentDepiction()]);
    	              agentName = (agent.getName());
    	              if (depictionName != null) 
    	              {
    	                // Counts are looked up before tasks and stored under the names read before
    	                // tasks, so an agent that changes depiction is counted under its old one.
    	                depictionCountObj = depictionHash.get(depictionName);
    	                agentCountObj = agentHash.get(agentName);

    	                agent.tasks();
    
    	                // For example, the second agent with a given depiction finds 1 here and
    	                // stores 2.
    	                if (depictionCountObj != null) {
    	                  depictionHash.put(depictionName,
    	                   new Integer(((Integer)depictionCountObj).intValue()+1));
    	                } else {
    	                  depictionHash.put(depictionName, new Integer(1));
    	                }
    
    	                if (agentCountObj != null) {
    	                  agentHash.put(agentName,
    	                   new Integer(((Integer)agentCountObj).intValue() +1));
    	                } else {
    	                  agentHash.put(agentName, new Integer(1));
    	                }          
    	        
    	              } // end if
    	              
    	            } // end if
    	            
    	          } // end for   
    	        } // end if 
    
                // A step runs exactly one cycle, tells the controls it has ended, sets STOP and
                // asks the thread to park.
                if (flagChecker == STEP) {
    	          container.controls.endStep();
                  simulationFlag = STOP;
    	          requestThreadSleep();
    	        }
    
                // Rereads the flag so a stop or interrupt set by another thread ends the cycle
                // loop.
                flagChecker = simulationFlag;
    
                timeDif = System.currentTimeMillis() - initialTime;   
                
                // Adjust simulation speed while running, not after a single step, which has set
                // the flag to STOP by now
                if (flagChecker == RUN) {

                  // The delay is skipped after a step, which has set the flag to STOP by now.
                  adjustSimulationSpeed();
    
                }
                
                // End-of-cycle work runs after each cycle, including the single cycle of a step.
                runEndCycleTasks();

                // New tables are made for the next cycle so callers of the static getters keep a
                // complete snapshot.
                AgentsheetsWorksheet.depictionCount = depictionHash;
                depictionHash = new Hashtable();
                AgentsheetsWorksheet.agentCount = agentHash;
                agentHash = new Hashtable();
   
			} // end simulation while						

        // Only a stop flag, not INTERRUPT, cleans up agents, and only once per run.
        if (ranSimulation && flagChecker > INTERRUPT)
        {
          cleanUpAgents();
          ranSimulation = false;
        }

        // Triggers and redraws are also handled when the simulation is stopped, so edits show
        // without running.
        processTriggerQueue();
        
        redrawInvalidRegion();

    			// Reset or clear is done here when the stop arrived while the loop was active; the
    			// time stamp restarts at 0.
    			if (flagChecker == STOPWITHRESET)
    			{
    		       this.stopWithReset();
                   simTimeStamp = 0;
    			}
    			else if (flagChecker == STOPWITHCLEAR) {
                  this.stopWithClear();
                  simTimeStamp = 0;
                }
   
		// When stopped and this loop runs on a thread other than the registered one, stopForNow
		// makes it only yield.
		severThread: 
			if (flagChecker == STOP &&
				 getTheThread() != null && 
				 Thread.currentThread() != getTheThread())
				 stopForNow = true;

        flagChecker = simulationFlag;

          } // end stopForNow
          else
    		{
  				  // Yields instead of sleeping so a rubber band drag or a resume is noticed
  				  // quickly.
  				  Thread.yield();
    		} // end else
  
        } 
        catch (Throwable err)
        {
          // Any error stops the simulation, shows the message in the controls and sets stopForNow,
          // so the loop only yields until resumeThread is called.
          err.printStackTrace();
          String errorString = err.toString();
		  container.stopSimulation();
          printError (errorString );
          
          stopForNow = true;
          simulationFlag = STOP;
          flagChecker = simulationFlag;

		  SimContext context = (getSimContext());
		  // A dialog with the error is also shown when a SimContext exists.
		  if (context != null)
				context.showErrorMessage(errorString);
        }
      } // end sync zone - wait here until paused via event and allow event through
    } // end forever thread
  } // end function



  
  //---------------------------------------------------------------------------
  // no redraws while the rubber band rectangle is being drawn
  //---------------------------------------------------------------------------
  
  public void redrawInvalidRegion()
  {
		// Suppressed during a rubber band drag so grid redraws do not paint over the XOR outline.
		if (!rubberBandMode)     
   	  super.redrawInvalidRegion();
  }
  //---------------------------------------------------------------------------
  // put any other things that need to happen at each run through
  // loop here -----------------------------------------------------
  //---------------------------------------------------------------------------
  
  private void runEndCycleTasks() { 
    // The time stamp advances first so cleanup trims heard speech against the new value.
    this.incrementTimeStamp();
    this.redrawInvalidRegion();
    // Values are defined for each property before every plot window draws them.
    plotSimulationProperties();
    PlotWindow.plotNewValuesInAllWindows();
    // Clears speech and checks the key monitor at the end of every cycle.
    cleanup(); // also clears heard speech
  }

	//===========================================================================
	
	private void plotSimulationProperties(){

		// Only properties with plotting enabled pass their float value and plot parameters on.
		Attribute properties[] = getContainer().getAllProperties();
		for( int i = 0; i < properties.length; i++ ) {
  			if(properties[i].isPlotterEnabled()) {
      	   PlotWindow.definePlotValue(properties[i].getFloatval(), properties[i].getPlotParameters());
      	}
      }
	}

  //---------------------------------------------------------------------------
  private void cleanup() {
    // Heard speech is trimmed relative to the current stamp, and recognized speech is cleared so
    // it lasts one cycle.
    Agent.trimHearSay(simTimeStamp, container);
    clearSpeechRecognized();
	keyMonitor.cleanupIfOverdue();
  }
  //---------------------------------------------------------------------------
	public void converCleanup() {
		// Runs only the key monitor's check for overdue cleanup.
		keyMonitor.cleanupIfOverdue();
	}
  //---------------------------------------------------------------------------
  private void loadCurrentWorksheet() {
    // Loads into the existing sheet without clearing it; resetAgents clears first.
    Object[] msgArgs = {container.XMLWorksheet};
	printMessage(rsc.str("15", msgArgs));
    xmlLoader.loadWorksheet(container, container.XMLWorksheet);
	redrawInvalidRegion();
	clearMessage();
  }
  //---------------------------------------------------------------------------
  
  public void loadWorksheet(String wsFileName) {
    Object[] msgArgs = {wsFileName};
	printMessage(rsc.str("15", msgArgs));
    // The sheet and background are emptied so the new file does not merge with the old one.
    clearSheet();
    clearBackground();
    xmlLoader.loadWorksheet(container, wsFileName);
    redrawInvalidRegion();
	
	// The old name is read before setCurrentWorksheet changes it, so the event carries both.
	String oldWsFileName = container.XMLWorksheet;
    container.setCurrentWorksheet(wsFileName);
	_pcs.firePropertyChange("worksheetLoaded", oldWsFileName, wsFileName);    
	clearMessage();  
  }
  //---------------------------------------------------------------------------
	public void addPropertyChangeListener(PropertyChangeListener l) {
		_pcs.addPropertyChangeListener(l);
	}
	//---------------------------------------------------------------------------
	public void removePropertyChangeListener(PropertyChangeListener l) {
		_pcs.removePropertyChangeListener(l);
	}
	//---------------------------------------------------------------------------
	//---- Only Objects for now
	//---- calls Agent method
  //---------------------------------------------------------------------------
  
  public void cleanUpAgents()
  {
    int i;
    Object temp;
    // Same inclusive scan as initializeAgents, giving each live ActiveAgent its cleanUp call.
    for (i = 0; i <= activeAgentQueue.lastElement(); i++)
    {
		temp = activeAgentQueue.elementAt(i);

		if (temp != null)
			((ActiveAgent)temp).cleanUp();
    }
  }
  
  //---------------------------------------------------------------------------
  
	void printMessage(String msg){		
    // Messages, clearing and errors all go to the container's controls.
    container.controls.writeMessage(msg);    
	}
  //---------------------------------------------------------------------------
  
  void clearMessage(){		
    container.controls.clearMessage();    
	}
  //---------------------------------------------------------------------------
	
  void printError(String msg){		
    container.controls.writeErrorMessage(msg);  
	}
  //---------------------------------------------------------------------------

  public void resetAgents()
  {
    this.clearSheet();         // - kill agents
    /* Determine where to reload from. */
    if (container.XMLWorksheet == null || container.XMLWorksheet.equals("")) {
      container.XMLWorksheet = container.getStringParam(Constants.AP_DEFAULT_WS, "");
    }
    this.loadCurrentWorksheet();

	// The property sheet is reloaded after the agents.
	container.loadPropertysheet();  
  }
  //---------------------------------------------------------------------------
  public void removeAllAgentsOfType(String type) {
	// A null or blank type removes nothing.
	if (type == null || type.trim().length() == 0)
		return;
	int lastIndex = this.activeAgentQueue.lastElement();
	Agent agent = null;
	for (int i = 0; i <= lastIndex; i++) {
		agent = (Agent) activeAgentQueue.elementAt(i);
		if (agent == null)
			continue;
		// Matches the fully qualified class name, ignoring case.
		if (type.equalsIgnoreCase(agent.getClass().getName())) {
			agent.erase(); // this will remove the agent from the activeQueue
			// The bound is reread because erasing an agent changes the queue.
			lastIndex = this.activeAgentQueue.lastElement();
		}
	}
	// Clips are cleared after the removal.
	ResLoader.clear(); // clean up the audio played
  }
//---------------------------------------------------------------------------
	
	final synchronized void enterRubberBandMode()
	{
			rubberBandMode = true;
			// Also makes the run loop only yield while the band is drawn.
			stopForNow = true;		
	}
//---------------------------------------------------------------------------
	
	final synchronized void exitRubberBandMode()
	{
			rubberBandMode = false;
			agentRangeTopRow = agentRangeTopCol =
					agentRangeBottomRow = agentRangeBottomCol = -1;
			anchorRow = anchorCol = -1;
			
			// Marks no new rectangle; when an outline was on screen, a repaint is requested and
			// the old rectangle is marked gone.
			newRectangle.x = -1;
			if (oldRectangle.x != -1)
			{
				repaint();
				oldRectangle.x = -1;
			}
			// Lets the run loop act again after the drag.
			stopForNow = false;
	}
  //---------------------------------------------------------------------------
  SimContext getSimContext() {
    return this.container.getSimContext();
  } 
  //---------------------------------------------------------------------------
  public final long getSimTimeStamp() {
    return this.simTimeStamp;
  } 
  //-----------------------------------------------------------------------------
  
	public void setCurrentAgent(Agent theAgent) 
	{
		// The attribute editor, when present, shows the agent only if it is an ActiveAgent; any
		// other agent clears it.
		super.setCurrentAgent (theAgent);
                
		AttributeEditor attrEditor = container.getAttributeEditor();
		if(attrEditor != null) {
			if (theAgent instanceof ActiveAgent)
				attrEditor.setCurrentAgent((ActiveAgent)theAgent); 
			else
				attrEditor.setCurrentAgent(null);
		}
	}
	//---------------------------------------------------------------------------
	public static Hashtable getAgentcount() {
		// Counts per agent name from the last completed cycle; null before any cycle has run.
		return AgentsheetsWorksheet.agentCount;
	}
	//---------------------------------------------------------------------------
	// Count of agents per depiction in the last cycle
	public static Hashtable getDepictioncount() {
		return AgentsheetsWorksheet.depictionCount;
	}
	//---------------------------------------------------------------------------
	
	boolean checkKey(final int key, ActiveAgent agent) {
		// Both key checks delegate to the key monitor with the asking agent.
		return keyMonitor.checkKey(key, agent);
	}
	//---------------------------------------------------------------------------
	boolean peakKey(final int key, ActiveAgent agent) {
		return keyMonitor.peakKey(key, agent);
	}


	//===========================================================================
    
    private void adjustSimulationSpeed() {
    
    double MAX_SPEED = 1.0;
    int MIN_DELAY = 400;
    int MAX_DELAY_MULTIPLIER = 20;
    int ABSOLUTE_MAX_DELAY = 800;
    
    // The pause ceiling is 20 times the last cycle's duration, kept between 400 and 800 ms.
    int MAX_DELAY = ((int)timeDif * MAX_DELAY_MULTIPLIER);
    
    if ( MAX_DELAY < MIN_DELAY ) 
           MAX_DELAY = MIN_DELAY;
    
    if ( MAX_DELAY > ABSOLUTE_MAX_DELAY ) 
          MAX_DELAY = ABSOLUTE_MAX_DELAY;                    
			
    double currentSpeed = this.container.getControls().getSimulationSpeed();
	   
    try {
            // Speed 1 gives no pause and speed 0 the full ceiling. For example, a 30 ms cycle
            // gives a ceiling of 600, and speed 0.5 sleeps 300 ms; a 10 ms cycle gives 200, raised
            // to 400.
            double msDelay = (MAX_DELAY*(1-currentSpeed)) / MAX_SPEED;
            Thread.sleep( (int)Math.round(msDelay) );
	} catch (InterruptedException ex) {
		System.err.println("Interrupted while adjusting simulation speed");
	}
    }
    
    //---------------------------------------------------------------------------
    public synchronized void setSpeechRecognized(String phrase) {
      this._speechRecognized = phrase; 
      if (! this.isSimulationRunning()) {
        // When stopped, one step is run so agents get a cycle to hear the phrase before cleanup
        // clears it.
        this.container.stepSimulation(); // single step to get it to come on
      }
     }
    //---------------------------------------------------------------------------
    public void setLoadPropertyFlag(boolean bool) {
		container.setLoadPropertyFlag(bool);
    }
    //---------------------------------------------------------------------------
	public boolean getisEditted() {
     return super.getisEditted();
	}
	public void setisEditted(boolean bool) {
        // Without a SimContext nothing is recorded: neither the button nor the superclass flag
        // changes.
        SimContext context = getSimContext();
        if(context != null){
			context.setWorksheetModButton(bool);
			super.setisEditted(bool);
		}
	}

	public void setDirty(boolean bool) {
        // Updates only the modification button, not the edited flag.
        SimContext context = getSimContext();
        if(context != null)
			context.setWorksheetModButton(bool);
	}

    //---------------------------------------------------------------------------

    synchronized boolean checkSpeechRecognized(String phrase) {
      // Comparison ignores case; nothing matches when no phrase has been recognized this cycle.
      return (this._speechRecognized != null) && (this._speechRecognized.equalsIgnoreCase(phrase));
    }
    //---------------------------------------------------------------------------

    private synchronized void clearSpeechRecognized() {
      this._speechRecognized = null;
    }
    //---------------------------------------------------------------------------

    boolean isSimulationRunning(){
       // True for both RUN and STEP, unlike isRunning.
       return (simulationFlag == RUN || simulationFlag == STEP);
   }
   //---------------------------------------------------------------------------

    synchronized Thread getTheThread(){
       // Synchronized so the loop sees the null written under this lock by terminateThread.
       return theThread;
   }
   //---------------------------------------------------------------------------

}

//=====================================================================================
