/*
 * Serializes a DOM document to the caller's output stream through a default JAXP Transformer with
 * UTF-8 output encoding. A TransformerException becomes an IOException, and the stream is flushed
 * but not closed once the transform has succeeded.
 */
package com.velvedex.av.common;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document to a stream as UTF-8 XML.
 */
public class XMLDOMSerializer
{
    public static void serializeDocument(Document document, OutputStream out)
        throws IOException
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        }
        catch (TransformerException ex)
        {
            // The IOException carries only the transformer's message text, and the flush below is
            // skipped on this path.
            throw new IOException("Could not serialize XML document: " + ex.getMessage());
        }
        out.flush();
    }
}
