/*
 * Turns a parsed XML configuration into AV user-interface objects (actions, canvas templates with
 * their per-data-type mappings, and entity templates), and also builds a smaller DOM holding what
 * one instantiated canvas needs. The parsed Document held by an instance is the shared state, so
 * loadXMLFile must run before any reader or populate method. The collectors walk that Document
 * with getElementsByTagName and pass each matching element to a static converter, which fills an
 * Impl object through its setters. The static helpers turn node lists into maps, arrays or single
 * text values, and throw AVException when a required element is missing or repeated.
 */
package com.velvedex.av.common;

import com.velvedex.av.canvas.AVActionIfc;
import com.velvedex.av.canvas.AVActionInstantiateCanvasImpl;
import com.velvedex.av.canvas.AVActionOpenURLImpl;
import com.velvedex.av.canvas.AbstractAVActionImpl;
import com.velvedex.av.server.CanvasTemplateIfc;
import com.velvedex.av.server.CanvasTemplateImpl;
import com.velvedex.av.server.CanvasTemplateManager;
import com.velvedex.av.server.EntityManager;
import com.velvedex.av.server.EntityTemplateIfc;
import com.velvedex.av.server.EntityTemplateImpl;
import com.velvedex.av.server.InstantiatedCanvas;
import com.velvedex.common.util.Debug;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class manages access and manipulation of an XML DOM used to represent
 * parts of a configuration.
 *
 * <p>Title: XMLDOMManager </p>
 * <p>Description: A class which knows about and provides ways to manipulate an
 *  XML DOM that represents pieces of the AV ui configuration. </p>
 *
 */

public class XMLDOMManager implements AVXMLConstants, AVConstants {

  /**
   * The Document object holding the parsed canvas configuration.
   */
  private Document canvasConfigDOM;

  /**
   * Class provided by the JAXP API for creating parsers that conform to the
   * JAXP API.
   */
  private DocumentBuilderFactory documentBuilderFactory;

  /**
   * A class provided by the JAXP API for interacting with a parser
   * that conforms to the JAXP API.
   */
  private DocumentBuilder documentBuilder;

  /**
   * This is a switch for validation of the XML file we're going to parse.
   */
  public static boolean VALIDATE_XML = true;

  /**
   * Zero-length arrays passed to List.toArray only to give the result its element type; a
   * non-empty list gets a new array of the right size, while an empty list returns this shared
   * instance.
   */
  private static AVActionIfc[] AV_ACTION_ARRAY = new AVActionIfc[0];

  private static CanvasTemplateIfc[] CANVAS_TEMPLATE_ARRAY = new CanvasTemplateIfc[0];

  private static EntityTemplateIfc[] ENTITY_TEMPLATE_ARRAY = new EntityTemplateIfc[0];

  /**
   * Used internally to indicate that we're really mapping an single object
   * rather than a map from key string to object string.
   */
  private static final String DEFAULT_MAP_KEY = "__DefaultEntry";

  {
    // Instance initializer, so it runs before the constructor body; the constructor can configure
    // the factory because it already exists.
    documentBuilderFactory = DocumentBuilderFactory.newInstance();
  }

  public XMLDOMManager()
      throws ParserConfigurationException {
    // VALIDATE_XML is static and is read only here, so changing it affects only managers
    // constructed afterwards. Factory settings reach only the builders created after they are set,
    // so both settings must come before newDocumentBuilder.
    this.documentBuilderFactory.setValidating(VALIDATE_XML);
    // Do not resolve external general entities; the DTD itself is still loaded for validation.
    this.documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // The single builder is reused both by loadXMLFile for parsing and by
    // getInstantiatedCanvasConfigDocument to create empty documents.
    this.documentBuilder = documentBuilderFactory.newDocumentBuilder();
  }

  /**
   * Appends one converted action per node, in list order; the first node that getAVActionFromNode
   * rejects stops the loop with AVException.
   */
  private static void addAVActionsToListFromNodeList(NodeList actionNodes, List actionList)
      throws AVException {

    int len = actionNodes.getLength();
    Node n;

    for (int j = 0; j < len; j++) {
      n = actionNodes.item(j);
      actionList.add(getAVActionFromNode(n));
    }
  }

