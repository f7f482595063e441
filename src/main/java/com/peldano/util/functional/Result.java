package com.peldano.util.functional;

/**
 * Outcome of an operation: a Success holding a value or a Failure holding an error message.
 */
public interface Result<T> {
  boolean isSuccess();

  String getErrorMessage();

  T getResult();
}
