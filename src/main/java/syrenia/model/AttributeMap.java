/*
 * Keeps one name-keyed table shared by attributes and traversals, so a name can belong to only one
 * kind. The obtain methods create an entry on first request and otherwise return the existing one,
 * and the getters filter the table by type.
 */
package syrenia.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class AttributeMap implements Serializable
{
  private HashMap attributes;

  public AttributeMap()
  {
    this.attributes=new HashMap();
  }
  
  public Attribute obtainAttribute(String name)
  {
    Attribute retval = (Attribute) attributes.get(name);
    if (retval == null)
    {
      retval = new Attribute(name, this);
      attributes.put(name, retval);
    }
    // null signals that the name is already taken by a traversal. obtainTraversal below does the
    // same in reverse.
    if (retval.getType() != Attribute.TRAVERSAL) return retval;
    else return null;
  }

  public Traversal obtainTraversal(String name)
  {
    Attribute retval = (Attribute) attributes.get(name);
    if (retval == null)
    {
      retval = new Traversal(name, this);
      attributes.put(name, retval);
    }
    if (retval.getType() == Attribute.TRAVERSAL) return (Traversal)retval;
    else return null;
  }

  
  /** returns true if there is a Attribute or Traversal 
    with this name in the AttributeMap */
  public boolean contains(String name)
  {
    return attributes.containsKey(name);
  }
  
  /**
   * This must be given the name from before the rename. Otherwise the stale key keeps pointing at
   * the attribute, and contains still finds the old name.
   */
  protected void updateEntry(Attribute a, String oldName)
  {
    attributes.remove(oldName);
    attributes.put(a.getName(),a);
  }
  
  public int getAttributeSize()
  {
    return attributes.values().size();
  }

  public Collection getAttributesAndTraversals()
  {
    return Collections.unmodifiableCollection(attributes.values());
  }
  
  public Collection getAttributes()
  {
    Iterator all = attributes.values().iterator();
    // The TreeSet is a copy, so the result is ordered by how attributes compare to each other, and
    // later changes to the map do not show in it.
    TreeSet retval = new TreeSet();
    while(all.hasNext())
    {
      Attribute a = (Attribute)all.next();
      if (a.getType() != Attribute.TRAVERSAL)
	    retval.add(a);
    }
    return Collections.unmodifiableCollection(retval);
  }

  public Collection getTraversals()
  {
    Iterator all = attributes.values().iterator();
    TreeSet retval = new TreeSet();
    while(all.hasNext())
    {
      Attribute a = (Attribute)all.next();
      if (a.getType() == Attribute.TRAVERSAL)
	    retval.add(a);
    }
    return Collections.unmodifiableCollection(retval);
  }
  
  /** 
   * Removes the Attribute with that name if present.
   */
  public void removeAttribute(Attribute attr)
  {
    attributes.remove(attr.getName());
  }
}
