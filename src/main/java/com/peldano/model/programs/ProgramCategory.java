/*
 * A category name paired with its list of Programs.
 */
package com.peldano.model.programs;

import java.util.List;

public class ProgramCategory {
    public String category;
    public List<Programs> programs;
}