  /**
   * For each data-type mapping element, reads the data type name and then fills impl with its
   * selectors, its single prototype and action mappings, its entity templates per selector, its
   * name, icon and label expressions, and any extra model fields. getElementsByTagName searches
   * all descendants at any depth, not just direct children.
   */
  private static void addDataTypeMappings(CanvasTemplateImpl impl, NodeList dataTypeMappingNodes)
      throws AVException {

    int numDTMs = dataTypeMappingNodes.getLength();
    Element e = null;
    String dataType;
    Map tempHash;

    for (int i = 0; i < numDTMs; i++) {
      e = (Element)dataTypeMappingNodes.item(i);
      dataType = e.getAttribute(DATA_TYPE_MAPPING_DATA_TYPE_NAME_ATTR);
      System.out.println("Data type:\t " + dataType);
      /* DATATYPE SELECTOR MAPPINGS */
      // get the selector mappings for this data type.
      tempHash = getMapFromNodeListUsingPCDATA( // eval expr for fldname (map val-> f1, f2, and fn)
          e.getElementsByTagName(SELECTOR_DEFINITION_TAG),
          SELECTOR_DEFINITION_SELECTOR_NAME_ATTR);
      // The map comes from a HashMap, so selectors are set in no fixed order. If two selector
      // definitions share a name, the later element's text has already replaced the earlier one.
      Iterator it = tempHash.keySet().iterator();
      String s;
      while (it.hasNext()) {
        s = (String)it.next();
        impl.setSelectorForDataType(dataType, s, (String)tempHash.get(s));
      }

      /* DATATYPE PROTOTYPE MAPPINGS */
      NodeList prototypeMappingNodes = e.getElementsByTagName(PROTOTYPE_MAPPING_TAG);
      // Zero or several prototypeMapping elements under one data type are rejected, so the
      // prototype name set below is unambiguous.
      if (prototypeMappingNodes.getLength() != 1) {
        throw new AVException(
            "Must have exactly one prototypeMapping for each dataTypeMapping.  " + dataType +
            "'s mapping has " + prototypeMappingNodes.getLength() + ".");
      }
      Element prototypeMappingElem = (Element)prototypeMappingNodes.item(0);
      s = prototypeMappingElem.getAttribute(PROTOTYPE_MAPPING_PROTOTYPE_NAME_ATTR);
      impl.setPrototypeNameForDataType(dataType, s);
      // impl receives the click-type-to-action mappings here, which means CanvasTemplateImpl must
      // also serve as the prototype action mapping repository.
      setPrototypeActionMappingsFromElement(prototypeMappingElem, s, impl);

      /* DATATYPE DEFAULT ENTITY TEMPLATE */
      // Just like we did for the selectors get the ET's for the 1-nth selectors.

      tempHash = getMapFromNodeListUsingAttributes(e.getElementsByTagName(
          ENTITY_TEMPLATE_MAPPING_TAG), ENTITY_TEMPLATE_MAPPING_SELECTOR_NAME_ATTR,
          ENTITY_TEMPLATE_MAPPING_ENTITY_TEMPLATE_NAME_ATTR);
      String entityTemplateName = null;
      it = tempHash.keySet().iterator();
      while (it.hasNext()) {
        s = (String)it.next();
        entityTemplateName = (String)tempHash.get(s);
        // A mapping without a selector attribute is stored under DEFAULT_MAP_KEY. It is passed on
        // as a null selector, which marks the data type's default entity template: an
        // entityTemplateMapping carrying only entityTemplateName="X" becomes
        // setEntityTemplateForDataType(dataType, null, "X").
        if (s.equals(DEFAULT_MAP_KEY)) {
          impl.setEntityTemplateForDataType(dataType, null, entityTemplateName);
        }
        else {
          impl.setEntityTemplateForDataType(dataType, s, entityTemplateName);
        }
      }


      /* DATATYPE ENTITY NAME, LABEL, ICON MAPPINGS */
      s = getSingleNodeValueFromNodeList(e.getElementsByTagName(ENTITY_NAME_MAPPING_EXPR_TAG));
      // getSingleNodeValueFromNodeList requires exactly one entity name expression element, and
      // likewise one icon and one label expression below; any other count aborts the whole canvas
      // template.
      impl.setEntityNameExpressionForDataType(dataType, s);
      System.out.println("Entity name expr:\t " + s);
      s = getSingleNodeValueFromNodeList(e.getElementsByTagName(ICON_MAPPING_EXPR_TAG));
      impl.setIconExpressionForDataType(dataType, s);
      System.out.println("Icon name expr:\t " + s);

      s = getSingleNodeValueFromNodeList(e.getElementsByTagName(LABEL_MAPPING_EXPR_TAG));
      // Only one label expression is read, so the label array always has exactly one entry.
      impl.setLabelFieldExpresssions(dataType, new String[] {s});
      System.out.println("Label expr:\t " + s);

      /* DATATYPE ADDITIONAL FIELDS TO PASS TO DATA MODEL */
      Map tempRet = getMapFromNodeListUsingPCDATA( // eval expr for fldname (map val-> f1, f2, and fn)
          e.getElementsByTagName(FIELD_TO_PASS_TO_MODEL_EXPR_TAG),
          FIELD_TO_PASS_TO_MODEL_EXPR_MODEL_FIELD_ATTR);
      Iterator fieldIterator = tempRet.keySet().iterator();
      String modelField;
      while (fieldIterator.hasNext()) {
        modelField = (String)fieldIterator.next();
        s = (String)tempRet.get(modelField);
        // Each extra field is keyed by its model field attribute, with the element text as its
        // expression. Repeated model field names keep only the last expression.
        impl.setAdditionalFieldToPassToDataModelForType(dataType, modelField, s);
      }
      System.out.println("Addl fields:\t " + tempRet);
    }
  }


