/*
 * Supplies a combo box with every production of the grammar from SyreniaConfig.getActualAG(),
 * sorted by Production's natural order, and tracks the selected item separately from the list.
 */
package syrenia.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import syrenia.model.Production;
import syrenia.util.SyreniaConfig;

public class ProductionModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {
  private ArrayList<Production> al;
  private Object selItem; // Item currently selected in the combo box.
  /**
   * Replaces the list instead of clearing it and fires no list event. getSize throws
   * NullPointerException until this has run once.
   */
  public void reload() {
    al = new ArrayList<Production>();
    Iterator it = SyreniaConfig.getActualAG().getProductionMap().getAllProductions();
    while(it.hasNext()) {
      Production p = (Production)it.next();
      al.add(p);
    }
    Collections.sort(al);
  }
  public int getSize() {
    return al.size();
  }
  public Object getElementAt(int index) {
    return al.get(index);
  }
  /**
   * Matches with equals and returns -1 for an item not in the list.
   */
  public int getIndexOf(Object item) {
    return al.indexOf(item);
  }
  public Object getSelectedItem() {
    return selItem;
  }
  public void setSelectedItem(Object o) {
    selItem = o;
    fireContentsChanged(this, -1, -1); // tells the combo box to show the new selection
  }
}
