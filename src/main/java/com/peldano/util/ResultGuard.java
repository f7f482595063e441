package com.peldano.util;

import com.peldano.util.functional.Result;

public class ResultGuard {

    /**
     * Fails with the result's error message when the result is a Failure.
     */
    public static void AssertResultIsSuccessful(Result<?> result) {
        Guard.AssertIsNotNull(result);
        if (!result.isSuccess()) {
            Guard.Fail(result.getErrorMessage());
        }
    }
}
