/*
 * One feed entry whose fields sit in a Children_ object.
 */
package com.peldano.model.textrss;

public class Item {
    private Children_ children;

    public Children_ getChildren() {
        return children;
    }
}
