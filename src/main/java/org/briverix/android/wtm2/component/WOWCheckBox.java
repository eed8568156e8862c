/*
 * Implements a two-state checkbox as an image view that handles its own clicks. The boolean field
 * is the only state: a click flips it through setChecked, which tells the optional listener and
 * plays a click sound, and each draw pass picks the checked or unchecked image from that field.
 */
package org.briverix.android.wtm2.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.briverix.android.wtm2.R;
import org.briverix.android.wtm2.util.Util;

public class WOWCheckBox extends ImageView implements View.OnClickListener {

	protected boolean checked;
	protected OnCheckedChangeListener checkChangedListener;

	public WOWCheckBox(Context context) {
		this(context, null);
	}

	public WOWCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WOWCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOnClickListener(this);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Notifies the listener on every call, even when the value is unchanged; with no listener set,
	 * it only stores the value.
	 */
	public void setChecked(boolean _checked) {
		this.checked = _checked;
		if (checkChangedListener != null) {
			checkChangedListener.OnCheckedChanged(this, _checked);
		}
	}

	public OnCheckedChangeListener getCheckChangedListener() {
		return checkChangedListener;
	}

	public void setCheckChangedListener(
			OnCheckedChangeListener checkChangedListener) {
		this.checkChangedListener = checkChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is chosen at draw time, so a state change appears only once the view is drawn
		// again.
		if (isChecked()) {
			setImageDrawable(getResources().getDrawable(
					R.drawable.checkbox_checked));
		} else {
			setImageDrawable(getResources().getDrawable(
					R.drawable.checkbox_unchecked));
		}
		
		super.onDraw(canvas);
	}

	public void onClick(View v) {
		setChecked(!isChecked());
		Util.playMusicAsyn(getContext(), R.raw.select_click);
	}

	public interface OnCheckedChangeListener {
		public void OnCheckedChanged(WOWCheckBox checkBox, boolean checked);
	}

}
