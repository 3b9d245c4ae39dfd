package syrenia.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import syrenia.util.Logger;
import syrenia.util.OneToManyMap;
import syrenia.util.SyreniaConfig;

/**
* LHS ist ein Nonterm, die RHS wird als eigenes ProductionRHS-Objekt gefuehrt,
* eine neue Instanz pro Production, wodurch eine
* Production ohne RHS nicht überlebensfähig ist
 */
public class Production implements Comparable,Serializable{
  /* RHS ist ein Production Subobjekt */
  private ProductionRHS productionRHS;
  /**
   * Set only through setLHS, which rejects null, so code below can dereference it without checks.
   */
  private ListElement LHS;
  /**
   * One key per destination ListElement, with several assignments under it; hasAssignment narrows
   * these to the one whose destination attribute is the same object.
   */
  private OneToManyMap assigns;
  /**
   * A TreeSet with natural ordering, so Traversal objects must be mutually comparable, and one
   * that compares equal to a stored one is not added.
   */
  private TreeSet traversals;
  /**
   * Null means the rule is written without a %prec clause.
   */
  private syrenia.model.Token precedence;

public class ListElement implements Serializable {
    private Symbol refSymbol;
    private boolean islhs;

    public ListElement(Symbol s, boolean islhs){
      refSymbol = s;
      this.islhs = islhs;
    }
    public void setRefSymbol(Symbol refSymbol){
      this.refSymbol = refSymbol;
    }
    public Symbol getRefSymbol()  {
      return refSymbol;
    }

    public String toString(){
      return new StringBuffer().append('`')
                               .append(refSymbol.toString())
                               .append('`').toString();
    }
    /**
     * Uses getName, so backslashes and double quotes in the name come out escaped.
     */
    public String toString2(){
      return refSymbol.getName();
    }

    /**
     * The id joins the derivation's key and this element's key, so the same occurrence in two
     * derivation steps yields two distinct DOT nodes.
     */
    public String toDot(syrenia.model.Derivat derivat){
      return new StringBuffer().append('n')
                                .append(syrenia.util.UKG.DotKey(derivat))
                                .append('x')
                                .append(syrenia.util.UKG.DotKey(this))
                                .toString();
    }
    /**
     * Emits a cluster holding this element's node, labelled with the symbol, and one ellipse node
     * per attribute whose id is the element id plus "x" plus the attribute key.
     */
    public String toDotLabel(syrenia.model.Derivat derivat, String dindent){
      StringBuffer tmpString = new StringBuffer();
      tmpString.append(dindent);
      tmpString.append(new StringBuffer().append("subgraph cluster").append(toDot(derivat))
                                                                    .append(" {\n").toString());
      tmpString.append(dindent);
      tmpString.append(toDot(derivat));
      tmpString.append(new StringBuffer().append(" [label=\"").append(refSymbol.toDot())
                                                              .append("\"]\n").toString());
      Object[] a = this.getRefSymbol().getAttributes();
      for (int i=0; i<a.length;i++){
        syrenia.model.Attribute attr = (syrenia.model.Attribute) a[i];
        tmpString.append(dindent);
        tmpString.append(new StringBuffer().append(toDot(derivat)).append("x").append(syrenia.util.UKG.DotKey(attr)).toString());
        tmpString.append(new StringBuffer().append(" [label=\"").append(attr.getName())
                                                                .append("\" shape=\"ellipse\"]\n"));
        tmpString.append(dindent);
        // The invisible edge only ties each attribute ellipse to its symbol node for layout and
        // draws nothing.
        tmpString.append(new StringBuffer().append(toDot(derivat)).append(" -> ").append(toDot(derivat))
                                                               .append("x").append(syrenia.util.UKG.DotKey(attr))
                                                               .append(" [style=\"invis\"]\n").toString());
      }
      tmpString.append(new StringBuffer().append(dindent).append("}\n").toString());
      return tmpString.toString();
    }
    /** Symbolgleichheit (Referenz)
    */
    public boolean looksequal(ListElement l){
      return ((refSymbol == l.getRefSymbol()));
    }
    /**symbolgleicheit und lhs unterscheidung
    */
    public boolean isCompatible(ListElement l){
      // True only for the same symbol object with one side LHS and the other RHS, e.g. A as LHS of
      // one production and A on the RHS of another; two RHS occurrences of A are not compatible.
      return ((refSymbol == l.getRefSymbol()) && (l.islhs ^ islhs));
      /* ^ is exclusive OR */
    }

