package bralaRio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <code>ResLoader</code> is a resource loader mechanism.<br>
 * It can load image and audio resources for application and applet by the
 * same way.</br>
 */
public final class ResLoader {
  
  /*=========================================*
   | Static Members
   *=========================================*/
  //
  // Cache for images/audio clips loaded by this class.
  // Currently, clear() method can clear all the cache.
  //
  private static final Hashtable _IMAGE_CACHE = new Hashtable(10);
  private static final Hashtable _AUDIO_CACHE = new Hashtable(10);
    
  /*=========================================*
   | Constructor
   *=========================================*/
  //
  // This class is not instantiatedd. So, the constructor is 'private'.
  //
  private ResLoader() { }

  /*-----------------------------------------
   | loadImage
   *-----------------------------------------*/
  /**
   * Loads an image and create <code>Image</code> object from the resource.<br>
   * Specified image resource must be one of following types:
   * <ul>
   * <li>.gif/.GIF
   * <li>.jpg/.JPG
   * </ul>
   * @param name relative path to an image resource.
   * @param applet a reference to an applet where this method is invoked.
   *        if this method is called from application, the applet must be null.
   * @param useCache, if the image should be loaded from the cache.
   * @return an <code>Image</code> object created from the specified resource.
   *         <code>null</code> is returned if the resource cannot be loaded.
   */
  public static Image loadImage(String name, Applet applet, boolean useCache) {
    
    //
    // Cache the loaded image to avoid loading image twice.
    //
    Image theImage = null;
    // The cache is read only when useCache is set. If the cache is off or the name is missing from
    // it, the image is loaded again.
    if (useCache) {
      theImage = (Image) _IMAGE_CACHE.get(name);
    }
    
    if (theImage != null) {
      return theImage;
    }
    
    try {
      InputStream resStream = getResourceAsStream(name, applet);
      if (resStream != null) {
        // The whole resource is copied into memory first, because Toolkit.createImage(byte[])
        // needs the complete encoded bytes up front.
        int bufSize = 4096;
        byte[] buffer = new byte[bufSize];
        BufferedInputStream ins = new BufferedInputStream(resStream);
        ByteArrayOutputStream outs = new ByteArrayOutputStream(bufSize);
        int bytesRead;
        // read returns -1 at end of stream, so the loop ends there. A zero-length read also ends
        // it.
        while ((bytesRead = ins.read(buffer)) > 0) {
          outs.write(buffer, 0, bytesRead);
        }
        ins.close();
        outs.close();
        buffer = outs.toByteArray();
        // createImage returns at once and decodes asynchronously, so the image may not be ready
        // yet. loadImageFully waits for it.
        theImage = Toolkit.getDefaultToolkit().createImage(buffer);
      }
    }
    catch (IOException ex) {
      theImage = null;
    }
    
    // The applet's codeBase is used only when the stream gave no image and an applet was supplied.
    // From an application the result can stay null.
    if (theImage == null && applet != null) {
      theImage = applet.getImage(applet.getCodeBase(), name);
    }
    // Hashtable rejects null values, so a failed load is never cached and will be retried on the
    // next call.
    if (useCache && theImage != null) {
      _IMAGE_CACHE.put(name, theImage);
    }

    return theImage;
  }
  
  /**
   * Replaces the cached image whatever useCache was for earlier loads. A null img makes Hashtable
   * throw NullPointerException.
   */
  static void updateImage(String name, Image img) {
    _IMAGE_CACHE.put(name, img);
  }

  /*-----------------------------------------
   | loadImageFully
   *-----------------------------------------*/
  /**
   * Loads an image and create a <code>Image</code> object from the resource.<br>
   * Specified image resource must be one of following types:
   * <ul>
   * <li>.gif/.GIF
   * <li>.jpg/.JPG
   * </ul>
   * And, this method wait untill the loaded <code>Image</code> object is
   * completely loaded to memory.
   * @param imageName relative path to an image resource.
   * @param applet a reference to an applet where this method is invoked.
   *        if this method is called from application, the applet must be null.
   * @return an <code>Image</code> object created from the specified resource.
   *         <code>null</code> is returned if the resource cannot be loaded.
   */
  public static Image loadImageFully(String imageName, Applet applet) {
    // Always goes through the cache, so every caller waits on the same shared Image instance.
    Image theImage = loadImage(imageName, applet, true);
    if (theImage != null) {
      // MediaTracker needs a component. This Canvas is never shown and only serves as that owner.
      Component dummyComponent = new Canvas();
      MediaTracker tracker = new MediaTracker(dummyComponent);
      tracker.addImage(theImage, 0);
      try {
        // Blocks until image 0 has finished loading or has failed. If interrupted, the possibly
        // incomplete image is still returned.
        tracker.waitForID(0);
      }
      catch (InterruptedException ex) {
        System.err.println(
          "Interrupted while loading " + imageName
        );
      }
    }
    return theImage;
  }

