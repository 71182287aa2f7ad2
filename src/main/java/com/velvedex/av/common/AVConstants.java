package com.velvedex.av.common;

/** Global constants for Available Canvas data model variables,
    standard prototype properties, data types, etc.
*/

public interface AVConstants
{
    /**
     * For example, field values "r1" and "eth0" give the key "r1___eth0".
     */
    public static final String DEFAULT_CONCATENATION_DELIMETER = "___";
        // delimiter that we use by default to seperate pieces of a composite key
        // eg if have field1 and field2 forming composite key then key is:
        // field1 value + DEFAULT_CONCATENATION_DELIMETER + field2 value

    public static final String FILTER_TEMPLATE_DELIMETER = "__";
        // delimiter used to partition field names in filter templates
        // eg if expr is "KeyField1=V__AttributeField1;KeyField2=V__AttributeField2" then
        // AttributeField1 and AttributeField2 form the key (ie value is in attribute/policy tables).


    public static final String [] EMPTY_STRING_ARRAY = {};

          // possible modes for layout of new entities haning from background them
    public static final int LAYOUT_RELATIONSHIP_PARENT_CHILD = 0;
        // filter template will be of format "<child field name>=V"" or "<parent field name>=V"
        // to indicate the name of the field on which is join is done.
        // The cascading entity will have a dataRelName which is the dataRelName of the selector and
        //  the name of the parent's name as a value and the parent will have a childDataRelName entry
        //  which is the name of the the dataRelName of the attribute used to discover children
        //  and the child name as it's value.

    public static final int LAYOUT_TAGGED_LOCATION = 1;
        // filter template will be of format "<model field> ___ <additional tag values>
        // where <model field> should return a single column being a field who's name matches the "name"
        // tag from the backdrop canvas and the <additional tag values> part is optional and contains
        // other tag names and field names in a "<tag1> DEFAULT_CONCATENATION_DELIMETER <field1>" format

          // standard attributes that all entites must provide
    public static final String DISPLAY_NAME_PROP = "displayName";
    public static final String ICON_LOCATION_PROP = "iconLocation";
    public static final String ENTITY_NAME_PROP = "entityName";


    public static final String NUM_LEVELS_UP_VAR = "NumLevelsUp";
    public static final String NUM_LEVELS_DOWN_VAR = "NumLevelsDown";
    public static final String CANVAS_TEMPLATE_VAR = "CanvasTemplate";
    public static final String ENTITY_MAPNAME_VAR = "EntityMapName";
    public static final String REGION_NAME_VAR = "RegionName";

    public static final String NUM_VARS_VAR = "NumV";
    public static final String VAR_PREFIX = "V";

    public static final String UPDATE_PERIOD_SECS = "UpdatePeriodS";

    public static final String DOUBLE_CLICK_ACTION_PROP = "~doubleClicked";
    public static final String SINGLE_CLICK_ACTION_PROP = "~singleClicked";
    public static final String RIGHT_CLICK_ACTION_PROP = "~rightClicked";
    public static final String INSTANTIATE_CANVAS_ACTION_NAME = "InstantiateCanvas";
    public static final String GOTO_URL_ACTION_NAME = "GotoURL";


         // constant returned inplace of an attribute when there is an exception processing
         // a display transformation
    public static final String ATTRIBUTE_ERROR = "?????";


    public static final String BASEURL_PROP = "BASEURL";
    public static final String BASEAVURL_PROP = "BASEAVURL";
    public static final String BASEHOST_PROP = "BASEHOST";
    public static final String BASEPORT_PROP = "BASEPORT";

}
