/*
 * Asks the user to confirm, then sends the picture at imagePath and reports back. The confirm
 * button calls upload, which shows a spinner, runs send on a new thread, and posts the dismiss and
 * the toast back to the main looper. send puts the file's name and Base64 text into JSON, has
 * RequestEncoder turn that into encoded fields, and posts them as a form. The static context must
 * be set before onCreateDialog runs, since the dialog and the upload both use it.
 */
package kernal.businesslicense.preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalbelia.cipher.Base64;
import com.dalbelia.crypto.EncodedPayload;
import com.dalbelia.crypto.RequestEncoder;
import com.kernal.businesslicense.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kernal.businesslicense.view.RoundProgressDialog;

/**
 * The error report: after the user confirms, the full picture is sent to the feedback server as
 * an encoded request (RequestEncoder), with a progress spinner while it runs and a toast with the
 * outcome. The server address is the preference "upload_url", by default the string upload_url;
 * the public key and the AES key are the strings upload_public_key and upload_aes_key.
 */
@SuppressWarnings("deprecation")
public class UploadDialog extends DialogFragment {
	public static Context context;
	private String imagePath;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.upload_title)
				.setMessage(R.string.upload_message)
				.setNegativeButton(R.string.upload_cancel, null)
				.setPositiveButton(R.string.upload_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						upload();
					}
				})
				.create();
	}

	private void upload() {
		// Copied into finals so the worker keeps the context and path in force at the click, even
		// if the fields change later.
		final Context appContext = context;
		final String path = imagePath;
		final RoundProgressDialog progressDialog = new RoundProgressDialog(appContext);
		progressDialog.show();
		// A handler on the main looper lets the worker hand the dismiss and the toast back to the
		// UI thread, where views may be touched.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// send catches exceptions and returns false for them, so a failed upload still
				// reaches the post below.
				final boolean sent = send(appContext, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(appContext, sent ? R.string.upload_success : R.string.upload_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	/**
	 * Posts encodedKey, encodedData and remark as a form; true when the server answers code 0.
	 */
	private static boolean send(Context context, String path) {
		HttpURLConnection connection = null;
		try {
			JSONObject json = new JSONObject();
			json.put("fileName", new File(path).getName());
			// The whole file is read into memory before encoding; a missing file makes
			// FileInputStream throw, which send turns into false.
			json.put("image", new Base64().encodeStrFromArray(readAll(new FileInputStream(path))));
			EncodedPayload payload = new EncodedPayload();
			new RequestEncoder().encode(context.getString(R.string.upload_public_key),
					context.getString(R.string.upload_aes_key), json.toString(), payload);
			// Each field is URL-encoded because Base64 text can hold '+', '/' and '=', which a
			// form body would otherwise misread.
			String body = "encodedKey=" + URLEncoder.encode(payload.encodedKey, "UTF-8")
					+ "&encodedData=" + URLEncoder.encode(payload.encodedData, "UTF-8")
					+ "&remark=" + URLEncoder.encode(payload.remark, "UTF-8");

			String url = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("upload_url", context.getString(R.string.upload_url));
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			String answer = new String(readAll(connection.getInputStream()), "UTF-8");
			// A body that is not JSON throws and gives false; JSON without a code field reads as
			// -1 and also gives false.
			return new JSONObject(answer).optInt("code", -1) == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads until read returns -1, copying only the len bytes each read filled, then closes the
	 * stream.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
