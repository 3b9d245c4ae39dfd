package syrenia.model;

import java.io.Serializable;

/**
 * An attribute of type TRAVERSAL. Traversals sort after all other attributes, by name among
 * themselves.
 */
public class Traversal extends Attribute implements Serializable {

  protected Traversal(String name, AttributeMap cliMap) {
    super(name, cliMap);
    setType(TRAVERSAL);
  }

  public int compareTo(Object o) {
    if (!(o instanceof Traversal)) {
      return 1;
    }
    return getName().compareTo(((Traversal)o).getName());
  }
}
