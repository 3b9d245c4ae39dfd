/*
 * A ModelException that only carries its message, adding no state.
 */
package syrenia.model.exceptions;

public class AssignException extends ModelException {

  public AssignException(String message) {
    super(message);
  }
}
