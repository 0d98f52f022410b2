/*
 * Exposes JNI bindings into the AndroidBussiness native library, which the static initializer
 * loads when the class is first used. The bindings cover start-up, recognition from pixel memory,
 * NV21 frames or files, saving a cropped image, shutdown, and field lookups by index.
 */
package com.dalbelia.BussinessLicense;

import android.content.Context;

public class BusinessLicenseAPI {
	static{
		System.loadLibrary("AndroidBussiness");
	}
	public native static int StartBusinessLicense(int top, String language, String country, Context  mcontext,String ip);
	
	public native int RecognizeMemory(int[] pixels, int top, int left,int imgWidth, int imgHeight);
		
	public native int DetectFrameLinesNV21(byte[] pixels,int previewWidth, int previewHeight,int[] ls_leftTop, int[] ls_rightBottom);

	public native int RecognzeFromFile(String imagePath, int imgType);
	
	public native int SaveCropedImage(String imagePath, int bNeedCroped);
	
	public native int EndBusinessLicense();
	
	public native String GetVersionNumber();

	public native static String GetFieldContent(int index);

	public native static String GetFieldKeyword(int index);
}
