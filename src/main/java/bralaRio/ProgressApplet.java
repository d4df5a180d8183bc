/*
 * Shows a "progress" label and an animated drum bar while the applet named
 * "AgentSheets-Simulation" loads. The applet's start builds both components if they are absent and
 * starts the bar's updater thread. That thread redraws the drum every interval, advancing one
 * frame each time. It stops the applet once the simulation applet is showing, after 10 seconds, or
 * on any exception. The applet's stop halts the bar and removes its components, so a later start
 * builds new ones.
 */
package bralaRio;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

public class ProgressApplet extends Applet {

  //// STATIC VARIABLES ////////////////////////////////////////////////
  
  private static final String PROGRESS_MSG = rsc.str("31");
  
  
  //// MEMBER VARIABLES ////////////////////////////////////////////////
  
  private Label _progressLabel;
  private Bar   _progressBar;
  
  
  //// APPLET METHODS //////////////////////////////////////////////////
  
  public void
  init() {
    // The "background" parameter is read as hex, so "ff0000" gives 0xff0000 (red). A missing,
    // empty or unparsable value leaves the background white.
    int bgColorVal = 0xffffff; // white
    String bgColorParam = getParameter("background");
    if ( (bgColorParam != null) && (!bgColorParam.equals("")) ) {
      try {
	int radix = 16;
	bgColorVal = Integer.parseInt(bgColorParam, radix);
      } catch ( NumberFormatException ex ) {
	/* don't worry, keep default value */
      }
    }
    setBackground(new Color(bgColorVal));
    setLayout(new FlowLayout());
  }
  
  public void
  start() {
    // Both fields are nulled by stop, so a start that follows a stop creates a fresh label and Bar
    // rather than reusing the old ones.
    if ( _progressLabel == null ) {
      _progressLabel = new Label(PROGRESS_MSG);
      add(_progressLabel);
    }
    if ( _progressBar == null ) {
      _progressBar = new Bar(this);
      add(_progressBar);
    }
    validate();
    repaint();
    _progressBar.start();
  }
  