    /**
     * Ignores islhs, so an LHS element and an RHS element of the same symbol are equal.
     */
    public boolean equals(Object o){
      if (!(o instanceof ListElement)) return false;
      if (refSymbol != ((ListElement)o).getRefSymbol()) return  false;
      return true;
    }
  }

public class ProductionRHS implements Serializable {
    private LinkedList RHS;

    /**
     * The iterator must yield Symbol objects, otherwise setSymbols throws ClassCastException.
     */
    public ProductionRHS(Iterator syms){
      RHS = new LinkedList();
      setSymbols(syms);
    }
    /**liefert iterator, der auf ListElemete arbeitet
    */
    public Iterator getSymbols() {
      return RHS.iterator();
    }
    /**liefert enumeration, der auf ListElemete arbeitet
    */
    public Enumeration getSymbolsEnum() {
      // Wraps a fresh iterator, so each call starts from the first element.
      return new Enumeration(){
          private Iterator RHSIterator = RHS.iterator();

          public boolean hasMoreElements(){
            return RHSIterator.hasNext();
          }

          public Object nextElement(){
            return RHSIterator.next();
          }
        };
    }

    /**
     * Writes each symbol through Symbol.toOx, separated by single spaces with none trailing.
     */
    public StringBuffer toOx(StringBuffer o){
      for (Iterator i = RHS.iterator(); i.hasNext();) {
        ((ListElement)i.next()).getRefSymbol().toOx(o);
        if (i.hasNext()) o.append(" ");
      }
      return o;
    }

    /**setSymbols setzt alle Symbole. Mit getSymbols und setSymbols lassen
    *sich im Einzelfall einfach Elemente der RHS in die LinkedList eintragen
    *oder austragen, indem die RHS bearbeitet und die geaenderte RHS erneut
    * gesetzt wird.
    */
   public void  setSymbols(Iterator syms) {
      // New ListElement objects replace the old ones, so references held elsewhere to earlier
      // elements no longer appear in this list.
      RHS.clear();
      while(syms.hasNext()){
        Symbol s = (Symbol )syms.next();
        // notwendig für mehrfacheinträge dieses syms
        RHS.add(new ListElement(s, false));
      }
   }

    public void flipSymbols(int sym1,int sym2) {
      // The inner set returns the old element at sym1, which the outer set stores at sym2; for
      // [a,b,c] and flipSymbols(0,2) this gives [c,b,a]. An index out of range throws
      // IndexOutOfBoundsException.
      RHS.set(sym2, RHS.set(sym1, RHS.get(sym2)));
    }

    public int symbolSize(){
      return RHS.size();
    }

    /**
     * Searches by identity because equals would match any occurrence of the same symbol; for the
     * RHS "A A" the second element gives 1, and an element not in this list gives -1.
     */
    public int giveSymbolPosition(ListElement l){
      Object[] o = RHS.toArray();
      for (int i=0; i<o.length; i++){
        if (o[i] == l) return i;
      }
      return -1;
    }

    public ListElement symbolAt(int pos) {
      return  (ListElement) RHS.get(pos);
    }

   public boolean equals(Object o) {
    if (!(o instanceof ProductionRHS)) return false;
    // LinkedList.equals uses ListElement.equals, so two right-hand sides are equal when they hold
    // the same symbol objects in the same order.
    return  (RHS.equals(((ProductionRHS)o).RHS));
   }

