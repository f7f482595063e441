/*
 * Root of the closures data: the list of closure reasons.
 */
package com.peldano.model.closures;

import java.util.List;

public class ClosureReasons {
    public List<ClosureReason> reasons;
}
