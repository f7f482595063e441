/*
 * Holds the feed's list of Item entries, returned by getItem.
 */
package com.peldano.model.textrss;

import java.util.List;

public class Children {
    private List<Item> item;

    public List<Item> getItem() {
        return item;
    }
}