  /**
   * Fills in the settings that filter and policy attributes share, keyed by the attribute's name
   * attribute, and returns that name so the caller can add the type-specific settings under the
   * same key.
   */
  private static String addStandardEntityTemplateAttributeValues(Element attributeElem,
      EntityTemplateImpl etImpl)
      throws AVException { // Everybody has a name. (String)

    String s;
    String attributeName;

    attributeName = attributeElem.getAttribute(ENTITY_TEMPLATE_ATTRIBUTE_NAME_ATTR);

    /*EntityTemplateAttrFilterTemplate*/
    NodeList nl = attributeElem.getElementsByTagName(ENTITY_TEMPLATE_ATTR_FILTER_TEMPLATE_TAG);
    // The filter template is optional: it is read only when present, but then it must be unique,
    // because getSingleNodeValueFromNodeList throws for two or more.
    if (nl.getLength() > 0) {
      s = getSingleNodeValueFromNodeList(nl);
      etImpl.setFilterTemplateForAttribute(attributeName, s);
    }

    /* EntityTemplateAttrDataTypeFieldExpr */
    s = getSingleNodeValueFromNodeList(
        attributeElem.getElementsByTagName(ENTITY_TEMPLATE_ATTR_DATA_TYPE_FIELD_EXPR_TAG));
    // The data type field, value transformation and default value expressions are mandatory; each
    // must appear exactly once under the attribute element.
    etImpl.setDataTypeFieldExprForAttribute(attributeName, s);

    /* EntityTemplateAttrFieldValueTransformation */
    s = getSingleNodeValueFromNodeList(
        attributeElem.getElementsByTagName(ENTITY_TEMPLATE_ATTR_FIELD_VALUE_TRANSFORMATION_EXPR_TAG));
    etImpl.setFieldValueTransformationExprForAttribute(attributeName, s);

    /* EntityTemplateAttrDefaultValue */
    s = getSingleNodeValueFromNodeList(
        attributeElem.getElementsByTagName(ENTITY_TEMPLATE_ATTR_DEFAULT_VALUE_EXPR_TAG));
    etImpl.setDefaultValueExpressionForAttribute(attributeName, s);

    return attributeName;
  }


  /**
   * Chooses the concrete action class from the element's tag name, fills in the type-specific
   * settings, and then applies the display name and description that both types share.
   */
  private static AVActionIfc getAVActionFromNode(Node n) throws AVException {

    AbstractAVActionImpl av = null;

    Element e = (Element)n;
    String actionName, displayName, description, urlTemplate;
    Node firstChild;
    Map tempHash;

    /* The NAME attribute */
    actionName = e.getAttribute(ACTION_NAME_ATTR);

    /* The DISPLAYNAME attribute */
    displayName = e.getAttribute(ACTION_DISPLAYNAME_ATTR);
    description = e.getAttribute(ACTION_DESCRIPTION_ATTR);

    System.out.println("XMLDOMManager action: " + actionName + " display: " + displayName);

    /* First, figure out the type of av, and set the name */

    if (n.getNodeName().equals(INSTANTIATE_CANVAS_ACTION_TAG)) {
      AVActionInstantiateCanvasImpl instantiateCanvasAction = new AVActionInstantiateCanvasImpl(actionName);
      // An instantiate-canvas action names the canvas template it opens and carries exactly one
      // queryContextAssignments block. Each assignment in that block is copied into the action as
      // variable name to expression text.
      instantiateCanvasAction.setCanvasTemplateName(e.getAttribute(INSTANTIATE_CANVAS_ACTION_CANVAS_TEMPLATE_ATTR));
      tempHash = getQueryContextAssignments(e.getElementsByTagName(QUERY_CONTEXT_ASSIGNMENTS_TAG));
      Iterator it = tempHash.keySet().iterator();
      String varName;
      while (it.hasNext()) {
        varName = (String)it.next();
        instantiateCanvasAction.setQueryContextAssignment(varName, (String)tempHash.get(varName));
      }
      av = instantiateCanvasAction;
    }

    else if (n.getNodeName().equals(OPEN_URL_ACTION_TAG)) {
      AVActionOpenURLImpl openURLAction = new AVActionOpenURLImpl(actionName);
      openURLAction.setTargetFrame(e.getAttribute(OPEN_URL_TARGET_ATTR));
      // The URL template is the element's first child node, so it must be text placed directly
      // inside the open-URL element; an element with no content has no first child and fails with
      // NullPointerException.
      firstChild = n.getFirstChild();
      urlTemplate = firstChild.getNodeValue();
      openURLAction.setURLTemplate(urlTemplate);
      av = openURLAction;
    }

    // Reached only for nodes whose name matches neither action tag, since both branches above
    // assign av.
    if (av == null) {
      throw new AVException("Invalid action type: " + n.getNodeName());
    }

    av.setDisplayName(displayName);
    if (description != null) {
      av.setDescription(description);
    }

    return av;
  }


