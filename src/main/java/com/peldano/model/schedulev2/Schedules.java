package com.peldano.model.schedulev2;

import java.util.List;

/**
 * The school's schedule file ("Schedule"): its categories.
 */
public class Schedules {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
