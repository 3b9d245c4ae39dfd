package syrenia.model;

import java.io.Serializable;

/**
 * A terminal symbol: a named token, or a literal such as '+' whose literal text is its own name.
 */
public class Token extends Symbol implements Serializable {

  private String literalText;
  private String assocType;
  private int precedence;
  private int tokenNumber;

  protected Token(String name, String literalText, SymbolMap sm) {
    super(name, sm);
    this.literalText = literalText;
  }

  public String toString() {
    return "T<" + getName() + ">";
  }

  public boolean isLeaf() {
    return true;
  }

  public boolean isLiteral() {
    return literalText.length() > 0;
  }

  /**
   * "left", "right" or "nonassoc"; null when the token has no associativity.
   */
  public String getAssocType() {
    return assocType;
  }

  public int getPrecedence() {
    return precedence;
  }

  public void setAssoc(String assocType, int precedence) {
    this.assocType = assocType;
    this.precedence = precedence;
  }

  public void clearAssoc() {
    assocType = null;
    precedence = 0;
  }

  public void setTokenNumber(int tokenNumber) {
    this.tokenNumber = tokenNumber;
  }
}
