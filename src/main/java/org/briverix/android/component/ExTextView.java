/*
 * Sets a TextView's gravity from one word per axis, given to the constructor or read from the
 * "horizontal" and "vertical" XML attributes. A missing or unmatched word centers that axis.
 */
package org.briverix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

public class ExTextView extends TextView {
	
	public static String LEFT = "LEFT", RIGHT = "RIGHT", CENTER = "CENTER", TOP = "TOP", BOTTOM = "BOTTOM";
	
	/**
	 * Words are compared as given and case-sensitively, so pass the upper-case constants.
	 */
	public ExTextView(Context context, String horizontal, String vertical) {
		super(context, null, 0);
		initTextViewGravity(horizontal, vertical);
	}

	public ExTextView(Context context) {
		this(context, null);
	}

	public ExTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String namespace = "http://schemas.android.com/apk/res/"+context.getPackageName();
		// Values are upper-cased with Locale.ENGLISH, so "left" or "Left" match LEFT; a missing
		// attribute or null attrs gives CENTER.
		String horizontal = (attrs == null ? null : attrs.getAttributeValue(namespace, "horizontal"));
		if(horizontal == null) {
			horizontal = CENTER;
		} else {
			horizontal = horizontal.toUpperCase(Locale.ENGLISH);
		}
		String vertical = (attrs == null ? null : attrs.getAttributeValue(namespace, "vertical"));
		if(vertical == null) {
			vertical = CENTER;
		} else {
			vertical = vertical.toUpperCase(Locale.ENGLISH);
		}
		initTextViewGravity(horizontal, vertical);
	}
	
	protected void initTextViewGravity(String horizontal, String vertical) {
		int horizontalFactor;
		if(horizontal.equals(LEFT)) {
			horizontalFactor = Gravity.LEFT;
		}  else if(horizontal.equals(RIGHT)){
			horizontalFactor = Gravity.RIGHT;
		} else {
			horizontalFactor = Gravity.CENTER_HORIZONTAL;
		}
		int verticalFactor;
		if(vertical.equals(TOP)) {
			verticalFactor = Gravity.TOP;
		} else if(vertical.equals(BOTTOM)) {
			verticalFactor = Gravity.BOTTOM;
		} else {
			verticalFactor = Gravity.CENTER_VERTICAL;
		}
		// The two axis bits are OR-ed; for example LEFT with TOP gives Gravity.LEFT | Gravity.TOP.
		setGravity(horizontalFactor | verticalFactor);
	}
}
