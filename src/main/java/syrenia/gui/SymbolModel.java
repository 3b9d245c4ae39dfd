/*
 * Supplies a combo box with the non-literal symbols of the current grammar, sorted by their
 * natural order. reload must run before the size or elements are read, since the list is created
 * only there. Each reload rebuilds the list from scratch and fires no change event.
 */
package syrenia.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import syrenia.model.Symbol;
import syrenia.util.SyreniaConfig;

public class SymbolModel extends AbstractListModel implements ComboBoxModel {

  private ArrayList al;
  private Object selItem;

  public void reload () {
    al = new ArrayList();
    Iterator i = SyreniaConfig.getActualAG().getSymbolMap().getSymbols().iterator();
    Symbol s;
    while (i.hasNext()) {
      s = (Symbol) i.next();
      if (!s.isLiteral())
        al.add(s);
    }
    Collections.sort(al);
  }

  public int getSize() { return al.size(); }
  public Object getElementAt(int i) { return al.get(i); }
  public int getIndexOf(Object o) { return al.indexOf(o); }
  public Object getSelectedItem() { return selItem; }

  /**
   * Selection is not checked against the list. The change event shows it in the combo box.
   */
  public void setSelectedItem(Object o) { selItem = o; fireContentsChanged(this, -1, -1); }

}
