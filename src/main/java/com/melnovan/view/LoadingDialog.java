/*
 * Builds a titleless dialog in code with a spinner followed by a message text. create is the only
 * way to make one, and it sets messageView, which setMessage then fills.
 */
package com.melnovan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog BaseActivity shows while a request runs: a spinner and a message.
 */
public class LoadingDialog extends Dialog {
	private TextView messageView;

	private LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog create(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		// Must come before setContentView, because the framework refuses window features requested
		// after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		dialog.messageView = new TextView(context);
		dialog.messageView.setPadding(30, 0, 0, 0);
		layout.addView(dialog.messageView);
		dialog.setContentView(layout);
		return dialog;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
