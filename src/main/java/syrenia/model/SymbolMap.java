package syrenia.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The symbols of a grammar, one per name, kept in name order, and its single Epsilon.
 */
public class SymbolMap implements Serializable {

  private TreeMap symbols = new TreeMap();
  private Epsilon epsilon = new Epsilon(this);

  /**
   * Returns the token of that name, created on first use; null when the name is a Nonterm.
   */
  public Token obtainToken(String name, String literalText) {
    Symbol s = (Symbol) symbols.get(name);
    if (s == null) {
      s = new Token(name, literalText, this);
      symbols.put(name, s);
    }
    return (s instanceof Token) ? (Token) s : null;
  }

  /**
   * Returns the nonterminal of that name, created on first use; null when the name is a Token.
   */
  public Nonterm obtainNonterm(String name) {
    Symbol s = (Symbol) symbols.get(name);
    if (s == null) {
      s = new Nonterm(name, this);
      symbols.put(name, s);
    }
    return (s instanceof Nonterm) ? (Nonterm) s : null;
  }

  /**
   * Returns the symbol of that name; an unknown quoted name becomes a literal Token, any other
   * unknown name a Nonterm.
   */
  public Symbol obtainSymbol(String name) {
    Symbol s = (Symbol) symbols.get(name);
    if (s != null) return s;
    if (name.startsWith("'")) return obtainToken(name, name);
    return obtainNonterm(name);
  }

  public Epsilon getEpsilon() {
    return epsilon;
  }

  public boolean contains(String name) {
    return symbols.containsKey(name);
  }

  /**
   * Call after renaming symbol: moves its entry from oldName to its new name.
   */
  protected void updateEntry(Symbol symbol, String oldName) {
    symbols.remove(oldName);
    symbols.put(symbol.toOx(new StringBuffer()).toString(), symbol);
  }

  public Collection getSymbols() {
    return Collections.unmodifiableCollection(symbols.values());
  }

  public Iterator getSymbolIterator() {
    return getSymbols().iterator();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = getSymbolIterator(); i.hasNext();) {
      sb.append(i.next()).append('\n');
    }
    return sb.toString();
  }
}
