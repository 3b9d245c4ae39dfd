package syrenia.gui;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import syrenia.util.SyreniaConfig;

/**
 * The ListModel holds the attributes.
 *
 */
public class AttributeModel extends AbstractListModel implements ComboBoxModel {

	  /**
	   * The list is null until reload runs.
	   */
	  private ArrayList al;
	  /**
	   * The selection is kept apart from the list. A reload does not clear it; setting it fires
	   * a change event, so the combo box shows it.
	   */
	  private Object selItem;
	
	  public void reload() {
			// load attributes out of the actual attribute grammar
	  	al= new ArrayList(SyreniaConfig.getConfig().getActualAG().getAttributeMap().getAttributes());
			// Sort the attributes
			Collections.sort(al);
	  }  
	  
    public int getSize() { return al.size(); }
	  public Object getElementAt(int i) { return al.get(i); }
	  public int getIndexOf(Object item) { return al.indexOf(item); }
	
		// -------- ComboBoxModel Interface Implementation --------------
		/** Returns the selected item */
		public Object getSelectedItem() {
		  return selItem;
		}
		
		/** Sets the selected item*/
		public void setSelectedItem(Object anItem) {
		  selItem = anItem;
		  fireContentsChanged(this, -1, -1);
		}
	
	  public void fire() {
			// The events are skipped on an empty list, so no listener sees an end index of -1.
			if (getSize() > 0) {
		  	// Both events cover the whole list, so views redraw every row after a reload.
		  	fireContentsChanged(this, 0, getSize()-1);
				fireIntervalAdded(this, 0, getSize()-1);
			}
	  }
}
