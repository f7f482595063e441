/*
 * One category name with the intramural items listed under it.
 */
package com.peldano.model.Intramural;

import java.util.List;

public class IntramuralCategory {
    public String category;
    public List<IntramuralItem> intramurals;
}