  /**
   * Reads the loaded document, so loadXMLFile must have run first or canvasConfigDOM is still
   * null.
   */
  private AVActionIfc[] getAVActions() throws AVException {
    return getAVActionsFromElement(canvasConfigDOM.getDocumentElement());
  }

  /**
   * All instantiate-canvas actions come first and all open-URL actions after them, so the result
   * is grouped by type rather than in document order. Because the search covers every descendant,
   * actions nested anywhere under topElement are included.
   */
  public static AVActionIfc[] getAVActionsFromElement(Element topElement)
      throws AVException {

    /* These elements represent and create AV actions. */

    NodeList instantiateCanvasActionNodes;
    NodeList openURLActionNodes;

    List actionList = new ArrayList();

    instantiateCanvasActionNodes = topElement.getElementsByTagName(INSTANTIATE_CANVAS_ACTION_TAG);
    addAVActionsToListFromNodeList(instantiateCanvasActionNodes, actionList);
    openURLActionNodes = topElement.getElementsByTagName(OPEN_URL_ACTION_TAG);
    addAVActionsToListFromNodeList(openURLActionNodes, actionList);
    return (AVActionIfc[])actionList.toArray(AV_ACTION_ARRAY);
  }

  /**
   * Builds one canvas template. It reads the layout type and its link types, then the seed data
   * type for the layout, the data model, the data-type mappings, and the required default query
   * context.
   */
  private static CanvasTemplateIfc getCanvasTemplateFromNode(Node n) throws AVException {

    Element e = null;
    Element layoutElement = null;
    String[] tempArr;
    String s;
    String layoutType;

    e = (Element)n;
    s = e.getAttribute(CANVAS_TEMPLATE_NAME_ATTR);
    System.out.println("Canvas template name:\t " + s);
    CanvasTemplateImpl impl = new CanvasTemplateImpl(s);

    /* BACKDROP PROTOTYPE */
    e.getAttribute(CANVAS_TEMPLATE_BACKDROP_PROTOTYPE_ATTR); // optional

    /* LAYOUT TYPE */
    layoutType = e.getAttribute(CANVAS_TEMPLATE_LAYOUT_TYPE_ATTR); // could be NONE, PARENTCHILD, or LINKEDPEER.
    // A layout type matching neither value leaves the layout unset here and skips the seed block
    // below, and layoutElement stays null.
    if (layoutType.equals(CANVAS_TEMPLATE_LAYOUT_TYPE_PARENT_CHILD_RELATIONSHIP_VALUE)) {
      impl.setLayoutType(LAYOUT_RELATIONSHIP_PARENT_CHILD);

      NodeList layoutNodes = e.getElementsByTagName(PARENT_CHILD_LAYOUT_TAG);
      // Exactly one layout element must sit under the template, because its link types and seed
      // settings are read from it.
      if (layoutNodes.getLength() != 1) {
        throw new AVException("Canvas template " + s +
                              " is a ParentChildRelationship style layout, but there is not exactly one " +
                              "parentChildElement element.  There are " + layoutNodes.getLength() + ".");

      }

      layoutElement = (Element)layoutNodes.item(0);

      // PARENT LINK TYPES
      tempArr = getNodeAttributeValuesFromNodeList(layoutElement.getElementsByTagName(PARENT_LINK_TYPE_TAG),
                                                   PARENT_LINK_TYPE_LINK_TYPE_ATTR);
      impl.setParentLinkTypes(tempArr);
      System.out.println("Parent Link types: " + tempArr);

      // CHILD LINK TYPES
      tempArr = getNodeAttributeValuesFromNodeList(layoutElement.getElementsByTagName(CHILD_LINK_TYPE_TAG),
                                                   CHILD_LINK_TYPE_LINK_TYPE_ATTR);
      impl.setChildLinkTypes(tempArr);
      System.out.println("Child Link types: " + tempArr);

    }

    // The tagged-locations value reads its single layout element from LINKED_PEER_LAYOUT_TAG and
    // sets only peer link types, with no parent or child types.
    if (layoutType.equals(CANVAS_TEMPLATE_LAYOUT_TYPE_TAGGED_LOCATIONS_VALUE)) {
      impl.setLayoutType(LAYOUT_TAGGED_LOCATION);

      NodeList layoutNodes = e.getElementsByTagName(LINKED_PEER_LAYOUT_TAG);
      if (layoutNodes.getLength() != 1) {
        throw new AVException("Canvas template " + s +
                              " is a LinkedPeer style layout, but there is not exactly one " +
                              "linkedPeerLayout element.  There are " + layoutNodes.getLength() + ".");
      }

      layoutElement = (Element)layoutNodes.item(0);
      tempArr = getNodeAttributeValuesFromNodeList(layoutElement.getElementsByTagName(PEER_LINK_TYPE_TAG),
                                                   PEER_LINK_TYPE_LINK_TYPE_ATTR);
      impl.setPeerLinkTypes(tempArr);
      System.out.println("Peer Link types: " + tempArr);
    }

    // layoutElement was assigned by whichever layout branch matched above. This block depends on it
    // and must stay guarded by the same two layout values.
    if (layoutType.equals(CANVAS_TEMPLATE_LAYOUT_TYPE_PARENT_CHILD_RELATIONSHIP_VALUE) ||
        layoutType.equals(CANVAS_TEMPLATE_LAYOUT_TYPE_TAGGED_LOCATIONS_VALUE)) {
      /* SEED DATA TYPE */
      s = layoutElement.getAttribute(PARENT_CHILD_LAYOUT_SEED_DATA_TYPE_ATTR);
      // Both layout kinds read the seed data type through the same attribute constant.
      impl.setSeedDataType(s);
      System.out.println("Seed datatype:\t " + s);

      /* QUERY FILTER TEMPLATE */
      s = getSingleNodeValueFromNodeList(layoutElement.getElementsByTagName(SEED_DATA_TYPE_FILTER_TEMPLATE_TAG));
      impl.setSeedDataTypeFilterTemplate(s);
      System.out.println("Seed datatype filter template:\t " + s);
    }

    /* DATA MODEL NAME */
    s = e.getAttribute(CANVAS_TEMPLATE_DATA_MODEL_ATTR);
    impl.setDataModelName(s);

    /* DATA TYPE MAPPINGS */
    NodeList dataTypeMappingNodes;
    // Every dataTypeMapping element under this template is handled; a template with none simply
    // gets no per-type mappings.
    dataTypeMappingNodes = e.getElementsByTagName(DATA_TYPE_MAPPING_TAG);
    addDataTypeMappings(impl, dataTypeMappingNodes);
    /* DEFAULT QUERY CONTEXT */
    Map tempRet = getQueryContextAssignments(e.getElementsByTagName(QUERY_CONTEXT_ASSIGNMENTS_TAG));
    // This search also covers descendants, so the template must contain exactly one
    // queryContextAssignments element at any depth, or AVException is thrown.
    impl.setDefaultQueryContext(tempRet);

    return impl;
  }

