package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import bralaRio.Agent;
import bralaRio.AgentsheetsSubstrate;
import bralaRio.AgentsheetsWorksheet;
import bralaRio.ProgressApplet;
import bralaRio.SimContext;

/**
 * Stand-in for the applet host (a browser's applet plug-in or an applet viewer, which Java 17
 * lacks). A Frame holding the applet class named on the command line; it is the applet's stub
 * (parameters given as Name=Value, a later one overriding an earlier one; code and document base
 * the folder holding the applet's .class file) and its context (the applet answers to the name
 * "AgentSheets-Simulation"; showDocument prints the URL). It calls init() then start(), and
 * stop() and destroy() when the window closes. -progress also shows ProgressApplet above the
 * simulation; -context hands the applet a plain SimContext stand-in before init.
 *
 * Usage: AppletHost [-context] [-progress] AppletClass [Name=Value ...]
 */
public class AppletHost extends Frame implements AppletStub, AppletContext {
  private final TreeMap<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private final Vector<Applet> applets = new Vector<>();
  private final URL codeBase;
  private volatile Applet applet;
  private boolean active;

  public AppletHost(String appletClassName, String[] nameValueParams, boolean withContext,
                    boolean withProgress) throws Exception {
    super(appletClassName);
    for (String p : nameValueParams) {
      int eq = p.indexOf('=');
      params.put(p.substring(0, eq), p.substring(eq + 1));
    }
    Class<?> c = Class.forName(appletClassName);
    codeBase = new URL(c.getResource(c.getSimpleName() + ".class"), ".");
    setLayout(new BorderLayout());
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { close(); }
    });
    if (withProgress) {
      run(new ProgressApplet(), BorderLayout.NORTH);
    }
    Applet a = (Applet) c.getDeclaredConstructor().newInstance();
    if (withContext) {
      ((AgentsheetsSubstrate) a).setSimContext(new Context(a, this));
    }
    applet = a;
    run(a, BorderLayout.CENTER);
  }

  /** Adds the applet hidden, init()s and start()s it, and shows it. */
  private void run(Applet a, String where) {
    applets.add(a);
    a.setStub(this);
    a.setVisible(false);
    add(a, where);
    addNotify();
    a.init();
    active = true;
    a.start();
    a.setVisible(true);
    pack();
    setVisible(true);
  }

  public Applet getApplet() { return applet; }

  public void close() {
    active = false;
    for (Applet a : applets) {
      a.stop();
      a.destroy();
    }
    dispose();
  }

  public static void main(String[] args) throws Exception {
    int i = 0;
    boolean context = false, progress = false;
    for (; args[i].startsWith("-"); i++) {
      context |= args[i].equals("-context");
      progress |= args[i].equals("-progress");
    }
    String[] params = new String[args.length - i - 1];
    System.arraycopy(args, i + 1, params, 0, params.length);
    new AppletHost(args[i], params, context, progress).addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) { System.exit(0); }
    });
  }

  // AppletStub
  public boolean isActive() { return active; }
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { /* the frame is packed around the applet */ }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) {
    return name.equals("AgentSheets-Simulation") ? applet : null;
  }
  public Enumeration<Applet> getApplets() { return applets.elements(); }
  public void showDocument(URL url) { System.out.println("showDocument: " + url); }
  public void showDocument(URL url, String target) { showDocument(url); }
  public void showStatus(String status) { System.out.println(status); }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

  /** The authoring tool's callbacks, plainly: messages and speech go to the console. */
  static class Context implements SimContext {
    private final Applet applet;
    private final AppletHost host;
    private final Vector<AudioClip> clips = new Vector<>();

    Context(Applet applet, AppletHost host) {
      this.applet = applet;
      this.host = host;
    }

    public Class loadClass(String className) throws ClassNotFoundException {
      return Class.forName(className, true, applet.getClass().getClassLoader());
    }
    public AudioClip loadAudioClip(String soundName) {
      try {
        AudioClip clip = Applet.newAudioClip(new URL(host.codeBase, soundName + ".au"));
        clips.add(clip);
        return clip;
      } catch (MalformedURLException e) {
        return null;
      }
    }
    public void showErrorMessage(String message) { System.err.println(message); }
    public void showInfoMessage(String message) { System.out.println(message); }
    public String getApplicationName() { return "AppletHost"; }
    public void openBehaviorEditor(String directory) { System.out.println("behaviour editor: " + directory); }
    public void textToSpeech(String message, boolean bShowTextView) { System.out.println("say: " + message); }
    public void waitForTextToSpeech() { }
    public void addPhraseForSpeechRecognition(String phrase) { System.out.println("listen for: " + phrase); }
    public void stopAllSounds() {
      for (AudioClip c : clips) c.stop();
    }
    public boolean checkBeforeClear() { return true; }
    public boolean checkBeforeReset() { return true; }
    public File getSimulationPropertiesFile() {
      return new File(host.codeBase.getFile(), host.getParameter("SimulationProperties"));
    }
    /** Loads the worksheet into the applet's worksheet, found among its components. */
    public void switchToWorksheet(File worksheetFile) {
      worksheetIn(applet).loadWorksheet(worksheetFile.getPath());
    }
    private static AgentsheetsWorksheet worksheetIn(Container c) {
      for (Component k : c.getComponents()) {
        AgentsheetsWorksheet w = k instanceof AgentsheetsWorksheet ? (AgentsheetsWorksheet) k
            : k instanceof Container ? worksheetIn((Container) k) : null;
        if (w != null) return w;
      }
      return null;
    }
    public boolean isActiveWorksheet(String filePath) { return false; } // not asked by the runtime
    public void converseWithActiveAgent() { }
    public void diesngageAnnotation(Agent agent) { }
    public void setWorksheetModButton(boolean modified) { System.out.println("worksheet edited: " + modified); }
    public boolean shouldConversationalBeOn() { return false; }
  }
}
