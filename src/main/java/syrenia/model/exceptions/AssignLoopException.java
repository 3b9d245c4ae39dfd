/*
 * A ModelException that only carries its message, adding no state.
 */
package syrenia.model.exceptions;

public class AssignLoopException extends ModelException {

  public AssignLoopException(String message) {
    super(message);
  }
}