  /**
   * Converts every canvas template element in the loaded document, in document order; one bad
   * template aborts the whole result.
   */
  private CanvasTemplateIfc[] getCanvasTemplates() throws AVException {

    NodeList canvasTemplateNodes = canvasConfigDOM.getDocumentElement().getElementsByTagName(
        CANVAS_TEMPLATE_TAG);
    Node n;
    int len = canvasTemplateNodes.getLength();
    List templateList = new ArrayList();

    for (int i = 0; i < len; i++) {
      n = canvasTemplateNodes.item(i);
      templateList.add(getCanvasTemplateFromNode(n));
    }

    return (CanvasTemplateIfc[])templateList.toArray(CANVAS_TEMPLATE_ARRAY);
  }

  /**
   * Builds an entity template from its name, its single entity name expression, and two groups of
   * attributes: filter-driven attributes, handled first, and policy-driven attributes. Each
   * group's setters are keyed by the attribute name that addStandardEntityTemplateAttributeValues
   * returns.
   */
  private static EntityTemplateIfc getEntityTemplateFromNode(Node n)
      throws AVException {

    Element e;
    String s;
    Element attributeElem;
    EntityTemplateImpl entityTemplateImpl = null;

    e = (Element)n;
    s = e.getAttribute(ENTITY_TEMPLATE_NAME_ATTR); // NAME attribute.
    entityTemplateImpl = new EntityTemplateImpl(s);

    /* From entity extension: */
    s = getSingleNodeValueFromNodeList(e.getElementsByTagName(ENTITY_NAME_EXPRESSION_TAG));
    entityTemplateImpl.setEntityNameTemplateExpression(s);

    attributeElem = null;

    // *************** EntityTemplateAttribute
    NodeList nl = null;

    // nl for template attributes
    nl = e.getElementsByTagName(ENTITY_TEMPLATE_FILTER_ATTRIBUTE_TAG);

    for (int i = 0; i < nl.getLength(); i++) {
      attributeElem = (Element)nl.item(i);

      /*Everybody has a name. (String)*/
      String attributeName = addStandardEntityTemplateAttributeValues(attributeElem, entityTemplateImpl);
      // Filter attributes are marked as not policy-driven, and they record the data model and data
      // type to query.
      entityTemplateImpl.setIsPolicyDrivenAttribute(attributeName, false);

      // Data Model (String)
      s = attributeElem.getAttribute(ENTITY_TEMPLATE_FILTER_ATTRIBUTE_DATAMODEL_ATTR);
      entityTemplateImpl.setDataModelForAttribute(attributeName, s);

      //Data type (String)
      s = attributeElem.getAttribute(ENTITY_TEMPLATE_FILTER_ATTRIBUTE_DATATYPE_ATTR);
      entityTemplateImpl.setDataTypeForAttribute(attributeName, s);

      // Return all rows (boolean)
      s = attributeElem.getAttribute(ENTITY_TEMPLATE_FILTER_ATTRIBUTE_RETURN_ALL_ROWS_ATTR);
      // The value is compared case-insensitively, so "True" or "TRUE" enables returning all rows.
      // Any other value, or a missing attribute, leaves the setting untouched rather than setting
      // it to false.
      if (s != null && s.toUpperCase().equals("TRUE")) {
        entityTemplateImpl.setReturnAllRowsForAttribute(attributeName, true);
      }
    }

    nl = e.getElementsByTagName(ENTITY_TEMPLATE_POLICY_ATTRIBUTE_TAG);

    for (int i = 0; i < nl.getLength(); i++) {
      attributeElem = (Element)nl.item(i);

      /*Everybody has a name. (String)*/
      String attributeName = addStandardEntityTemplateAttributeValues(attributeElem, entityTemplateImpl);
      // Policy attributes share the standard settings, but they take a policy name in place of the
      // data model and data type.
      entityTemplateImpl.setIsPolicyDrivenAttribute(attributeName, true);

      // Policy name (String)
      s = attributeElem.getAttribute(ENTITY_TEMPLATE_POLICY_ATTRIBUTE_POLICY_NAME_ATTR);
      entityTemplateImpl.setPolicyNameForAttribute(attributeName, s);
    }

    return entityTemplateImpl;
  }

