// Stand-in for the default diagram link of the graphics library (not available here).
// Own code: a node that also joins two nodes.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink extends IlvDefaultSDMNode {
  private IlvSDMNode from;
  private IlvSDMNode to;

  public IlvDefaultSDMLink(String tag) {
    super(tag);
  }

  public IlvSDMNode getFrom() {
    return from;
  }

  public IlvSDMNode getTo() {
    return to;
  }

  public void setFrom(IlvSDMNode from) {
    this.from = from;
  }

  public void setTo(IlvSDMNode to) {
    this.to = to;
  }
}
