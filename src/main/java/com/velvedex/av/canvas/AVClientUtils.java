package com.velvedex.av.canvas;

import com.velvedex.av.common.AVConstants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A set of static utility methods for applets and JWS applications.
 * 
 *
 */
public class AVClientUtils
implements AVConstants
{

	/**
	 * Converts a map to a sequence of URL query arguments including the NumV query argument.
	 * @param context_ A map with keys which are Strings and values which will be converted to strings using their toString methods.
	 */
	public static String getURLQueryContext(Map context_) {
		// The map {A=1} gives "NumV=1&V1=A&A=1", and an empty map gives "NumV=0". V indexes follow
		// the map's iteration order. Names and values are URL-encoded, so {A="x y"} gives
		// "NumV=1&V1=A&A=x+y". CanvasViewerApplet.init reads the same layout back.
		Set vars = context_.keySet();
		int numVars = vars.size();
		String paramName;
		String paramValue;
		StringBuffer context = new StringBuffer(1024);

		context.append( NUM_VARS_VAR + "=" + numVars);

		Object varName = null;
		int varIndex = 1;
		for (Iterator iterator = vars.iterator(); iterator.hasNext(); varIndex++) {
			varName = iterator.next();

			paramName = URLEncoder.encode(String.valueOf(varName), StandardCharsets.UTF_8);
			paramValue = URLEncoder.encode(String.valueOf( context_.get(varName)), StandardCharsets.UTF_8);

			context.append("&");
			context.append( VAR_PREFIX + varIndex + "=" + paramName);

			context.append("&");
			context.append(paramName + "=" + paramValue);

		}

		return context.toString();
	}

}
