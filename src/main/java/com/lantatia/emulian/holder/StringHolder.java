/*
 * Wraps a single String in an object whose package-private field can be reassigned.
 */
package com.lantatia.emulian.holder;

public class StringHolder {

    String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
