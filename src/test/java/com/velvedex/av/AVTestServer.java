package com.velvedex.av;

import com.velvedex.av.impact.AVServletService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the AV service once per test JVM on a free port of this machine, as a host would, and
 * reads its pages.
 */
public class AVTestServer
{
    private static AVServletService service = null;
    private static String baseURL = null;

    public static synchronized String start() throws Exception
    {
        if (service == null)
        {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            System.setProperty("http.port", String.valueOf(port));
            service = new AVServletService("AV");
            baseURL = "http://localhost:" + port;
        }
        return baseURL;
    }

    public static AVServletService getService() throws Exception
    {
        start();
        return service;
    }

    /** The HTTP status and body of a GET of the path (below the base URL). */
    public static Object[] request(String path) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        connection.setReadTimeout(30000);
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null)
        {
            in.transferTo(body);
            in.close();
        }
        return new Object[] {new Integer(status), body.toString("UTF-8")};
    }

    /** The body of a GET that must succeed. */
    public static String get(String path) throws Exception
    {
        Object[] reply = request(path);
        if (((Integer) reply[0]).intValue() != 200)
            throw new IOException("GET " + path + " answered " + reply[0] + ": " + reply[1]);
        return (String) reply[1];
    }

    /** The XML document that a GET of the path (which must succeed) answers. */
    public static Document getDocument(String path) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(get(path).getBytes("UTF-8")));
    }

    /** For each element of the tag below the parent, the value of its attribute mapped to its text. */
    public static Map textsByAttribute(Element parent, String tag, String attribute)
    {
        Map texts = new HashMap();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++)
            texts.put(((Element) list.item(i)).getAttribute(attribute), list.item(i).getTextContent());
        return texts;
    }

    /** Node id to (property name to value) of an SDM document. */
    public static Map nodes(Document sdm)
    {
        Map nodes = new HashMap();
        NodeList list = sdm.getElementsByTagName("node");
        for (int i = 0; i < list.getLength(); i++)
            nodes.put(((Element) list.item(i)).getAttribute("id"), textsByAttribute((Element) list.item(i), "property", "name"));
        return nodes;
    }

    /** "from>to" of each link of an SDM document. */
    public static HashSet links(Document sdm)
    {
        HashSet links = new HashSet();
        NodeList list = sdm.getElementsByTagName("link");
        for (int i = 0; i < list.getLength(); i++)
            links.add(((Element) list.item(i)).getAttribute("from") + ">" + ((Element) list.item(i)).getAttribute("to"));
        return links;
    }
}
