package com.elnedor.android.model;

/**
 * This is a data class which represents first text
 * and second text.
 *
 */
public final class TextPair {
    private String second;
    private String first;

    /**
     * Both texts start empty rather than null. The setters accept null without checks.
     */
    public TextPair() {
        this.first = "";
        this.second = "";
    }

    public final String getSecond() {
        return second;
    }

    public final String getFirst() {
        return first;
    }

    public final void setSecond(String second) {
        this.second = second;
    }

    public final void setFirst(String first) {
        this.first = first;
    }

}
