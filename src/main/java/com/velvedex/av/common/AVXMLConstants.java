package com.velvedex.av.common;

/** XML tag names and attributes of the DTD defining the XML serialised form of Available Canvas files
*/

public interface AVXMLConstants
{


    /**
     * The same text, "canvasTemplate", is also CANVAS_TEMPLATE_TAG, so here it is an attribute and
     * there it is an element name.
     */
    public static final String INSTANTIATE_CANVAS_ACTION_TAG = "instantiateCanvasAction";
    public static final String INSTANTIATE_CANVAS_ACTION_CANVAS_TEMPLATE_ATTR = "canvasTemplate";

    public static final String OPEN_URL_ACTION_TAG = "openURLAction";
    public static final String OPEN_URL_TARGET_ATTR = "target";

    /**
     * "name" is also the attribute used by canvasTemplate and entityTemplate, so its meaning
     * depends on the enclosing element.
     */
    public static final String ACTION_NAME_ATTR = "name";
    public static final String ACTION_DISPLAYNAME_ATTR = "displayName";
    public static final String ACTION_DESCRIPTION_ATTR = "description";

    public static final String QUERY_CONTEXT_ASSIGNMENTS_TAG = "queryContextAssignments";
    public static final String QUERY_CONTEXT_ASSIGNMENT_EXPR_TAG = "queryContextAssignmentExpr";
        // format is "<query context field name> <expr>"
        // if expr is preceeded by "=" then evaulated to get value
        // otherwise expr is considered to be a constant and assigned directly to query context field.

    public static final String QUERY_CONTEXT_ASSIGNMENT_EXPR_FIELDNAME_ATTR = "fieldName";

    public static final String CANVAS_TEMPLATE_TAG = "canvasTemplate";
    public static final String CANVAS_TEMPLATE_NAME_ATTR = "name";
    public static final String CANVAS_TEMPLATE_BACKDROP_PROTOTYPE_ATTR = "backdropPrototype";
    public static final String CANVAS_TEMPLATE_LAYOUT_TYPE_ATTR = "layoutType";   // format is either <fieldName> for v1 format, or <anything> to indicate struct properties are used.
    // constants for use with layout type attribute
    public static final String CANVAS_TEMPLATE_LAYOUT_TYPE_PARENT_CHILD_RELATIONSHIP_VALUE = "ParentChildRelationship";
    public static final String CANVAS_TEMPLATE_LAYOUT_TYPE_TAGGED_LOCATIONS_VALUE = "TaggedLocations";
    /**
     * "dataModel" is also ENTITY_TEMPLATE_FILTER_ATTRIBUTE_DATAMODEL_ATTR, on a different element.
     */
    public static final String CANVAS_TEMPLATE_DATA_MODEL_ATTR = "dataModel";

    public static final String DATA_TYPE_MAPPING_TAG = "dataTypeMapping";
    public static final String DATA_TYPE_MAPPING_DATA_TYPE_NAME_ATTR = "dataTypeName";

    public static final String SELECTOR_DEFINITION_TAG = "selectorDefinition";
    public static final String SELECTOR_DEFINITION_SELECTOR_NAME_ATTR = "selectorName";

    public static final String PROTOTYPE_MAPPING_PROTOTYPE_NAME_ATTR = "prototypeName";  // attribute of dataTypeMapping

    public static final String ENTITY_TEMPLATE_MAPPING_TAG = "entityTemplateMapping";
    /**
     * Same attribute name as SELECTOR_DEFINITION_SELECTOR_NAME_ATTR, so a mapping refers to a
     * selector definition by that value.
     */
    public static final String ENTITY_TEMPLATE_MAPPING_SELECTOR_NAME_ATTR = "selectorName";

    public static final String ENTITY_TEMPLATE_MAPPING_ENTITY_TEMPLATE_NAME_ATTR = "entityTemplateName";
    public static final String ENTITY_NAME_MAPPING_EXPR_TAG = "entityNameMappingExpr";
    public static final String ICON_MAPPING_EXPR_TAG = "iconMappingExpr";
    public static final String LABEL_MAPPING_EXPR_TAG = "labelMappingExpr";
    public static final String FIELD_TO_PASS_TO_MODEL_EXPR_TAG = "fieldToPassToModelExpr";
        //       format is <entity field> <var number>   to indicate field values are passed to template only
        // or format is <entity field> <entity field>    to indicate field values are used both by the entity and a filter template.
    public static final String FIELD_TO_PASS_TO_MODEL_EXPR_MODEL_FIELD_ATTR = "modelField";

    public static final String PROTOTYPE_MAPPING_TAG = "prototypeMapping";
    public static final String ACTION_MAPPING_TAG = "actionMapping";
    public static final String ACTION_MAPPING_CLICK_TYPE_ATTR = "clickType";
    public static final String ACTION_MAPPING_ACTION_NAME_ATTR = "actionName";

