/*
 * Shows four contact entries in a list and passes each tapped entry to a system app: positions 0
 * and 1 open the dialer, 2 opens a mail-app chooser, and 3 opens a browser when the network is up.
 * Each entry is a "label:value" string, and every click branch splits on ":" and uses the part
 * after it, so the text format drives the intents. The Back key and the on-screen back button both
 * return to MainActivity with isShowWelcome set to false.
 */
package com.kernal.businesslicense;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.businesslicense.adapter.AboutListAdapter;
import com.kernal.businesslicense.utils.AppManager;
import com.kernal.businesslicense.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {

	private ListView listView;
	private AboutListAdapter adapter;
	private List<String> contactItems;

	private void initContactItems() {

		contactItems = new ArrayList<String>();
		contactItems.clear();
		// The click handler chooses its action by list position, so this order matters: entries 0
		// and 1 are dialled, 2 is mailed and 3 is browsed.
		contactItems.add("SDK需求咨询:(010)55500000-100");
		contactItems.add("客服热线:400-000-0000");
		contactItems.add("电子邮箱:service@vendor.example");
		contactItems.add("网址:www.vendor.example ");

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls AppManager's finishAllActivities before building this screen.
		AppManager.getInstance().finishAllActivities();
		setContentView(R.layout.activity_hz_about);

		initContactItems();

		listView = findViewById(R.id.lvAbout);
		// getDimension returns pixels as a float, and the cast truncates them to int for the
		// adapter.
		adapter = new AboutListAdapter(AboutActivity.this, contactItems, (int) getResources().getDimension(R.dimen.x320),
				(int) getResources().getDimension(R.dimen.y400));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {
					try {
						// For "SDK需求咨询:(010)55500000-100", splitting on ":" gives
						// "(010)55500000-100", and splitting that on "-" gives "(010)55500000".
						// The extension 100 is therefore dropped from the dialled number.
						String[] telStr = contactItems.get(position).split(":");
						String[] telStrTmp = telStr[1].split("-");

						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + telStrTmp[0]));
						startActivity(phoneIntent);
					} catch (Exception e) {
						Toast.makeText(
								AboutActivity.this,
								getString(getResources().getIdentifier("unSupport_Call", "string",
										getPackageName())), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 1) {
					try {
						String[] telStr = contactItems.get(position).split(":");

						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						// This value is used whole, because the dashes in "400-000-0000" belong to
						// the number.
						phoneIntent.setData(Uri.parse("tel:" + telStr[1]));
						startActivity(phoneIntent);
					} catch (Exception e) {
						Toast.makeText(
								AboutActivity.this,
								getString(getResources().getIdentifier("unSupport_Call", "string",
										getPackageName())), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 2) {
					String mailStr = contactItems.get(position).split(":")[1];
					// Trims spaces around the address before it goes into the mailto URI.
					mailStr = mailStr.trim();
					String[] mailAddress = { mailStr };// 直接将邮件地址放到数组里

					Uri mailUri = Uri.parse("mailto:" + mailStr);// 构造邮件uri

					Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);

					intent.putExtra(Intent.EXTRA_SUBJECT, "示例扫描OCR发送");// 邮件名
					intent.putExtra(Intent.EXTRA_TEXT, "");// 邮件内容

					startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));

				} else if (position == 3) {
					// The browser is opened only when the network check passes. Otherwise a custom
					// toast is inflated by resource name and shown centred.
					if (NetworkUtils.isNetworkAvailable(AboutActivity.this)) {
						try {
							String[] netStr = contactItems.get(position).split(":");
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri url = Uri.parse("http://" + netStr[1].trim());
							intent.setData(url);
							startActivity(intent);
						} catch (Exception e) {
							;
						}
					} else {

						Toast toast = new Toast(AboutActivity.this);

						LayoutInflater mInflater = LayoutInflater.from(AboutActivity.this);
						View contentView = mInflater.inflate(
								getResources().getIdentifier("toast_hz_layout", "layout", getPackageName()), null);

						TextView toastShow = contentView.findViewById(getResources().getIdentifier(
								"showToastInformation", "id", getPackageName()));
						toastShow.setText(getString(getResources().getIdentifier("please_connect_network", "string",
								getPackageName())));

						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(contentView);
						toast.show();
					}
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 表示返回键
			// Only the first press is handled here. Key repeats fall through to default and reach
			// super.onKeyDown.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isShowWelcome", false);
				startActivity(intent);
				finish();
				overridePendingTransition(getResources().getIdentifier("activity_open_start", "anim", getPackageName()), getResources().getIdentifier("activity_open_enter", "anim", getPackageName()));
				return true;// return true;拦截事件传递,从而屏蔽back键。
			}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does the same as a first Back press: it opens MainActivity without its welcome screen and
	 * finishes this activity.
	 */
	public void setAboutBackOnClickListener(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isShowWelcome", false);
		startActivity(intent);
		finish();
		overridePendingTransition(getResources().getIdentifier("activity_open_start", "anim", getPackageName()), getResources().getIdentifier("activity_open_enter", "anim", getPackageName()));

	}
}
