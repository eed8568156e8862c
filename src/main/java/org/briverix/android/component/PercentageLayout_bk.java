/*
 * Lays out child views in rectangles placed by percentages of this layout's width and height plus
 * pixel offsets, read per child from XML into its LayoutParams. onMeasure takes its own size from
 * the incoming specs, or from the screen size when unspecified, then computes each visible child's
 * rectangle and measures the child to that width and height. onLayout repeats the same rectangle
 * rules against the final bounds and places each child there. In both passes Integer.MIN_VALUE in
 * a LayoutParams field means the attribute was not set, and an edge with no percent or offset is
 * derived from the other edge and the child's measured size.
 */
package org.briverix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.briverix.android.wtm2.R;

public class PercentageLayout_bk extends ViewGroup {
	public PercentageLayout_bk(Context context) {
		super(context);
	}

	public PercentageLayout_bk(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageLayout_bk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the display's width and height in pixels as {width, height}; measureWidth and
	 * measureHeight use it when a measure spec carries no size.
	 */
	protected int[] getSize() {
		int w, h;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		return new int[] {w, h};
	}

	/**
	 * Each edge pair is resolved the same way: a percent edge is size * percent / percentage plus
	 * its offset if set; with no percent, an offset is taken as an absolute coordinate; a missing
	 * edge comes from the other edge and the child's measured size. Example: width 1000,
	 * percent_left 25, offset_left 10, percent_right 75, offset_right -10, percentage 100 gives
	 * left 260 and right 740.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x, y, sw, sh;
		// Child coordinates passed to layout are relative to this view, so only the extent matters
		// and l and t are not added to the results.
		sw = r - l;
		sh = b - t;
		int count = getChildCount();
		for (int i = 0; i < count; i ++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// The cast relies on checkLayoutParams and generateLayoutParams having given every
				// child this class's LayoutParams.
				LayoutParams param = (LayoutParams) child.getLayoutParams();
				int pl = param.percent_left;
				int pt = param.percent_top;
				int pr = param.percent_right;
				int pb = param.percent_bottom;
				int percentage = param.percentage;
				int ol = param.offset_left;
				int ot = param.offset_top;
				int ob = param.offset_bottom;
				int or = param.offset_right;
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				if (pl != Integer.MIN_VALUE) {
					// Integer arithmetic multiplies before dividing, so 333 * 50 / 100 gives 166
					// without losing the fraction early.
					x = sw * pl / percentage;
					if (ol != Integer.MIN_VALUE) {
						x += ol;
					}
					if (pr == Integer.MIN_VALUE) {
						if (or == Integer.MIN_VALUE) {
							left = x;
							right = left + child.getMeasuredWidth();
						} else {
							left = x;
							// With no right percent, offset_right is used as the absolute right
							// coordinate, not added to anything.
							right = or;
						}
					} else {
						left = x;
						x = sw * pr / percentage;
						if (or != Integer.MIN_VALUE) {
							x += or;
						}
						right = x;
					}
				} else if (pr != Integer.MIN_VALUE) {
					// Only the right edge is anchored here: the child keeps its measured width and
					// extends leftwards from that edge.
					x = sw * pr / percentage;
					if (or != Integer.MIN_VALUE) {
						x += or;
					}
					if (ol == Integer.MIN_VALUE) {
						right = x;
						left = right - child.getMeasuredWidth();
					} else {
						// An offset_left without percent_left is an absolute left coordinate.
						left = ol;
						right = x;
					}
				} else {
					// Neither edge has a percent: left defaults to 0, and right is offset_right or
					// else left plus the measured width.
					if (ol != Integer.MIN_VALUE) {
						left = ol;
					}
					if (or != Integer.MIN_VALUE) {
						right = or;
					} else {
						right = left + child.getMeasuredWidth();
					}
				}
				// Vertical placement follows the same rules as the horizontal, using the top and
				// bottom percents and offsets against the layout height.
				if (pt != Integer.MIN_VALUE) {
					y = sh * pt / percentage;
					if (ot != Integer.MIN_VALUE) {
						y += ot;
					}
					if (pb == Integer.MIN_VALUE) {
						if (ob == Integer.MIN_VALUE) {
							top = y;
							bottom = top + child.getMeasuredHeight();
						} else {
							top = y;
							bottom = ob;
						}
					} else {
						top = y;
						y = sh * pb / percentage;
						if (ob != Integer.MIN_VALUE) {
							y += ob;
						}
						bottom = y;
					}
				} else if (pb != Integer.MIN_VALUE) {
					y = sh * pb / percentage;
					if (ob != Integer.MIN_VALUE) {
						y += ob;
					}
					if (ot == Integer.MIN_VALUE) {
						bottom = y;
						top = bottom - child.getMeasuredHeight();
					} else {
						top = ot;
						bottom = y;
					}
				} else {
					if (ot != Integer.MIN_VALUE) {
						top = ot;
					}
					if (ob != Integer.MIN_VALUE) {
						bottom = ob;
					} else {
						bottom = top + child.getMeasuredHeight();
					}
				}
				child.layout(left, top, right, bottom);
			}
		}
	}

	/**
	 * Computes the same rectangles as onLayout against this layout's measured width and height,
	 * then measures each visible child with a spec of that rectangle's size; the mode is the
	 * child's declared width_measure_mode or height_measure_mode, switched to UNSPECIFIED wherever
	 * the size on that axis came from the child's own measurement.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x, y;
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i ++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams param = (LayoutParams) child.getLayoutParams();
				int pl = param.percent_left;
				int pr = param.percent_right;
				int pt = param.percent_top;
				int pb = param.percent_bottom;
				int percentage = param.percentage;
				int ol = param.offset_left;
				int or = param.offset_right;
				int ot = param.offset_top;
				int ob = param.offset_bottom;
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				// These declared modes are overridden by UNSPECIFIED in the branches below that
				// derive an edge from the measured size.
				int wMode = param.width_measure_mode;
				int hMode = param.height_measure_mode;
				if (pl != Integer.MIN_VALUE) {
					x = width * pl / percentage;
					if (ol != Integer.MIN_VALUE) {
						x += ol;
					}
					if (pr == Integer.MIN_VALUE) {
						if (or == Integer.MIN_VALUE) {
							wMode = MeasureSpec.UNSPECIFIED;
							left = x;
							// getMeasuredWidth here returns what the child's last measure call
							// stored, since this pass has not measured it yet.
							right = left + child.getMeasuredWidth();
						} else {
							left = x;
							right = or;
						}
					} else {
						left = x;
						x = width * pr / percentage;
						if (or != Integer.MIN_VALUE) {
							x += or;
						}
						right = x;
					}
				} else if (pr != Integer.MIN_VALUE) {
					x = width * pr / percentage;
					if (or != Integer.MIN_VALUE) {
						x += or;
					}
					if (ol == Integer.MIN_VALUE) {
						wMode = MeasureSpec.UNSPECIFIED;
						right = x;
						left = right - child.getMeasuredWidth();
					} else {
						left = ol;
						right = x;
					}
				} else {
					// With no percents, any missing offset makes the width mode UNSPECIFIED; left
					// defaults to 0 and right stays 0 without offset_right, so w is 0 when both
					// offsets are missing and the child sizes itself.
					if (ol != Integer.MIN_VALUE) {
						left = ol;
					} else {
						wMode = MeasureSpec.UNSPECIFIED;
					}
					if (or != Integer.MIN_VALUE) {
						right = or;
					} else {
						wMode = MeasureSpec.UNSPECIFIED;
					}
				}
				if (pt != Integer.MIN_VALUE) {
					y = height * pt / percentage;
					if (ot != Integer.MIN_VALUE) {
						y += ot;
					}
					if (pb == Integer.MIN_VALUE) {
						if (ob == Integer.MIN_VALUE) {
							hMode = MeasureSpec.UNSPECIFIED;
							top = y;
							bottom = top + child.getMeasuredHeight();
						} else {
							top = y;
							bottom = ob;
						}
					} else {
						top = y;
						y = height * pb / percentage;
						if (ob != Integer.MIN_VALUE) {
							y += ob;
						}
						bottom = y;
					}
				} else if (pb != Integer.MIN_VALUE) {
					y = height * pb / percentage;
					if (ob != Integer.MIN_VALUE) {
						y += ob;
					}
					if (ot == Integer.MIN_VALUE) {
						hMode = MeasureSpec.UNSPECIFIED;
						bottom = y;
						top = bottom - child.getMeasuredHeight();
					} else {
						top = ot;
						bottom = y;
					}
				} else {
					if (ot != Integer.MIN_VALUE) {
						top = ot;
					} else {
						hMode = MeasureSpec.UNSPECIFIED;
					}
					if (ob != Integer.MIN_VALUE) {
						bottom = ob;
					} else {
						hMode = MeasureSpec.UNSPECIFIED;
					}
				}
				// The rectangle's extent becomes the spec size; for example left 260 and right 740
				// give a width spec of 480.
				int w = right - left;
				int h = bottom - top;
				int childw = MeasureSpec.makeMeasureSpec(w, wMode);
				int childh = MeasureSpec.makeMeasureSpec(h, hMode);
				child.measure(childw, childh);
			}
		}
		// The layout's own size comes only from the specs or screen, never from the children.
		setMeasuredDimension(width, height);
	}

	/**
	 * AT_MOST is treated like EXACTLY, so the layout takes the full size offered rather than
	 * wrapping its children.
	 */
	protected int measureWidth(int widthMeasureSpec) {
		int width = 0;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			// no size given: fall back to the screen width
			int[] size = getSize();
			int sw = size[0];
			width = sw;
		}
		return width;
	}

