/*
 * Immutable text holder whose toString returns the text, so anything that renders it by toString
 * shows that text.
 */
package com.belvalor.index.model;

public class DialogItem {

    public final String text;

    public DialogItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
