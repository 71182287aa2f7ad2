// Stand-in for the model events of the graphics library's diagram engine (not available here).
// Own code: how the engine hears of model changes.
package ilog.views.sdm;

public interface IlvSDMModelListener {
  /** Objects were added or removed. */
  void contentsChanged(IlvSDMModel model);

  void propertyChanged(IlvSDMModel model, Object obj, String name, Object value);
}
