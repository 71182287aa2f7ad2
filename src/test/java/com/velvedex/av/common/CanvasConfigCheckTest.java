/*
 * Runs XMLDOMManager.main on canvas configuration files with standard error captured in a buffer.
 * The sample configuration must produce no output at all, and a copy carrying two DTD violations
 * must have both of them reported.
 */
package com.velvedex.av.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * XMLDOMManager.main checks a canvas configuration against its DTD. Without an ErrorHandler
 * the validating parser reports each DTD error on standard error and goes on.
 */
public class CanvasConfigCheckTest
{
    /** Runs main on the file and returns what it wrote to standard error. */
    private static String check(String file) throws Exception
    {
        // The original stream is restored in finally, so a failing main does not leave later tests
        // writing into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The buffer is written and read back as UTF-8, so non-ASCII messages survive the round
        // trip.
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try
        {
            XMLDOMManager.main(new String[] {file});
        }
        finally
        {
            System.setErr(err);
        }
        return captured.toString("UTF-8");
    }

    @Test
    public void sampleConfigurationPasses() throws Exception
    {
        assertEquals("", check("etc/canvasConfig.xml"));
    }

    @Test
    public void dtdViolationsAreReported() throws Exception
    {
        // The DTD goes into the same temporary folder as the altered file that is then validated
        // against it.
        File folder = Files.createTempDirectory("canvasconfig").toFile();
        Files.copy(Paths.get("etc/canvasConfig.dtd"), new File(folder, "canvasConfig.dtd").toPath());
        // Two edits break the DTD: actionName points at an id that no element declares, and
        // openURLAction gains an undeclared colour attribute.
        String text = new String(Files.readAllBytes(Paths.get("etc/canvasConfig.xml")), "UTF-8")
            .replace("actionName=\"OpenDevicePage\"", "actionName=\"NoSuchAction\"")
            .replace("<openURLAction name=\"OpenServicePage\"", "<openURLAction colour=\"red\" name=\"OpenServicePage\"");
        File file = new File(folder, "canvasConfig.xml");
        Files.write(file.toPath(), text.getBytes("UTF-8"));

        String errors = check(file.getPath());

        assertTrue(errors, errors.contains("Attribute \"colour\" must be declared for element type \"openURLAction\""));
        assertTrue(errors, errors.contains("An element with the identifier \"NoSuchAction\" must appear in the document"));
    }
}