  /**
   * Reads the loaded document, so loadXMLFile must already have run. Entity templates come back in
   * document order.
   */
  private EntityTemplateIfc[] getEntityTemplates() throws AVException {

    NodeList templateList;
    templateList = canvasConfigDOM.getDocumentElement().getElementsByTagName(ENTITY_TEMPLATE_TAG);
    Node n;
    int len = templateList.getLength();
    List templateListAsList = new ArrayList();

    for (int i = 0; i < len; i++) {
      n = templateList.item(i);
      templateListAsList.add(getEntityTemplateFromNode(n));
    }

    return (EntityTemplateIfc[])templateListAsList.toArray(ENTITY_TEMPLATE_ARRAY);
  }

  /**
   * This method will give back a Document which contains all of the
   * configuration information needed to render an Instantiated Canvas:  all
   * actions, plus the prototype mappings of the canvas's template.
   *
   * @param ic InstantiatedCanvas whose template the document is built for.
   * @return Document
   */
  public Document getInstantiatedCanvasConfigDocument(InstantiatedCanvas ic) {

    // The template name picks which canvas template's prototype mappings are copied below.
    String canvasTemplateName = ic.getCanvasTemplate().getName();

    Element topElement = null;
    Document retDocument;
    Node importedNode;
    int i, j, k;
    Element e;

    // A new, empty document from the shared builder; the result never shares nodes with
    // canvasConfigDOM.
    retDocument = documentBuilder.newDocument();

    /* MAKE ROOT */
    topElement = retDocument.createElement(INSTANTIATED_CANVAS_CONFIG_TAG);

    String s = ic.getBackgroundImageName();
    // The background image attribute is written only when the canvas has an image name, so a
    // consumer must treat its absence as "no background".
    if (s != null) {
      topElement.setAttribute(INSTANTIATED_CANVAS_CONFIG_BACKGROUND_IMAGE_ATTR, s);
    }
    retDocument.appendChild(topElement);

    /* ************** ACTIONS CONFIG */
    Element actionsConfigElement = retDocument.createElement(ACTIONS_CONFIG_TAG);
    topElement.appendChild(actionsConfigElement);

    Element xmlCanvasConfigElement = canvasConfigDOM.getDocumentElement();
    NodeList actionNodes = xmlCanvasConfigElement.getElementsByTagName(INSTANTIATE_CANVAS_ACTION_TAG);
    for (i = 0; i < actionNodes.getLength(); i++) {
      e = (Element)actionNodes.item(i);
      // importNode with deep=true copies the element and its whole subtree into retDocument. A
      // node owned by another document cannot be appended directly.
      importedNode = retDocument.importNode(e, true);
      actionsConfigElement.appendChild(importedNode);
    }
    actionNodes = xmlCanvasConfigElement.getElementsByTagName(OPEN_URL_ACTION_TAG);
    for (i = 0; i < actionNodes.getLength(); i++) {
      e = (Element)actionNodes.item(i);
      importedNode = retDocument.importNode(e, true);
      actionsConfigElement.appendChild(importedNode);
    }

    /* PROTOTYPE MAPPINGS */

    NodeList canvasTemplateNodes;
    Element xmlDataTypeMappingElement;
    NodeList dataTypeMappingNodes;
    Element xmlPrototypeMappingElement;
    NodeList prototypeMappingNodes;

    canvasTemplateNodes = xmlCanvasConfigElement.getElementsByTagName(CANVAS_TEMPLATE_TAG);
    for (i = 0; i < canvasTemplateNodes.getLength(); i++) { // For each canvas template
      e = (Element)canvasTemplateNodes.item(i);
      // Every template whose name matches contributes, so duplicate template names would merge
      // their prototype mappings.
      if (e.getAttribute(CANVAS_TEMPLATE_NAME_ATTR).equals(canvasTemplateName)) {
        dataTypeMappingNodes = e.getElementsByTagName(DATA_TYPE_MAPPING_TAG);
        for (j = 0; j < dataTypeMappingNodes.getLength(); j++) { // For each data type mapping
          xmlDataTypeMappingElement = (Element)dataTypeMappingNodes.item(j);
          prototypeMappingNodes = xmlDataTypeMappingElement.getElementsByTagName(PROTOTYPE_MAPPING_TAG);
          for (k = 0; k < prototypeMappingNodes.getLength(); k++) { // For each prototype mapping
            xmlPrototypeMappingElement = (Element)prototypeMappingNodes.item(k);
            importedNode = retDocument.importNode(xmlPrototypeMappingElement, true);
            // Prototype mappings are appended to the same actions-config element as the actions,
            // after all of them, rather than under a separate element.
            actionsConfigElement.appendChild(importedNode);
          }
        }
      }
    }
    return retDocument;
  }

