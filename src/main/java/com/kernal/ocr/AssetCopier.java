/*
 * Installs OCR data from the app's "invoiceocr/" assets into a fixed folder under external
 * storage, or under the system root directory when external storage is not mounted. copyFiles
 * drives the install: copyModels creates the folder and copies two model files, copyLibraries
 * joins two library parts into one file, and version.txt is written last. clearFiles deletes plain
 * files in that folder, and readAsset returns one asset as a String.
 */
package com.kernal.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files from the "invoiceocr/" asset folder into outputDir.
 */
public class AssetCopier {

	/**
	 * Built as the object is constructed, before the constructor body runs, so the storage state
	 * is checked once per instance; the trailing slash lets file names be appended directly.
	 */
	private String outputDir = getStorageRoot()+"/AndroidWT/invoice/" ;

	public AssetCopier(Context context) {
		this.context = context;
	}

	private Context context;


	private String getStorageRoot(){
		String path;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getRootDirectory().toString();
		}else{
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}
	/**
	 * Sizes the buffer from available() and does one read, decoding with the platform default
	 * charset; returns null if the asset cannot be opened or read.
	 */
	public String readAsset(AssetManager assetManager, String fileName) {
		String result = null;
		try {
			InputStream inputStream = assetManager.open("invoiceocr/" + fileName);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			result = new String(buffer);
		}catch (IOException e) {
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Removes the files installed in outputDir; the folder itself stays.
	 */
	public void clearFiles() {
		// listFiles returns null when the folder is missing, so nothing is deleted then;
		// subfolders are left in place.
		File[] files = new File(outputDir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Installs the models (which makes outputDir), the joined library, then version.txt, which the
	 * service compares with the asset's to skip the next install.
	 */
	public void copyFiles() throws IOException {
		copyModels();
		copyLibraries();
		copyAssetsTo(new String[]{"version.txt"}, "version.txt");
	}

	public void copyLibraries() throws IOException {
		String[] assetNames = new String[]{ "pntWTPENPDA1.lib", "pntWTPENPDA2.lib" };
		String outName = "pntWTPENPDA.lib";
		copyAssetsTo(assetNames, outName);
	}

	// Concatenates the given assets into a single output file
	public void copyAssetsTo(String[] assetNames, String outName) throws IOException {
		File file  = new File(outputDir+outName);

		if (file != null //文件句柄不为空
				&& file.exists()//文件对象通过相对路径或绝对路径，去验证这个文件是否存在，如果存在返回true
				&& file.isFile()) {//文件对象在文件系统中是否存在，并且是一个普通文件
			file.delete();
		}

		OutputStream outputStream = new FileOutputStream(outputDir+outName);
		byte[] buffer = new byte[1024];
		int i = 0;
		int count;
		// Parts are appended in array order through one stream with a shared 1 KB buffer, so the
		// bytes of pntWTPENPDA1.lib come before those of pntWTPENPDA2.lib in the output.
		for (i = 0; i < assetNames.length; i++) {
			InputStream inputStream = context.getAssets().open("invoiceocr/" + assetNames[i]);

			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}

			outputStream.flush();
			inputStream.close();
		}
		outputStream.close();
	}

	public void copyModels(){
		String[] train = {"normpara","train.scale.model"};
		InputStream fis;
		FileOutputStream fos;


		for (int j = 0; j < train.length; j++) {
			String trainFullName = outputDir + train[j];
			File fdir = new File(outputDir);
			if (!fdir.exists()){
				fdir.mkdirs();
			}
			File file  = new File(trainFullName);

			if (file.exists()) {//文件对象通过相对路径或绝对路径，去验证这个文件是否存在，如果存在返回true
				file.delete();
			}

			// Any failure, such as a missing asset, is printed and the loop moves on to the next
			// model without throwing.
			try{
				fis = context.getAssets().open("invoiceocr/" + train[j]);
				fos = new FileOutputStream(trainFullName);

				byte[] buffer = new byte[1024];
				int fisLen;
				while ((fisLen = fis.read(buffer)) > 0){
					fos.write(buffer,0,fisLen);
				}
				fos.flush();
				fos.close();
				fis.close();
			}catch (Exception ex) {
				System.out.println(train[j] + "is not found");
			}
		}
	}
}
