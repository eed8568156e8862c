/*
 * Frame that acts as a checkbox by swapping image children. initView clears the children and adds
 * images for the unchecked, checked or disabled state. Clicks toggle the state and notify the
 * OnCheckedListener. setChecked does the same from code, and setCheckedWithoutTrig skips the
 * listener. Drawable ids come from XML attributes or the constructor, and -1 means none.
 */
package org.briverix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 组合选择框
 */
public class ExCheckBox extends FrameLayout implements View.OnClickListener {

	protected int uncheckedId;
	protected int checkedId;
	protected int disabledId;

	protected OnCheckedListener onCheckedListener;

	protected boolean checked = false;
	
	/**
	 * When checked, overlay stacks the checked image over the unchecked one instead of showing it
	 * alone.
	 */
	protected boolean overlay = true;

	public ExCheckBox(Context context) {
		this(context, null);
	}

	public ExCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		String namespace = "http://schemas.android.com/apk/res/"
				+ context.getPackageName();
		// A missing attribute, or no attribute set, leaves its id at -1.
		uncheckedId = (attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "unchecked",
				-1));
		checkedId = (attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "checked", -1));
		disabledId = (attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "disabled", -1));
		initView();
		// The view is its own click listener. setOnClickListener is final, so subclasses cannot
		// override it, though a caller can still replace this listener.
		setOnClickListener(this);
	}

	public ExCheckBox(Context context, int uncheckedId, int checkedId,
			int disabledId) {
		super(context);
		this.uncheckedId = uncheckedId;
		this.checkedId = checkedId;
		this.disabledId = disabledId;
		initView();
		setOnClickListener(this);
	}

	@Override
	public final void setOnClickListener(OnClickListener click) {
		super.setOnClickListener(click);
	}

	@Override
	public void onClick(View v) {
		// Clicks while hidden or disabled change nothing and fire no callback.
		if (getVisibility() == View.VISIBLE && isEnabled()) {
			checked = !checked;
			initView();
			if (onCheckedListener != null)
				onCheckedListener.onCheckedChanged(this, checked);
		}
	}

	protected void initView() {
		// Rebuilds from scratch on every call, so each state change swaps the children rather than
		// a drawable. Nothing is added while this view is not VISIBLE.
		removeAllViews();

		if (getVisibility() == View.VISIBLE) {
			// With no disabled drawable, the disabled state shows the unchecked one. This
			// overwrites disabledId itself, so getDisabledId returns the unchecked id after a
			// visible initView.
			if (disabledId == -1)
				disabledId = uncheckedId;
			if (isEnabled()) {
				if (checked) {
					if(overlay){
						ImageView unclicked = createUnChekcedImageView();
						ImageView clicked = createChekcedImageView();
						overlayViews(unclicked, clicked);
					}else{
						ImageView clicked = createChekcedImageView();
						addImage(clicked);
					}
				} else {
					ImageView unclicked = createUnChekcedImageView();
					addImage(unclicked);
				}
			} else {
				ImageView disable = createDisabledImageView();
				addImage(disable);
			}
		}
	}

	protected Drawable getDrawable(int id) {
		// Called only with ids other than -1, since the getters below return null for -1.
		return getResources().getDrawable(id);
	}

	protected void overlayViews(ImageView unclicked, ImageView clicked) {
		addImage(unclicked);
		addImage(clicked);
	}

	protected Drawable getCheckedDraw() {
		return (checkedId != -1 ? getDrawable(checkedId) : null);
	}

	protected ImageView createChekcedImageView() {
		ImageView clicked = createView();
		Drawable draw = getCheckedDraw();
		if (draw != null)
			clicked.setImageDrawable(draw);
		return clicked;
	}

	protected ImageView createUnChekcedImageView() {
		ImageView unclicked = createView();
		Drawable draw = getUnCheckedDraw();
		if (draw != null)
			unclicked.setImageDrawable(draw);
		return unclicked;
	}

	protected ImageView createDisabledImageView() {
		ImageView disable = createView();
		Drawable draw = getDisabledDraw();
		if (draw != null)
			disable.setImageDrawable(draw);
		return disable;
	}

	protected Drawable getUnCheckedDraw() {
		return (uncheckedId != -1 ? getDrawable(uncheckedId) : null);
	}

	protected Drawable getDisabledDraw() {
		return (disabledId != -1 ? getDrawable(disabledId) : null);
	}

	protected ImageView createView() {
		ImageView view = new ImageView(getContext());
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setClickable(false);
		return view;
	}

	protected void addImage(View view) {
		// Each image fills the frame, centered, so overlaid images stack in the order they are
		// added.
		addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Redraws and notifies the listener even when the state is unchanged.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		initView();
		if(onCheckedListener != null) 
			onCheckedListener.onCheckedChanged(this, checked);
	}

	public void setCheckedWithoutTrig(boolean checked) {
		this.checked = checked;
		initView();
	}

	public boolean isOverlay() {
		return overlay;
	}

	/**
	 * Takes effect on the next initView, such as a state change or refreshView.
	 */
	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Redraws so the disabled or normal image replaces the current one.
		initView();
	}

	public OnCheckedListener getOnCheckedListener() {
		return onCheckedListener;
	}

	public void setOnCheckedListener(OnCheckedListener checkedListener) {
		this.onCheckedListener = checkedListener;
	}

	public int getUncheckedId() {
		return uncheckedId;
	}

	/**
	 * The id setters do not redraw; call refreshView to apply a new id.
	 */
	public void setUncheckedId(int uncheckedId) {
		this.uncheckedId = uncheckedId;
	}

	public int getCheckedId() {
		return checkedId;
	}

	public void setCheckedId(int checkedId) {
		this.checkedId = checkedId;
	}

	public int getDisabledId() {
		return disabledId;
	}

	public void setDisabledId(int disabledId) {
		this.disabledId = disabledId;
	}

	public void refreshView() {
		initView();
	}

	public interface OnCheckedListener {
		void onCheckedChanged(View view, boolean checked);
	}
}