  public void
  stop() {
    if ( _progressBar != null ) {
      _progressBar.stop();
      _progressBar   = null;
      _progressLabel = null;
      // A Bar's thread cannot be started twice, so dropping the Bar here lets the next start make
      // a new one with its own thread.
      removeAll();
    }
  }
  
  
  //////////////////////////////////////////////////////////////////////
  //// PROGRESS BAR CLASS //////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  private static class
  Bar extends Canvas implements Runnable {
    
    //// MEMBER VARIABLES ////////////////////////////////////////////
    private final int MAX_FRAME_INDEX;  
    private final int BORDER_THICKNESS;
    private final int TIMEOUT_PERIOD;
    
    private int              _updateInterval;
    private Image            _borderImage;
    private Image            _drumImage;
    private boolean          _running;
    private int              _frameIndex;
    private Thread           _updaterThread;
    private Dimension        _size;
    private final ProgressApplet applet;
    
    
    //// CLASS CONSTRUCTORS //////////////////////////////////////////
    
    public
    Bar(ProgressApplet aApplet) {
      applet = aApplet;
      // The highest frame index of the progress drum image.
      MAX_FRAME_INDEX    = 7;
      BORDER_THICKNESS   = 2; // default border thickness in pixels
      TIMEOUT_PERIOD     = 10000; // in 10 s
      _updateInterval    = 100; // in milliseconds
      _frameIndex        = 0;
      
      _borderImage = ResLoader.loadImageFully("progress-border.gif", applet);
      _drumImage = ResLoader.loadImageFully("progress-drum.gif", applet);
      
      
      // The bar takes the border image's size. If either image failed to load, the bar is 0x0.
      if ( (_borderImage != null) && (_drumImage != null) ) {
	int width  = _borderImage.getWidth(this);
	int height = _borderImage.getHeight(this);
	_size      = new Dimension(width, height);
      } else {
	_size = new Dimension(0, 0);
      }
      
      String updateIntervalParam = applet.getParameter("updateInterval");
      if ( (updateIntervalParam != null) && 
	   !updateIntervalParam.equals("") ) {
	
	try {
	  // The "updateInterval" parameter, in milliseconds, replaces the 100 ms default. Values that
	  // do not parse keep the default.
	  _updateInterval = Integer.parseInt(updateIntervalParam);
	} catch ( NumberFormatException ex ) { 
	  /* don't worry, just ignore errors */ 
	}
      }
    }
    
    
    //// THREAD METHODS //////////////////////////////////////////////
    
    synchronized void
    start() {
      if ( _updaterThread == null ) {
	_updaterThread = new Thread(this);
      }
      // The _running flag guards against starting the same Thread twice.
      if ( !_running ) {
	_updaterThread.start();
	_running = true;
      }
    }
    
    synchronized void
    stop() {
      if ( _running ) {
	// Clearing _running ends the loop in run. Nulling the thread makes the next start create a new
	// Thread.
	_updaterThread = null;
	_running       = false;
      }
    }
    
    synchronized boolean
    isRunning() { return( _running ); }
    
    
    //// AWT CANVAS METHODS //////////////////////////////////////////
    
    public Dimension getPreferredSize() { return( _size ); }
    public Dimension getMinimumSize()   { return( _size ); }
    public Dimension getMaximumSize()   { return( _size ); }
    
    public void 
    run() {
      Graphics g = getGraphics();
      for ( long startTime = System.currentTimeMillis();
	    isRunning();
	    ) {
	
	try {
	  updateProgressDrum(g);
	  Thread.sleep(_updateInterval);
	} catch ( InterruptedException ex ) { 
	  /* ignore */ 
	}

	try {
	  AppletContext ac = applet.getAppletContext();
	  if ( ac != null ) {
	    Applet simApplet = ac.getApplet("AgentSheets-Simulation");
	    if ( (simApplet != null) && simApplet.isShowing() ) {
	      // This calls Bar.stop, which clears _running. The continue then re-tests the loop
	      // condition, so the loop exits.
	      applet.stop();
	      continue;
	    } else if ( (System.currentTimeMillis() - startTime) >
		        TIMEOUT_PERIOD ) {
	      applet.stop();
	    }
	  }
	} catch ( Exception ex ) {
	  // Any failure, such as a missing applet context, ends the animation.
	  applet.stop();
	}
      }
      g.dispose();
    }
    
    public void
    paint(Graphics g) {
      super.paint(g);
      paintProgressBorder(g);
      paintProgressDrum(g);
    }
    
    public void 
    update(Graphics g) {
      // Paints directly, without the default background clear done by Canvas.update.
      paint(g);
    }
    
    
    //// PRIVATE METHODS /////////////////////////////////////////////
    
    private void
    paintProgressBorder(Graphics g) {
      g.drawImage(_borderImage, 0, 0, this);
    }
    
    private void
    paintProgressDrum(Graphics g) {
      // Without the drum image the bar is 0x0 and has nothing to draw.
      if ( _drumImage == null ) return;
      // The drum is drawn inside the 2-pixel border.
      int offset = BORDER_THICKNESS;
      // The clip is seven pixels narrower than the drum image, which is drawn at x = frameIndex -
      // 7. For a 57-pixel-wide image, the clip is 50 wide. Frame 0 draws at x = -7 and frame 7 at
      // x = 0, so each step slides the image one pixel.
      int w      = _drumImage.getWidth(this) - MAX_FRAME_INDEX;
      int h      = _drumImage.getHeight(this);
      Graphics drumGraphics = g.create(offset, offset, w, h);
      if ( drumGraphics != null ) {
	int x = _frameIndex - MAX_FRAME_INDEX;
	int y = 0;
	drumGraphics.drawImage(_drumImage, x, y, this);
	drumGraphics.dispose();
      }      
    }
    
    private void
    updateProgressDrum(Graphics g) {
      paintProgressDrum(g);
      int numOfFrames = MAX_FRAME_INDEX + 1;
      // The frame index cycles through 0..7. For example, after frame 7, (7 + 1) % 8 wraps it to
      // 0.
      _frameIndex = (_frameIndex + 1) % numOfFrames;
    }
    
  }

//// end of Bar class
}
// The end of ProgressApplet.java
