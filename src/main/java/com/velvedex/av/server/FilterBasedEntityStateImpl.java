/*
 * Resolves each attribute value by asking the entity template how that attribute is driven.
 * Policy-driven attributes use the inherited policy lookup and all others use the inherited filter
 * lookup. The package-private constructor hands the template, id and data context to the
 * superclass.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVException;
import com.velvedex.response.common.VarGettable;

/**
 * A subclass of the AbstractEntityStateImpl that is filter and policy aware.
 */
public class FilterBasedEntityStateImpl extends AbstractEntityStateImpl
    implements EntityStateIfc
{
    FilterBasedEntityStateImpl(EntityTemplateIfc template,
                               String id,
                               VarGettable dc) 
    {
        super(template,id,dc);
    }

    public Object getValueForAttribute(String attr,AVContextIfc context) 
        throws AVException
    {
        Object retval = null;
        
        // A name the template does not recognise returns false here, so it takes the filter path.
        if (getEntityTemplate().isPolicyDrivenAttribute(attr)) {
            retval = getValueForAttributeFromPolicy(attr,context);
        } else {
            retval = getValueForAttributeFromFilter(attr,context);
        }
        
        return retval;
    }
}
