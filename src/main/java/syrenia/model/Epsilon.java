/*
 * Empty-word symbol: it counts as leaf, literal and epsilon, prints as E<>, and writes nothing in
 * toOx.
 */
package syrenia.model;

import java.io.Serializable;

public class Epsilon extends Symbol implements Serializable {

  protected Epsilon(SymbolMap sm) {
    super("×", sm);
  }

  public String toString() {
    return "E<>";
  }

  public StringBuffer toOx(StringBuffer sb) {
    return sb;
  }

  public boolean isLeaf() {
    return true;
  }

  public boolean isLiteral() {
    return true;
  }

  public boolean isEpsilon() {
    return true;
  }
}
