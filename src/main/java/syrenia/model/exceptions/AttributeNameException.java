/*
 * A ModelException that only carries its message, adding no state.
 */
package syrenia.model.exceptions;

public class AttributeNameException extends ModelException {

  public AttributeNameException(String message) {
    super(message);
  }
}
