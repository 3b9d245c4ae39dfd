/*
 * Wraps a Production as a menu item labelled with its toString2 text and sorted by the
 * production's own ordering.
 */
package syrenia.gui;

import javax.swing.JMenuItem;

import syrenia.model.Production;

public class JProdItem extends JMenuItem implements Comparable {
  Production prod;
  public JProdItem(Production prod) {
    super(prod.toString2());
    this.prod = prod;
  }
  public Production getProd() {
    return prod;
  }
  public String toString() {
    return prod.toString2();
  }
  /**
   * Throws ClassCastException when o is not a JProdItem.
   */
  public int compareTo(Object o) {
    return prod.compareTo(((JProdItem)o).prod);
  }
}