   public String toString() {
      return RHS.toString();
   }
   public String toString2(){
      StringBuffer l1 = new StringBuffer();

      for (Iterator rs = RHS.iterator(); rs.hasNext();) {
          ListElement l = (ListElement) rs.next();
          l1.append(l.toString2());
          if (rs.hasNext()) l1.append(" ");
      }
      return l1.toString();
    }

    public String toDot(syrenia.model.Derivat derivat, String indent, boolean assignments){
      StringBuffer l1 = new StringBuffer();
      Iterator rs = RHS.iterator();
      while (rs.hasNext()){
          syrenia.model.Production.ListElement l = (syrenia.model.Production.ListElement) rs.next();
          l1.append(l.toDot(derivat));
          if (rs.hasNext()) l1.append(" ");
      }
      return l1.toString();
    }

    public String toDotLabels(syrenia.model.Derivat derivat, String indent){
      StringBuffer tmpString = new StringBuffer();
      for (java.util.Iterator rs = RHS.iterator(); rs.hasNext();) {
          syrenia.model.Production.ListElement l = (syrenia.model.Production.ListElement) rs.next();
          tmpString.append(l.toDotLabel(derivat, indent));
      }
    return tmpString.toString();
    }
  }

  /**
   * The LHS element is flagged true and the RHS elements false, which is what isCompatible relies
   * on.
   */
  public Production(Nonterm n, Iterator syms) {
    this.setLHS(new ListElement(n, true));
    productionRHS = new ProductionRHS(syms);
    assigns = new OneToManyMap(0);
    traversals = new TreeSet();
    }

  public ListElement getLHS(){
    return LHS;
  }
  public int compareTo(Object o){
    // Orders by LHS symbol alone, so two alternatives of one nonterminal compare as 0 even though
    // equals may be false.
    return LHS.getRefSymbol().compareTo(((Production)o).LHS.getRefSymbol());
  }
  /**@semantic LHS darf nicht Null Sein */
  public void  setLHS(ListElement l) {
    if (l == null) throw new NullPointerException("Productions LHS can't be null");
    LHS = l;
  }

  public ProductionRHS getRHS(){
    return productionRHS;
  }

    public boolean equals(Object o) {
    if (!(o instanceof Production)) return false;
    // Requires the same LHS symbol object and equal right-hand sides; assignments, traversals and
    // precedence are not compared.
    if (LHS.getRefSymbol() != ((Production)o).getLHS().getRefSymbol()) return false;
    if (!productionRHS.equals(((Production)o).getRHS())) return false;
    return true;
    }
	public void setPrecedence(syrenia.model.Token  p) {
		precedence=p;
	}
    /** Returns a string representation of this production. The
    *  production string consists of the production LHS followed by
    *  a @code{->} and the production RHS.
    *  @return          a string representation of the production
    */
    public String toString() {
      return this.toString2();
    }
    public String toString2(){
      return new StringBuffer().append(LHS.toString2()).append(" -> ")
                               .append(productionRHS.toString2()).toString();
    }
    public String toString3(){
      // Uses the backquoted element forms and the list's bracket form, e.g. `S` -> [`a`, `B`].
      return new StringBuffer().append(LHS.toString()).append(" -> ")
                               .append(productionRHS.toString()).toString();
    }

