package com.kernal.businesslicense;

/**
 * Plain settings holder. coordinates stays null until assigned, while text and label start empty.
 */
public class ScanConfig {
	public String text = "";
	public String label = "";
	public int[] coordinates;
	public int mode = 0;
	public int width;
	public int height;
	public boolean rotated = false;
}
