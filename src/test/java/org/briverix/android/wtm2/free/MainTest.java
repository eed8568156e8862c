/*
 * Robolectric tests of the free edition, driven through Start.launch. They use a shadow activity
 * manager holding five processes, three services and 512MB of free memory, plus one installed
 * package labelled Alpha. A trial start time in the config preferences chooses between the notice
 * and the expiry dialog. The tests tick rows in the task list, confirm stop or uninstall, and
 * check the intents, killed packages, counts, drawables and sounds that follow. Most interactions
 * post work to the main looper, so click idles it before returning, and list lays out the ListView
 * so that its row views exist.
 */
package org.briverix.android.wtm2.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.briverix.android.component.ExAlertDialogWOW;
import org.briverix.android.component.StretchConfirmButton;
import org.briverix.android.wtm2.component.WOWAboutDialog;
import org.briverix.android.wtm2.component.WOWCheckBox;
import org.briverix.android.wtm2.component.WOWConfirmDialog;
import org.briverix.android.wtm2.util.Util;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static final String OWN = "org.briverix.android.wtm2.free";
	/**
	 * One hour in milliseconds, the unit for trial offsets.
	 */
	static final long HOUR = 3600 * 1000L;

	Application app;
	ShadowActivityManager am;
	/**
	 * Players can be created on other threads while played() iterates, and a copy-on-write list
	 * allows that without ConcurrentModificationException.
	 */
	final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// The five entries name four distinct processes, since alpha appears twice. With
		// com.android.phone hidden as a system name, three rows show, hence "Processes:3/4".
		am.setProcesses(Arrays.asList(process(OWN), process("com.example.alpha"),
				process("com.example.alpha"), process("com.android.phone"), process("com.example.raw")));
		// Two distinct service processes, one of them a system name, give "Services:1/2".
		am.setServices(Arrays.asList(service("com.example.alpha"), service("com.example.alpha"),
				service("com.android.phone")));
		memory(512);
		PackageInfo alpha = new PackageInfo();
		alpha.packageName = "com.example.alpha";
		alpha.applicationInfo = new ApplicationInfo();
		alpha.applicationInfo.packageName = alpha.packageName;
		alpha.applicationInfo.nonLocalizedLabel = "Alpha";
		// Installing alpha gives its row the label "Alpha"; com.example.raw has no package, so its
		// row shows the bare name.
		shadowOf(app.getPackageManager()).installPackage(alpha);
	}

	static RunningAppProcessInfo process(String name) {
		RunningAppProcessInfo info = new RunningAppProcessInfo();
		info.processName = name;
		return info;
	}

	static RunningServiceInfo service(String process) {
		RunningServiceInfo info = new RunningServiceInfo();
		info.process = process;
		return info;
	}

	void memory(long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Megabytes to bytes; 512 shows as "Available memory:512.00MB".
		info.availMem = mb * 1024 * 1024;
		am.setMemoryInfo(info);
	}

	/** Launches the app with its trial started the given time ago. */
	Activity launch(long startedAgo) throws Exception {
		// Writes the same preferences file and key that
		// startStoresTrialStartAndShowsTaskListWithNotice reads back, so the trial appears to have
		// started startedAgo ms earlier.
		app.getSharedPreferences("org.briverix.android.wtm2.config", Context.MODE_PRIVATE).edit()
				.putLong("registedTime", System.currentTimeMillis() - startedAgo).commit();
		return Start.launch();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.taskList);
		// Measuring and laying out at 480x800 makes the ListView create row views; getChildAt only
		// sees rows that were laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Each row as "label|package|ticked". */
	static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The label, the package and the tick state joined with '|'; an empty package gives
			// "name||false".
			rows.add(((TextView) row.findViewById(R.id.itemProcName)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.itemPackName)).getText() + "|"
					+ tick(row).isChecked());
		}
		return rows;
	}

	static WOWCheckBox tick(View row) {
		return (WOWCheckBox) row.findViewById(R.id.itemCheckbox);
	}

	static void tickRows(Activity activity, int... positions) {
		for (int position : positions) {
			// The list is looked up again each time, because a click may cause it to reload.
			click(tick(list(activity).getChildAt(position)));
		}
	}

	/** Clicks a bottom button, checks that the confirm dialog shows the picture and returns it. */
	static Dialog confirm(Activity activity, int button, int picture) {
		click((View) activity.findViewById(button));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The newest dialog must be a showing WOWConfirmDialog whose background image id matches
		// the picture chosen by the button and the current tab.
		assertTrue(confirm instanceof WOWConfirmDialog && confirm.isShowing());
		assertEquals(picture, shadowOf(((ImageView) confirm.findViewById(R.id.dialog_confirm_bg))
				.getDrawable()).getCreatedFromResId());
		return confirm;
	}

	static List<String> texts(View dialogView) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) dialogView).getChildCount(); i++) {
			View child = ((ViewGroup) dialogView).getChildAt(i);
			if (child instanceof TextView) texts.add(((TextView) child).getText().toString());
		}
		return texts;
	}

	/**
	 * Depth-first in child order, including view itself, so the index of a button follows its
	 * place in the layout.
	 */
	static List<StretchConfirmButton> buttons(View view) {
		List<StretchConfirmButton> found = new ArrayList<StretchConfirmButton>();
		if (view instanceof StretchConfirmButton) found.add((StretchConfirmButton) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/** Waits up to five seconds for a player of the given sound to be created. */
	boolean played(int sound) throws InterruptedException {
		// 250 rounds of 20 ms, about five seconds, for a player created on another thread.
		for (int i = 0; i < 250; i++) {
			for (ShadowMediaPlayer player : players) {
				if (player.getSourceResId() == sound) return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	static Intent started() {
		// Takes the next recorded activity intent, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startStoresTrialStartAndShowsTaskListWithNotice() throws Exception {
		long before = System.currentTimeMillis();
		Activity activity = Start.launch();
		long stored = app.getSharedPreferences("org.briverix.android.wtm2.config", Context.MODE_PRIVATE)
				.getLong("registedTime", -1L);
		// The stored time lies between the clock before and after the launch.
		assertTrue(stored >= before && stored <= System.currentTimeMillis());
		assertEquals("Processes:3/4", text(activity, R.id.count));
		assertEquals(3, rows(activity).size());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof ExAlertDialogWOW && notice.isShowing());

		// a later start keeps the first stored time
		Start.launch();
		// The second launch leaves the first stored time unchanged.
		assertEquals(stored, app.getSharedPreferences("org.briverix.android.wtm2.config",
				Context.MODE_PRIVATE).getLong("registedTime", -1L));
	}

	@Test
	public void trialNoticeShowsDaysAndHoursLeftAndItsButtonDismissesIt() throws Exception {
		// Started 30.5 hours ago, the notice reads 1 day and 18 hours left.
		Activity activity = launch(30 * HOUR + HOUR / 2);
		Dialog notice = ShadowDialog.getLatestDialog();
		View view = notice.findViewById(R.id.exAlertDialogViewWOW);
		assertTrue(notice.isShowing());
		assertEquals("[Notice, OK, Trial edition: 1 days and 18 hours left.]", texts(view).toString());
		List<StretchConfirmButton> buttons = buttons(view);
		assertEquals(1, buttons.size());
		click(buttons.get(0));
		assertFalse(notice.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void expiryYesOpensTheMarketPageAndClosesTheApp() throws Exception {
		Activity activity = launch(73 * HOUR);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog instanceof ExAlertDialogWOW);
		View view = dialog.findViewById(R.id.exConfirmDialogViewWOW);
		assertTrue(buttons(view).size() == 2 && dialog.isShowing());
		assertTrue(texts(view).contains(app.getString(R.string.expireInfo)));
		// Button 0 is yes: it opens the market page for the paid package and finishes the
		// activity.
		click(buttons(view).get(0));
		Intent market = started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.briverix.android.wtm2", market.getDataString());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expiryNoClosesTheAppAndEndsTheProcess() throws Exception {
		Activity activity = launch(4 * 24 * HOUR);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View no = buttons(dialog.findViewById(R.id.exConfirmDialogViewWOW)).get(1);
		// System.exit reaches checkExit, which throws, so the process survives the call. The empty
		// checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(no);
			fail("the process was not ended");
		} catch (SecurityException e) {
			// The exit attempt used status 0; the manager is removed in finally even if the click
			// does not throw.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		// The no path starts no market activity.
		assertNull(started());
	}

	@Test
	public void processListShowsLabelsPackagesCountAndMemory() throws Exception {
		Activity activity = launch(0);
		// Own, Alpha and raw rows in that order, none ticked. The phone process is hidden, and the
		// duplicate alpha shows once.
		assertEquals(Arrays.asList("Task Manager Free|" + OWN + "|false",
				"Alpha|com.example.alpha|false", "com.example.raw||false"), rows(activity));
		assertEquals("Processes:3/4", text(activity, R.id.count));
		assertEquals("Available memory:512.00MB", text(activity, R.id.systemMemory));
		assertEquals("Show system processes", text(activity, R.id.showSystem));
	}

	@Test
	public void systemNamesAreExcludedByCaseInsensitivePrefix() {
		// Matching is by prefix and ignores case. "org.android" has no listed prefix, and null or
		// blank names are not excluded.
		assertTrue(Util.isExclude("com.android.phone"));
		assertTrue(Util.isExclude("android.process.media"));
		assertTrue(Util.isExclude("com.htc.customizationsetup"));
		assertTrue(Util.isExclude("COM.GOOGLE.PROCESS.gapps"));
		assertFalse(Util.isExclude("com.example.alpha"));
		assertFalse(Util.isExclude("org.android"));
		assertFalse(Util.isExclude(null));
		assertFalse(Util.isExclude("  "));
	}

	@Test
	public void showSystemCheckboxListsAndHidesSystemProcesses() throws Exception {
		Activity activity = launch(0);
		WOWCheckBox showSystem = (WOWCheckBox) activity.findViewById(R.id.showSystemCheckbox);
		// Showing system processes adds the phone row, making 4/4; a second click hides it again.
		click(showSystem);
		assertEquals("Processes:4/4", text(activity, R.id.count));
		assertTrue(rows(activity).contains("com.android.phone||false"));
		click(showSystem);
		assertEquals("Processes:3/4", text(activity, R.id.count));
		assertFalse(rows(activity).contains("com.android.phone||false"));
	}

	@Test
	public void servicesTabAndBackSwapListsPicturesAndClickability() throws Exception {
		Activity activity = launch(0);
		ImageView proc = (ImageView) activity.findViewById(R.id.procBtn);
		ImageView serv = (ImageView) activity.findViewById(R.id.servBtn);
		click(serv);
		assertEquals("Services:1/2", text(activity, R.id.count));
		assertEquals("Show system services", text(activity, R.id.showSystem));
		assertEquals(Arrays.asList("Alpha|com.example.alpha|false"), rows(activity));
		// The active tab shows its clicked picture and is not clickable, while the other tab shows
		// its plain picture and stays clickable.
		assertEquals(R.drawable.btn_bg_serv_clicked, shadowOf(serv.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_bg_proc2, shadowOf(proc.getDrawable()).getCreatedFromResId());
		assertFalse(serv.isClickable());
		assertTrue(proc.isClickable());

		// In the services tab the show-system box adds the phone service, giving 2/2.
		click((View) activity.findViewById(R.id.showSystemCheckbox));
		assertEquals("Services:2/2", text(activity, R.id.count));

		// Returning to processes clears the show-system tick, so the count goes back to 3/4.
		click(proc);
		assertEquals("Processes:3/4", text(activity, R.id.count));
		assertFalse(((WOWCheckBox) activity.findViewById(R.id.showSystemCheckbox)).isChecked());
		assertEquals(R.drawable.btn_bg_proc_clicked, shadowOf(proc.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_bg_serv2, shadowOf(serv.getDrawable()).getCreatedFromResId());
		assertFalse(proc.isClickable());
		assertTrue(serv.isClickable());
	}

	@Test
	public void memoryFigureRefreshesEverySecond() throws Exception {
		Activity activity = launch(0);
		memory(256);
		// Waiting 1.5 s lets the one-second ticker run at least once; idle then runs the update it
		// posted.
		Thread.sleep(1500);
		idle();
		assertEquals("Available memory:256.00MB", text(activity, R.id.systemMemory));

		// destroying the screen, as a rotation does, ends its ticker
		Set<Thread> running = tickers();
		// Threads are picked out by their class being nested in org.briverix.android.wtm2.Main.
		// Building a new screen adds exactly one, and destroying it must end that thread within
		// five seconds.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Set<Thread> started = tickers();
		started.removeAll(running);
		assertEquals(1, started.size());
		controller.destroy();
		Thread ticker = started.iterator().next();
		ticker.join(5000);
		assertFalse(ticker.isAlive());
	}

	static Set<Thread> tickers() {
		Set<Thread> tickers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == org.briverix.android.wtm2.Main.class) tickers.add(thread);
		}
		return tickers;
	}

	@Test
	public void tappingARowOrItsCheckboxTogglesItsTick() throws Exception {
		Activity activity = launch(0);
		ListView list = list(activity);
		View row = list.getChildAt(1);
		// Clicking a row toggles its tick, so two clicks return it to unticked.
		list.performItemClick(row, 1, 1);
		assertTrue(tick(row).isChecked());
		list.performItemClick(row, 1, 1);
		assertFalse(tick(row).isChecked());
		click(tick(row));
		assertTrue(tick(row).isChecked());
		// A tick through the checkbox plays select_click on a player that may be created off the
		// test thread.
		assertTrue(played(R.raw.select_click));

		// a row scrolled away leaves no tick on the row view that is reused for another item
		List<RunningAppProcessInfo> many = new ArrayList<RunningAppProcessInfo>();
		// 40 processes are more than fit in 800 pixels of rows, so scrolling reuses row views.
		for (int i = 0; i < 40; i++) many.add(process("com.example.p" + i));
		am.setProcesses(many);
		activity = launch(0);
		tickRows(activity, 0);
		// After scrolling to 39 and back to 20, none of the rows now on screen may carry item 0's
		// tick.
		list(activity).setSelection(39);
		list(activity).setSelection(20);
		assertFalse(rows(activity).toString().contains("true"));
	}

	@Test
	public void stopAsksThenStopsEachTickedPackageOwnLastAndReloads() throws Exception {
		Activity activity = launch(0);
		Dialog notice = ShadowDialog.getLatestDialog();
		// Stop with nothing ticked opens no dialog, so the latest dialog is still the notice.
		click((View) activity.findViewById(R.id.btn_stop));
		assertSame(notice, ShadowDialog.getLatestDialog());

		// Kept so that the test can show the reload installs a new adapter.
		Object adapter = list(activity).getAdapter();
		// Rows 0 and 1 are this app and Alpha.
		tickRows(activity, 0, 1);
		Dialog confirm = confirm(activity, R.id.btn_stop, R.drawable.dialog_stop_proc);
		click((View) confirm.findViewById(R.id.btn_ok));
		assertFalse(confirm.isShowing());
		// The shadow reports the last package killed; this app's own package is expected there,
		// stopped after Alpha.
		assertEquals(OWN, am.getBackgroundPackage());
		// The shadow still lists the same processes, so three rows return, with Alpha no longer
		// ticked.
		assertEquals(3, rows(activity).size());
		assertFalse(rows(activity).contains("Alpha|com.example.alpha|true"));
		assertNotSame(adapter, list(activity).getAdapter());
		assertTrue(played(R.raw.toogle));
	}

	@Test
	public void reloadKeepsTheShowSystemChoiceOfTheCurrentTab() throws Exception {
		Activity activity = launch(0);
		click((View) activity.findViewById(R.id.showSystemCheckbox));
		tickRows(activity, 1);
		Dialog confirm = confirm(activity, R.id.btn_stop, R.drawable.dialog_stop_proc);
		click((View) confirm.findViewById(R.id.btn_ok));
		// The reload after stopping keeps system processes shown, at 4/4.
		assertEquals("Processes:4/4", text(activity, R.id.count));

		// switching tabs unticks the choice, and a reload there honours that
		click((View) activity.findViewById(R.id.servBtn));
		// Row 0 of the services list is Alpha, the only non-system service.
		tickRows(activity, 0);
		confirm = confirm(activity, R.id.btn_stop, R.drawable.dialog_stop_serv);
		click((View) confirm.findViewById(R.id.btn_ok));
		// Stopping from the services tab kills Alpha, and the count stays 1/2 because show-system
		// was cleared by the tab switch.
		assertEquals("com.example.alpha", am.getBackgroundPackage());
		assertEquals("Services:1/2", text(activity, R.id.count));
	}

	@Test
	public void uninstallFromProcessesOpensUninstallAndStopsThePackage() throws Exception {
		Activity activity = launch(0);
		tickRows(activity, 1);
		Dialog confirm = confirm(activity, R.id.btn_uninstall, R.drawable.dialog_uninstall_proc);
		click((View) confirm.findViewById(R.id.btn_ok));
		Intent delete = started();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.alpha", delete.getDataString());
		assertEquals("com.example.alpha", am.getBackgroundPackage());

		// a process named with a suffix after its package acts on that package
		am.setProcesses(Arrays.asList(process("com.example.beta:remote")));
		// Clicking show-system reloads the list, which picks up the new process set.
		click((View) activity.findViewById(R.id.showSystemCheckbox));
		tickRows(activity, 0);
		confirm = confirm(activity, R.id.btn_uninstall, R.drawable.dialog_uninstall_proc);
		click((View) confirm.findViewById(R.id.btn_ok));
		// The ":remote" suffix is dropped, so the delete intent and the kill both use
		// com.example.beta.
		assertEquals("package:com.example.beta", started().getDataString());
		assertEquals("com.example.beta", am.getBackgroundPackage());
	}

	@Test
	public void uninstallFromServicesOnlyOpensUninstall() throws Exception {
		Activity activity = launch(0);
		click((View) activity.findViewById(R.id.servBtn));
		tickRows(activity, 0);
		Dialog confirm = confirm(activity, R.id.btn_uninstall, R.drawable.dialog_uninstall_serv);
		click((View) confirm.findViewById(R.id.btn_ok));
		assertEquals("package:com.example.alpha", started().getDataString());
		// In the services tab uninstall opens only the delete screen and kills nothing.
		assertNull(am.getBackgroundPackage());
	}

	@Test
	public void cancelClosesTheConfirmAndChangesNothing() throws Exception {
		Activity activity = launch(0);
		tickRows(activity, 1);
		Dialog confirm = confirm(activity, R.id.btn_stop, R.drawable.dialog_stop_proc);
		click((View) confirm.findViewById(R.id.btn_cancel));
		assertFalse(confirm.isShowing());
		// Cancel kills nothing and keeps Alpha ticked.
		assertNull(am.getBackgroundPackage());
		assertTrue(rows(activity).contains("Alpha|com.example.alpha|true"));
	}

	@Test
	public void aboutButtonOpensTheAboutDialog() throws Exception {
		Activity activity = launch(0);
		// The about button opens a dialog that is expected to be a showing WOWAboutDialog.
		click((View) activity.findViewById(R.id.btn_about));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof WOWAboutDialog && about.isShowing());
	}
}
