package com.kernal.ocr;

/**
 * This is a plain holder with no defaults, so bounds and text stay null until set.
 */
public class TextBlock {

    public int[] bounds;
    public int width;
    public int height;
    public String text;
    public String language;
    public boolean vertical;
    public int left;
    public int top;

    public TextBlock() {
    }
}