  /**
   * This method returns a map from the value of the key attribute to the
   * value of the value attribute within each element of the node list.
   *
   * Example: for elements looking like "<particularNode
   * whichIWant="anImportantKey" theValue="someValue"/>", the map is created by:
   * <br>
   *   Map myParticularMap = getMapFromNodeListUsingAttributes(particularNodes, "whichIWant", "theValue");
   *
   * @param nl NodeList
   * @param keyEntryName String
   * @param valueEntryName String
   * @return Map
   */
  private static Map getMapFromNodeListUsingAttributes(NodeList nl,
      String keyEntryName, String valueEntryName) throws AVException {

    // A repeated key keeps the value from the last element, and a missing or empty key attribute
    // is stored under DEFAULT_MAP_KEY. Two elements without a key therefore collapse into one
    // entry.
    Map retMap = new HashMap();
    String attrKeyValue;
    String attrValValue;
    Element e;

    int numItems = nl.getLength();
    for (int i = 0; i < numItems; i++) {
      e = (Element)nl.item(i);
      attrKeyValue = e.getAttribute(keyEntryName);
      attrValValue = e.getAttribute(valueEntryName);
      if (attrKeyValue == null || attrKeyValue.length() == 0) {
        attrKeyValue = DEFAULT_MAP_KEY;
      }
      retMap.put(attrKeyValue, attrValValue);
    }
    return retMap;
  }

  /**
   * Like getMapFromNodeListUsingAttributes, except that each value is the text of the element's
   * first child. Keys are not defaulted, and an element with no content throws
   * NullPointerException.
   */
  private static Map getMapFromNodeListUsingPCDATA(NodeList nl, String keyEntryName
      ) throws AVException {

    Map retMap = new HashMap();
    String attrKeyValue;
    String attrValValue;
    Element e;

    int numItems = nl.getLength();
    for (int i = 0; i < numItems; i++) {
      e = (Element)nl.item(i);
      attrKeyValue = e.getAttribute(keyEntryName);
      attrValValue = e.getFirstChild().getNodeValue();
      retMap.put(attrKeyValue, attrValValue);
    }
    return retMap;
  }

