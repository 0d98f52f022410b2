/*
 * Exposes JNI bindings into the AndroidInvoiceMobile native library for invoice recognition. They
 * cover initialisation, frame-line detection on preview bytes, recognition from files or pixel
 * memory, and saving a cropped image. Results can be read as XML, a count, an image type or
 * name/value pairs by index.
 */
package com.dalbelia.InvoiceMobile;

import android.content.Context;

public class InvoiceMobileAPI {
	static  
	{   
		 System.loadLibrary("AndroidInvoiceMobile");  
	}

	public native int MPInitInvoice(String path, int bitmapwidth, Context context, String version);

	public native int MPRecognizeFromFile(String imgPath);

	public native int MPDetectFrameLines(byte[] pixels,int previewWidth, int previewHeight,int[] ls_leftTop, int[] ls_rightBottom);

	public native int MPRecognizeFromMemory(int[] pixels, int top,int imgWidth, int imgHeight);

	public native int MPSaveCropedImage(String imagePath, int bNeedCroped);

	public native void MPUnInitInvoice();

	public native String MPGetKernalVersion();

	public native String MPGetRecoResultXML();

	public native int MPGetRecoResultCount();

	public native int MPGetImageType();

	public native String MPGetRecoNameResult(int nIndex);

	public native String MPGetRecoValueResult(int nIndex);
	
}
