/*
 * Supplies a combo box with the current grammar's traversals, copied and sorted on each reload,
 * which must run before the list is read. fire tells listeners that every entry changed and was
 * added, and does nothing for an empty list.
 */
package syrenia.gui;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import syrenia.util.SyreniaConfig;

  public class TraversalModel extends AbstractListModel implements ComboBoxModel {
    private ArrayList al;
    private Object selItem;
    public void reload () {
      al = new ArrayList(SyreniaConfig.getActualAG().getAttributeMap().getTraversals());
      Collections.sort(al);
    }
    public int getSize() { return al.size(); }
    public Object getElementAt(int i) { return al.get(i); }
    public int getIndexOf(Object o) { return al.indexOf(o); }
    public Object getSelectedItem() { return selItem; }
    public void setSelectedItem(Object o) { selItem = o; fireContentsChanged(this, -1, -1); }

    public void fire() { 
      if (getSize() > 0) {
        fireContentsChanged(this,0,getSize()-1);
        fireIntervalAdded(this,0,getSize()-1);
      }
    }

  }