  /**
   * Returns one entry per element, in document order. An element lacking the attribute contributes
   * the empty string that getAttribute returns for a missing attribute.
   */
  private static String[] getNodeAttributeValuesFromNodeList(NodeList nl, String attrName)
      throws AVException {

    String[] retArr = new String[nl.getLength()];
    Element e;

    for (int i = 0; i < nl.getLength(); i++) {
      e = (Element)nl.item(i);
      retArr[i] = e.getAttribute(attrName);
    }
    return retArr;
  }

  private static String[] getNodeValuesFromNodeList(NodeList nl) throws AVException {

    String[] retArr = new String[nl.getLength()];

    for (int i = 0; i < nl.getLength(); i++) {
      retArr[i] = ( (Element)nl.item(i)).getFirstChild().getNodeValue();
    }
    return retArr;
  }


  /**
   * The node list must hold exactly one queryContextAssignments element. The returned map goes
   * from each assignment's field name attribute to its expression text.
   */
  private static Map getQueryContextAssignments(NodeList qCANl) throws AVException {

    Map tempHash;

    if (qCANl.getLength() != 1) {
      throw new AVException("Error in XML file.  queryContextAssignments must have exactly one element.  " +
                            "It has: " + qCANl.getLength() + ".");
    }

    tempHash = getMapFromNodeListUsingPCDATA(
        ( (Element)qCANl.item(0)).getElementsByTagName(QUERY_CONTEXT_ASSIGNMENT_EXPR_TAG),
        QUERY_CONTEXT_ASSIGNMENT_EXPR_FIELDNAME_ATTR);

    return tempHash;
  }

  /**
   * Turns an optional-looking element into a required one: zero or several matches throw
   * AVException. Otherwise the result is the first child's value of the only match, which is its
   * text when it contains plain text.
   */
  private static String getSingleNodeValueFromNodeList(NodeList tempNl) throws AVException {
    if (tempNl.getLength() != 1) {
      throw new AVException(tempNl + " should have only one value.");
    }
    return tempNl.item(0).getFirstChild().getNodeValue();
  }

  /**
   * Replaces any document loaded earlier; everything built afterwards reads this file. Parse and
   * validation failures surface as SAXException, and a missing file as IOException.
   */
  public void loadXMLFile(String xmlDocumentName) throws SAXException, IOException {
    File inputXMLFile = new File(xmlDocumentName);
    canvasConfigDOM = documentBuilder.parse(inputXMLFile);
  }

  /**
   * Command-line check that parses the file named by the first argument and builds its actions and
   * canvas templates. The results are discarded, leaving only the diagnostic printing and any
   * thrown exception.
   */
  public static void main(String args[]) throws Exception {
    Debug.start(System.out);
    XMLDOMManager xdm;
    xdm = new XMLDOMManager();
    xdm.loadXMLFile(args[0]);
    xdm.getAVActions();
    xdm.getCanvasTemplates();
  }

  public void populateCanvasTemplates(CanvasTemplateManager canvasTemplateManager)
      throws AVException {
    // Every template is built before any is added, so a template that fails conversion adds none
    // of them to the manager.
    CanvasTemplateIfc[] a = getCanvasTemplates();
    int i;
    for (i = 0; i < a.length; i++) {
      canvasTemplateManager.addCanvasTemplate(a[i]);
    }
  }

  public void populateEntityTemplates(EntityManager entityManager) throws AVException {
    // As with canvas templates, an AVException while building stops the method before the first
    // entity template is added.
    EntityTemplateIfc[] a = getEntityTemplates();
    int i;
    for (i = 0; i < a.length; i++) {
      System.out.println("XMLDOMManager.populateEntityTemplates adding entity template: " +
                         a[i].getName());
      entityManager.addEntityTemplate(a[i]);
    }
  }

  /**
   * Reads every actionMapping descendant of the element and registers its action name for the
   * given prototype under its click type. A missing attribute passes an empty string, and repeated
   * click types are left for the repository to resolve.
   */
  public static void setPrototypeActionMappingsFromElement(
      Element prototypeMappingElement,
      String prototypeName,
      AVPrototypeActionMappingRepository mapHolder) {

    String clickType;
    String actionName;

    NodeList nl;
    Element e;
    nl = prototypeMappingElement.getElementsByTagName(ACTION_MAPPING_TAG);
    for (int j = 0; j < nl.getLength(); j++) {
      e = (Element)nl.item(j);
      clickType = e.getAttribute(ACTION_MAPPING_CLICK_TYPE_ATTR);
      actionName = e.getAttribute(ACTION_MAPPING_ACTION_NAME_ATTR);

      mapHolder.setActionForPrototypeAndClickType(prototypeName,
                                                  clickType,
                                                  actionName
          );

      System.out.println(
          "Prototype:\t " + prototypeName +
          " \t clickType: " + clickType +
          "  \t actionName: " + actionName);
    }
  }
}
