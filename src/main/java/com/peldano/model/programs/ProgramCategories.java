/*
 * Holds a list of ProgramCategory entries in one public field.
 */
package com.peldano.model.programs;

import java.util.List;

public class ProgramCategories {
    public List<ProgramCategory> categories;
}
