/*
 * Wraps the feed's Children node, reached through getChildren.
 */
package com.peldano.model.textrss;

public class Channel {
    private Children children;

    public Children getChildren() {
        return children;
    }
}
