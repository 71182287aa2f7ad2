// Stand-in for the abstract diagram model of the graphics library (not available here).
// Own code: makes the nodes and links of the model.
package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModel;

public abstract class IlvAbstractSDMModel implements IlvSDMModel {
  public IlvSDMNode createNode(String tag) {
    return new IlvDefaultSDMNode(tag);
  }

  public IlvSDMNode createLink(String tag) {
    return new IlvDefaultSDMLink(tag);
  }
}
