/*
 * Places children by edges given as fractions of this view's size, each optionally shifted by
 * pixel offsets, with per-child LayoutParams read from XML or built in code. onMeasure takes the
 * size the parent offers, or the screen size when unconstrained, and measures each child to the
 * box its edges give. onLayout then works out the box again from the final bounds and places the
 * child. Where one edge of an axis is unset, the child's measured width or height usually fills
 * the gap, so measuring must come before layout. Integer.MIN_VALUE marks an unset percent or
 * offset throughout.
 */
package org.briverix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class PercentageLayout extends ViewGroup {

	public PercentageLayout(Context context) {
		super(context);
	}

	public PercentageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Screen width and height in pixels, used only when a measure spec is UNSPECIFIED.
	 */
	protected int[] getSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int size[] = { w, h };
		return size;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Edges are relative to this view's own top-left corner, so only its width and height
		// matter, not its position in the parent.
		int sw = r - l;
		int sh = b - t;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Hidden children, or every child when this view itself is GONE, get an empty
			// rectangle at the origin.
			if (child.getVisibility() == View.GONE
					|| this.getVisibility() == View.GONE) {
				child.layout(0, 0, 0, 0);
				continue;
			}
			LayoutParams param = (LayoutParams) child.getLayoutParams();
			int pl = param.percent_left, pt = param.percent_top, pr = param.percent_right, pb = param.percent_bottom, p = param.percentage;
			int ol = param.offset_left, ot = param.offset_top, ob = param.offset_bottom, or = param.offset_right;
			int childLeft = 0, childTop = 0, childRight = 0, childBottom = 0;
			// Each axis has three cases: a percent on the near edge, a percent only on the far
			// edge, or offsets alone. Example with sw 400, percentage 1000, pl 250, ol 10 and pr
			// 750: left = 400*250/1000 + 10 = 110, right = 400*750/1000 = 300.
			if (pl != Integer.MIN_VALUE) {
				childLeft = sw * pl / p;
				if (ol != Integer.MIN_VALUE) {
					childLeft += ol;
				}
				// With no far percent, offset_right is an absolute x rather than a shift; without
				// it the child keeps its measured width.
				if (pr == Integer.MIN_VALUE) {
					if (or == Integer.MIN_VALUE) {
						childRight = childLeft + child.getMeasuredWidth();
					} else {
						childRight = or;
					}
				} else {
					childRight = sw * pr / p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}
				}
			} else if (pr != Integer.MIN_VALUE) {
				childRight = sw * pr / p;
				if (or != Integer.MIN_VALUE) {
					childRight += or;
				}
				if (ol == Integer.MIN_VALUE) {
					// Mirror case: the left edge is an absolute offset, or else the right edge
					// minus the measured width.
					childLeft = childRight - child.getMeasuredWidth();
				} else {
					childLeft = ol;
				}
			} else {
				// With no percents at all the offsets are absolute coordinates, and the left edge
				// defaults to 0.
				if (ol != Integer.MIN_VALUE) {
					childLeft = ol;
				}
				if (or != Integer.MIN_VALUE) {
					childRight = or;
				} else {
					childRight = childLeft + child.getMeasuredWidth();
				}
			}
			// The vertical axis repeats the same three cases with sh and the top and bottom
			// fields.
			if (pt != Integer.MIN_VALUE) {
				childTop = sh * pt / p;
				if (ot != Integer.MIN_VALUE) {
					childTop += ot;
				}
				if (pb == Integer.MIN_VALUE) {
					if (ob == Integer.MIN_VALUE) {
						childBottom = childTop + child.getMeasuredHeight();
					} else {
						childBottom = ob;
					}
				} else {
					childBottom = sh * pb / p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}
				}
			} else if (pb != Integer.MIN_VALUE) {
				childBottom = sh * pb / p;
				if (ob != Integer.MIN_VALUE) {
					childBottom += ob;
				}
				if (ot == Integer.MIN_VALUE) {
					childTop = childBottom - child.getMeasuredHeight();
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
			child.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureSize(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Follows onLayout's edge cases, but uses the size taken from the specs, then turns each
	 * child's box into its measure specs.
	 */
	protected void measureSize(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE
					|| this.getVisibility() == View.GONE) {
				int childw = MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.EXACTLY);
				int childh = MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.EXACTLY);
				child.measure(childw, childh);
				continue;
			}
			LayoutParams param = (LayoutParams) child.getLayoutParams();
			int pl = param.percent_left, pr = param.percent_right, pt = param.percent_top, pb = param.percent_bottom, p = param.percentage;
			int ol = param.offset_left, or = param.offset_right, ot = param.offset_top, ob = param.offset_bottom;
			int childLeft = 0, childTop = 0, childRight = 0, childBottom = 0;
			// The mode starts from the child's params and becomes UNSPECIFIED wherever an edge
			// falls back to the measured size, so the child picks its own size on that axis.
			int wMode = param.width_measure_mode, hMode = param.height_measure_mode;
			if (pl != Integer.MIN_VALUE) {
				childLeft = width * pl / p;
				if (ol != Integer.MIN_VALUE) {
					childLeft += ol;
				}
				if (pr == Integer.MIN_VALUE) {
					if (or == Integer.MIN_VALUE) {
						// getMeasuredWidth here is the previous pass's result, 0 the first time,
						// so the UNSPECIFIED mode is what matters.
						childRight = childLeft + child.getMeasuredWidth();
						wMode = MeasureSpec.UNSPECIFIED;
					} else {
						childRight = or;
					}
				} else {
					childRight = width * pr / p;
					if (or != Integer.MIN_VALUE) {
						childRight += or;
					}
				}
			} else if (pr != Integer.MIN_VALUE) {
				childRight = width * pr / p;
				if (or != Integer.MIN_VALUE) {
					childRight += or;
				}
				if (ol == Integer.MIN_VALUE) {
					childLeft = childRight - child.getMeasuredWidth();
					wMode = MeasureSpec.UNSPECIFIED;
				} else {
					childLeft = ol;
				}
			} else {
				if (ol != Integer.MIN_VALUE) {
					childLeft = ol;
				} else {
					wMode = MeasureSpec.UNSPECIFIED;
				}
				if (or != Integer.MIN_VALUE) {
					childRight = or;
				} else {
					wMode = MeasureSpec.UNSPECIFIED;
				}
			}
			if (pt != Integer.MIN_VALUE) {
				childTop = height * pt / p;
				if (ot != Integer.MIN_VALUE) {
					childTop += ot;
				}
				if (pb == Integer.MIN_VALUE) {
					if (ob == Integer.MIN_VALUE) {
						childBottom = childTop + child.getMeasuredHeight();
						hMode = MeasureSpec.UNSPECIFIED;
					} else {
						childBottom = ob;
					}
				} else {
					childBottom = height * pb / p;
					if (ob != Integer.MIN_VALUE) {
						childBottom += ob;
					}
				}
			} else if (pb != Integer.MIN_VALUE) {
				childBottom = height * pb / p;
				if (ob != Integer.MIN_VALUE) {
					childBottom += ob;
				}
				if (ot == Integer.MIN_VALUE) {
					childTop = childBottom - child.getMeasuredHeight();
					hMode = MeasureSpec.UNSPECIFIED;
				} else {
					childTop = ot;
				}
			} else {
				if (ot != Integer.MIN_VALUE) {
					childTop = ot;
				} else {
					hMode = MeasureSpec.UNSPECIFIED;
				}
				if (ob != Integer.MIN_VALUE) {
					childBottom = ob;
				} else {
					hMode = MeasureSpec.UNSPECIFIED;
				}
			}

			// Example: width 600, pl 100, pr 900 and percentage 1000 give w 480; with AT_MOST the
			// child may take at most 480 pixels.
			int w = childRight - childLeft, h = childBottom - childTop;
			int childw = MeasureSpec.makeMeasureSpec(w, wMode);
			int childh = MeasureSpec.makeMeasureSpec(h, hMode);
			child.measure(childw, childh);
		}
		// This view claims the full spec size even under AT_MOST, so it fills whatever its parent
		// offers.
		setMeasuredDimension(width, height);
	}

	protected int measureWidth(int widthMeasureSpec) {
		int width;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// AT_MOST is handled like EXACTLY; only UNSPECIFIED falls back to the screen width.
		if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			int sw = getSize()[0];
			width = sw;
		}
		return width;
	}

	protected int measureHeight(int heightMeasureSpec) {
		int height;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			int sh = getSize()[1];
			height = sh;
		}
		return height;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Used when children are inflated from XML inside this layout, so each one gets its
		// percent, offset and mode fields from its attributes.
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Foreign params go through generateLayoutParams(p), which copies only width and height. The
	 * percent and offset fields are unset and percentage is 100.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// With every percent and offset unset, such a child is measured UNSPECIFIED and placed at
		// the top-left at its own measured size.
		return new LayoutParams(p);
	}

	/**
	 * Per-child placement: the percent fields are numerators over percentage, and each offset is
	 * added in pixels when its edge has a percent, otherwise it is that edge's absolute
	 * coordinate. Integer.MIN_VALUE means unset, and percentage must not be 0 because both passes
	 * divide by it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		
		public int offset_left;

		public int offset_top;

		public int offset_right;

		public int offset_bottom;

		/**
		 * MeasureSpec modes used for the child when both edges of that axis are known.
		 */
		public int width_measure_mode;

		public int height_measure_mode;
		
		public int percent_left, percent_top, percent_right, percent_bottom, percentage;
		

		public LayoutParams(Context c, int percentLeft, int percentTop, int percentRight, int percentBottom, int percentage, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom, int widthMeasureMode, int heightMeasureMode, int layout_width, int layout_height) {
			// Takes every value as given, with no MIN_VALUE defaults; pass Integer.MIN_VALUE for
			// any edge meant to be unset.
			super(layout_width, layout_height);
			this.percent_left = percentLeft;
			this.percent_top = percentTop;
			this.percent_right = percentRight;
			this.percent_bottom = percentBottom;
			this.percentage = percentage;
			this.offset_left = offsetLeft;
			this.offset_top = offsetTop;
			this.offset_right = offsetRight;
			this.offset_bottom = offsetBottom;
			this.width_measure_mode = widthMeasureMode;
			this.height_measure_mode = heightMeasureMode;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Missing attributes become MIN_VALUE and percentage defaults to 100, so percent_left
			// 25 means 25%; the super constructor reads layout_width and layout_height.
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

		protected int fetchMode(String ms) {
			int mode;
			// Names must match exactly and case-sensitively; null, blank or unknown text gives
			// EXACTLY, so "at_most" also yields EXACTLY.
			if (ms == null || ms.trim().length() == 0) {
				mode = MeasureSpec.EXACTLY;
			} else if (ms.equals("AT_MOST")) {
				mode = MeasureSpec.AT_MOST;
			} else if (ms.equals("EXACTLY")) {
				mode = MeasureSpec.EXACTLY;
			} else if (ms.equals("UNSPECIFIED")) {
				mode = MeasureSpec.UNSPECIFIED;
			} else {
				mode = MeasureSpec.EXACTLY;
			}
			return mode;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			percent_left = percent_top = percent_right = percent_bottom = Integer.MIN_VALUE;
			offset_left = offset_top = offset_right = offset_bottom = Integer.MIN_VALUE;
			percentage = 100;
		}
	}
}