  /*-----------------------------------------
   | loadAudioClip
   *-----------------------------------------*/
  /**
   * Loads an <code>AudioClip</code> object from the resource.<br>
   * Specified image resource must be one of following types:
   * <ul>
   * <li>.au / .AU </li>
   * </ul>
   * @param name relative path to an image resource.
   * @param applet a reference to an applet where this method is invoked.
   *        if this method is called from application, the applet must be null.
   * @return an <code>AudioClip</code> object created from the specified resource.
   *         <code>null</code> is returned if the resource cannot be loaded.
   */
  static Class urlClass;
  /**
   * Class objects are looked up once by name and kept for later calls.
   */
  static Class appletClass;
  static Class resLoaderClass;
  
  public static AudioClip loadAudioClip(String name, Applet applet) { 
    // Audio clips are always cached and there is no opt-out, unlike loadImage.
    AudioClip theClip = (AudioClip) _AUDIO_CACHE.get(name);
    if (theClip != null) {
      return theClip;
    }

    try {
      URL clipUrl = getResource(name, applet);
      Class[] argTypes = { ((urlClass == null ?
                             (urlClass = classForName("java.net.URL")) : urlClass
                              )) };
      // Applet.newAudioClip(URL) is found by reflection, so any failure to find or call it lands
      // in the Throwable handler below.
      Method m = (appletClass == null ? 
                 (appletClass = classForName("java.applet.Applet")) 
                 : appletClass)
       .getMethod("newAudioClip", argTypes);
      // The receiver is null because newAudioClip is static.
      theClip = (AudioClip) m.invoke(null, clipUrl); 
    }
    catch (Throwable ex) {
      // If Applet.newAudioClip cannot be used, fall back to the
      // SunAudioClip loader and then to the applet's own loader.
      InputStream resStream = getResourceAsStream(name, applet);
      // The SunAudioClip path needs a stream. If no stream is found, only the applet's loader
      // remains.
      if (resStream != null) {
        theClip = createAppletAudioClip(resStream);
      }
      if (theClip == null && applet != null) {
        theClip = applet.getAudioClip(applet.getCodeBase(), name); 
      }
    }
        
    if (theClip != null) {
      _AUDIO_CACHE.put(name, theClip);
    }
    
    return theClip;
  }

  /*--------------------------------------------
   | Clear resource loader cache
   +--------------------------------------------*/
  /**
   * Clears all the images and audio clips loaded in this class.
   * 
   */
  public static void clear() {
    _IMAGE_CACHE.clear();
    _AUDIO_CACHE.clear();
  }
  
  /**
    * Returns all the caches audio clips as <code>Enumeration</code> object.
    */
  public static Enumeration getAudioClips() {
    // Returns the live values of the cache. Clips added or cleared later affect what a caller
    // still enumerating sees.
    return _AUDIO_CACHE.elements();
  }
  
  /*-----------------------------------------
   | createAppletAudioClip
   *-----------------------------------------*/
  /**
   *  Create an audio clip using bralaRio.SunAudioClip class.
   */
  private static AudioClip createAppletAudioClip(InputStream ins) {
    try {
      // Any exception while building the clip means the caller falls through to the next loader.
      return new SunAudioClip(ins);
    } catch (Exception ex) {
      return null;
    }
  }

  /*-----------------------------------------
   | Get a resource as URL object
   +-----------------------------------------*/ 
  static URL getResource(String name, Applet applet) {
    if (applet != null) {
      // Resolved through Class.getResource, so a name without a leading '/' is relative to the
      // applet class's package.
      return applet.getClass().getResource(name);
    }
    // With no applet, the name is resolved relative to ResLoader's own package.
    return  (resLoaderClass == null ? 
            (resLoaderClass = classForName("bralaRio.ResLoader"))
             : resLoaderClass).getResource(name);
  }

  /*-----------------------------------------
   | Get a resource as InputStream
   +-----------------------------------------*/
  static InputStream getResourceAsStream(String name, Applet applet) {
    try {
      if (applet != null) {
        return applet.getClass().getResourceAsStream(name);
      }
      return (resLoaderClass == null ? 
              (resLoaderClass = classForName("bralaRio.ResLoader"))
               : resLoaderClass)
              .getResourceAsStream(name);
     } catch (Exception ex) {
      // Reached only when the class-based lookup throws. With an applet, the codeBase URL is
      // tried; otherwise the result is null.
      InputStream resStream = null;  
      if (applet != null) {
        // Try to open the resource relative to the applet's codeBase
        try {
          URL url = new URL(applet.getCodeBase(), name);
          resStream = url.openStream();
        }
        catch (IOException ioex) {
          resStream = null;
        }
      }
      return resStream;
    }
  }

  /**
   * Turns the checked exception into an Error, so callers can use this inside expressions without
   * catching.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
