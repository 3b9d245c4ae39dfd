package syrenia.model.exceptions;

/**
 * Base of all exceptions the model throws when an edit would break the grammar.
 */
public class ModelException extends Exception {

  public ModelException(String message) {
    super(message);
  }
}
