package com.kernal.ocr;

/**
 * This is a plain holder with no defaults, so imageData and imagePath stay null until set.
 */
public class TextBlock {

    public int[] imageData;
    public int width;
    public int height;
    public String imagePath;
    public String cropImagePath;
    public boolean saveCropImage;
    public int resultType;
    public int cropImageFormat;

    public TextBlock() {
    }
}
