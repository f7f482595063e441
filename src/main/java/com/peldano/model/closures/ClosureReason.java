package com.peldano.model.closures;

import java.util.List;

public class ClosureReason {
    public String reason;
    public List<Closure> closures;
}
