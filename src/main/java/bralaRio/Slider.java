package bralaRio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *  A slider can be used to show and/or input a value in a specified range by moving the
 *  knob position between both ends of the track.
 *  By observing a change of the knob position by user's mouse operation,
 *  you can get notified of a current slider value by a propertyChange
 *  notification event.
 */

final
class Slider extends Canvas
               implements MouseListener, MouseMotionListener {
    
    /**
     * Images load fully while the fields are initialised, so getImageSize below sees their real
     * width and height. A missing image gives 0x0.
     */
    private final Image  TRACK_IMAGE = loadImage("slider.gif");
    private final Image  KNOB_IMAGE  = loadImage("knob.gif"); 
    /**
     * Not final because paint overwrites its width when updateSize is set. The get*Size methods
     * return this same object.
     */
    private Dimension    TRACK_SIZE  = getImageSize(TRACK_IMAGE);
    private final Dimension    KNOB_SIZE   = getImageSize(KNOB_IMAGE);
  
    private Image  _imageBuffer;
    private PropertyChangeSupport _pcs = new PropertyChangeSupport(this);

    private double _min;
    private double _max;
    private double _value;

     private boolean updateSize = false;
     private double  oldWidth;
     
     private Frame parentFrame = null;
     private double minSliderWidth = 50.0;
      
	   /**
	     * Creates a slider. And specifies minimum, maximum and initial value.
	     * @param min a minimum value for the slider
	     * @param max a maximum value for the slider
	     * @param value
	     * @throws IllegalArgumentException if minimum is larger than maximum.
	    */
    public Slider(double min, double max, double value) {
      //
      // Check if given min/max are valid. If not, throw IllegalArgumentException.
      //
      checkValidRange(min, max);
  
      _min   = min;
      _max   = max;
      _value = ensureValueWithinRange(value, min, max);
     
      installMouseListeners();
    }

    /**
     * Creates a slider whose track can follow the component width.
     * @param updateSize whether the track is resized with the component
     * @param parent the frame holding this slider, may be null
     */
    public Slider(double min, double max, double value, boolean updateSize, Frame parent) {
      this(min, max, value);
      oldWidth = TRACK_SIZE.getWidth();
      setMaximumSize(getSize());
      setPreferredSize(getSize());
      if (parent != null) {
        parentFrame = parent;
        oldWidth = parent.getWidth();
      }
      this.updateSize = updateSize;
    }
    
 
    /**
     * min == max is allowed. getKnobPositionForValue then divides by zero, and (int)NaN puts the
     * knob at 0.
     */
    private void     checkValidRange(double min, double max) {
      if (min > max) {
        throw new IllegalArgumentException(
          "min > max (" + min + " > " + max + ")"
        );
      }
    }

    private
    double   ensureValueWithinRange(double value, double min, double max) {
      if (value < min) {
        return min;
      }
      else if (value > max) {
        return max;
      }
      return value;
    }

    /**
     * Returns a current value of the slider.
     * @return a current value of the slider.
     */
    public
    synchronized double     getValue() {
      return _value;
    }
    
    /**
     * Sets a new slider value.
     * @param newValue a new value for the slider.
     */
    public
    synchronized void   setValue(double newValue) {
      double oldVal = _value;
      double newVal = ensureValueWithinRange(newValue, _min, _max);
      // Nothing is redrawn or fired unless the clamped value differs by Utils.floatEquals'
      // measure. Repeated drags to one spot fire once.
      if (!Utils.floatEquals(oldVal, newVal)) {
         // In resizable mode, the stored value is whatever Utils.formatNum's text parses back to.
         if(updateSize) newVal = Double.parseDouble(Utils.formatNum(newVal));
        _value = newVal;
        updateKnobPosition(oldVal, newVal);
        // The buffer is redrawn before listeners hear of the change.
        firePropertyChange(oldVal, newVal);
      }
    }
    
    /**
     * Adds a PropertyChangeListener, which will be notified when a
     * current value is changed.
     * @param l PropertyChangeListener to be added.
     */
    public void    addPropertyChangeListener(PropertyChangeListener l) {
      _pcs.addPropertyChangeListener(l);
    }
  
    /**
     * Removes a PropertyChangeListener.
     * @param l PropertyChangeListener to be removed.
     */
    public void    removePropertyChangeListener(PropertyChangeListener l) {
      _pcs.removePropertyChangeListener(l);
    }

    private void    firePropertyChange(double oldValue, double newValue) {
      _pcs.firePropertyChange("slider.value", new Double(oldValue), new Double(newValue));
    }
     
   /**
    * In resizable mode, sizing defers to Canvas so a layout can stretch the slider. Otherwise it
    * is fixed to the track image.
    */
   public Dimension getPreferredSize(){
        if(updateSize)  return super.getPreferredSize();  
        else return TRACK_SIZE;
    }
    
   public Dimension getMinimumSize(){
        if(updateSize) return super.getMinimumSize();
        else return TRACK_SIZE;
    }
    
   public Dimension getMaximumSize(){
       if(updateSize) return super.getMaximumSize();
       return TRACK_SIZE;
   }
    
    /*--------------------------------------------
     | Image Operations
     +--------------------------------------------*/
    //
    // Load an image for the slider.
    //
    private Image  loadImage(String name) {
      return ResLoader.loadImageFully(name, null);
    }

    private Dimension  getImageSize(Image image) {
      if (image == null) {
        return new Dimension(0, 0);
      }
      else {
        return new Dimension(
          image.getWidth(null),
          image.getHeight(null)
        );
      }
    }

    /*--------------------------------------------
     | Paint components
     +--------------------------------------------*/
    public void  update(Graphics g) {
      // update is overridden so the background is not cleared first. The buffer covers the whole
      // area, which avoids flicker.
      paint(g);
    }
    
    public void  paint(Graphics g) {
      // Created lazily, because createImage returns null until the component is displayable.
      if (_imageBuffer == null) {
        initializeImageBuffer();
      }
      if(updateSize && Slider.this.getWidth() > 0) {
          // In resizable mode, the buffer is rebuilt at the current width on every paint,
          // stretching the track image to fit. Before the layout has given the slider a width,
          // the buffer made at the track image's size is drawn.
          TRACK_SIZE.width = Slider.this.getWidth();
           _imageBuffer = createImage(TRACK_SIZE.width,TRACK_SIZE.height);
          Graphics g2 = _imageBuffer.getGraphics();
          
          int len = Slider.this.getWidth();
          g2.setColor(getBackground());
          g2.fillRect(0, 0, len, TRACK_SIZE.height);
          g2.drawImage(TRACK_IMAGE, 0, 0, len, TRACK_SIZE.height, 0, 0,
                      TRACK_IMAGE.getWidth(this), TRACK_SIZE.height,
                      this);
          paintKnob(g2, _value);
          g2.dispose();
         
      }
      g.drawImage(_imageBuffer, 0, 0, this);
    }
    
    private void  initializeImageBuffer() {
      _imageBuffer = createImage(TRACK_SIZE.width, TRACK_SIZE.height);
      Graphics g = _imageBuffer.getGraphics();
      paintTrack(g, 0, TRACK_SIZE.width);
      paintKnob(g, _value);
      g.dispose();
    }
 
    private void  paintTrack(Graphics g, int x, int len) {
      if (TRACK_IMAGE == null) { return; }
     
      g.setColor(getBackground());
      g.fillRect(x, 0, len, TRACK_SIZE.height);
      
      g.drawImage(TRACK_IMAGE, x, 0, x + len, TRACK_SIZE.height,
                  x, 0, x + len, TRACK_SIZE.height,
                  this);
    }

    private void  paintKnob(Graphics g, double value) {
      if (KNOB_IMAGE == null) { return; }
      g.drawImage(KNOB_IMAGE, getKnobPositionForValue(value), 0, this);
    }
    
    private void  updateKnobPosition(double oldValue, double newValue) {
      // Before the first paint there is no buffer. The new value is still stored and is drawn when
      // the buffer is created.
      if (_imageBuffer == null) { return; }
      Graphics g = _imageBuffer.getGraphics();
      // Only the old knob's footprint is erased, by redrawing that slice of the track, before the
      // new knob is drawn.
      paintTrack(g, getKnobPositionForValue(oldValue), KNOB_SIZE.width);
      paintKnob(g, newValue);
      g.dispose();
      repaint();
    }
  
    private void updateTrackSize(Graphics g){
         TRACK_SIZE.width = Slider.this.getWidth();
         int len = Slider.this.getWidth();
         g.setColor(getBackground());
         g.fillRect(0, 0, len, TRACK_SIZE.height);
         
         g.drawImage(TRACK_IMAGE, 0, 0, len, TRACK_SIZE.height, 0, 0,
                     TRACK_IMAGE.getWidth(this), TRACK_SIZE.height,
                     this);
        updateKnobPosition(getKnobPositionForValue(getValue()),getKnobPositionForValue(getValue()));
        repaint();

    }
    
    private
    int    getKnobPositionForValue(double value) {
      // Gives the knob's left edge. For example, track 200, knob 20, range 0..10, value 5:
      // trackLen 180, position 90.
      int trackLen = TRACK_SIZE.width - KNOB_SIZE.width;
      return (int)((value - _min) / (_max - _min) * trackLen);
    }

    private
    double  getValueForKnobPosition(int pos) {
      // The pointer is read as the knob's centre and clamped to [knob/2, track - knob/2]. With
      // track 200 and knob 20, x=100 gives 0 + 90*10/180 = 5, matching the example above.
      int minPos = KNOB_SIZE.width / 2;
      int maxPos = TRACK_SIZE.width - KNOB_SIZE.width / 2;
      int thePos = (int) ensureValueWithinRange(pos, minPos, maxPos);
      return _min + (thePos - minPos) * (_max - _min) / (maxPos - minPos);
    }
    

    /**
     * Neither setter re-checks min <= max, clamps the current value or repaints.
     */
    public void setMinimum(double newMinimum){
        _min = newMinimum;
    }
    
      public void setMaximum(double newMaximum) {
          _max = newMaximum;
      }
      
      public double getMaximum()
      {
          return _max;
      }
      
      public double getMinimum()
      {
          return _min;
      }

 
    /*--------------------------------------------
     | Mouse event handling
     +--------------------------------------------*/
    private void  installMouseListeners() {
      addMouseListener(this);
      addMouseMotionListener(this);
    }
  
    public void  mousePressed(MouseEvent evt) {
        // Pressing and dragging both jump the value to the pointer.
        setValue(getValueForKnobPosition(evt.getX()));
    }
    
    public void  mouseReleased(MouseEvent evt) { }
    public void  mouseClicked(MouseEvent evt)  { }
    public void  mouseEntered(MouseEvent evt)  { }
    public void  mouseExited(MouseEvent evt)   { }
    
    public void  mouseDragged(MouseEvent evt) {
      setValue(getValueForKnobPosition(evt.getX()));
    }

    public void  mouseMoved(MouseEvent evt)    { }
} // end of Slider
