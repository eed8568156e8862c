/*
 * Lays children out in boxes given as fractions of this view's size plus pixel offsets. onMeasure
 * sets this view's own size right away. When no MeasureThread is alive, it starts one that runs
 * measureSize and then posts onLayout back to the UI thread. measureSize and onLayout resolve each
 * edge by the same rules from the child's LayoutParams, where Integer.MIN_VALUE marks a field as
 * unset. An edge with neither a percent nor an offset falls back on the child's measured size, so
 * onLayout relies on the sizes measureSize last set.
 */
package org.briverix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child by percentages of this view's own size plus pixel offsets, read from its
 * LayoutParams. Children are measured on a MeasureThread, while onMeasure sets only this view's
 * own size. Measuring and layout hold this view's lock, so they never run at the same time.
 */
public class AsynPercentageLayout extends ViewGroup{

	/**
	 * Only replaced once the previous thread has finished, so onMeasure calls made while it runs
	 * start no new pass.
	 */
	protected MeasureThread measureThread;
	
	public AsynPercentageLayout(Context context) {
		super(context);
	}

	public AsynPercentageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsynPercentageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Display size in pixels as {width, height}, used by measureWidth and measureHeight when the
	 * spec mode is UNSPECIFIED.
	 */
	protected int[] getSize(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width, height;
		width = dm.widthPixels;
		height = dm.heightPixels;
		return new int[]{width, height};
	}
	
	/**
	 * Synchronized with measureSize, so a child is never placed while its measured size is being
	 * set. A percent edge is percent * own size / percentage, plus the offset if one is set. For
	 * example, sw = 400, percent_left = 25, percentage = 100 and offset_left = 8 give childLeft =
	 * 25 * 400 / 100 + 8 = 108. percentage must not be zero, or the integer division throws
	 * ArithmeticException.
	 */
	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {

		//计算控件大小  		
		int sw = r - l;
		int sh = b - t;

		int count = getChildCount();
		for(int i=0; i<count; i++){
			View child = getChildAt(i);
			// A GONE child, or every child of a GONE layout, gets an empty box. Any other child,
			// INVISIBLE ones included, is set VISIBLE here, and so is this layout.
			if (child.getVisibility() == View.GONE || this.getVisibility() == View.GONE) {
				child.layout(0, 0, 0, 0);
				continue;
			}else 
				child.setVisibility(View.VISIBLE);
			
			//获取布局属性
			this.setVisibility(View.VISIBLE);
			// The cast relies on every child carrying these params, which checkLayoutParams and
			// the generateLayoutParams overrides see to.
			AsynPercentageLayout.LayoutParams param = (AsynPercentageLayout.LayoutParams)
					child.getLayoutParams();
			
			int pl = param.percent_left;
			int pt = param.percent_top;
			int pr = param.percent_right;
			int pb = param.percent_bottom;
			int p = param.percentage;
			
			int ol = param.offset_left;
			int ot = param.offset_top;
			int ob = param.offset_bottom;
			int or = param.offset_right;
			int childLeft = 0;
			int childTop = 0;
			int childRight = 0;
			int childBottom = 0;
			
			//布局水平位置
			if (pl != Integer.MIN_VALUE) {
				childLeft = pl * sw/p;
				if (ol != Integer.MIN_VALUE) {
					childLeft += ol;
				}

				// With the left edge fixed and no right percent, offset_right alone is an absolute
				// right coordinate. With neither set, the width is the child's last measured
				// width.
				if (pr == Integer.MIN_VALUE) {
					if (or == Integer.MIN_VALUE) {
						childRight = childLeft
								+ child.getMeasuredWidth();
					} else {
						childRight = or;
					}

				} else {
					childRight = pr * sw /p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}

				}

			} else {
				// Right-anchored: left is the right edge minus the measured width, unless
				// offset_left gives an absolute left.
				if (pr != Integer.MIN_VALUE) {
					childRight = pr * sw /p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}

					if (ol == Integer.MIN_VALUE) {
						childLeft = childRight
								- child.getMeasuredWidth();
					} else {
						childLeft = ol;
					}

				} else {
					// Neither side has a percent, so offsets are absolute coordinates. An unset
					// left stays at 0, and an unset right comes from the measured width.
					if (ol != Integer.MIN_VALUE) {
						childLeft = ol;
					}

					if (or != Integer.MIN_VALUE) {
						childRight = or;
					} else {
						childRight = childLeft + child.getMeasuredWidth();
					}
				}
			}