    public static final String ENTITY_TEMPLATE_TAG = "entityTemplate";
    /**
     * Entity template mappings point at this value through
     * ENTITY_TEMPLATE_MAPPING_ENTITY_TEMPLATE_NAME_ATTR.
     */
    public static final String ENTITY_TEMPLATE_NAME_ATTR = "name";
    public static final String ENTITY_NAME_EXPRESSION_TAG = "entityNameExpression";

    public static final String ENTITY_TEMPLATE_FILTER_ATTRIBUTE_TAG = "entityTemplateFilterAttribute";
    public static final String ENTITY_TEMPLATE_ATTRIBUTE_NAME_ATTR = "attributeName";
    public static final String ENTITY_TEMPLATE_FILTER_ATTRIBUTE_DATAMODEL_ATTR = "dataModel";
    public static final String ENTITY_TEMPLATE_FILTER_ATTRIBUTE_DATATYPE_ATTR = "dataType";
    public static final String ENTITY_TEMPLATE_FILTER_ATTRIBUTE_RETURN_ALL_ROWS_ATTR = "returnAllRows";

    public static final String ENTITY_TEMPLATE_POLICY_ATTRIBUTE_TAG = "entityTemplatePolicyAttribute";
    public static final String ENTITY_TEMPLATE_POLICY_ATTRIBUTE_POLICY_NAME_ATTR = "policyName";

    public static final String ENTITY_TEMPLATE_ATTR_FILTER_TEMPLATE_TAG = "entityTemplateAttrFilterTemplate";
    public static final String ENTITY_TEMPLATE_ATTR_DATA_TYPE_FIELD_EXPR_TAG = "entityTemplateAttrDataTypeFieldExpr";
    public static final String ENTITY_TEMPLATE_ATTR_FIELD_VALUE_TRANSFORMATION_EXPR_TAG = "entityTemplateAttrFieldValueTransformationExpr";
    public static final String ENTITY_TEMPLATE_ATTR_DEFAULT_VALUE_EXPR_TAG = "entityTemplateAttrDefaultValueExpr";    // might not be specified if optional,  (for eg. condition expr)

    // subtags of EntityTemplateMapping that defines properies of childern of parent
    public static final String PARENT_CHILD_LAYOUT_TAG = "parentChildLayout";
    public static final String LINKED_PEER_LAYOUT_TAG = "linkedPeerLayout";

    // optional attribute. If specified then is appied to seed query inorder to reduce load on server
    // ie only entites of given string data type are returned.  eg.  Keyfield1Val.Keyfield2Val=DT__...
    // If Keyfield__V__DataTypeFieldName .... clause is specified then it is used to extract
    // the type of nodes shown on other layout types (currently peer links)
    // eg.    NodeDataTypeField___V___MyDataTypeField_Name ___ ....
    // If both directives specified then NodeDataTypeField directive must be first.
    public static final String SEED_DATA_TYPE_FILTER_TEMPLATE_TAG = "seedDataTypeFilterTemplate";
    public static final String PARENT_CHILD_LAYOUT_SEED_DATA_TYPE_ATTR = "seedDataType";  // format <expr of format that seed data is <value> system: (= for eval)

    public static final String PARENT_LINK_TYPE_TAG = "parentLinkType";
    /**
     * Parent, child and peer link type elements all use "linkType" as their attribute.
     */
    public static final String PARENT_LINK_TYPE_LINK_TYPE_ATTR = "linkType";
    public static final String CHILD_LINK_TYPE_TAG = "childLinkType";
    public static final String CHILD_LINK_TYPE_LINK_TYPE_ATTR = "linkType";

    public static final String PEER_LINK_TYPE_TAG = "peerLinkType";
    public static final String PEER_LINK_TYPE_LINK_TYPE_ATTR = "linkType";


    public static final String INSTANTIATED_CANVAS_CONFIG_TAG = "instantiatedCanvasConfig";
    public static final String ACTIONS_CONFIG_TAG = "actionsConfig";
    public static final String INSTANTIATED_CANVAS_CONFIG_BACKGROUND_IMAGE_ATTR = "backgroundImage";


    /**
     * AVXMLEntityStateDataFeedImpl reads these. Each "e" element names an entity in "n", and each
     * "a" element inside it gives an attribute name in "n" and the value as text, e.g. <e
     * n="r1"><a n="status">up</a></e>.
     */
    public static final String ENTITY_STATE_SET_TAG = "s";
    public static final String ENTITY_STATE_TAG = "e";
    public static final String ENTITY_STATE_ATTRIBUTE_TAG = "a";
    public static final String ENTITY_STATE_ENTITY_NAME_ATTR = "n";
    /**
     * Same "n" as the entity name attribute. The handler tells the two apart by the element, "e"
     * or "a".
     */
    public static final String ENTITY_STATE_ATTRIBUTE_NAME_ATTR = "n";

}