    public String toDot(syrenia.model.Derivat derivat, String indent, boolean assignments){
      // Attribute clusters for every RHS element come first so the edges below can refer to their
      // nodes.
      String tmpString = productionRHS.toDotLabels(derivat, indent) + indent;
      // Without an applied-to node the step is drawn as a root, so the LHS gets its own cluster
      // and is the edge source; otherwise the edge starts at the node this step was applied to,
      // keyed by the parent derivation.
      if (derivat.getAppliedTo() == null) {
        tmpString += getLHS().toDotLabel(derivat, indent);
        tmpString += getLHS().toDot(derivat) + " -> { " +
                     productionRHS.toDot(derivat, indent, assignments) + " } [weight=1 style=\"dotted\"];";
      }
      else
        tmpString += derivat.getAppliedTo().toDot(derivat.getParent()) + " -> { " +
                     productionRHS.toDot(derivat, indent, assignments) + " } [weight=1 style=\"dotted\"];";
      // Assignment edges are added only when requested.
      if (assignments){
        java.util.Iterator l = this.getAllAssignments();
        while (l.hasNext()){
          syrenia.model.AttributeAssingnment a = (syrenia.model.AttributeAssingnment) l.next();
          java.util.Iterator l2 = a.getSources();
          String destin;
          String dest;
          // A traversal destination gets its own diamond node attached to the LHS node, or to the
          // applied node.
          if (a.getDestination().getAttribute().getType() == Attribute.TRAVERSAL){
              // eigener Knoten fuer das Zielattribut am LHS
              syrenia.model.Attribute attr = a.getDestination().getAttribute();
              String node = getLHS().toDot(derivat);
              if (derivat.getAppliedTo() != null){
                node = derivat.getAppliedTo().toDot(derivat.getParent());
              }
              tmpString += indent + node + "x" + syrenia.util.UKG.DotKey(attr)
                         + " [label=\"" + attr.getName() + "\" shape=\"diamond\"]\n";
          }
          destin = a.getDestination().getListElement().toDot(derivat);
          // Under an applied step this production's LHS is drawn as the applied node, so its id
          // replaces the LHS id.
          if (a.getDestination().getListElement() == getLHS() && derivat.getAppliedTo() != null){
            destin = derivat.getAppliedTo().toDot(derivat.getParent());
          }
          while (l2.hasNext()){
            syrenia.model.AttributeAssingnment.AttribKey l3 = (syrenia.model.AttributeAssingnment.AttribKey) l2.next();
            dest = l3.getListElement().toDot(derivat);
            if (l3.getListElement() == getLHS() && derivat.getAppliedTo() != null){
              dest = derivat.getAppliedTo().toDot(derivat.getParent());
            }
            // One edge per source, from the source attribute node to the destination attribute
            // node.
            tmpString += indent + dest + "x" + syrenia.util.UKG.DotKey(l3.getAttribute()) + " -> "
                       + destin + "x" + syrenia.util.UKG.DotKey(a.getDestination().getAttribute()) + "\n";
          }
        }
      }
    return tmpString;
    }

