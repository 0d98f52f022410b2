package com.kernal.businesslicense;

/**
 * Plain settings holder. imageData stays null until assigned, while imagePath and cropImagePath start
 * empty.
 */
public class ScanConfig {
	public String imagePath = "";
	public String cropImagePath = "";
	public int[] imageData;
	public int cropImageFormat = 0;
	public int width;
	public int height;
	public boolean saveCropImage = false;
}
