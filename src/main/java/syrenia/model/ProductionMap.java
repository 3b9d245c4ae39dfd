/*
 * Groups productions under their LHS symbol so all alternatives of a nonterminal come back
 * together, writes the whole grammar as text with one " ;"-terminated group per nonterminal, and
 * collects every source that could feed a given attribute destination across all productions.
 */
package syrenia.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import syrenia.util.Logger;
import syrenia.util.OneToManyMap;
import syrenia.util.SyreniaConfig;

/** Die ProductionMap ordnet den Nichtterminalen die verschiednen Produktionen zu
* zwcks effektivum Zugiff.
*/

public class ProductionMap implements Serializable {

  private SymbolMap symbolmap;
  /**
   * Keys are LHS Symbol objects and values the productions with that LHS.
   */
  private OneToManyMap productions;

  public ProductionMap(SymbolMap symbolmap){
    this.symbolmap = symbolmap;
    productions = new OneToManyMap(50);
  }

  public void addProduction(Production p){
    // A false result from put is only logged; no exception reaches the caller.
    if (!productions.put(p.getLHS().getRefSymbol() , p)) {
      Logger.getErrorStream().println("ProductionMap " + p.toString() + " already exists");
    }
  }

  public java.util.Iterator getProductions(Symbol n){
    return productions.get(n);
  }

  public java.util.Iterator getAllProductions(){
    return productions.getAllValues();
  }

  /**
   * Returns the union of sources, as a HashSet, of assignments that could fill dest across all
   * productions.
   */
  public Set getSourcesforDest(AttributeAssingnment.AttribKey dest) {
    HashSet srcQuellen = new HashSet();
    syrenia.model.Production tmpProduction;
    syrenia.model.AttributeAssingnment tmpAss;
    Iterator i = getAllProductions();
    while (i.hasNext()) {
      tmpProduction = (syrenia.model.Production)i.next();
      //Moeglichkeit fuer eine zuweisung der destination findet entweder
      // - durch schon bekannte (festgelegt zuvor)
      // -  durch kompatible zuweisungen
      if (dest.isMemberOf(tmpProduction)) {
        java.util.Iterator i2 = tmpProduction.getAssignmentsHavingDest(dest.getListElement());
        // getAssignmentsHavingDest returns null for an element without assignments.
        if (i2 != null){
          while (i2.hasNext()) {
            tmpAss = (syrenia.model.AttributeAssingnment)i2.next();
            if (tmpAss.getDestination().getAttribute() == dest.getAttribute()){
              java.util.Iterator i3 = tmpAss.getSources();
              while (i3.hasNext()){
                // Duplicate sources are dropped and logged, so the result holds each source once.
                if (!srcQuellen.add(i3.next())) {
                  Logger.getErrorStream().println("getSourcesForDest: doppelte Source ");
                }
              }
            }
          }
        }
      }
      else {
        java.util.Iterator ca = tmpProduction.getCompatibleAssignments(dest);
        while (ca.hasNext()){
          java.util.Iterator i2 = ((syrenia.model.AttributeAssingnment)ca.next()).getSources();
          while (i2.hasNext()){
             if (!srcQuellen.add(i2.next())) {
               Logger.getErrorStream().println("getSourcesForDest: doppelte Source ");
             }
          }
        }
      }
    }
    return srcQuellen;
  }

    public String toString(){
        return productions.toString();
    }

    public
    StringBuffer toOx(StringBuffer oxsrc){
      Iterator i = productions.getKeys();
      Production p;
      boolean isFirst;
      while (i.hasNext()){
        Object key = i.next();

        // Within a key, the first production writes "X : ", the rest " | ", then " ;" and the
        // configured line ending close the group.
        java.util.Iterator j = productions.get(key);
        isFirst = true;
        while (j.hasNext()){
          p = (Production) j.next();
          p.toOx(oxsrc, isFirst);
          isFirst = false;
        }
        oxsrc.append(" ;");
        oxsrc.append(SyreniaConfig.getConfig().crlf);
      }
      return oxsrc;
    }
}
