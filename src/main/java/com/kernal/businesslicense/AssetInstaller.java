/*
 * Copies OCR data files from the app's "bussinesslicenseocr" asset folder into a fixed folder on
 * external storage, or under the system root when no card is mounted. copyFiles runs
 * copyModelFiles first, which creates the folder, and then copyPntLibrary, which joins two asset
 * parts into one file. copyAssets does not create the folder itself, so FileOutputStream throws
 * FileNotFoundException if it runs before the folder exists. readAsset returns an asset's text, or
 * null on any failure.
 */
package com.kernal.businesslicense;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetInstaller {
	private Context context;
	private String basePath;

	public AssetInstaller(Context context) {
		this.context = context;
		// basePath ends with "/", so file names are appended to it directly.
		basePath = this.getStorageRoot() + "/AndroidWT/BusinessLicense/";
	}

	@SuppressWarnings("deprecation")
	private String getStorageRoot() {
		String dir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			dir = Environment.getExternalStorageDirectory().toString();
		} else {
			// This fallback is taken when external storage is not in the MEDIA_MOUNTED state.
			dir = Environment.getRootDirectory().toString();
		}
		return dir;
	}

	public String readAsset(AssetManager manager, String file) {
		InputStream is;
		String text = null;
		try {
			is = manager.open("bussinesslicenseocr/" + file);
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Convert the buffer into a string.
			text = new String(buffer);

		} catch (IOException e) {
		} catch (Exception ex) {
		}
		return text;
	}

	/**
	 * Removes the files installed in basePath; the folder itself stays.
	 */
	public void clearFiles() {
		File[] files = new File(basePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Installs the model files (which makes basePath), then the joined pnt library.
	 */
	public void copyFiles() throws IOException {
		copyModelFiles();
		copyPntLibrary();
	}

	public void copyPntLibrary() throws IOException {
		String assets[] = {"pntWTPENPDA1.lib", "pntWTPENPDA2.lib"};

		String targetName = "pntWTPENPDA.lib";
		copyAssets(assets, targetName);
	}

	public void copyAssets(String assets[], String targetName)
			throws IOException {
		File file = new File(basePath + targetName);
		// Any existing target is deleted first, so the joined file is always rewritten from
		// scratch.
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
		}
		OutputStream outputStream = new FileOutputStream(basePath + targetName);

		int res = 0;
		byte[] buffer = new byte[1024];

		// Parts are appended in array order: all of the first part, then all of the second,
		// through one shared output stream.
		for (int i = 0; i < assets.length; i++) {
			InputStream inputStream = context.getAssets().open("bussinesslicenseocr/" + assets[i]);

			while ((res = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, res);
			}
			outputStream.flush();
			inputStream.close();
		}

		outputStream.close();

	}

	public void copyModelFiles() {
		String path;
		String fileName[] = new String[] {"BLConfig_Cloud.xml", "THOCR_Num_Char.lib", "WTPENPDA.lib", "normpara", "train.scale.model", "version.txt"};
		for (int i = 0; i < fileName.length; i++) {
			path = basePath + fileName[i];

			File dirFile = new File(basePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File valuefile = new File(path);
			// Each model file is replaced by a fresh copy on every call.
			if (valuefile != null && valuefile.exists()) {
				valuefile.delete();
			}
			try {
				InputStream inputStream = context.getAssets().open(
						"bussinesslicenseocr/" + fileName[i]);
				OutputStream outputStream = new FileOutputStream(basePath
						+ fileName[i]);
				byte[] buffer = new byte[1024]; // write to file
				int res = 0;
				while ((res = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, res);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
			} catch (Exception ex) {
				System.out.println(fileName[i] + "is not found");
			}

		}

	}

}
