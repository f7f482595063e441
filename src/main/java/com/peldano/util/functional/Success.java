package com.peldano.util.functional;

import java.util.NoSuchElementException;

public final class Success<T> implements Result<T> {
  private final T result;

  public Success(T result) {
    this.result = result;
  }

  @Override
  public boolean isSuccess() {
    return true;
  }

  @Override
  public String getErrorMessage() {
    // A Success never holds an error, so callers must check isSuccess() before calling this.
    throw new NoSuchElementException("There is no error message in Success.");
  }

  @Override
  public T getResult() {
    return result;
  }

  @Override
  public String toString() {
    return "Success{result=" + result + '}';
  }
}
