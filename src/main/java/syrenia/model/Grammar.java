/*
 * Builds a grammar from declarations, with a SymbolMap and a ProductionMap that shares it. Token,
 * literal and start-symbol declarations go through obtainToken or obtainNonterm. A null result
 * means the name clashes with the other kind of symbol, and the declaration is logged and dropped.
 * Literals are obtained with their own name as second argument and tokens with an empty one.
 * addProduction turns name strings into symbols and registers the resulting Production, so the
 * symbols it uses as precedence must be declared beforehand.
 */
package syrenia.model;

import java.io.Serializable;
import java.util.LinkedList;

import syrenia.util.Logger;

public class Grammar implements Serializable {

  private ProductionMap productionMap;
  private SymbolMap     symbolMap;
  private Nonterm       startSymbol;

  /**
   * Public and mutable, so callers read and fill it directly.
   */
  public AdditionalGrammarInfo addinfo = new AdditionalGrammarInfo();

  public Grammar() {
    symbolMap = new SymbolMap();
    productionMap = new ProductionMap(symbolMap);
  }

  public void declareToken(String name) { _declareToken(name); };
  public void declareLiteral(String name) { _declareLiteral(name); };
  public void declareToken(String name, String assocType, int precedence) {
     _declareToken(name, assocType, precedence); };
  public void declareLiteral(String name, String assocType, int precedence) { _declareLiteral(name, assocType, precedence); };
  /**
   * The token number is set only when the declaration did not clash with a nonterminal.
   */
  public void declareToken(String name, int tokenNumber) {
    Token r = _declareToken(name);
    if(r != null){
       r.setTokenNumber(tokenNumber);
    }
  }
  public void declareLiteral(String name, int tokenNumber) {
    Token r = _declareLiteral(name);
    if(r != null){
       r.setTokenNumber(tokenNumber);
    }
  }
  public void declareToken(String name, String assocType, int precedence, int tokenNumber) {
    Token r = _declareToken(name, assocType, precedence);
    if(r != null){
       r.setTokenNumber(tokenNumber);
    }
  }
  public void declareLiteral(String name, String assocType, int precedence, int tokenNumber) {
    Token r = _declareLiteral(name, assocType, precedence);
    if(r != null){
       r.setTokenNumber(tokenNumber);
     }
  }

  private Token _declareToken(String name) {
    Token r;
    if ((r = symbolMap.obtainToken(name, "")) == null) {
      Logger.getErrorStream().println("Grammar " + name + " already exists as Nonterm");
    }
    else if (r.getAssocType() != null) {
      Logger.getErrorStream().println("Grammar: " + name + " already declared with %" + r.getAssocType() +
          " ... changing to %token.");
      // A plain %token declaration clears any earlier associativity. The plain literal declaration
      // below leaves it in place.
      r.clearAssoc();
    }
    return r;
  }

  private Token _declareLiteral(String name) {
    Token r;
    if ((r = symbolMap.obtainToken(name, name)) == null) {
      Logger.getErrorStream().println("Grammar " + name + " already exists as Nonterm");
    }
    return r;
  }

  private Token _declareToken(String name, String assocType, int precedence) {
    Token r;
    if ((r = symbolMap.obtainToken(name, "")) == null) {
      Logger.getErrorStream().println("Grammar " + name + " already exists as Nonterm");
    }
    else {
      if (r.getAssocType() != null) {
        Logger.getErrorStream().println("Grammar: " + name + " already declared with %" + r.getAssocType() +
                             " ... changing to %" + assocType + ".");
      }
      // A later associativity declaration overrides the earlier one after the warning, so the last
      // declaration wins.
      r.setAssoc(assocType, precedence);
    }
    return r;
  }

  private Token  _declareLiteral(String name, String assocType, int precedence) {
    Token r;
    if ((r = symbolMap.obtainToken(name, name)) == null) {
      Logger.getErrorStream().println("Grammar " + name + " already exists as Nonterm");
    }
    else {
      if (r.getAssocType() != null) {
        Logger.getErrorStream().println("Grammar: " + name + " already declared with %" + r.getAssocType() +
                             " ... changing to %" + assocType + ".");
      }
      r.setAssoc(assocType, precedence);
    }
    return r;
  }

  public void declareStartSymbol(String name) {
    // The first successful declaration wins, and later ones are logged and ignored.
    if (startSymbol != null) {
      Logger.getErrorStream().println("Grammar a start symbol " + startSymbol.getName() + "already exists - ignore " + name);
      return;
    }
    // On a clash startSymbol stays null, so a later call can still set it.
    if ((startSymbol = symbolMap.obtainNonterm(name)) == null) {
      Logger.getErrorStream().println("Grammar " + name + " already exists as Token");
    }
  }

  public Nonterm getStartSymbol() {
    return startSymbol;
  }

  public ProductionMap getProductionMap() {
    return productionMap;
  }

  public SymbolMap getSymbolMap() {
    return symbolMap;
  }

  public void addProduction(String lhs, String[] rhs, String precedence) {
    Nonterm lhs2;
    {
      // lhs carries a trailing separator character that is cut off
      String name = lhs.substring(0, lhs.length() - 1).trim();
      if ((lhs2 = symbolMap.obtainNonterm(name)) == null) {
        Logger.getErrorStream().println("Grammar " + name + " already exists as Token");
        return; // logged and skipped, as a clashing declaration is
      }
    }
    LinkedList ll = new LinkedList();
    // An empty right-hand side becomes a single epsilon element, so the rule always has at least
    // one symbol.
    if (rhs.length == 0) {
      ll.add(symbolMap.getEpsilon());
    }
    for (int i = 0; i < rhs.length; i++) {
      ll.add(symbolMap.obtainSymbol(rhs[i]));
    }
    Production prod = new Production(lhs2, ll.iterator());
    if (precedence != null) {
      // A quoted single character such as 'x' is treated as a literal and is created if absent.
      // Any other name must already be in the symbol map.
      if (precedence.length() == 3 && precedence.charAt(0) == '\'' &&
          precedence.charAt(2) == '\'') {
        prod.setPrecedence(symbolMap.obtainToken(precedence, precedence));
      }
      else {
        // The contains check keeps a %prec name from silently creating a new token.
        if (symbolMap.contains(precedence)) {
          prod.setPrecedence(symbolMap.obtainToken(precedence, ""));
        }
        else {
          Logger.getErrorStream().println("Grammar: precedence declaration of " + precedence +
                               " ignored, because it was not declared as Token.");
        }
      }
    }
    productionMap.addProduction(prod);
  }

  /**
   * Sections are printed in the order start symbol, symbols, then productions.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(1000);
    sb.append("STARTSYMBOL:\n");
    sb.append(startSymbol);
    sb.append("\nSYMBOLS:\n");
    sb.append(symbolMap);
    sb.append("PRODUCTIONS:\n");
    sb.append(productionMap);
    return sb.toString();
  }
}
