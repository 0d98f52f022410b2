/*
 * Shows a modal progress dialog in the transparent dialog style, with the inflated progress layout
 * stretched to fill the window. Touches outside the dialog and the back key do not dismiss it, so
 * the caller must dismiss it in code.
 */
package kernal.businesslicense.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.kernal.businesslicense.R;

public class RoundProgressDialog extends Dialog{

	private ProgressBar progressBar;

	public RoundProgressDialog(Context context) {
		super(context, R.style.transparent_dialog);
		initView(context);
	}

    /**
     * Runs from the constructor; calling it again inflates a fresh layout and replaces the
     * content.
     */
    public void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_layout, null);
        progressBar = view.findViewById(R.id.roundprogressbar);
        //点击外部不能取消
        setCanceledOnTouchOutside(false);
        //不能按返回键取消
        setCancelable(false);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
}
