/*
 * Feeds a list of text rows into an Android list. Each row is inflated from a layout looked up by
 * name and sized from the screen width given at construction. For every position, getView builds a
 * new row, sets the text, arrow icon and row container sizes as fractions of that width, and
 * colors the part of the item after its first colon through TextHighlighter with the "blue" color
 * resource. Items without such a part are shown as plain text.
 */
package com.kernal.businesslicense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kernal.businesslicense.utils.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

public class AboutListAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private int width;//屏幕宽
	private int height;//屏幕高
	private ImageView iconView;
	private RelativeLayout specLayout; //sdk规格view
	private TextView specText;
	private TextHighlighter highlighter;
	private Context context;

	public AboutListAdapter(Context context, List<String> items, int width, int height) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.height = height;
		this.width = width;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The layout and view ids are found by name through getIdentifier against the app's
		// package at runtime, not through generated R constants.
		View mView = inflater.inflate(context.getResources().getIdentifier("list_about_hz_item", "layout",
				context.getPackageName()), null);
		iconView = mView.findViewById(context.getResources().getIdentifier("iv_about_english_item", "id",
                context.getPackageName()));
		specText = mView.findViewById(context.getResources().getIdentifier("tv_sdk_specification","id",
				context.getPackageName()));
		specLayout = mView.findViewById(context.getResources().getIdentifier("layout_sdk_specification","id",
				context.getPackageName()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The text starts 5 percent of the width in from the left; for a width of 1080 that is 54
		// pixels.
		layoutParams.leftMargin = (int) (width*0.05);
		specText.setLayoutParams(layoutParams);

		//设置箭头图标
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(width*0.03), (int)(width*0.03));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// For a width of 1080 the arrow is 32 by 32 pixels (32.4 truncated) and sits 993 pixels
		// from the left, close to the right edge.
		params.leftMargin = (int) (width*0.92);//左外边距
		iconView.setLayoutParams(params);
		// Each row spans the full width and is one tenth of the width tall, which is 108 pixels
		// for 1080.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(width, (int) (width*0.1));
		specLayout.setLayoutParams(rowParams);

		//sdk规格
        if(items.get(i).split(":").length > 1){
			// Only the text between the first and second colon is the keyword, so "Version:1.0"
			// highlights "1.0". "Version:" splits into a single piece and takes the plain-text
			// branch instead.
			highlighter = new TextHighlighter(context, items.get(i), items.get(i).split(":")[1],
					context.getResources().getIdentifier("blue","color",context.getPackageName())).highlight();
			specText.setText(highlighter.getSpannable());
		} else {
			specText.setText(items.get(i));
		}

		return mView;
	}
}
