package com.peldano.model.model;

/**
 * A feed element's value.
 */
public class Text {
    private String text;

    public String getText() {
        return text;
    }
}
