/*
 * A ModelException that only carries its message, adding no state.
 */
package syrenia.model.exceptions;

public class AssignmentIncompatibleException extends ModelException {

  public AssignmentIncompatibleException(String message) {
    super(message);
  }
}
