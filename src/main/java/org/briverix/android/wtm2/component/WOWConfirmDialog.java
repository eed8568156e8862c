/*
 * Shows a translucent confirm dialog with OK and cancel image buttons and passes their clicks to a
 * replaceable listener. The constructor sets the layout before wiring the buttons, because the
 * button ids are looked up in that layout. With no listener set, clicks do nothing and the dialog
 * stays open.
 */
package org.briverix.android.wtm2.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.briverix.android.wtm2.R;

public class WOWConfirmDialog extends Dialog implements
		View.OnClickListener {

	protected OnConfirmListener onConfirmListener;

	public WOWConfirmDialog(Context context) {
		super(context, R.style.Theme_Translucent);

		// 设置弹出窗口的视图
		setContentView(R.layout.dialog_confirm);

		// 初始化按钮
		initButtons();
	}

	protected void initButtons() {
		ImageView okBtn = (ImageView) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(this);

		ImageView cancelBtn = (ImageView) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (onConfirmListener != null) {
			if (v.getId() == (R.id.btn_ok)) {
				onConfirmListener.onConfirm(this, v);
			} else if (v.getId() == R.id.btn_cancel) {
				onConfirmListener.onCancel(this, v);
			}
		}
	}

	public void setBG(int bgId) {
		ImageView bgView = (ImageView) findViewById(R.id.dialog_confirm_bg);
		bgView.setImageResource(bgId);
	}

	public OnConfirmListener getOnConfirmListener() {
		return onConfirmListener;
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	/**
	 * The default callbacks only dismiss the dialog; an override that does not call super leaves
	 * the dialog open.
	 */
	public static abstract class OnConfirmListener {
		public void onConfirm(Dialog dialog, View view) {
			dialog.dismiss();
		}

		public void onCancel(Dialog dialog, View view) {
			dialog.dismiss();
		}
	}
}
