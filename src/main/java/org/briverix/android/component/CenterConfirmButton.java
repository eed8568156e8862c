/*
 * Image button that shows its clicked drawable while pressed and its unclicked one otherwise, with
 * ids taken from XML attributes or the constructor.
 */
package org.briverix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CenterConfirmButton extends ImageView{

	private int unclicked;
	private int clicked;
	
	public CenterConfirmButton(Context context) {
		this(context, null);
	}
	
	public CenterConfirmButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterConfirmButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		String namespace = "http://schemas.android.com/apk/res/" 
				+ context.getPackageName();
		
		// Both ids default to -1 when absent, which getDrawable turns into no image.
		unclicked = (attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "unclicked", -1));
		clicked = (attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "clicked", -1));
	}

	public CenterConfirmButton(Context context, int unclicked, int clicked) {
		super(context);
		
		this.unclicked = unclicked;
		this.clicked = clicked;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// true is returned for every action, so this view takes the whole gesture. Only
		// ACTION_DOWN shows the clicked image, and every other action restores the unclicked one.
		super.onTouchEvent(event);
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setImageDrawable(getDrawable(clicked));
				break;
			case MotionEvent.ACTION_UP:
				setImageDrawable(getDrawable(unclicked));
				break;
			default:
				setImageDrawable(getDrawable(unclicked));
				break;
		}
		
		return true;
	}
	
	protected Drawable getDrawable(int id){
		// -1, a missing attribute, shows no image.
		return (id != -1 ? getResources().getDrawable(id) : null);
	}
}
