// Stand-in for the default service editor factory of the server that hosts AV (not available here).
package com.velvedex.common.editor;

public class DefaultUIFactory implements UIFactory
{
}
