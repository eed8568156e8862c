/*
 * Robolectric tests for the component widgets: three percentage layouts, the confirm and alert
 * dialog views and their dialogs, a checkbox, two buttons and a text view. Layout tests inflate
 * named layouts from the test resources into a layout under test. They measure it at exactly 400
 * wide and at most 200 high, then compare each Probe child's printed bounds and recorded measure
 * modes as one string. The widget tests inflate views from test_views or build them in code, then
 * drive them with clicks, touch events or setters. Messages posted to the main looper are
 * delivered only when the test idles that looper.
 */
package org.briverix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.briverix.android.wtm2.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

	/**
	 * Replaced before each test by a freshly set-up Activity, so inflation and setContentView have
	 * a real window to work with.
	 */
	Context context;

	@Before
	public void setUp() {
		context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A child that records the specs it is measured with and the thread that measures it. */
	public static class Probe extends View {
		/**
		 * Both specs stay 0 until the first onMeasure, and mode(0) reads as UNSPECIFIED, so a
		 * child that is never measured prints that way.
		 */
		int widthSpec, heightSpec;
		/**
		 * Lets the asynchronous test tell the thread that measured the child apart from the test
		 * thread.
		 */
		Thread measuredOn;

		public Probe(Context context, AttributeSet attrs) {
			super(context, attrs);
			// With an UNSPECIFIED spec, View.onMeasure falls back to the suggested minimum, so an
			// unconstrained Probe measures 40x20.
			setMinimumWidth(40);
			setMinimumHeight(20);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Recorded before super so that the fields hold the specs of the most recent pass even
			// if super throws.
			widthSpec = widthMeasureSpec;
			heightSpec = heightMeasureSpec;
			measuredOn = Thread.currentThread();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public String toString() {
			// Prints as "left,top,right,bottom WIDTHMODE HEIGHTMODE", so a List of probes prints
			// as one string that checks placement and measuring together.
			return getLeft() + "," + getTop() + "," + getRight() + "," + getBottom() + " "
					+ mode(widthSpec) + " " + mode(heightSpec);
		}

		/**
		 * EXACTLY and AT_MOST are named; every other mode value reads as UNSPECIFIED.
		 */
		static String mode(int spec) {
			switch (MeasureSpec.getMode(spec)) {
				case MeasureSpec.EXACTLY:
					return "EXACTLY";
				case MeasureSpec.AT_MOST:
					return "AT_MOST";
				default:
					return "UNSPECIFIED";
			}
		}
	}

	/** Inflates one of the tests' layouts in src/test/res into the parent. */
	static List<View> inflate(ViewGroup parent, String layout) {
		// The layout is found by name through getIdentifier. attachToRoot adds its views to
		// parent, and the returned list holds all of parent's children, including any added
		// earlier.
		Context context = parent.getContext();
		LayoutInflater.from(context).inflate(context.getResources().getIdentifier(layout, "layout",
				context.getPackageName()), parent, true);
		return children(parent);
	}

	/** The views of test_views, each from its XML attributes. */
	View view(int index) {
		// Each call inflates the whole test_views layout into a new FrameLayout and keeps only the
		// view at index, so views from different calls share no parent.
		return inflate(new FrameLayout(context), "test_views").get(index);
	}

	static void measureAndLayout(ViewGroup layout) throws InterruptedException {
		// Width is fixed at 400 while height may be anything up to 200, so a test can tell whether
		// a child's height spec came from the parent's bound or from its own params.
		layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
		if (layout instanceof AsynPercentageLayout) {
			((AsynPercentageLayout) layout).measureThread.join();
		}
		// For the asynchronous layout, layout runs only after the join, once every child's size
		// and recorded spec are final.
		layout.layout(0, 0, 400, 200);
	}

	/**
	 * Places the four children of test_children_int or _px in a 400x200 layout: both edges with a
	 * truncating percentage of 1000 and an offset, the left edge alone with the bottom edge alone,
	 * offsets alone, and a gone child, which is left at 0,0,0,0.
	 */
	static List<View> place(ViewGroup layout, String children) throws InterruptedException {
		// Children are listed in XML order, and index 3 is the gone child.
		List<View> probes = inflate(layout, children);
		measureAndLayout(layout);
		// The gone child is removed so that callers compare only the three placed children.
		View gone = probes.remove(3);
		assertEquals("0,0,0,0", gone.getLeft() + "," + gone.getTop() + "," + gone.getRight() + ","
				+ gone.getBottom());
		return probes;
	}

	/** A child added with plain params has no edges set: it sits at 0,0 in its own size. */
	static void placePlain(ViewGroup layout) throws InterruptedException {
		// A null AttributeSet gives the Probe no XML params, so addView supplies the layout's
		// default params.
		Probe plain = new Probe(layout.getContext(), null);
		layout.addView(plain);
		measureAndLayout(layout);
		// UNSPECIFIED in both directions plus the 40x20 minimum gives 0,0,40,20 when no edges are
		// set.
		assertEquals("0,0,40,20 UNSPECIFIED UNSPECIFIED", plain.toString());
	}

	@Test
	public void percentageLayoutPlacesChildrenFromXmlAndCodedParams() throws Exception {
		PercentageLayout layout = new PercentageLayout(context);
		// The first child records AT_MOST width and EXACTLY height here, while the asynchronous
		// and _bk layouts record AT_MOST for both.
		assertEquals("[61,50,240,150 AT_MOST EXACTLY, 200,180,240,200 UNSPECIFIED UNSPECIFIED,"
				+ " 5,7,45,27 EXACTLY UNSPECIFIED]", place(layout, "test_children_int").toString());
		// The layout fills the exact 400 width and takes the full 200 allowed by the AT_MOST
		// height.
		assertEquals(400, layout.getMeasuredWidth());
		assertEquals(200, layout.getMeasuredHeight());
		placePlain(layout);

		PercentageLayout coded = new PercentageLayout(context);
		Probe probe = new Probe(context, null);
		// The expected bounds equal 10% and 60% of 400 (40 and 240) and 20% and 80% of 200 (40 and
		// 160), with -10 and 5 moving the right and bottom edges to 230 and 165. The two mode
		// arguments show up as the probe's recorded modes.
		coded.addView(probe, new PercentageLayout.LayoutParams(context, 10, 20, 60, 80, 100,
				Integer.MIN_VALUE, Integer.MIN_VALUE, -10, 5, MeasureSpec.AT_MOST,
				MeasureSpec.EXACTLY, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		measureAndLayout(coded);
		assertEquals("40,40,230,165 AT_MOST EXACTLY", probe.toString());
	}

	@Test
	public void percentageLayoutEdgesFromTheRightAndUnknownModes() throws Exception {
		PercentageLayout layout = new PercentageLayout(context);
		// The two expected probes check edges measured from the right and modes outside the known
		// set, as the test name says.
		List<View> probes = inflate(layout, "test_right");
		measureAndLayout(layout);
		assertEquals("[310,20,350,90 UNSPECIFIED EXACTLY, 100,30,200,100 EXACTLY EXACTLY]",
				probes.toString());
	}

	@Test
	public void asynPercentageLayoutMeasuresChildrenOnABackgroundThread() throws Exception {
		AsynPercentageLayout layout = new AsynPercentageLayout(context);
		List<View> probes = place(layout, "test_children_int");
		assertEquals("[61,50,240,150 AT_MOST AT_MOST, 200,180,240,200 UNSPECIFIED UNSPECIFIED,"
				+ " 5,7,45,27 AT_MOST UNSPECIFIED]", probes.toString());
		// Shows that measuring happened off the test thread; measureAndLayout has already joined
		// that thread.
		assertNotSame(Thread.currentThread(), ((Probe) probes.get(0)).measuredOn);
		assertEquals(400, layout.getMeasuredWidth());

		AsynPercentageLayout coded = new AsynPercentageLayout(context);
		Probe probe = new Probe(context, null);
		// The child starts INVISIBLE so that the assertion below can show the layout pass made it
		// VISIBLE.
		probe.setVisibility(View.INVISIBLE);
		coded.addView(probe, new AsynPercentageLayout.LayoutParams(context, 10, 20, 60, 80, 100,
				Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE,
				MeasureSpec.EXACTLY, MeasureSpec.EXACTLY, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		measureAndLayout(coded);
		// The same percentages as the coded PercentageLayout case, but with Integer.MIN_VALUE in
		// all four offset slots the bounds stay at 40,40,240,160.
		assertEquals("40,40,240,160 EXACTLY EXACTLY", probe.toString());
		assertEquals(View.VISIBLE, probe.getVisibility());
		placePlain(coded);

		// a layout pass that runs before the background measuring ends is done again after it
		AsynPercentageLayout late = new AsynPercentageLayout(context);
		Probe child = new Probe(context, null);
		late.addView(child);
		synchronized (late) {
			((Activity) context).setContentView(late);
			// The first layout pass runs while the test holds late's monitor. The child can only
			// end at 0,0,40,20 through the pass repeated after measureThread ends and the looper
			// is idled again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		late.measureThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0,0,40,20 UNSPECIFIED UNSPECIFIED", child.toString());
	}

	@Test
	public void percentageLayoutBkReadsAttributesThroughTheStyleable() throws Exception {
		// The px layout is expected to give the same bounds and modes that the asynchronous layout
		// gives for the int layout.
		PercentageLayout_bk layout = new PercentageLayout_bk(context);
		List<View> probes = place(layout, "test_children_px");
		assertEquals("[61,50,240,150 AT_MOST AT_MOST, 200,180,240,200 UNSPECIFIED UNSPECIFIED,"
				+ " 5,7,45,27 AT_MOST UNSPECIFIED]", probes.toString());
		placePlain(layout);
	}

	/**
	 * Direct children only, in index order; an empty group gives an empty list.
	 */
	static List<View> children(ViewGroup group) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			views.add(group.getChildAt(i));
		}
		return views;
	}

	/**
	 * Each direct TextView child's text is followed by '|', and other views are skipped, so a
	 * group with no TextView gives "".
	 */
	static String texts(ViewGroup group) {
		StringBuilder texts = new StringBuilder();
		for (View view : children(group)) {
			if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
		}
		return texts.toString();
	}

	/**
	 * Robolectric's shadow records the resource id a drawable was created from, which lets tests
	 * compare drawables by id.
	 */
	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Each getter returns a new Handler on the main looper. Every message it handles is added to
	 * got as the handler's name plus msg.what, so "yes0" is a what of 0 from the yes handler.
	 */
	static class Listener implements ExConfirmDialogView.ExConfirmListener {
		final List<String> got = new ArrayList<String>();

		Handler handler(final String name) {
			return new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got.add(name + msg.what);
				}
			};
		}

		@Override
		public Handler getYesHandler(View v) {
			return handler("yes");
		}

		@Override
		public Handler getNoHandler(View v) {
			return handler("no");
		}
	}

	@Test
	public void confirmDialogViewFromXmlSendsClicksToTheListenersHandlers() {
		ExConfirmDialogView view = (ExConfirmDialogView) view(0);
		// Only TextView children are listed, so the four texts cover the title, the content and
		// both button labels, in child order.
		assertEquals("Notice|Plain text|Yes|No|", texts(view));
		assertEquals(0xffff0000, ((TextView) view.getChildAt(0)).getCurrentTextColor());
		assertEquals(R.drawable.confirm_dialog_wow_button, resId(view.yesButton.getBackground()));
		// The yes and no views sit at child positions 3 and 5.
		assertTrue(view.getChildAt(3) == view.yesView && view.getChildAt(5) == view.noView);

		Listener listener = new Listener();
		view.setExConfirmListener(listener);
		// A click only posts a message; got stays empty until the looper is idled below.
		view.yesButton.performClick();
		view.noButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[yes0, no0]", listener.got.toString());
	}

	@Test
	public void dialogViewsFromCodeTakeTitleAndContentThroughSetters() {
		// A constructor given a title still adds no children; the views appear only through the
		// setters.
		ExConfirmDialogView confirm = new ExConfirmDialogView(context, "Title", null, "Yes", null);
		assertEquals(0, confirm.getChildCount());
		confirm.setTitle("First");
		confirm.setContent("Body");
		confirm.setTitle("Second");
		confirm.setContent(null);
		confirm.setYes("Yes");
		// Two setTitle calls leave one title with the later text, and setContent(null) leaves the
		// earlier "Body" in place.
		assertEquals("Second|Body|Yes|", texts(confirm));

		ExAlertDialogView alert = new ExAlertDialogView(context, null, null, null, null);
		alert.setContent("One");
		alert.setContent("Two");
		// Two setContent calls leave a single content view holding the later text.
		assertEquals("Two|", texts(alert));
	}

	@Test
	public void alertDialogViewHasOnlyANoButtonAndTheDialogsDismiss() {
		ExAlertDialogView alert = (ExAlertDialogView) view(1);
		assertEquals("Notice|OK|", texts(alert));
		// The alert view creates only the no button, so yesButton stays null.
		assertNull(alert.yesButton);

		ExAlertDialogWOW dialog = new ExAlertDialogWOW(context);
		dialog.show();
		ExAlertDialogView view = (ExAlertDialogView) dialog.findViewById(R.id.exAlertDialogViewWOW);
		view.noButton.performClick();
		// Idling delivers whatever the click posted; only after that is the dialog expected to be
		// closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		ExBaseDialog base = new ExBaseDialog(context, R.layout.dialog_exconfirm_wow);
		assertTrue(base.findViewById(R.id.exConfirmDialogViewWOW) instanceof ExConfirmDialogView);
		// The three-argument form is also expected to build its content view from the layout id,
		// here finding btn_ok as an ImageView.
		ExBaseDialog styled = new ExBaseDialog(context, R.layout.dialog_confirm, R.style.Theme_Translucent);
		assertTrue(styled.findViewById(R.id.btn_ok) instanceof ImageView);
	}

	/**
	 * Every child is cast to ImageView, so any other child type makes this throw
	 * ClassCastException.
	 */
	static List<Integer> images(ExCheckBox box) {
		List<Integer> ids = new ArrayList<Integer>();
		for (View view : children(box)) {
			ids.add(resId(((ImageView) view).getDrawable()));
		}
		return ids;
	}

	@Test
	public void exCheckBoxTogglesWhenEnabledAndVisibleAndTellsItsListener() {
		ExCheckBox box = (ExCheckBox) view(2);
		final List<Boolean> told = new ArrayList<Boolean>();
		// Records each state the listener reports, so the count of entries shows how often it
		// fired.
		box.setOnCheckedListener((view, checked) -> told.add(checked));
		assertEquals("[" + R.drawable.checkbox_unchecked + "]", images(box).toString());
		box.performClick();
		assertTrue(box.isChecked());
		// Checked with overlay on shows two images, the unchecked one first with the checked one
		// after it.
		assertEquals("[" + R.drawable.checkbox_unchecked + ", " + R.drawable.checkbox_checked + "]",
				images(box).toString());
		box.setOverlay(false);
		box.refreshView();
		// With overlay off, refreshView leaves only the checked image.
		assertEquals("[" + R.drawable.checkbox_checked + "]", images(box).toString());

		box.setEnabled(false);
		// A disabled box shows btn_bg2 in place of its state image.
		assertEquals("[" + R.drawable.btn_bg2 + "]", images(box).toString());
		box.performClick();
		box.setEnabled(true);
		box.setVisibility(View.INVISIBLE);
		box.performClick();
		// The clicks while disabled and while INVISIBLE both left the state unchanged.
		assertTrue(box.isChecked());
		assertEquals("[true]", told.toString());
		box.setCheckedWithoutTrig(false);
		// setCheckedWithoutTrig changes the state without calling the listener, so it still holds
		// only the first report.
		assertEquals("[true]", told.toString());

		// Passing -1 as the disabled image leaves the unchecked image showing after
		// setEnabled(false).
		ExCheckBox coded = new ExCheckBox(context, R.drawable.checkbox_unchecked,
				R.drawable.checkbox_checked, -1);
		coded.setEnabled(false);
		assertEquals("[" + R.drawable.checkbox_unchecked + "]", images(coded).toString());
		ExCheckBox bare = new ExCheckBox(context);
		bare.performClick();
		assertTrue(bare.isChecked());
	}

	static MotionEvent touch(int action) {
		// A single-pointer event at 5,5 with no meta state, timed now; the same call makes each
		// touch action the tests need.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
	}

	@Test
	public void centerConfirmButtonShowsItsClickedImageWhilePressed() {
		CenterConfirmButton button = (CenterConfirmButton) view(3);
		assertTrue(button.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		// ACTION_DOWN returns true and switches to the clicked image.
		assertEquals(R.drawable.btn_ok_clicked, resId(button.getDrawable()));
		button.onTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(R.drawable.btn_ok, resId(button.getDrawable()));
		button.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
		button.onTouchEvent(touch(MotionEvent.ACTION_MOVE));
		// A MOVE after DOWN restores the normal image, the same as UP.
		assertEquals(R.drawable.btn_ok, resId(button.getDrawable()));

		CenterConfirmButton bare = new CenterConfirmButton(context);
		assertTrue(bare.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		// A button built with no attributes still handles the touch but has no image to show.
		assertNull(bare.getDrawable());
	}

	@Test
	public void stretchConfirmButtonFollowsItsStatesAndIgnoresTouchesWhileDisabled() {
		StretchConfirmButton button = (StretchConfirmButton) view(4);
		assertTrue(button.isDisable());
		assertEquals(R.drawable.btn_bg2, resId(button.getBackground()));
		final List<Integer> seen = new ArrayList<Integer>();
		// The listener records each action and always returns false, because add returns true and
		// "true && false" is false.
		button.setOnTouchListener((v, event) -> seen.add(event.getAction()) && false);
		// While disabled, onTouchEvent returns false and the listener is never called.
		assertFalse(button.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		assertTrue(seen.isEmpty());

		button.setDisable(false);
		assertEquals(R.drawable.btn_stop, resId(button.getBackground()));
		// Enabled with a listener that returns false, onTouchEvent returns false yet still enters
		// the pressed state.
		assertFalse(button.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		assertTrue(button.isOnPressed());
		assertEquals(R.drawable.btn_stop_clicked, resId(button.getBackground()));
		button.onTouchEvent(touch(MotionEvent.ACTION_UP));
		assertFalse(button.isOnPressed());
		assertEquals(R.drawable.btn_stop, resId(button.getBackground()));
		// Actions 0 and 1 are ACTION_DOWN and ACTION_UP, so the listener saw one call per event.
		assertEquals("[0, 1]", seen.toString());
		button.setOnTouchListener(null);
		// With no listener set, the same method returns true.
		assertTrue(button.onTouchEvent(touch(MotionEvent.ACTION_CANCEL)));

		StretchConfirmButton bare = new StretchConfirmButton(context);
		assertTrue(bare.isDisable());
		assertNull(bare.getBackground());
	}

	@Test
	public void exTextViewTakesGravityFromItsWords() {
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((TextView) view(5)).getGravity());
		assertEquals(Gravity.CENTER, new ExTextView(context).getGravity());
		// Upper-case words map to their Gravity values; with no words the gravity is CENTER.
		assertEquals(Gravity.RIGHT | Gravity.TOP, new ExTextView(context, "RIGHT", "TOP").getGravity());
		// Lower-case "right" is not matched, and the horizontal part falls back to
		// CENTER_HORIZONTAL.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
				new ExTextView(context, "right", "TOP").getGravity());
	}
}
