/*
 * Nonterminal symbol: never a leaf, printed as N<name>.
 */
package syrenia.model;

import java.io.Serializable;

public class Nonterm extends Symbol implements Serializable {

  protected Nonterm(String name, SymbolMap sm) {
    super(name, sm);
  }

  public String toString() {
    return "N<" + getName() + ">";
  }

  public boolean isLeaf() {
    return false;
  }
}
