// Stand-in for the service editor factory of the server that hosts AV (not available here).
package com.velvedex.common.editor;

public interface UIFactory
{
}
