/*
 * Counts how often each line number has been requested, through one lazily created shared
 * instance, and can drop the counts for lines from a given number upward.
 */
package syrenia.gui;

import java.util.TreeMap;

public class LineTable {
  static LineTable single;
  public static LineTable getUniqueLineTable() {
    if(single == null) single = new LineTable();
    return single;
  }
  TreeMap<Integer,Integer> table = new TreeMap<Integer,Integer>();
  /**
   * Returns 0 on the first request for a line, then 1, 2 and so on for each later request of that
   * same line.
   */
  public int getLine(int line) {
    Integer il = new Integer(line);
    Integer rv = table.get(il);
    if(rv == null) {
      table.put(il, new Integer(0));
      return 0;
    } else {
      rv = new Integer(rv.intValue()+1);
      table.put(il, rv);
      return rv.intValue();
    }
  }
  public void clear() {
    table.clear();
  }
  public void cleardown(int line) {
    // Keeps only lines strictly below line; cleardown(5) forgets the counts for 5 and above.
    table = new TreeMap<Integer,Integer>(table.headMap(new Integer(line)));
  }
}
