/*
 * Serializes entity states into one DOM document. A root set element gets one child per state,
 * labelled with the entity name. Each child holds an attribute element for every template
 * attribute whose value is non-null. A lookup that fails with AVException is logged and recorded
 * as ATTRIBUTE_ERROR instead of aborting the document. Array values are written in list form, and
 * the finished document goes to the stream through XMLDOMSerializer.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.common.AVXMLConstants;
import com.velvedex.av.common.XMLDOMSerializer;
import com.velvedex.av.server.AVContextIfc;
import com.velvedex.av.server.EntityStateIfc;
import com.velvedex.common.util.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLEntityStateSerializerImpl
    implements EntityStatesSerializerIfc, AVConstants, AVXMLConstants {

  private DocumentBuilder documentBuilder;

  /**
   * Relies on documentBuilderFactory being set already, which holds because field initializers run
   * before the constructor body.
   */
  XMLEntityStateSerializerImpl() throws ParserConfigurationException {
    documentBuilder = documentBuilderFactory.newDocumentBuilder();
  }

  private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.
      newInstance();

  public void writeEntityStates(Iterator iter, OutputStream out,
                                AVContextIfc context) throws IOException {
    Document document = documentBuilder.newDocument();
    Node rootNode = document.createElement(ENTITY_STATE_SET_TAG);

    document.appendChild(rootNode);

    Node entityNode = null;
    Object attributeValue = null;
    EntityStateIfc state = null;
    int attNum = 0;
    String[] attributes = null;
    Element attributeElement = null;

    while (iter.hasNext()) {
      state = (EntityStateIfc) iter.next();

      entityNode = document.createElement(ENTITY_STATE_TAG);
      ((Element)entityNode).setAttribute(ENTITY_STATE_ENTITY_NAME_ATTR, state.getEntityName());

      rootNode.appendChild(entityNode);

      attributes = state.getEntityTemplate().getAttributes();
      attNum = attributes.length;

      for (int i = 0; i < attNum; i++) {
        try {
          attributeValue = state.getValueForAttribute(attributes[i], context);
        }
        catch (AVException e) {
          Debug.printStackTrace(e);
          attributeValue = ATTRIBUTE_ERROR;
        }

        // Null values are left out entirely, so an entity element can have fewer attribute
        // children than its template lists, or none.
        if (attributeValue != null) {//record the attribute name/value
          attributeElement = document.createElement(ENTITY_STATE_ATTRIBUTE_TAG);

          attributeElement.setAttribute(ENTITY_STATE_ATTRIBUTE_NAME_ATTR, attributes[i]);

          entityNode.appendChild(attributeElement);
          // Arrays are wrapped with Arrays.asList so toString lists their elements, e.g. [x, y],
          // rather than giving the array's type and hash.
          attributeElement.appendChild(document.createTextNode(
              (attributeValue instanceof Object[] ? Arrays.asList((Object[]) attributeValue) : attributeValue).
              toString()));
        }

      }

    }

    // Nothing is written until the iterator is exhausted, so the whole set is held in memory
    // first.
    XMLDOMSerializer.serializeDocument(document, out);
  }

}
