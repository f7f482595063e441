/*
 * Wraps one item's Children_ elements, which are exposed through getChildren.
 */
package com.peldano.model.model;

public class Item {
    private Children_ children;

    public Children_ getChildren() {
        return children;
    }
}
