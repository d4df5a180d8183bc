package bralaRio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Records key presses per key code so agents can poll them. Each code keeps at most MAX_ENTRIES
 * entries, and each entry counts for TIMEOUT_PERIOD ms after the press.
 */
final class KeyMonitor extends KeyAdapter {
  
  private static final int MAX_ENTRIES    = 10;
  private static final int TIMEOUT_PERIOD = 1000; // for 1 second
  
  
  private Hashtable _keyCodeTable;  // (Integer key-code) -> (Vector entries)
  private long      _lastCleanup;
  
  
  public
  KeyMonitor() {
    super();
    _keyCodeTable = new Hashtable();
    _lastCleanup  = System.currentTimeMillis();
  }
  
  
  public synchronized void
  putKey(int keyCode) {
    Integer keyCodeKey = new Integer(keyCode);
    
    Vector entries = getKeyEntries(keyCodeKey);
    if ( entries == null ) {
      entries = new Vector(MAX_ENTRIES);
      _keyCodeTable.put(keyCodeKey, entries);
    }
    // Once 10 live entries exist for a code, further presses are dropped until cleanupIfOverdue
    // removes expired ones.
    if ( entries.size() < MAX_ENTRIES ) {
      entries.addElement(new Entry(keyCode));
    }
  }
  
  
  public synchronized boolean
    checkKey(int keyCode, ActiveAgent agent) {
    
    Vector  entries     = getKeyEntries(new Integer(keyCode));
    if ( entries == null ) return( false );
    
    // @note This loop iterates in the inverse direction, to always check the most recent entry.
    // As an agent can only check once in every ACT cycle, an entry that has
    // been requested by the agent should not be removed immediately,
    // but must be kept until the change of sim ticks.
    for ( int i = (entries.size() - 1); i >= 0; --i ) {
      Entry entry = (Entry)entries.elementAt(i);
      
      if ( entry.hasExpired() ) {
        continue;
      }
      // This call has a side effect: on an agent's first check it records the agent and its sim
      // tick. Only the newest usable entry gets marked, because the loop returns on the first hit.
      if ( entry.alreadyRequestedBy(agent) ) {
        continue;
      }
      
      return( true );
    }
    
    return( false );
  }
  
  public synchronized boolean
  peakKey(int keyCode, ActiveAgent agent) {
    
    Vector  entries    = getKeyEntries(new Integer(keyCode));
    if ( entries == null ) return( false );
    
    // @note This loop iterates in the inverse direction, to always check the most recent entry.
    // As an agent can only check once in every ACT cycle, an entry that has
    // been requested by the agent should not be removed immediately,
    // but must be kept until the change of sim ticks.
    for ( int i = (entries.size() - 1); i >= 0; --i ) {
      Entry entry = (Entry)entries.elementAt(i);
      
      if ( entry.hasExpired() ) {
        continue;
      }
      // Peeks are tracked in separate lists keyed on the converse tick, so peeking never uses up
      // an entry for checkKey, and checkKey never uses one up for peeking.
      if ( entry.peakAlreadyRequestedBy(agent) ) {
        continue;
      }
      
      return( true );
    }
    
    return( false );
  }
  
  public synchronized void
  cleanupIfOverdue() {
    // Cleanup runs at most once per TIMEOUT_PERIOD, however often it is called.
    long timeElapsed = System.currentTimeMillis() - _lastCleanup;
    if ( timeElapsed < TIMEOUT_PERIOD ) return;
    
    for ( Enumeration enum_ = _keyCodeTable.keys();
      enum_.hasMoreElements(); ) {
      
      Integer keyCodeKey = (Integer)enum_.nextElement();
      Vector  entries    = getKeyEntries(keyCodeKey);
      
      // Walks backwards so that removeElementAt does not shift elements that are still to be
      // visited.
      for ( int i = (entries.size() -1); i >= 0; --i ) {
        Entry entry = (Entry)entries.elementAt(i);
        if ( entry.hasExpired() ) {
          entries.removeElementAt(i);
        }
      }
      // Empty vectors are dropped, so getKeyEntries returns null for codes with no live entries.
      if ( entries.size() == 0 ) {
        _keyCodeTable.remove(keyCodeKey);
      }
    }
    
    _lastCleanup = System.currentTimeMillis();
  }
  
  
  //// KEYBOARD EVENT PROCESSING /////////////////////////////////////
  
  public void
  keyPressed(KeyEvent evt) {
    // Stores the converted code, so checkKey and peakKey callers must pass codes in the KeyCodes
    // form, not raw Java key codes.
    putKey(KeyCodes.javaToMacKeyCode(evt.getKeyCode()));
  }
  
  
  //// PRIVATE METHODS ///////////////////////////////////////////////
  
  private Vector
  getKeyEntries(Integer keyCodeKey) {
    return( (Vector)_keyCodeTable.get(keyCodeKey) );
  }
  
  
  //////////////////////////////////////////////////////////////////////////
  //// DEFINE KEY-CODE ENTRY CLASS /////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  private static class
  Entry {
    private int         _keyCode;
    private long        _timeStamp;
    private Vector      _agentList;
    private Vector      _peakList;
    private Hashtable   _requestSimTickTable;
    private Hashtable   _peakRequestSimTickTable;
    
    Entry(int keyCode) {
      _keyCode                = keyCode;
      _timeStamp              = System.currentTimeMillis();
      _agentList              = new Vector();
      _peakList               = new Vector();
      _requestSimTickTable    = new Hashtable();
      _peakRequestSimTickTable= new Hashtable();
    }
    
    int
    getKeyCode() { return( _keyCode ); }
    
    
    boolean
    alreadyRequestedBy(ActiveAgent agent) {
      if ( _agentList.contains(agent) ) {
        // An entry first checked in tick 5 keeps reporting as unrequested for every check in tick
        // 5. From tick 6 on it reads as requested and is skipped.
        return ((agent.getCurrentSimTick()) !=
          prevRequestSimTick(agent));
      }
      // @note This keyCode entry has not yet been checked by this agent in this sim tick period.
      _agentList.addElement(agent);
      _requestSimTickTable.put(agent,
        new Long(agent.getCurrentSimTick()));
      return( false );
    }
    
    boolean
    peakAlreadyRequestedBy(ActiveAgent agent) {
      if ( _peakList.contains(agent) ) {
        return ((agent.getCurrentConverseTick()) !=
          peakprevRequestSimTick(agent));
      }
      // @note This keyCode entry has not yet been checked by this agent in this sim tick period.
      _peakList.addElement(agent);
      _peakRequestSimTickTable.put(agent,
        new Long(agent.getCurrentConverseTick()));
      return( false );
    }
    
    private long
    prevRequestSimTick(ActiveAgent agent) {
      Long simTick = (Long)_requestSimTickTable.get(agent);
      // The fallback -1 is not reached from alreadyRequestedBy, since an agent is put in the table
      // whenever it is added to _agentList.
      return ((simTick==null)?-1:simTick.longValue());
    }
    
    private long
    peakprevRequestSimTick(ActiveAgent agent) {
      Long simTick = (Long)_peakRequestSimTickTable.get(agent);
      return ((simTick==null)?-1:simTick.longValue());
    }
    
    boolean
    hasExpired() {
      long timeElapsed = System.currentTimeMillis() - _timeStamp;
      // Strictly greater: an entry exactly 1000 ms old is still live.
      return( timeElapsed > TIMEOUT_PERIOD );
    }    
 
  }
  
//// end of Entry class
}
// The end of KeyMonitor.java
