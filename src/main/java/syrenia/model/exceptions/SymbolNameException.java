/*
 * A ModelException that only carries its message, adding no state.
 */
package syrenia.model.exceptions;

public class SymbolNameException extends ModelException {

  public SymbolNameException(String message) {
    super(message);
  }
}
