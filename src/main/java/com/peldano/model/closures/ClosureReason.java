/*
 * One closure reason and the closures it applies to.
 */
package com.peldano.model.closures;

import java.io.Serializable;
import java.util.List;

public class ClosureReason implements Serializable {
    public String reason;
    public List<Closure> closures;
}
