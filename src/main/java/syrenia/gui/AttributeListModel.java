package syrenia.gui;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractListModel;

import syrenia.util.SyreniaConfig;

/**
 * The ListModel holds the attributes.
 *
 */
public class AttributeListModel extends AbstractListModel {

	  /**
	   * The list is null until reload runs, so getSize before the first reload throws.
	   */
	  private ArrayList al;

	  /**
	   * The attributes are copied and sorted, so they must be mutually comparable. No event is
	   * fired here; callers call fire afterwards.
	   */
	  public void reload() {
			// load attributes out of the actual attribute grammar
	  	al= new ArrayList(SyreniaConfig.getConfig().getActualAG().getAttributeMap().getAttributes());
			// Sort the attributes
			Collections.sort(al);
	  }  
	  
    public int getSize() { return al.size(); }
	  public Object getElementAt(int i) { return al.get(i); }
	  public int getIndexOf(Object item) { return al.indexOf(item); }
	
	  public void fire() {
			// The events are skipped on an empty list, so no listener sees an end index of -1.
			if (getSize() > 0) {
		  	fireContentsChanged(this, 0, getSize()-1);
				fireIntervalAdded(this, 0, getSize()-1);
			}
	  }
}
