// Stand-in for a web browser with an applet plug-in (none is available here). Own code: opens the
// page of an applet (or takes a class, a document base and parameters), and runs the applet in a
// window with an AppletStub (its parameters, the page as document base) and an AppletContext
// (status line, showDocument printed and recorded, images through the Toolkit).
//
//   java browser.AppletBrowser http://host:port/av/ServeCanvasViewerApplet?CanvasTemplate=...
//   java browser.AppletBrowser com.example.MyApplet http://host:port/av/ name=value ...
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;

@SuppressWarnings("removal")
public class AppletBrowser implements AppletStub, AppletContext {
  private Applet applet;
  private URL documentBase, codeBase;
  private Hashtable params = new Hashtable();
  private JFrame frame;
  private JLabel status = new JLabel(" ");
  private Vector shownDocuments = new Vector();
  private Vector statuses = new Vector();

  public static void main(String[] args) throws Exception {
    AppletBrowser b = null;
    if (args.length == 1)
      b = open(args[0]);
    else if (args.length >= 2) {
      Map p = new HashMap();
      for (int i = 2; i < args.length; i++) {
        int eq = args[i].indexOf('=');
        if (eq > 0)
          p.put(args[i].substring(0, eq), args[i].substring(eq + 1));
      }
      b = run(args[0], new URL(args[1]), p, null);
    } else
      System.err.println("usage: AppletBrowser pageURL | AppletBrowser class documentBaseURL [name=value ...]");
    if (b != null)
      b.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  private static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>");
  private static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
  private static final Pattern ATTR = Pattern.compile("(?s)([A-Za-z_:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  static Map attributes(String tag) {
    Map m = new HashMap();
    Matcher a = ATTR.matcher(tag);
    while (a.find()) {
      String v = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
      m.put(a.group(1).toUpperCase(), unescape(v));
    }
    return m;
  }

  static String unescape(String s) {
    return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'")
        .replace("&amp;", "&");
  }

  /** Fetches the page, reads its first applet tag and runs that applet. */
  public static AppletBrowser open(String pageURL) throws Exception {
    URL page = new URL(pageURL);
    InputStream in = page.openStream();
    String html = new String(in.readAllBytes(), "UTF-8");
    in.close();
    Matcher m = APPLET.matcher(html);
    if (!m.find())
      throw new IllegalArgumentException("No applet tag in " + pageURL);
    Map tag = attributes(m.group(1));
    int end = html.toLowerCase().indexOf("</applet", m.end());
    Matcher p = PARAM.matcher(html.substring(m.end(), end < 0 ? html.length() : end));
    Map params = new HashMap();
    while (p.find()) {
      Map a = attributes(p.group(1));
      if (a.get("NAME") != null)
        params.put(a.get("NAME"), a.get("VALUE") == null ? "" : a.get("VALUE"));
    }
    String code = (String) tag.get("CODE");
    if (code.endsWith(".class"))
      code = code.substring(0, code.length() - 6);
    params.put("width", tag.get("WIDTH") == null ? "" : tag.get("WIDTH"));
    params.put("height", tag.get("HEIGHT") == null ? "" : tag.get("HEIGHT"));
    return run(code, page, params, (String) tag.get("CODEBASE"));
  }

  /** Creates the applet of that class, shows it in a window, and calls init() then start(). */
  public static AppletBrowser run(String className, URL documentBase, Map params, String codeBase)
      throws Exception {
    AppletBrowser b = new AppletBrowser();
    b.documentBase = documentBase;
    b.codeBase = new URL(documentBase, codeBase == null ? "." : codeBase);
    for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      b.params.put(String.valueOf(e.getKey()).toLowerCase(), e.getValue());
    }
    b.applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
    b.applet.setStub(b);
    int w = size(params.get("width"), 800), h = size(params.get("height"), 600);
    b.applet.setSize(w, h);
    b.applet.setPreferredSize(new Dimension(w, h));
    b.frame = new JFrame(className);
    b.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    b.frame.getContentPane().add(b.applet, BorderLayout.CENTER);
    b.frame.getContentPane().add(b.status, BorderLayout.SOUTH);
    b.frame.pack();
    b.frame.setVisible(true);
    b.applet.init();
    b.applet.validate();
    b.applet.start();
    return b;
  }

  private static int size(Object v, int dflt) {
    try {
      return Integer.parseInt(String.valueOf(v).trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public Applet getApplet() { return applet; }
  /** Each entry is "url target", in the order showDocument received them. */
  public Vector getShownDocuments() { return shownDocuments; }
  public Vector getStatuses() { return statuses; }

  public void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  // AppletStub
  public boolean isActive() { return frame != null && frame.isDisplayable(); }
  public URL getDocumentBase() { return documentBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return name == null ? null : (String) params.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }

  public void appletResize(int width, int height) {
    applet.setPreferredSize(new Dimension(width, height));
    if (frame != null)
      frame.pack();
  }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  /**
   * The name is ignored and null comes back every time, even for the one applet this browser runs,
   * whereas AppletContext.getApplet returns the applet in the document that has that name.
   */
  public Applet getApplet(String name) { return null; }
  public Enumeration getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument: " + url + " target: " + target);
    shownDocuments.add(url + " " + target);
  }

  public void showStatus(String s) {
    System.out.println("status: " + s);
    statuses.add(String.valueOf(s));
    status.setText(s);
  }

  /**
   * The key and stream are dropped here, whereas AppletContext.setStream associates the stream
   * with the key so getStream can return it later.
   */
  public void setStream(String key, InputStream stream) { }
  /**
   * Always null in this stub, so no stream can be read back by its key.
   */
  public InputStream getStream(String key) { return null; }
  /**
   * Always empty, unlike AppletContext, which lists the keys of the streams it holds.
   */
  public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
