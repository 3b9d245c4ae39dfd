package syrenia.model;

import java.io.Serializable;
import java.util.TreeSet;

import syrenia.model.exceptions.SymbolNameException;
import syrenia.util.Logger;

public abstract class Symbol implements Comparable,Serializable {
  private String fieldName;
  private SymbolMap sm;
  private SymbolMap keeper; //SymbolMap, die dieses Symbol verwaltet
  /**
   * The set is sorted, so getAttributes and getAttributePos follow that order, and positions shift
   * when attributes are added or removed.
   */
  private TreeSet attributes = new TreeSet(); //Bilden moeglicher Attribute zur Laufzeit

  protected Symbol(String n, SymbolMap keeper){
    fieldName = n;
    this.keeper = keeper;                 /* Ursprungsinstanzspeicher setzen*/
  }

  /**liefert den Symbolnamen bereit zur weiterverarbeitung durch andere programme
    z.B. accessalpred oder ox
  */
  public String getName(){
      // Puts a backslash before every backslash and double quote. For example, a"b becomes a\"b.
      // toOx writes the raw name instead.
      StringBuffer newName = new StringBuffer();
      char tmp;
   
      for (int i = 0; i<fieldName.length(); i++) {
      tmp = fieldName.charAt(i);
        if (tmp == '\\') newName.append('\\');
        if (tmp == '"') newName.append('\\');
        newName.append(tmp);
      }
    return newName.toString();
  }
  public String getStringRep(){
    return new StringBuffer().append(this.toString()).append('{').append(attributes).append('}').toString();
  }
  /**
  *Symbols werden direkt als Teilrepraesentation in die im Baum fuer so
  * Objekte vorhergesehenen Strings aufgenommen
  **/
  public StringBuffer toOx(StringBuffer oxsrc){
    return oxsrc.append(fieldName);
  }

  public StringBuffer toOxDecl(StringBuffer oxsrc){
    return oxsrc.append(getName());
  }

  public String toDot(){
    // The epsilon symbol is drawn as 'epsilon' rather than by its name.
    if (isEpsilon())  return "'epsilon'";
    else return fieldName;
  }

  /**changeName benennt das Symbol um und aktualisiert den Eintrag im keeper.
     Ein bereits vergebener Name fuehrt zu einer SymbolNameException.
      */
  public void changeName(String fieldName) throws SymbolNameException{

    if (fieldName == null) throw new NullPointerException("Symbol Name can't be null");
    // Renaming to the current name is a no-op. Without this check, the keeper lookup below would
    // reject the symbol's own name.
    if (fieldName.equals(this.fieldName)) return;
    if (keeper.contains(fieldName)) throw new SymbolNameException("Symbol name is already in use");
    String oldN = this.fieldName;
    // The field changes before updateEntry, which gets the old name so it can move the entry. Name
    // order changes too, so a symbol held in a sorted collection is out of place after a rename.
    this.fieldName = fieldName;
    keeper.updateEntry(this ,oldN );
  }



  /**addAttribute fügt ein Atribut an ein Symbol hinzu.
  * @params: atr - das hinzuzufügende Atribut
  * @return: falls das Atribut schon besteht wird true geliefert, ansonsten false
  */
  public boolean addAttribute(Attribute atr){
    // Returns true only when the attribute was already present. A literal also returns false
    // without adding anything, so false does not mean the attribute was added.
    if (isLiteral()){
      Logger.getOutStream().println("Attribute " + atr.getName() +
               " cannot be assingned to Literal " + fieldName);
      return false;
    } else if (!attributes.add(atr)){
      Logger.getOutStream().println("Attribute " + atr.getName() +
         " is already assigned to Symbol " + fieldName);
      return true;
    }
    return false;
  }

  /**
  * hasAttribute überpüft, ob dies Symbol das Attribut besitzt
  * @params: atr - das zu überprüfende Attribut
  * Daten: Attribute
  * @pre: -
  * @post: -
  * @throws: -
  * @return: lifert true, wenn das Symbol das attribut atr besitzt, ansonsten false
  */
  public boolean hasAttribute(Attribute atr){
    return  attributes.contains(atr);
  }

  public void removeAttribute(Attribute atr){
    // Removing an attribute that is not present is only logged.
    if (!attributes.remove(atr)){
      Logger.getErrorStream().println("Attribute " + atr.getName() +
         " was not assigned to Symbol " + fieldName);
    }
  }

  public Object[] getAttributes(){
    return attributes.toArray();
  }

  public int getAttributesSize() {
    return attributes.size();
  }

  public int getAttributePos(Attribute a){
    Object[] m = attributes.toArray();
    for (int i=0; i<m.length; i++){
      if (a == m[i]) return i;
    }
    return -1;
  }


  public boolean isLeaf() {
    return false;
  }

  public boolean isLiteral() {
    return false;
  }

  public boolean isEpsilon() {return false;}

  /** compareTo und equals muessen zusammen aktualisiert werden
  */
  public int compareTo(Object o){
    // Compares raw, unescaped names, the same key that equals uses.
    return fieldName.compareTo(((Symbol)o).fieldName);
  }

  /**  Zwei Symbole sind nur gleich, wenn Sie den gleichen namen haben*/
  public boolean equals(Object o){
    if (!(o instanceof Symbol)) return false;
    return (fieldName.equals(((Symbol)o).fieldName));
  }
}
