/*
 * Represents a named attribute owned by an AttributeMap, with an int type code. Equality, hashing
 * and ordering all go by name alone. setName rejects null and any name the map already contains,
 * then asks the map to update its entry under the old name.
 */
package syrenia.model;

import java.io.Serializable;

import syrenia.model.exceptions.AttributeNameException;

public class Attribute implements Comparable, Serializable {

  private AttributeMap keeper;

  private String fieldName;

  private int fieldType;
  
  /**
   * New attributes start as STANDARD. setType accepts any int without checking.
   */
  public static final int TRAVERSAL = -1;
  public static final int STANDARD = 0;

  public static final int AUTOINHERIT = 1;
  public static final int AUTOSYNTHESIZE = 2;

  protected Attribute (String name, AttributeMap cliMap) {
    fieldName = name;
    keeper = cliMap;
    fieldType = STANDARD;
  }

  public String getName() {
    return fieldName;
  }

  public void setName(String s) throws AttributeNameException {
    if (s == null) {
        throw new NullPointerException("Attribute Name can't be null");
    }
    // Renaming to the current name does nothing, so the map is never asked about a name this
    // attribute already holds.
    if (s.equals(fieldName)) {
        return;
    }
    else {
        if (keeper.contains(s)) {
            throw new AttributeNameException("Attribname already in use");
        }
        else {
            String old = fieldName;
            fieldName = s;

            // must all be done by the AttribMap itself
            keeper.updateEntry(this,old);
        }
    }
  }

  public int getType() {
    return fieldType;
  }

  public void setType(int i) {
    fieldType = i;
  }

  /**
   * A Traversal argument always gives -1, placing this object before it whatever the names; any
   * other argument is compared by name.
   */
  public int compareTo(Object o) {
    if (o instanceof Traversal) {
      return -1;
    }
    return fieldName.compareTo(((Attribute)o).fieldName);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Attribute))
      return false;
    return fieldName.equals(((Attribute)o).fieldName);
  }

  public int hashCode() { return fieldName.hashCode(); }

  public String toString() { return fieldName; }


}
