package com.velvedex.av;

import com.velvedex.av.impact.AVServletService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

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
}
