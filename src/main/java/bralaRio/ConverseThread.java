package bralaRio;

/**
 * Polls the SimContext about every 200 ms for the lifetime of the program.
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
     * Only the first call's context and worksheet are used; arguments on later calls are ignored.
     */
    public static ConverseThread getConverseThread(SimContext context, AgentsheetsWorksheet worksheet) {
        if (ref == null)
            ref = new ConverseThread(context, worksheet);
        return ref;
    }

    public int getTimeStamp() {
	return timeStamp;
    }
    public void run() {
	long lastConverse = System.currentTimeMillis();
	while (true) {
	    simContext.converseWithActiveAgent();
	    lastConverse = System.currentTimeMillis();
	    timeStamp++;
	    // Wraps so readers see values from 0 to 10000.
	    if(  timeStamp > 10000) timeStamp = 0;
	    worksheet.converCleanup();
	    // A failed sleep is printed and the loop keeps running.
	    try {Thread.sleep(200);} catch(Exception e) {System.out.println(e);}
	}
    }
}
