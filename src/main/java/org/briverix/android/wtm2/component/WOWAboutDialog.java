/*
 * Shows the about layout in a dialog with the translucent theme; it has no behavior beyond
 * displaying that view.
 */
package org.briverix.android.wtm2.component;

import android.app.Dialog;
import android.content.Context;

import org.briverix.android.wtm2.R;

public class WOWAboutDialog extends Dialog {

	public WOWAboutDialog(Context context) {
		super(context, R.style.Theme_Translucent);

		// 设置弹出窗口的视图
		setContentView(R.layout.dialog_about);
	}

}