			//布局垂直位置
			if (pt != Integer.MIN_VALUE) {
				// Vertical edges follow the horizontal rules, using sh and the top/bottom fields.
				childTop = pt * sh /p;
				if (ot != Integer.MIN_VALUE) {
					childTop += ot;
				}

				if (pb == Integer.MIN_VALUE) {
					if (ob == Integer.MIN_VALUE) {
						childBottom = childTop
								+ child.getMeasuredHeight();
					} else {
						childBottom = ob;
					}

				} else {
					childBottom = pb * sh /p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}

				}

			} else {
				if (pb != Integer.MIN_VALUE) {
					childBottom = pb * sh /p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}

					if (ot == Integer.MIN_VALUE) {
						childTop = childBottom
								- child.getMeasuredHeight();
					} else {
						childTop = ot;
					}

				} else {
					if (ot != Integer.MIN_VALUE) {
						childTop = ot;
					}

					if (ob != Integer.MIN_VALUE) {
						childBottom = ob;
					} else {
						childBottom = childTop + child.getMeasuredHeight();
					}
				}
			}
			
			//布置子控件位置
			child.layout(childLeft, childTop, childRight, childBottom);
		}

	}
	
	/**
	 * No child is measured here; children get their sizes later on the MeasureThread. Specs passed
	 * while a thread is still alive never reach the children, which keep the sizes from the pass
	 * that thread runs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The specs must be stored before start so that run sees them.
		if(measureThread == null
				||!measureThread.isAlive()){
			measureThread = new MeasureThread();
			measureThread.widthMeasureSpec= widthMeasureSpec;
			measureThread.heightMeasureSpec = heightMeasureSpec;
			measureThread.start();
		}
		
		
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);

	}
	
	/**
	 * Runs on the MeasureThread. Each child's box uses onLayout's edge rules against the size
	 * taken from the specs, and the child is measured to that box's width and height. The mode
	 * from the LayoutParams is kept only where both edges of an axis are fixed. Where an edge
	 * comes from the child's own size, or is missing, the mode becomes UNSPECIFIED. For example,
	 * width = 600, percentage = 100, percent_left = 10, percent_right = 60, no offsets and AT_MOST
	 * give 360 - 60 = an AT_MOST spec of 300.
	 */
	protected synchronized void measureSize(int widthMeasureSpec, int heightMeasureSpec){
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		
		int count = getChildCount();
		for(int i=0; i<count; i++){
			View child = getChildAt(i);
			// GONE children, or every child when this layout is GONE, are measured to zero both
			// ways.
			if (child.getVisibility() == View.GONE || this.getVisibility() == View.GONE) {
				int childw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
				int childh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
				child.measure(childw, childh);
				continue;
			}
			
			
			//获取子控件布局属性
			AsynPercentageLayout.LayoutParams param = (AsynPercentageLayout.LayoutParams)
					child.getLayoutParams();
			
			int pl = param.percent_left;
			int pr = param.percent_right;
			int pt = param.percent_top;
			int pb = param.percent_bottom;
			int p = param.percentage;
			
			int ol = param.offset_left;
			int or = param.offset_right;
			int ot = param.offset_top;
			int ob = param.offset_bottom;
			
			int childLeft = 0;
			int childRight = 0;
			int childTop = 0;
			int childBottom = 0;
			
			int wMode = param.width_measure_mode;
			int hMode = param.height_measure_mode;
			
			//布局水平位置
			if (pl != Integer.MIN_VALUE) {
				childLeft = pl * width/p;
				if (ol != Integer.MIN_VALUE) {
					childLeft += ol;
				}

				if (pr == Integer.MIN_VALUE) {
					if (or == Integer.MIN_VALUE) {
						childRight = childLeft
								+ child.getMeasuredWidth();
						// This width came from the child's previous measured width, so the child
						// is left free to pick a new one.
						wMode = MeasureSpec.UNSPECIFIED;
					} else {
						childRight = or;
					}

				} else {
					childRight = pr * width /p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}

				}

			} else {
				if (pr != Integer.MIN_VALUE) {
					childRight = pr * width /p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}

					if (ol == Integer.MIN_VALUE) {
						childLeft = childRight
								- child.getMeasuredWidth();
						wMode = MeasureSpec.UNSPECIFIED;
					} else {
						childLeft = ol;
					}

				} else {
					// With no percent on either side, a missing offset opens the width, so the
					// mode stays as given only when both offsets are set.
					if (ol != Integer.MIN_VALUE) {
						childLeft = ol;
					}else {
						wMode = MeasureSpec.UNSPECIFIED;
					}

					if (or != Integer.MIN_VALUE) {
						childRight = or;
					}else {
						wMode = MeasureSpec.UNSPECIFIED;
					}
				}
			}

			//布局垂直位置
			if (pt != Integer.MIN_VALUE) {
				childTop = pt * height /p;
				if (ot != Integer.MIN_VALUE) {
					childTop += ot;
				}

				if (pb == Integer.MIN_VALUE) {
					if (ob == Integer.MIN_VALUE) {
						childBottom = childTop
								+ child.getMeasuredHeight();
						hMode = MeasureSpec.UNSPECIFIED;
					} else {
						childBottom = ob;
					}

				} else {
					childBottom = pb * height /p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}

				}

			} else {
				if (pb != Integer.MIN_VALUE) {
					childBottom = pb * height /p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}

					if (ot == Integer.MIN_VALUE) {
						childTop = childBottom
								- child.getMeasuredHeight();
						hMode = MeasureSpec.UNSPECIFIED;
					} else {
						childTop = ot;
					}

				} else {
					if (ot != Integer.MIN_VALUE) {
						childTop = ot;
					}else {
						hMode = MeasureSpec.UNSPECIFIED;
					}

					if (ob != Integer.MIN_VALUE) {
						childBottom = ob;
					}else {
						hMode = MeasureSpec.UNSPECIFIED;
					}
				}
			}
			
			int w = childRight - childLeft;
			int h = childBottom - childTop;

			int childw = 
					MeasureSpec.makeMeasureSpec(w, wMode);
			int childh = 
					MeasureSpec.makeMeasureSpec(h, hMode);
			
			child.measure(childw, childh);
		}
		
		setMeasuredDimension(width, height);
	}
	
	/**
	 * 计算宽
	 * @param widthMeasureSpec
	 * @return
	 */
	protected int measureWidth(int widthMeasureSpec){
		int width = 0;
		
		// EXACTLY and AT_MOST both return the spec size, so under AT_MOST this layout takes all
		// the room offered. UNSPECIFIED falls back to the display width.
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		switch(mode){
			case MeasureSpec.EXACTLY:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.AT_MOST:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			default:
				width = getSize()[0];
				break;				
		}
		
		return width;
	}
	
	/**
	 * 计算高
	 * @param heightMeasureSpec
	 * @return
	 */
	protected int measureHeight(int heightMeasureSpec){
		int height = 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		switch(mode){
			case MeasureSpec.EXACTLY:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.AT_MOST:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			default:
				height = getSize()[1];
				break;				
		}
		
		return height;
	}
	
	/**
	 * Children inflated from XML get their percents, offsets and modes from attributes here.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams
		(AttributeSet attrs) {
		return new AsynPercentageLayout.LayoutParams
			(getContext(), attrs);
	}
	
	/**
	 * Params of any other type fail this check, so ViewGroup converts them through
	 * generateLayoutParams(ViewGroup.LayoutParams) before adding the child.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return (p instanceof AsynPercentageLayout.LayoutParams);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams
		(ViewGroup.LayoutParams p) {
		// Converted params copy only width and height. Every percent and offset field is unset and
		// percentage is 100.
		return new AsynPercentageLayout.LayoutParams(p);
	}
	
	/**
	 * Each percent_* field is a numerator over percentage. Each offset_* field is pixels added to
	 * the matching percent edge or, when that percent is unset, an absolute coordinate. The
	 * measure modes are used only where measureSize finds both edges of an axis fixed.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams{
		public int percent_left;
		public int percent_top;
		public int percent_right;
		public int percent_bottom;
		public int percentage;
		
		public int offset_left;
		public int offset_top;
		public int offset_right;
		public int offset_bottom;
		
		public int width_measure_mode;
		public int height_measure_mode;
		
		/**
		 * Stores every value as given; the Context is unused. Pass Integer.MIN_VALUE for an unset
		 * field.
		 */
		public LayoutParams(Context c, int percentLeft, int percentTop, int percentRight,
				int percentBottom, int percentage, int offsetLeft, int offsetTop,
				int offsetRight, int offsetBottom, int widthMeasureMode, int heightMeasureMode,
				int layout_width, int layout_height) {
			super(layout_width, layout_height);
			percent_left = percentLeft;
			percent_top = percentTop;
			percent_right = percentRight;
			percent_bottom = percentBottom;
			this.percentage = percentage;
			
			offset_left = offsetLeft;
			offset_top = offsetTop;
			offset_right = offsetRight;
			offset_bottom = offsetBottom;
			
			width_measure_mode = widthMeasureMode;
			height_measure_mode = heightMeasureMode;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Attributes are looked up by name in the app's own resource namespace. A missing one
			// is unset, and a missing percentage is 100.
			int defInt = Integer.MIN_VALUE;
			String namespace = "http://schemas.android.com/apk/res/" 
					+ c.getPackageName();

			percent_left = attrs.getAttributeIntValue(namespace, 
					"percent_left", defInt);
			percent_right = attrs.getAttributeIntValue(namespace, 
					"percent_right", defInt);

			percent_top = attrs.getAttributeIntValue(namespace, 
					"percent_top", defInt);
			percent_bottom = attrs.getAttributeIntValue(namespace, 
					"percent_bottom", defInt);

			percentage = attrs.getAttributeIntValue(namespace, 
					"percentage", 100);


			offset_left = attrs.getAttributeIntValue(namespace, 
					"offset_left", defInt);

			offset_right = attrs.getAttributeIntValue(namespace, 
					"offset_right", defInt);

			offset_top = attrs.getAttributeIntValue(namespace, 
					"offset_top", defInt);

			offset_bottom = attrs.getAttributeIntValue(namespace, 
					"offset_bottom", defInt);
			
			String wsm = attrs.getAttributeValue(namespace, 
					"width_measure_mode");
			
			String hsm = attrs.getAttributeValue(namespace, 
					"height_measure_mode");
			
			width_measure_mode = fetchMode(wsm);
			height_measure_mode = fetchMode(hsm);
		}

		/**
		 * Exact, case-sensitive names of the three MeasureSpec modes; null, blank or any other
		 * text gives AT_MOST.
		 */
		protected int fetchMode(String ms){
			int mode = MeasureSpec.AT_MOST;

			if(ms == null || ms.trim().length() == 0)
				mode = MeasureSpec.AT_MOST;
			else if(ms.equals("AT_MOST"))
				mode = MeasureSpec.AT_MOST;
			else if(ms.equals("EXACTLY")) 
				mode = MeasureSpec.EXACTLY;
			else if(ms.equals("UNSPECIFIED"))
				mode = MeasureSpec.UNSPECIFIED;

			return mode;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			percent_left = percent_top = percent_right = percent_bottom = Integer.MIN_VALUE;
			offset_left = offset_top = offset_right = offset_bottom = Integer.MIN_VALUE;
			percentage = 100;
		}
	}
	
	/**
	 * Measures children off the calling thread, then lays them out again on the UI thread with the
	 * new sizes and uses postInvalidate to redraw from there.
	 */
	protected class MeasureThread extends Thread{
		
		int widthMeasureSpec;
		int heightMeasureSpec;
		
		@Override
		public void run() {
			
			measureSize(widthMeasureSpec, heightMeasureSpec);
			// The layout is posted only after measureSize returns, so it sees the new sizes.
			// getLeft and the other bounds are read when the Runnable runs on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					onLayout(false, getLeft(), getTop(), getRight(), getBottom());
				}
			});
			postInvalidate();
		}
		

	}
}
