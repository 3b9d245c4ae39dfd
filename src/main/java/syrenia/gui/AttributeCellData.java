package syrenia.gui;

import syrenia.model.Attribute;

/**
 * The class ACD (Attribute-Cell-Data) contains the attribute and a number,
 * which shows the state of the attribute.
 *
 */
public class AttributeCellData {
	
	/*------------------------------------------------------------------------- *
	 *                             Attributes                                   *
	 * ------------------------------------------------------------------------ */
	
	public Attribute attrib;
	
	/**
	 * The renderer shows 0 as not used, 1 as not valid and 2 as valid. Any other value shows no
	 * state icon.
	 */
	public int stateinfo = 0;
	
	/*------------------------------------------------------------------------- *
	 *                Constructors, methods and implemented interfaces          *
	 * ------------------------------------------------------------------------ */

	public
	AttributeCellData(Attribute attrib,int stateinfo) {
		// Both fields are public and mutable. GrammarNode overwrites stateinfo in place after the
		// cell is built.
		this.attrib = attrib;
		this.stateinfo = stateinfo;
	}
	
}
