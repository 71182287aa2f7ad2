// Stand-in for the graph container (nodes and links) of the graphics library (not available here).
package ilog.views;

public class IlvGrapher extends IlvManager {
}
