package syrenia.model;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;

import syrenia.util.Logger;
import syrenia.util.UKG;

public class Derivat {

  /**
   * Production applied at this node; its right-hand side lists the elements that children may
   * expand.
   */
  private Production              usedProduction;
  /**
   * Element of the parent's right-hand side expanded by this node; it is null only for a root
   * built by makeRoot.
   */
  private Production.ListElement appliedTo;
  private LinkedList              childrens = new LinkedList();
  private Derivat                 parent;

  /**
   * Private, so nodes come only from makeRoot or mkSubDerivation, which keep appliedTo and parent
   * consistent.
   */
  private Derivat(Production usedProduction,
                      Production.ListElement appliedTo,
                      Derivat parent) {
    this.usedProduction = usedProduction;
    this.appliedTo = appliedTo;
    this.parent = parent;
  }

  public static Derivat makeRoot(Production usedProduction) {
    return new Derivat(usedProduction, null, null);
  }

  public String toString() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    mktoString("", new PrintStream(bytes));
    return bytes.toString();
  }

  private void mktoString(String prefix, PrintStream ps) {
    ps.print(prefix);
    // A root prints "extends null" because its appliedTo is null.
    ps.println(this.usedProduction.toString3() + " extends " + this.appliedTo);
    // Strings are immutable, so the extra indent reaches only this node's children and not its
    // siblings.
    prefix += "  ";
    Iterator it = this.childrens.iterator();
    while (it.hasNext()) {
      ((Derivat) it.next()).mktoString(prefix, ps);
    }
  }

  public String getDerivedWord(){
    return getDW("");
  }

  // collects the leaf and literal symbols of the right-hand side, left to right, each expanded
  // element replaced by the word of its sub derivation
  private String getDW(String word){
    for (Iterator it = getExpansionList(); it.hasNext();) {
      Production.ListElement le = (Production.ListElement) it.next();
      Derivat sub = null;
      // Children are matched to elements by identity. mkSubDerivation keeps at most one child per
      // element, so at most one match is found.
      for (Derivat d : (LinkedList<Derivat>) childrens) {
        if (d.getAppliedTo() == le) sub = d;
      }
      if (sub != null) {
        word = sub.getDW(word);
      } else if(le.getRefSymbol().isLiteral() || le.getRefSymbol().isLeaf()){
        // Each name is padded on both sides, so the symbols a then b give " a  b ". Elements with
        // no child that are neither literal nor leaf add nothing.
        word = word + " " + le.getRefSymbol().getName() + " ";
      }
    }
    return word;
  }

  public Iterator getExpansionList() {
    return this.usedProduction.getRHS().getSymbols();
  }

  public int getExpansionSize() {
    return this.usedProduction.getRHS().symbolSize();
  }

  public Production.ListElement getExpansionElement(int number) {
    return this.usedProduction.getRHS().symbolAt(number);
  }

  public int getExpansionPos(Production.ListElement le) {
    return this.usedProduction.getRHS().giveSymbolPosition(le);
  }

  public void mkSubDerivation(Production.ListElement refSymbol, Production prod) {
    // A position of -1 means the element is not in this node's right-hand side.
    if (this.usedProduction.getRHS().giveSymbolPosition(refSymbol) == -1) {
      Logger.getErrorStream().println("Derivat.mkSubDerivation: cannot make SubDerivation" +
                           " - ListElement is not from ExpansionList");
      return;
    }
    // The child production's left-hand symbol must be the very same object as the symbol the
    // element refers to.
    if(prod.getLHS().getRefSymbol() != refSymbol.getRefSymbol()){
      Logger.getErrorStream().println("Derivat.mkSubDerivation: cannot make SubDerivation" +
                           " - Symbol of ListElement does not match Production");
      return;
    }
    // Dropping the old child first means deriving the same element again replaces that subtree.
    Iterator<Derivat> it =  this.childrens.iterator();
    while(it.hasNext()){
      Derivat deriv = it.next();
      if(deriv.getAppliedTo() == refSymbol){
        it.remove();
      }
    }
    this.childrens.add(new Derivat(prod, refSymbol, this));
  }

  public Production.ListElement getAppliedTo() {
    return this.appliedTo;
  }

  public Iterator getChildList() {
    return this.childrens.iterator();
  }

  public int getChildSize() {
    return this.childrens.size();
  }

  public Derivat getParent() {
    return parent;
  }

  public Production getUsedProduction() {
    return this.usedProduction;
  }

  public String toDot(boolean figandprod) {
    // UKG is reset at the start of every call, before any node is written.
    UKG.reset();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(os);
    String prefix = "  ";
    ps.println("digraph G {");
    ps.println(prefix + "node [shape = box];");
    ps.println(prefix + "concentrate=true;");
    ps.println(prefix + "nodesep=.7;");
    mktoDot(prefix, ps, figandprod);
    ps.println("}");
    return os.toString();
  }

  private void mktoDot(String prefix, PrintStream ps, boolean figandprod) {
    ps.println(this.usedProduction.toDot(this, prefix, figandprod));
    Iterator it = this.usedProduction.getRHS().getSymbols();
    while (it.hasNext()) {
      Production.ListElement le = (Production.ListElement) it.next();
      // Children are emitted in right-hand-side order, not in the order they were added.
      for (Derivat d : (LinkedList<Derivat>) childrens) {
        if(d.getAppliedTo() == le){
          d.mktoDot(prefix, ps, figandprod);
        }
      }
    }
  }
}
