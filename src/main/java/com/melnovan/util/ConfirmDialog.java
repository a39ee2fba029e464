/*
 * Builds a confirm dialog step by step. create() inflates the layout, hides every part and sizes
 * the dialog. The set* methods fill in text and listeners and record which parts were given, and
 * show() turns those flags into visibility and button backgrounds before displaying. create() must
 * run before any setter or show(), because those touch views that create() looks up.
 */
package com.melnovan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freshqiao.melnovan.R;

public class ConfirmDialog {

	private Context context;
	private Dialog dialog;

	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private ImageView dividerView;

	/**
	 * These flags start false and are read only by configureButtons, so they decide which parts
	 * appear at show time.
	 */
	private boolean hasTitle = false;
	private boolean hasMessage = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	private Display display;

	public ConfirmDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display is captured once here and used in create() to derive the dialog width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * apply visibility and backgrounds of the views before showing
	 */
	private void configureButtons() {
		// if both title and message not set, set title default
		if (!hasTitle && !hasMessage) {
			// A dialog with neither a title nor a message gets a default title, so it never opens
			// blank.
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}

		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}

		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
		}

		// if no button set, show a default single positive button
		if (!hasPositive && !hasNegative) {
			// With no button configured, a single default positive button is shown that only
			// dismisses the dialog.
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// if both button both set, show double buttons and divider
		if (hasPositive && hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
			// Paired buttons get the right and left selector shapes, while a lone button gets the
			// single shape, so the background matches how many buttons are shown.
			positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			dividerView.setVisibility(View.VISIBLE);
		}

		// only set one button
		if (hasPositive && !hasNegative) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!hasPositive && hasNegative) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	/**
	 * create a dialog and init views
	 */
	public ConfirmDialog create() {
		// inflate Layout
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		// Each view is hidden right after lookup; configureButtons later reveals only the ones
		// whose flags were set.
		rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);

		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);

		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);

		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);

		dividerView = (ImageView) view.findViewById(R.id.img_line);
		dividerView.setVisibility(View.GONE);
		// create dialog and wrap view
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The inflated layout becomes the dialog's content, and its root width is then set below.
		dialog.setContentView(view);

		// set width
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public ConfirmDialog setTitle(String msg) {
		hasTitle = true;
		// Only the exact empty string is replaced by a placeholder; any other value, including
		// null, goes to setText unchanged. The other setters follow the same rule.
		if ("".equals(msg)) {
			titleView.setText("标题");
		} else {
			titleView.setText(msg);
		}
		return this;
	}

	public ConfirmDialog setPositiveButton(String msg, final View.OnClickListener listener) {
		hasPositive = true;
		if ("".equals(msg)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(msg);
		}
		// The wrapper runs the caller's listener and then dismisses, so every click closes the
		// dialog. The listener must be non-null, or the click throws before the dismiss.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public ConfirmDialog setMessage(String msg) {
		hasMessage = true;
		if ("".equals(msg)) {
			messageView.setText("内容");
		} else {
			messageView.setText(msg);
		}
		return this;
	}

	public ConfirmDialog setNegativeButton(String msg, final View.OnClickListener listener) {
		hasNegative = true;
		if ("".equals(msg)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(msg);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// The layout is settled here rather than in the setters because it depends on the full
		// combination of flags, which is known only at show time.
		configureButtons();
		dialog.show();
	}
}
