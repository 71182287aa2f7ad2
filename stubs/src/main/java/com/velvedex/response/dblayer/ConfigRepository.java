// Stand-in for the settings repository of the server that hosts AV (not available here). A
// setting is answered by the Java system property of that name, then by the parameter of the
// applet given to setAppletForParameters, then by the properties file in the configuration folder
// etc/ (relative to the working directory), else by the default.
package com.velvedex.response.dblayer;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class ConfigRepository
{
    public static final String CONFIG_DIR = "etc";

    private static Applet applet = null;

    public static String getProperty(String file, String key, String defaultValue)
    {
        String value = System.getProperty(key);
        if (value == null && applet != null)
        {
            try
            {
                value = applet.getParameter(key);
            }
            catch (RuntimeException e)
            {
                // An applet without its stub has no parameters.
            }
        }
        if (value == null)
            value = readFile(file).getProperty(key);
        return value != null ? value : defaultValue;
    }

    public static void setAppletForParameters(Applet anApplet)
    {
        applet = anApplet;
    }

    /** The file is read on every call, so edits take effect at once; a missing file is empty. */
    private static Properties readFile(String file)
    {
        Properties properties = new Properties();
        File path = new File(CONFIG_DIR, file);
        if (path.isFile())
        {
            try
            {
                InputStream in = new FileInputStream(path);
                try
                {
                    properties.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                System.err.println("ConfigRepository: cannot read " + path + ": " + e);
            }
        }
        return properties;
    }
}
