/*
 * Root of the intramural data: the list of its categories.
 */
package com.peldano.model.Intramural;

import java.util.List;

public class IntramuralCategories {
    public List<IntramuralCategory> categories;
}
