// Stand-in for the diagram engine of the graphics library (not available here).
// Own code, worked out from how AV calls it: writes its model as a simple XML of nodes and links
// and reads that XML back; reads style sheets of rules "Tag { prototype: Name; }"; keeps a grapher
// with, for each node, a graphic group holding an instance of the node's prototype with the
// node's properties as values "~" + name (kept in step), and a line for each link.
package ilog.views.sdm;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.prototypes.IlvGraphicGroup;
import ilog.views.prototypes.IlvPrototype;
import ilog.views.prototypes.IlvPrototypeInstance;
import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IlvSDMEngine implements IlvSDMModelListener {
  private IlvSDMModel model;
  private IlvGrapher grapher = new IlvGrapher();
  private Hashtable tagToPrototype = new Hashtable();
  private Hashtable prototypes = new Hashtable();
  private Hashtable graphics = new Hashtable(); // model object -> graphic
  private boolean shown; // graphics are made and kept in step once the grapher is asked for

  public void setModel(IlvSDMModel m) {
    if (model != null)
      model.removeSDMModelListener(this);
    model = m;
    if (shown && model != null)
      model.addSDMModelListener(this);
    sync();
  }

  public IlvGrapher getGrapher() {
    if (!shown) {
      shown = true;
      setModel(model);
    }
    return grapher;
  }

  public void contentsChanged(IlvSDMModel m) {
    sync();
  }

  public void propertyChanged(IlvSDMModel m, Object obj, String name, Object value) {
    Object g = graphics.get(obj);
    if (g instanceof IlvGraphicGroup) {
      ((IlvGraphicGroup) g).getGroup().setValue("~" + name, value);
      grapher.reDraw();
    }
  }

  public String getPrototypeName(String tag) {
    String p = (String) tagToPrototype.get(tag);
    return p != null ? p : tag;
  }

  private IlvPrototype getPrototype(String name) {
    IlvPrototype p = (IlvPrototype) prototypes.get(name);
    if (p == null) {
      p = new IlvPrototype(name);
      prototypes.put(name, p);
    }
    return p;
  }

  /** Replaces the graphics made for the model with new ones: nodes first, then links. */
  private synchronized void sync() {
    if (!shown)
      return;
    for (Enumeration e = graphics.elements(); e.hasMoreElements();)
      grapher.removeObject((IlvGraphic) e.nextElement(), false);
    graphics = new Hashtable();
    Vector links = new Vector();
    for (Enumeration en = model == null ? new Vector().elements() : model.getObjects(); en.hasMoreElements();) {
      IlvSDMNode node = (IlvSDMNode) en.nextElement();
      if (node instanceof IlvDefaultSDMLink) {
        links.add(node);
        continue;
      }
      IlvPrototypeInstance inst = getPrototype(getPrototypeName(node.getTag())).createInstance(node.getID());
      String[] names = node.getPropertyNames();
      for (int i = 0; i < names.length; i++)
        inst.setValue("~" + names[i], node.getProperty(names[i]));
      IlvGraphicGroup g = new IlvGraphicGroup(inst);
      graphics.put(node, g);
      grapher.addObject(g, false);
    }
    for (int i = 0; i < links.size(); i++) {
      IlvDefaultSDMLink link = (IlvDefaultSDMLink) links.get(i);
      IlvGraphic from = (IlvGraphic) graphics.get(link.getFrom()), to = (IlvGraphic) graphics.get(link.getTo());
      if (from != null && to != null) {
        IlvLinkImage g = new IlvLinkImage(from, to);
        graphics.put(link, g);
        grapher.addObject(g, false);
      }
    }
    grapher.reDraw();
  }

  // ---- XML ----

  public void writeXML(OutputStream stream) throws IOException {
    Writer w = new OutputStreamWriter(stream, "UTF-8");
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SDM>\n");
    Enumeration en = model.getObjects();
    while (en.hasMoreElements()) {
      IlvSDMNode n = (IlvSDMNode) en.nextElement();
      boolean link = n instanceof IlvDefaultSDMLink;
      w.write((link ? "  <link" : "  <node") + " tag=\"" + esc(n.getTag()) + "\" id=\"" + esc(n.getID()) + "\"");
      if (link) {
        IlvDefaultSDMLink l = (IlvDefaultSDMLink) n;
        w.write(" from=\"" + esc(l.getFrom() == null ? null : l.getFrom().getID()) + "\" to=\""
            + esc(l.getTo() == null ? null : l.getTo().getID()) + "\"");
      }
      w.write(">\n");
      String[] names = n.getPropertyNames();
      for (int i = 0; i < names.length; i++) {
        Object v = n.getProperty(names[i]);
        if (v != null)
          w.write("    <property name=\"" + esc(names[i]) + "\">" + esc(v) + "</property>\n");
      }
      w.write(link ? "  </link>\n" : "  </node>\n");
    }
    w.write("</SDM>\n");
    w.flush();
  }

  private static String esc(Object o) {
    return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;")
        .replaceAll("[\\x00-\\x1f]", "");
  }

  private static byte[] read(String fileOrURL) throws IOException {
    InputStream in;
    try {
      in = new URL(fileOrURL).openStream();
    } catch (MalformedURLException e) {
      in = new FileInputStream(fileOrURL);
    }
    try {
      return in.readAllBytes();
    } finally {
      in.close();
    }
  }

  /** Reads the XML that writeXML writes into the model, replacing what it held. */
  public void setXMLFile(String fileOrURL) throws IOException {
    byte[] xml = read(fileOrURL);
    Document doc;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    } catch (Exception e) {
      throw new IOException("Cannot read SDM XML from " + fileOrURL + ": " + e.getMessage(), e);
    }
    model.setAdjusting(true);
    try {
      model.clear();
      NodeList nodes = doc.getDocumentElement().getElementsByTagName("node");
      for (int i = 0; i < nodes.getLength(); i++)
        model.addObject(node((Element) nodes.item(i), false), null, null);
      NodeList links = doc.getDocumentElement().getElementsByTagName("link");
      for (int i = 0; i < links.getLength(); i++) {
        Element e = (Element) links.item(i);
        IlvDefaultSDMLink l = (IlvDefaultSDMLink) node(e, true);
        l.setFrom((IlvSDMNode) model.getObject(e.getAttribute("from")));
        l.setTo((IlvSDMNode) model.getObject(e.getAttribute("to")));
        model.addObject(l, null, null);
      }
    } finally {
      model.setAdjusting(false);
    }
  }

  private IlvMutableSDMNode node(Element e, boolean link) {
    String tag = e.getAttribute("tag");
    IlvMutableSDMNode n;
    if (model instanceof IlvAbstractSDMModel)
      n = (IlvMutableSDMNode) (link ? ((IlvAbstractSDMModel) model).createLink(tag)
          : ((IlvAbstractSDMModel) model).createNode(tag));
    else
      n = link ? new IlvDefaultSDMLink(tag) : new IlvDefaultSDMNode(tag);
    if (e.hasAttribute("id"))
      n.setID(e.getAttribute("id"));
    NodeList props = e.getElementsByTagName("property");
    for (int i = 0; i < props.getLength(); i++) {
      Element p = (Element) props.item(i);
      n.setProperty(p.getAttribute("name"), p.getTextContent());
    }
    return n;
  }

  // ---- style sheets ----

  private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^}]*)\\}");
  private static final Pattern PROTO = Pattern.compile("(?i)(?:^|;)\\s*prototype\\s*:\\s*[\"']?([^;\"']+)");
  private static final Pattern NAME = Pattern.compile("[A-Za-z_][\\w.-]*");

  /** Loads all the sheets, then replaces the rules held before; later sheets win. */
  public void setStyleSheets(String[] sheets) throws IOException {
    Hashtable map = new Hashtable();
    for (int s = 0; sheets != null && s < sheets.length; s++) {
      String css = new String(read(sheets[s]), "UTF-8").replaceAll("(?s)/\\*.*?\\*/", " ");
      Matcher m = RULE.matcher(css);
      while (m.find()) {
        Matcher p = PROTO.matcher(m.group(2));
        if (!p.find())
          continue;
        String[] sels = m.group(1).split(",");
        for (int i = 0; i < sels.length; i++) {
          // Only selectors that are a plain tag name are kept, and only the prototype declaration
          // is read; in this stub, other selectors and declarations have no effect, unlike the
          // library's style sheets, where they also style the diagram.
          if (NAME.matcher(sels[i].trim()).matches())
            map.put(sels[i].trim(), p.group(1).trim());
        }
      }
    }
    tagToPrototype = map;
    sync();
  }
}
