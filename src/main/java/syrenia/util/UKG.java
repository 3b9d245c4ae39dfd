package syrenia.util;

import java.util.HashMap;

public class UKG 
{
  private static int Count = 0;
  private static HashMap keymap = new HashMap();
  
  /**
   * Determinates an integer key unique for a programatic component.
   * Just one key per AttributeAssignment, ListElement, Production
   * and Attribute.
   * Should be called with AttributteAssignment components.
   * NB.
   * Assumes that an object keeps its "hashcode". Every objects 
   * should respect it.
   */
  public static int DotKey(Object object)
  {
    // Keyed by hashCode, so objects with equal hash codes share a number. A null object throws.
    Integer key = new Integer(object.hashCode());
    Integer result = (Integer)(keymap.get(key));
    if(result == null)
    {
      // Numbers are handed out 0, 1, 2 and so on in first-call order.
      result = new Integer(Count++);
      keymap.put(key,result);
    }
    return result.intValue();
  }
  
  public static void reset()
  {
  	// Numbering restarts at 0, so earlier keys may be reused.
  	keymap.clear();
  	Count = 0;
  }
  
  
}
