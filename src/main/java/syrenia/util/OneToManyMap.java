/*
 * Maps each key to a linked list of distinct values and keeps a running total of values across all
 * keys. put creates a list on a key's first value, and removeValue drops a key once its list
 * empties, so these methods keep stored lists non-empty. AllIterator walks every value key by key,
 * pulling each list through get.
 */
package syrenia.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class OneToManyMap implements Serializable
{
    /**
     * Raw map from each key to the LinkedList of its values.
     */
    private HashMap Object2List;
    /**
     * Counts values across all keys, not keys.
     */
    private int size = 0;

    // auxiliar iterator hull class for the clients
    private class AllIterator implements Iterator , Serializable
    {
        /**
         * Field initializers run before the constructor body, so keys is ready when the
         * constructor reads it.
         */
        Iterator keys = Object2List.keySet().iterator();
        Iterator values;

        public AllIterator()
        {
            // On an empty map, values points at the already exhausted keys iterator, so hasNext
            // answers false without a null check.
            if(keys.hasNext())
                values = OneToManyMap.this.get(keys.next());
            else
                values = keys;
        }

        public boolean hasNext()
        {
            // Moves forward at most one key, which is enough while every stored list holds at
            // least one value.
            if(! values.hasNext() )
            {
                if(! keys.hasNext())
                    return false;
                else
                    values = OneToManyMap.this.get(keys.next());
            }
            return true;
        }

        public Object next()
        {
            // At the end this returns null rather than throwing NoSuchElementException.
            if(hasNext())
                return values.next();
            else
                return null;
        }

        public void remove()
        {
             // Removes through the list's ListIterator. For the list [a], after next() nextIndex
             // is 1, and after removal it is 0 with no next element, so the now-empty key is
             // dropped too.
             values.remove();
             size--;
             if(! values.hasNext())
                 if(((ListIterator)values).nextIndex() == 0)
                    keys.remove();
        }
    }

    public OneToManyMap(int capacity)
    {
        Object2List = new HashMap(capacity);
    }

    /**
     * Returns a live iterator over the stored list, or null for an unknown key. Removals made
     * through it do not update size.
     */
    public ListIterator get(Object key)
    {
        LinkedList lst;
        if((lst = (LinkedList)Object2List.get(key)) != null)
            return lst.listIterator();
        else return null;
    }

    public Iterator getKeys()
    {
           return Object2List.keySet().iterator();
    }
    
    public Iterator getAllValues()
    {
        return new AllIterator();
    }

    public boolean put(Object key, Object value)
    {
        LinkedList lst;
        // Null keys and values are rejected, and so is a value already equal to one under the same
        // key; both cases return false and leave size unchanged.
        if(key == null || value == null)
                return false;
        if((lst = (LinkedList)Object2List.get(key)) != null)
        {
            if(lst.contains(value))
               return false;
            lst.add(value);
        } else
        {
            lst = new LinkedList();
            lst.add(value);
            Object2List.put(key,lst);
        }
        size++;
        return true;
    }

    public boolean removeKey(Object key)
    {
         LinkedList lst;
        if((lst = (LinkedList)Object2List.get(key)) != null)
        {
            Object2List.remove(key);
            // size drops by the number of values stored under the key, for example 3 for a list of
            // three.
            int sz = lst.size();
            size -= sz;
            lst = null;
            return true;
        } else
           return false;
    }

    public boolean removeValue(Object key, Object value)
    {
        LinkedList lst;
        if((lst = (LinkedList)Object2List.get(key)) != null)
            if(lst.remove(value))
            {
                // Dropping the key once its last value is gone keeps getKeys limited to keys that
                // still have values.
                if(lst.isEmpty())
                {
                    Object2List.remove(key);
                    lst = null;
                }
                size--;
                return true;
            }
        return false;
    }

    public void clear()
    {
        Object2List.clear();
        size = 0;
    }

    public int size()
    {
        return size;
    }

    /**
     * Lists every value one per line, in HashMap order, without printing the keys.
     */
    public String toString()
    {
         StringBuffer b = new StringBuffer(500);
         Iterator i = Object2List.values().iterator();
         LinkedList lst;
         while(i.hasNext())
         {
             lst = (LinkedList)i.next();
             Iterator j = lst.iterator();
             while(j.hasNext())
             {
                 b.append(j.next());
                 b.append('\n');
             }
         }
         return b.toString();
    }
}
