/*
 * Fetches the page from ServeCanvasViewerApplet and checks that each request parameter reaches the
 * applet HTML-escaped, and is also listed as V1..Vn with the count NumV.
 */
package com.velvedex.av.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvedex.av.AVTestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ServeCanvasViewerAppletServletTest
{
    /** The page embeds the viewer applet with every request parameter as V1..Vn, value and NumV. */
    @Test
    public void pageCarriesRequestParametersToTheApplet() throws Exception
    {
        // Note decodes to <a "b" & c>, which holds <, ", & and >, so every escape the page must
        // make is checked.
        String page = AVTestServer.get("/av/ServeCanvasViewerApplet?CanvasTemplate=Services&Note=%3Ca+%22b%22+%26+c%3E");

        assertTrue(page, page.contains("CODE=\"com.velvedex.av.canvas.CanvasViewerApplet.class\""));
        assertTrue(page, page.contains("<PARAM NAME=\"CanvasTemplate\" VALUE=\"Services\">"));
        assertTrue(page, page.contains("<PARAM NAME=\"Note\" VALUE=\"&lt;a &quot;b&quot; &amp; c&gt;\">"));
        assertTrue(page, page.contains("<PARAM NAME=\"NumV\" VALUE=\"2\">"));
        // Collects the index and name of each Vn. The parameter order is not fixed, so either
        // order is accepted below.
        Matcher names = Pattern.compile("<PARAM NAME=\"V(\\d)\" VALUE=\"(\\w+)\">").matcher(page);
        String seen = "";
        while (names.find())
            seen += names.group(1) + names.group(2) + " ";
        assertTrue(seen, seen.equals("1CanvasTemplate 2Note ") || seen.equals("1Note 2CanvasTemplate "));
    }

    @Test
    public void pageWithoutParametersHasNoVariables() throws Exception
    {
        String page = AVTestServer.get("/av/ServeCanvasViewerApplet");

        assertTrue(page, page.contains("<PARAM NAME=\"NumV\" VALUE=\"0\">"));
        // No V1 at all when the request has no parameters.
        assertEquals(page, -1, page.indexOf("NAME=\"V1\""));
    }
}
