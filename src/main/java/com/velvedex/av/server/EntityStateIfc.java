package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;

/*
    EntityStateIfc represents the state of a particular entity.
*/
public interface EntityStateIfc extends AVConstants
{
    public String getEntityName();
    public EntityTemplateIfc getEntityTemplate();
    /**
     * Resolves the value of one attribute for this entity. The AV context is supplied on each call
     * rather than held by the state.
     */
    public Object getValueForAttribute(String attributeName, AVContextIfc avContext)
        throws AVException;
}
