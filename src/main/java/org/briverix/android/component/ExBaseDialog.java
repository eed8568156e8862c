/*
 * Dialog that sets the given layout as its content, with Theme_Unopaque unless another style id is
 * passed.
 */
package org.briverix.android.component;

import android.app.Dialog;
import android.content.Context;

import org.briverix.android.wtm2.R;

public class ExBaseDialog extends Dialog{

	public ExBaseDialog(Context context, int layoutId) {
		super(context, R.style.Theme_Unopaque);
		setContentView(layoutId);
	}
	
	public ExBaseDialog(Context context, int layoutId, int styleId){
		super(context, styleId);
		setContentView(layoutId);
	}
}
