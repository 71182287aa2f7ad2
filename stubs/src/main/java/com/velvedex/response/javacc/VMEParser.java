// Stand-in for the expression parser of the server that hosts AV (not available here), handing
// the work to commons-jexl3. A name in an expression reads the context's variable; setting a name
// sets it when the context is a VarSettable. Functions: eval(name, context) reads a variable of
// another context, exec(policyName, context) runs a policy over a new VarList whose unset names
// fall back to the context and returns that VarList, currentcontext() is the expression's own
// context, and rows(typeName, filter) gives the rows of a data type where the filter holds.
package com.velvedex.response.javacc;

import com.velvedex.response.common.RespError;
import com.velvedex.response.common.SizedEnumerationIfc;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.common.VarSettable;
import com.velvedex.response.dblayer.ActionNode;
import com.velvedex.response.dblayer.Type;
import com.velvedex.response.dblayer.VarList;
import com.velvedex.response.server.ObjectRetriever;

import java.util.Vector;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.introspection.JexlPermissions;

public class VMEParser
{
    private static final JexlEngine ENGINE = new JexlBuilder()
        .permissions(JexlPermissions.UNRESTRICTED).strict(false).silent(false).cache(512).create();

    public static Object parseExpression(String expression, VarGettable context) throws Exception
    {
        return ENGINE.createExpression(expression).evaluate(new Context(context, null));
    }

    /** True only when the expression gives Boolean true. */
    public static boolean testExpression(String expression, VarGettable context) throws Exception
    {
        return Boolean.TRUE.equals(parseExpression(expression, context));
    }

    /**
     * Runs a script over the variables; names unset there are read from outer (may be null).
     */
    public static Object executeScript(String name, String script, VarGettable variables,
                                       VarGettable outer) throws Exception
    {
        return ENGINE.createScript(new JexlInfo(name, 1, 1), script).execute(new Context(variables, outer));
    }

    /** The context of an expression; it is also the holder of the plain functions. */
    public static class Context implements JexlContext, JexlContext.NamespaceResolver
    {
        private VarGettable variables;
        private VarGettable outer;

        Context(VarGettable variables, VarGettable outer)
        {
            this.variables = variables;
            this.outer = outer;
        }

        public Object get(String name)
        {
            if (name == null)
                return null;
            try
            {
                Object value = variables.getVar(name);
                if (value == null && outer != null)
                    value = outer.getVar(name);
                return value;
            }
            catch (Exception e)
            {
                throw new RespError(e);
            }
        }

        public void set(String name, Object value)
        {
            if (!(variables instanceof VarSettable))
                throw new RespError("Cannot set " + name + ": the context is read-only");
            try
            {
                ((VarSettable)variables).setVar(name, value);
            }
            catch (Exception e)
            {
                throw new RespError(e);
            }
        }

        public boolean has(String name)
        {
            return get(name) != null;
        }

        public Object resolveNamespace(String name)
        {
            return name == null ? this : null;
        }

        public Object eval(String name, VarGettable context) throws Exception
        {
            return context.getVar(name);
        }

        public VarList exec(String policyName, VarGettable context) throws Exception
        {
            ActionNode policy = ObjectRetriever.getTransientActionNodeRepository().getActionNode(policyName);
            if (policy == null)
                throw new RespError("Policy " + policyName + " does not exist.");
            VarList result = new VarList(policyName);
            policy.execute(result, context);
            return result;
        }

        public VarGettable currentcontext()
        {
            return variables;
        }

        public Object[] rows(String typeName, String filter) throws Exception
        {
            Type type = ObjectRetriever.getTransientTypeList().getType(typeName);
            if (type == null)
                throw new RespError("Data type " + typeName + " does not exist.");
            Vector rows = new Vector();
            SizedEnumerationIfc e = type.enumerateAllOrgNodes(filter);
            while (e.hasMoreElements())
                rows.add(e.nextElement());
            return rows.toArray();
        }
    }
}
