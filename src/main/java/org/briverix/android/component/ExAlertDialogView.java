/*
 * Alert variant of ExConfirmDialogView that overrides its yes, no and content hooks. initYes adds
 * nothing, initNo adds a stretch button with a text label over it, and initContent adds a text
 * view for the message. setContent builds that text view on first use and afterwards only changes
 * its text.
 */
package org.briverix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ExAlertDialogView extends ExConfirmDialogView {

	protected ExTextView contentView;
	
	public ExAlertDialogView(Context context) {
		this(context, null);
	}

	public ExAlertDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExAlertDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ExAlertDialogView(Context context,String title, String content, 
			String yes, String no){
		super(context, title, content, yes, no);
	}
	
	@Override
	protected void initYes() {
		//do nothing
	}
	
	@Override
	protected void initNo() {
		Context context = getContext();
		// With no text for the no button, neither the button nor its label is added.
		if(no != null){
			noButton = new StretchConfirmButton(context, unclicked, clicked, disabled, false);
			noButton.setOnClickListener(this);
			// The button and its label get the same numbers and differ only in measure modes:
			// AT_MOST here, EXACTLY for the label.
			PercentageLayout.LayoutParams params = new PercentageLayout.LayoutParams(
					context, 344, 570, 656, 820, 1000, 0, 0, 0, 0, 
					MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(noButton, params);
			
			noView = new ExTextView(context);
			noView.setText(no);
			noView.setTextColor(noColor);
			
			PercentageLayout.LayoutParams params1 = new PercentageLayout.LayoutParams(
					context, 344, 570, 656, 820, 1000, 0, 0, 0, 0, 
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY, ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(noView, params1);
			
		}
	}
	
	@Override
	protected void initContent(){
		Context context = getContext();
		if(content != null){
			contentView = new ExTextView(context);
			contentView.setText(content);
			contentView.setTextColor(contentColor);
			
			PercentageLayout.LayoutParams params = new PercentageLayout.LayoutParams(
					context, 175, 320, 825, 560, 1000, 0, 0, 0, 0, 
					MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(contentView, params);
		}
	}
	
	@Override
	public void setContent(String content) {
		this.content = content;
		// A null content updates the field but leaves the shown text as it was.
		if(content != null){
			if(contentView == null)
				initContent();
			else contentView.setText(content);
		}
	}
}
