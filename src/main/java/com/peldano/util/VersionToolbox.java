/*
 * Checks the app's version string against a hard-coded major.minor prefix and reports the outcome
 * as a Result instead of throwing.
 */
package com.peldano.util;

import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;
import com.peldano.util.functional.Success;

public class VersionToolbox {
  static final String CurrentVersionString = "5.9";

  // Verifies that the current version of the app matches the "major" version.
  public static Result<String> isAppVersionCorrect(String currentVersionString) {
    Guard.AssertIsNotNull(currentVersionString);
    // The dot is part of the prefix, so "5.9.3" passes while "5.9" and "5.90.1" fail.
    if (!currentVersionString.startsWith(CurrentVersionString + ".")) {
      return new Failure<>("Version should have started with [" + CurrentVersionString + "." + "]; " +
          "current version is [" + currentVersionString + "]");
    } else {
      return new Success<>("App version is correct.");
    }
  }
}
