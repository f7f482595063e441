/*
 * Failure is the failing side of Result: it carries a required message and an optional exception,
 * and it has no value.
 */
package com.peldano.util.functional;

import com.peldano.util.Guard;

import java.util.NoSuchElementException;

public final class Failure<T> implements Result<T> {
  private final String errorMessage;
  private final Exception exception;

  // Constructor for those cases where no exception is involved.
  public Failure(String errorMessage) {
    this(errorMessage, null);
  }

  /**
   * The message must be non-empty. The exception may be null, as the one-argument constructor
   * passes it.
   */
  public Failure(String errorMessage, Exception exception) {
    Guard.AssertIsTrue(!errorMessage.isEmpty());
    this.errorMessage = errorMessage;
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }

  @Override
  public boolean isSuccess() {
    return false;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public T getResult() {
    throw new NoSuchElementException("There is no result in Failure.");
  }

  @Override
  public String toString() {
    return "Failure{" +
        "errorMessage='" + errorMessage + '\'' +
        ", exception=" + exception +
        '}';
  }
}
