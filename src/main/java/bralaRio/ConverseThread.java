package bralaRio;

/**
 * Polls the SimContext about every 200 ms until terminateConverseThread ends it.
 */
public class ConverseThread extends Thread {
    SimContext simContext;
    private static ConverseThread ref;
    private int timeStamp = 0;
    private AgentsheetsWorksheet worksheet;
    

    private ConverseThread(SimContext context,AgentsheetsWorksheet worksheet) {
	super();
	simContext = context;
	this.worksheet = worksheet;
    }

    /**
     * Only the first call's context and worksheet are used; arguments on later calls are ignored
     * until terminateConverseThread has ended that thread.
     */
    public static ConverseThread getConverseThread(SimContext context, AgentsheetsWorksheet worksheet) {
        if (ref == null || ref.getState() == Thread.State.TERMINATED)
            ref = new ConverseThread(context, worksheet);
        return ref;
    }

    public int getTimeStamp() {
	return timeStamp;
    }
    public void run() {
	// Runs until terminateConverseThread interrupts it.
	while (!isInterrupted()) {
	    simContext.converseWithActiveAgent();
	    timeStamp++;
	    // Wraps so readers see values from 0 to 10000.
	    if(  timeStamp > 10000) timeStamp = 0;
	    worksheet.converCleanup();
	    // An interrupt during the sleep ends the thread.
	    try {Thread.sleep(200);} catch(InterruptedException e) {return;}
	}
    }
}