  private StringBuffer appendRuleandAss(StringBuffer oxsrc){
    // p is the length of the escaped LHS name and sets every indent: "@{" and "@}" at p+3 spaces,
    // each assignment at p+7, traversal bodies at p+10; for "Expr", p=4 gives 7, 11 and 14.
    int p = getLHS().getRefSymbol().getName().length();
    getRHS().toOx(oxsrc);
    if (precedence!=null) {
	    oxsrc.append(" %prec ");
		precedence.toOx(oxsrc);
	}
    Iterator l = this.getAllAssignments();
    // The @{ ... @} block appears only when the production has at least one assignment.
    if (l.hasNext()) {
      oxsrc.append('\n');
      for (int i = 0; i< (p+3); i++) oxsrc.append(' ');
      oxsrc.append("@{");
      oxsrc.append('\n');

      while(l.hasNext()) {
          AttributeAssingnment atass =(AttributeAssingnment) l.next();
          for (int i = 0; i< (p+7); i++) oxsrc.append(' ');
          // A traversal destination becomes a named block "@name {" whose body is written by the
          // indenting toOx overload.
          if (atass.getDestination().getAttribute().getType() == Attribute.TRAVERSAL) {
              oxsrc.append("@");
              oxsrc.append(atass.getDestination().getAttribute().getName());
              oxsrc.append(" {");
              oxsrc.append('\n');
              for (int i = 0; i< (p+7+3); i++) oxsrc.append(' ');
			  // Invalid assignments are still written, just preceded by a marker comment.
			  if (atass.getState() == AttributeAssingnment.INVALID_ASSIGNMENT) {
			  	oxsrc.append("/* INVALID TRAVERSAL */");
              	oxsrc.append('\n');
	              for (int i = 0; i< (p+7+3); i++) oxsrc.append(' ');
			  }
			  
              atass.toOx(oxsrc,p+7+3);
              oxsrc.append('\n');
              for (int i = 0; i< (p+7); i++) oxsrc.append(' ');
              oxsrc.append("}");
          }
          else {
              // Any other assignment is written on one line as "@i ...;".
              oxsrc.append("@i ");
			  if (atass.getState() == AttributeAssingnment.INVALID_ASSIGNMENT) {
			  	oxsrc.append("/* INVALID ASSIGNMENT */");
			  }
              atass.toOx(oxsrc);
              oxsrc.append(";");
          }
          oxsrc.append('\n');
      }
      for (int i = 0; i< (p+3); i++) oxsrc.append(' ');
      oxsrc.append("@}");
    }
    oxsrc.append('\n');
    // After "name : " the colon sits at index p+1, and p spaces followed by the next " | " put the
    // bar in that same column.
    for (int i = 0; i< (p); i++) oxsrc.append(' ');
    return oxsrc;
  }

    /**
     * The first alternative of a nonterminal writes "LHS : ", later ones " | "; ProductionMap.toOx
     * closes the group with " ;".
     */
    public StringBuffer toOx(StringBuffer oxsrc, boolean isFirst){
        if (isFirst){
            getLHS().getRefSymbol().toOx(oxsrc);
            oxsrc.append(" : ");
        } else {
            oxsrc.append(" | ");
        }
        appendRuleandAss(oxsrc);
        return oxsrc;
  }

    public AttributeAssingnment obtainAssignment(ListElement dest , Attribute destAttr)
      throws syrenia.model.exceptions.AssignmentIncompatibleException {

      // The conflict check runs before the local lookup, so a conflict throws even if a matching
      // assignment already exists here.
      AttributeAssingnment existingImportantAss =  this.hasIncompatibleAssignment(dest, destAttr);
      if (existingImportantAss != null) {
        throw new syrenia.model.exceptions.AssignmentIncompatibleException(
          "this assignment is not compatible to other assignment made in this production");
      }
      // Repeated calls with the same element and attribute object return the same assignment, and
      // a new one is registered under its destination element.
      AttributeAssingnment result = this.hasAssignment(dest, destAttr);
      if (result == null) {
        result =  new AttributeAssingnment(this, dest , destAttr);
        assigns.put(dest , result);
      }
      return result;
    }

    public AttributeAssingnment obtainAssignment(ListElement dest , Attribute destAttr,
                                       ListElement source , Attribute sourceAttr)
      throws syrenia.model.exceptions.AssignmentIncompatibleException,
             syrenia.model.exceptions.AssignLoopException,
             syrenia.model.exceptions.AssignException {
      AttributeAssingnment existingImportantAss =  this.hasIncompatibleAssignment(dest, destAttr);
      if (existingImportantAss != null) {
        throw new syrenia.model.exceptions.AssignmentIncompatibleException(
          "this assignment is not compatible to other assignment made in this production");
      }
      AttributeAssingnment result = this.hasAssignment(dest, destAttr);

      if (result == null) {
        result = new AttributeAssingnment(this, dest , destAttr);
        assigns.put(dest , result);
      }
      // If addSource throws, an assignment created just above stays registered without this
      // source.
      result.addSource(source , sourceAttr);

      return result;
    }

