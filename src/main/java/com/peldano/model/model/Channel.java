/*
 * Wraps one Children element, which is readable only through getChildren.
 */
package com.peldano.model.model;

public class Channel {
    private Children children;

    public Children getChildren() {
        return children;
    }
}
