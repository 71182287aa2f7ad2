// Stand-in for the named element of the graphics library's prototypes (not available here).
// Own code: a name and a table of named values.
package ilog.views.prototypes;

import java.util.Hashtable;

public abstract class IlvGroupElement {
  private String name;
  private Hashtable values = new Hashtable();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Throws IlvValueException when no value of that name was set. */
  public String getString(String name) throws IlvValueException {
    if (name == null || !values.containsKey(name))
      throw new IlvValueException("No value " + name + " in " + getName());
    return String.valueOf(values.get(name));
  }

  /** A null value removes it. */
  public void setValue(String name, Object value) {
    if (value == null)
      values.remove(name);
    else
      values.put(name, value);
  }
}