    public AttributeAssingnment hasAssignment(ListElement dest , Attribute destAttr){
      AttributeAssingnment result = null;
      // Null when no assignment has this destination element; result is reset in the loop so a
      // scan without a match also returns null.
      Iterator dp = assigns.get(dest);
      if (dp != null) {
        while (dp.hasNext()) {
          result = (AttributeAssingnment)dp.next();
          if (result.getDestination().getAttribute() == destAttr) return result;
          result = null;
        }
      }
      return result;
    }

    /**
     * Searches every production of the AG currently set in SyreniaConfig, including this one, not
     * just this production. It reports an assignment to the same attribute object whose element is
     * compatible, meaning the same symbol on the opposite side (LHS versus RHS).
     */
    public AttributeAssingnment hasIncompatibleAssignment(ListElement dest , Attribute destAttr) {

      // alle Produktionen der aktuellen AG durchsuchen
      Iterator ap = SyreniaConfig.getConfig().getActualAG().getProductionMap().getAllProductions();
      // Requires SyreniaConfig to hold the AG this production belongs to; the other productions'
      // private assigns maps are read directly.
      while (ap.hasNext()) {
        Iterator ass = ((Production)ap.next()).assigns.getAllValues();

        while (ass.hasNext()) {
          AttributeAssingnment existingAss = (AttributeAssingnment)ass.next();
          if (existingAss.getDestination().getAttribute() == destAttr) {
            if (existingAss.getDestination().getListElement().isCompatible(dest)) {
              return existingAss;
            }
          }
        }
      }
      return null;
    }

    public void removeAssignment(AttributeAssingnment inst) {
      if (inst != null) {
        // The assignment is removed under its own destination element; a miss is only logged and
        // null is ignored.
        if (!assigns.removeValue(inst.getDestination().getListElement() , inst)) {
          Logger.getOutStream().println(inst + " was not found in production");
        }
      }
    }

    public AttributeAssingnment hasAssignmentWithSource(ListElement dest , Attribute destAttr,
                                              ListElement source , Attribute sourceAttr) {
      // Null when there is no assignment for dest, it has no sources, or no source matches both
      // element and attribute by identity.
      AttributeAssingnment ux = hasAssignment(dest, destAttr);
      if (ux == null) return null;
      if (ux.getSourceCount() == 0) return null;

      Iterator src = ux.getSources();

      while (src.hasNext()) {
        AttributeAssingnment.AttribKey srcKey = (AttributeAssingnment.AttribKey)src.next();
        if (srcKey.getListElement() == source && srcKey.getAttribute() == sourceAttr) {
          return ux;
        }

      }
      return null;
    }

    public Iterator getAssignmentsHavingDest(ListElement dest) {
      // May be null when this element has no assignments, as hasAssignment and
      // ProductionMap.getSourcesforDest expect.
      return assigns.get(dest);
    }

    /**
     * Gathers this production's assignments whose destination is compatible with key; the HashSet
     * gives no order and a repeat is only logged.
     */
    public Iterator getCompatibleAssignments(AttributeAssingnment.AttribKey key){
      HashSet res = new HashSet();
      Iterator i = assigns.getAllValues();

      while (i.hasNext()) {
        AttributeAssingnment ax = (AttributeAssingnment)i.next();
        if (ax.getDestination().isCompatible(key)){
          if (!res.add(ax)) {
            Logger.getErrorStream().println("getAssUsableWith: doppelte gefunden");
          }
        }
      }

      return res.iterator();
    }

    public Iterator getAllAssignments() {
      return assigns.getAllValues();
    }

    public boolean addTraversal(Traversal t) {
      // Returns false when an equal traversal is already stored.
      return traversals.add(t);
    }

    public void removeTraversal(Traversal t) {
      traversals.remove(t);
    }

    public boolean containsTrav(Traversal trav) {
      return traversals.contains(trav);
    }

    public Iterator getTraversals() {
      return traversals.iterator();
    }
}
