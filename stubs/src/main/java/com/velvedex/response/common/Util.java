// Stand-in for the utility class of the server that hosts AV (not available here): only the
// members AV calls.
package com.velvedex.response.common;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class Util
{
    public static final String[] EMPTY_STRING_ARRAY = {};

    public static Enumeration enumerateArray(Object[] array)
    {
        return Collections.enumeration(Arrays.asList(array));
    }

    public static Enumeration getSingleObjectEnumeration(Object o)
    {
        return Collections.enumeration(Collections.singletonList(o));
    }

    /**
     * Reads the whole file as text. With keepLineBreaks false the lines are joined with single
     * spaces.
     */
    public static String readFile(String fileName, boolean keepLineBreaks) throws IOException
    {
        String text = new String(Files.readAllBytes(Paths.get(fileName)), "UTF-8");
        if (keepLineBreaks)
            return text;
        return text.replaceAll("\r?\n", " ");
    }

    public static String getIPHostname() throws IOException
    {
        return InetAddress.getLocalHost().getHostAddress();
    }

    /**
     * Replaces each marker + Name + marker in the template by the value of Name in the context
     * (an unset name gives the empty string). Text after an unmatched marker is kept as it is.
     */
    public static String replaceFromContext(String template, String marker, VarGettable context)
        throws Exception
    {
        StringBuffer result = new StringBuffer();
        int pos = 0;
        while (true)
        {
            int start = template.indexOf(marker, pos);
            int end = start < 0 ? -1 : template.indexOf(marker, start + marker.length());
            if (end < 0)
            {
                result.append(template.substring(pos));
                return result.toString();
            }
            result.append(template.substring(pos, start));
            Object value = context.getVar(template.substring(start + marker.length(), end));
            result.append(value == null ? "" : value.toString());
            pos = end + marker.length();
        }
    }
}
