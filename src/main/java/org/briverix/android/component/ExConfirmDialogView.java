/*
 * Builds a confirm dialog on a PercentageLayout with an optional title, an optional content text,
 * and yes and no buttons, each with its own text view laid over it. Texts, colors and the button
 * drawable ids come from XML attributes in the app's own namespace or from the string constructor.
 * The init methods add children only for non-null texts, and every child gets fixed bounds in
 * thousandths of the dialog's size. A click on either button reaches onClick, which gets a Handler
 * from the registered listener and sends it an empty message.
 */
package org.briverix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExConfirmDialogView extends PercentageLayout implements View.OnClickListener{
	
	
	/**
	 * Created by initTitle and initContent and null until their text is non-null; contentView
	 * holds an ExTextView, so its text is centered, while titleView is a plain TextView.
	 */
	protected TextView contentView, titleView;
	
	protected StretchConfirmButton yesButton, noButton;
	
	/**
	 * The setters test these labels, not the buttons, to decide whether the button and label pair
	 * still has to be built.
	 */
	protected ExTextView yesView, noView;
	

	protected String title, content, yes, no;
	
	/**
	 * Drawable resource ids passed to each StretchConfirmButton; -1 when the attribute is missing
	 * or the string constructor is used.
	 */
	protected int unclicked, clicked, disabled;
	
	/**
	 * Applied only when a view is created, so changing a color afterwards does not recolor
	 * existing views.
	 */
	protected int titleColor, contentColor, yesColor, noColor;
	
	protected ExConfirmListener exConfirmListener;
	

	public ExConfirmDialogView(Context context) {
		this(context, null);
	}
	
	public ExConfirmDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ExConfirmDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without attributes nothing is built and all texts stay null; the drawable ids keep
		// Java's default 0 here rather than -1.
		if(attrs == null) {
			titleColor = Color.BLACK;
			contentColor = Color.BLACK;
			yesColor = Color.BLACK;
			noColor = Color.BLACK;
			return;
		}
		String namespace = "http://schemas.android.com/apk/res/"+context.getPackageName();
		title = attrs.getAttributeValue(namespace, "title");
		content = attrs.getAttributeValue(namespace, "content");
		yes = attrs.getAttributeValue(namespace, "yes");
		no = attrs.getAttributeValue(namespace, "no");
		// values of the form "@<id>" are string resource references
		if(title!=null && title.matches("@[0-9]+")) {
			// Example: "@123" matches, substring(1) gives "123", and the text becomes
			// getString(123); plain text such as "OK" skips this and is shown as is.
			int id = Integer.parseInt(title.substring(1));
			if(id != Integer.MIN_VALUE) {
				title = getResources().getString(id);
			}
		}
		if(content!=null && content.matches("@[0-9]+")) {
			int id = Integer.parseInt(content.substring(1));
			if(id != Integer.MIN_VALUE) {
				content = getResources().getString(id);
			}
		}
		if(yes!=null && yes.matches("@[0-9]+")) {
			int id = Integer.parseInt(yes.substring(1));
			if(id != Integer.MIN_VALUE) {
				yes = getResources().getString(id);
			}
		}
		if(no!=null && no.matches("@[0-9]+")) {
			int id = Integer.parseInt(no.substring(1));
			if(id != Integer.MIN_VALUE) {
				no = getResources().getString(id);
			}
		}
		unclicked = attrs.getAttributeResourceValue(namespace, "unclicked", -1);
		clicked = attrs.getAttributeResourceValue(namespace, "clicked", -1);
		disabled = attrs.getAttributeResourceValue(namespace, "disabled", -1);
		titleColor = attrs.getAttributeIntValue(namespace, "titleColor", Color.BLACK);
		contentColor = attrs.getAttributeIntValue(namespace, "contentColor", Color.BLACK);
		yesColor = attrs.getAttributeIntValue(namespace, "yesColor", Color.BLACK);
		noColor = attrs.getAttributeIntValue(namespace, "noColor", Color.BLACK);
		// The inits run only after every field is read, because each copies its text and color
		// into the view it creates; their order is also the child order, and later children draw
		// on top.
		initTitle();
		initContent();
		initYes();
		initNo();
	}
	
	/**
	 * Only stores the texts. No child views are created here, and the three drawable ids are -1,
	 * none. The setters create the views on the first non-null value.
	 */
	public ExConfirmDialogView(Context context, String title, String content, String yes, String no) {
		super(context);
		unclicked = clicked = disabled = -1;
		this.title = title;
		this.content = content;
		this.yes = yes;
		this.no = no;
		titleColor = Color.BLACK;
		contentColor = Color.BLACK;
		yesColor = Color.BLACK;
		noColor = Color.BLACK;
	}
	
	protected void initTitle() {
		Context context = getContext();
		if(title!=null) {
			titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(titleColor);
			// Spans 10% to 90% across and 11.3% to 23.8% down. The zero offsets are set values,
			// not MIN_VALUE, so they are added as 0. In a 600 by 400 dialog this gives x 60 to 540
			// and y 45 to 95.
			LayoutParams params = new LayoutParams(context, 100, 113, 900, 238, 1000, 0, 0, 0, 0, MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(titleView, params);
		}
	}
	

	protected void initContent() {
		Context context = getContext();
		if(content!=null) {
			contentView = new ExTextView(context);
			contentView.setText(content);
			contentView.setTextColor(contentColor);
			LayoutParams params = new LayoutParams(context, 175, 313, 825, 560, 1000, 0, 0, 0, 0, MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(contentView, params);
		}
	}
	
	protected void initYes() {
		Context context = getContext();
		if(yes!=null) {
			yesButton = new StretchConfirmButton(context, unclicked, clicked, disabled, false);
			yesButton.setOnClickListener(this);
			// The button covers 14.7% to 45.9% across and 53.1% to 78.7% down; the label added
			// next sits inside it, 59% to 70% down, and draws above it.
			LayoutParams params = new LayoutParams(context, 147, 531, 459, 787, 1000, 0, 0, 0, 0, MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(yesButton, params);
			yesView = new ExTextView(context);
			yesView.setText(yes);
			yesView.setTextColor(yesColor);
			// EXACTLY makes the label fill its strip, so ExTextView's centered gravity puts the
			// text in the middle of the button.
			LayoutParams params1 = new LayoutParams(context, 147, 590, 459, 700, 1000, 0, 0, 0, 0, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(yesView, params1);
		}
	}
	
	protected void initNo() {
		Context context = getContext();
		if(no!=null) {
			noButton = new StretchConfirmButton(context, unclicked, clicked, disabled, false);
			noButton.setOnClickListener(this);
			LayoutParams params = new LayoutParams(context, 541, 531, 853, 787, 1000, 0, 0, 0, 0, MeasureSpec.AT_MOST, MeasureSpec.AT_MOST, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(noButton, params);
			noView = new ExTextView(context);
			noView.setText(no);
			noView.setTextColor(noColor);
			LayoutParams params1 = new LayoutParams(context, 541, 590, 853, 700, 1000, 0, 0, 0, 0, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(noView, params1);
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * A null value is stored but leaves an existing view showing its old text; the first non-null
	 * value builds and adds the view.
	 */
	public void setTitle(String title) {
		this.title = title;
		if(title!=null) {
			if(titleView == null) {
				initTitle();
			} else {
				titleView.setText(title);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		if(content!=null) {
			if(contentView == null) {
				initContent();
			} else {
				contentView.setText(content);
			}
		}
	}

	public String getYes() {
		return yes;
	}

	public void setYes(String yes) {
		this.yes = yes;
		if(yes!=null) {
			if(yesView == null) {
				// Builds both the button and the label; later calls change only the label's text.
				initYes();
			} else {
				yesView.setText(yes);
			}
		}
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
		if(no!=null) {
			if(noView == null) {
				initNo();
			} else {
				noView.setText(no);
			}
		}
	}
	
	public ExConfirmListener getExConfirmListener() {
		return exConfirmListener;
	}

	public void setExConfirmListener(ExConfirmListener exConfirmListener) {
		this.exConfirmListener = exConfirmListener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener clicks are ignored. Any view other than yesButton is handled as the
		// no button, and message 0 is queued on the returned Handler, not run here.
		if(exConfirmListener!=null) {
			Handler handler = null;
			if(v == yesButton) {
				handler = exConfirmListener.getYesHandler(v);
			} else {
				handler =  exConfirmListener.getNoHandler(v);
			}
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Asked on each click for the Handler that receives an empty message with what 0; the clicked
	 * button is passed in.
	 */
	public interface ExConfirmListener {
		Handler getYesHandler(View v);
		Handler getNoHandler(View v);
	}
}
