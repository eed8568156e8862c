/*
 * Draws a button as a background drawable that switches between three resource ids, unclicked,
 * clicked and disabled, chosen by the disable flag and the touch state. onTouchEvent swaps the
 * background on press and release, records the pressed state, then passes the event to a listener
 * kept in this class rather than in View, whose return value becomes the result. While disabled
 * the view ignores touches and returns false.
 */
package org.briverix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.briverix.android.util.Util;

public class StretchConfirmButton extends View {
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}
	/**
	 * Stores the listener here instead of passing it to View, so it runs from onTouchEvent after
	 * the background change.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	public StretchConfirmButton(Context context) {
		this(context, null);
	}
	public StretchConfirmButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public StretchConfirmButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String packageUri = "http://schemas.android.com/apk/res/" + context.getPackageName();
		// Attributes are read by name from the app's own namespace. A missing resource, or no
		// attribute set, reads as -1.
		unclicked = (attrs == null ? -1 : attrs.getAttributeResourceValue(packageUri, "unclicked", -1));
		clicked = (attrs == null ? -1 : attrs.getAttributeResourceValue(packageUri, "clicked", -1));
		disabled = (attrs == null ? -1 : attrs.getAttributeResourceValue(packageUri, "disabled", -1));
		// disable defaults to true with no attribute set or no disable attribute, so the button
		// starts disabled unless the XML sets disable to false.
		disable = (attrs == null || attrs.getAttributeBooleanValue(packageUri, "disable", true));
		if (!disable) {
			setBackgroundDrawable(getDrawable(unclicked));
		} else {
			setBackgroundDrawable(getDrawable(disabled));
		}
	}
	public StretchConfirmButton(Context context, int unclicked, int clicked, int disabled, boolean disable) {
		super(context);
		this.unclicked = unclicked;
		this.clicked = clicked;
		this.disabled = disabled;
		this.disable = disable;
		if (!disable) {
			setBackgroundDrawable(getDrawable(unclicked));
		} else {
			setBackgroundDrawable(getDrawable(disabled));
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Disabled buttons skip super.onTouchEvent and return false, so they neither click nor
		// consume the gesture.
		if (!disable) {
			super.onTouchEvent(event);
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					setBackgroundDrawable(getDrawable(clicked));
					setOnPressed(true);
					break;
				case MotionEvent.ACTION_UP:
					Util.sleep(100L);
					setBackgroundDrawable(getDrawable(unclicked));
					setOnPressed(false);
					break;
				default:
					// Any other action, such as a move or cancel, shows the unclicked background
					// but leaves onPressed as it was.
					setBackgroundDrawable(getDrawable(unclicked));
			}
			if (onTouchListener != null) {
				handled = onTouchListener.onTouch(this, event);
			} else {
				// Without a listener the event is always consumed, so later events of the gesture
				// keep arriving.
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 * 获取 drawable; -1 gives none.
	 */
	protected Drawable getDrawable(int drawableId) {
		return (drawableId != -1 ? getResources().getDrawable(drawableId) : null);
	}
	public int getUnclicked() {
		return unclicked;
	}
	/**
	 * The id setters do not refresh the background; a new drawable shows on the next touch or
	 * setDisable call.
	 */
	public void setUnclicked(int unclicked) {
		this.unclicked = unclicked;
	}
	public int getClicked() {
		return clicked;
	}
	public void setClicked(int clicked) {
		this.clicked = clicked;
	}
	public int getDisabled() {
		return disabled;
	}
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
		if (!disable) {
			setBackgroundDrawable(getDrawable(unclicked));
		} else {
			setBackgroundDrawable(getDrawable(disabled));
		}
	}
	/**
	 * onPressed is true from ACTION_DOWN until ACTION_UP; both accessors lock this view, so reads
	 * from other threads see the latest value.
	 */
	public synchronized boolean isOnPressed() {
		return onPressed;
	}
	public synchronized void setOnPressed(boolean onPressed) {
		this.onPressed = onPressed;
	}
	private int unclicked;
	private int clicked;
	private int disabled;
	private boolean disable;
	private boolean onPressed;
	private View.OnTouchListener onTouchListener;
}