	protected int measureHeight(int heightMeasureSpec) {
		int height = 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// no size given: fall back to the screen height
			int[] size = getSize();
			int sh = size[1];
			height = sh;
		}
		return height;
	}

	/**
	 * Used when children are inflated from XML, so each child's attributes from this component's
	 * styleable are read into its LayoutParams.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Rejecting other LayoutParams types makes the framework convert them through the
	 * generateLayoutParams below, which the casts in onMeasure and onLayout depend on.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return layoutParams instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return new LayoutParams(layoutParams);
	}

	/**
	 * Per-child placement settings. percentage is the denominator for all four percent fields, 100
	 * by default, so percent_left 1 with percentage 3 means a third of the width.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int percent_left;
		public int percent_right;
		public int percent_top;
		public int percent_bottom;
		public int percentage;
		public int offset_left;
		public int offset_right;
		public int offset_top;
		public int offset_bottom;
		public int width_measure_mode; 
		public int height_measure_mode;
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Attributes are read by index within the styleable array, so indices 0 to 10 must
			// match its declared order.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.org_briverix_android_component);
			percent_left = typedArray.getInteger(0, Integer.MIN_VALUE);
			percent_right = typedArray.getInteger(1, Integer.MIN_VALUE);
			percent_top = typedArray.getInteger(2, Integer.MIN_VALUE);
			percent_bottom = typedArray.getInteger(3, Integer.MIN_VALUE);
			percentage = typedArray.getInteger(4, 100);
			// Offsets are dimensions converted to whole pixels, so dp values in XML scale with
			// screen density.
			offset_left = typedArray.getDimensionPixelOffset(5, Integer.MIN_VALUE);
			offset_right = typedArray.getDimensionPixelOffset(6, Integer.MIN_VALUE);
			offset_top = typedArray.getDimensionPixelOffset(7, Integer.MIN_VALUE);
			offset_bottom = typedArray.getDimensionPixelOffset(8, Integer.MIN_VALUE);
			String wsm = typedArray.getString(9);
			String hsm = typedArray.getString(10);
			width_measure_mode = fetchMode(wsm);
			height_measure_mode = fetchMode(hsm);
			typedArray.recycle();
		}
		/**
		 * Maps a MeasureSpec mode name, matched exactly and case-sensitively, to its constant;
		 * null, blank or unrecognised names give Integer.MIN_VALUE.
		 */
		protected int fetchMode(String modeName) {
			int mode = Integer.MIN_VALUE;
			if (modeName == null || modeName.trim().length() == 0) {
				return mode;
			}
			if (modeName.equals("AT_MOST")) {
				mode = MeasureSpec.AT_MOST;
			} else  if (modeName.equals("EXACTLY")) {
				mode = MeasureSpec.EXACTLY;
			} else if (modeName.equals("UNSPECIFIED")) {
				mode = MeasureSpec.UNSPECIFIED;
			}
			return mode;
		}
		/**
		 * Converts plain LayoutParams with every percent and offset unset and percentage 100; the
		 * two measure modes keep Java's default 0.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			percent_left = percent_right = percent_top = percent_bottom = Integer.MIN_VALUE;
			offset_left = offset_right = offset_top = offset_bottom = Integer.MIN_VALUE;
			percentage = 100;
		}
	}
}
