package syrenia.gui;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;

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
	 * An AttributeAssingnment state: the renderer shows NO_ASSIGNMENT as not used,
	 * INVALID_ASSIGNMENT as not valid and VALID_ASSIGNMENT as valid. Any other value shows no
	 * state icon.
	 */
	public int stateinfo = AttributeAssingnment.NO_ASSIGNMENT;
	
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
