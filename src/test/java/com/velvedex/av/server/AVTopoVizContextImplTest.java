/*
 * Builds the TopoViz context once from a rewritten copy of etc/canvasConfig.xml, then checks that
 * ServiceTree states resolve to a TopoViz entity template and that DeviceMap, still on the Vespa
 * data model, is refused. Both tests share the static context set in buildContext, so the setting
 * av.canvasconfigfile must name the copy before getInstance first runs.
 */
package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvedex.av.common.AVException;
import com.velvedex.response.common.VGSHashtable;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TopoViz context, built from a configuration named through the setting, in which the
 * service tree belongs to the TopoViz data model and defaults to a TopoViz entity template.
 */
public class AVTopoVizContextImplTest
{
    private static AVContextIfc context;

    @BeforeClass
    public static void buildContext() throws Exception
    {
        // The copy lives in the temporary folder, so the relative DTD reference is replaced by the
        // DTD's absolute URI. Only ServiceTree's data model and its default entity template are
        // switched to TopoViz, and each replace silently does nothing if the file's text differs.
        String config = new String(Files.readAllBytes(new File("etc/canvasConfig.xml").toPath()), "UTF-8")
            .replace("SYSTEM \"canvasConfig.dtd\"", "SYSTEM \"" + new File("etc/canvasConfig.dtd").toURI() + "\"")
            .replace("name=\"ServiceTree\" layoutType=\"ParentChildRelationship\" dataModel=\"Vespa\"",
                     "name=\"ServiceTree\" layoutType=\"ParentChildRelationship\" dataModel=\"TopoViz\"")
            .replace("entityTemplateName=\"VespaServiceState\"", "entityTemplateName=\"TopoVizServiceState\"");
        File file = File.createTempFile("topoVizConfig", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes("UTF-8"));
        System.setProperty("av.canvasconfigfile", file.getPath());

        context = AVTopoVizContextImpl.getInstance();
        // Registers a template under the name the rewritten configuration gives ServiceTree, so
        // its entity states can resolve to it.
        context.getEntityManager().addEntityTemplate(new TopoVizEntityTemplateImpl("TopoVizServiceState"));
    }

    private static VGSHashtable query(String template)
    {
        VGSHashtable query = new VGSHashtable();
        query.setVar("CanvasTemplate", template);
        query.setVar("ServiceInstanceName", "AccountsDB");
        // Zero levels either way keep the canvas to the seed AccountsDB alone; RegionName and
        // DeviceGroup serve the DeviceMap template.
        query.setVar("NumLevelsUp", "0");
        query.setVar("NumLevelsDown", "0");
        query.setVar("RegionName", "Europe");
        query.setVar("DeviceGroup", "core");
        return query;
    }

    @Test
    public void topoVizTemplateStateColourComesThroughItsPolicies() throws Exception
    {
        // Identity check: getInstance keeps returning the context built in buildContext.
        assertTrue(context == AVTopoVizContextImpl.getInstance());
        Iterator states = context.getEntityManager().getAllEntityStatesForCanvas(query("ServiceTree"), context);

        EntityStateIfc state = (EntityStateIfc) states.next();
        assertEquals("AccountsDB", state.getEntityName());
        assertEquals("TopoVizServiceState", state.getEntityTemplate().getName());
        // No filter: AV_GetMaxSeverity takes every alert (highest severity 5), AV_GetColorForSeverity maps it.
        assertEquals("red", state.getValueForAttribute("serviceStateColor", context));
        assertTrue(!states.hasNext());
    }

    @Test
    public void templateOfAnotherDataModelIsRefused() throws Exception
    {
        try
        {
            // DeviceMap kept dataModel Vespa, which this context does not know, so instantiation
            // throws.
            context.getCanvasInstantiator().getInstantiatedCanvas(context, query("DeviceMap"));
            fail("a Vespa template was instantiated in the TopoViz context");
        }
        catch (AVException expected)
        {
            assertEquals("Data model Vespa does not exist.", expected.getMessage());
        }
    }
}
