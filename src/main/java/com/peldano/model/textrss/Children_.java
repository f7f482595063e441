/*
 * One feed item's title, description and date, each kept as a Text value rather than a plain
 * string.
 */
package com.peldano.model.textrss;

import com.peldano.model.model.Text;

public class Children_ {
    private Text title;
    private Text description;
    private Text date;

    public Text getTitle() {
        return title;
    }

    public Text getDescription() {
        return description;
    }

    public Text getDate() {
        return date;
    }
}
