/*
 * Shows a full-screen list of running app processes or running services, lets the user tick rows,
 * and after a confirmation dialog stops or uninstalls the ticked packages. The two top buttons
 * switch between the two lists. Each switch rebuilds the ListView adapter through setProcList or
 * setServiceList, which also attach the show-system checkbox listener and refresh the memory line.
 * The bottom buttons share one MyClickListener whose proc flag records which list is shown. It
 * collects ticks through findSelected and stores them with an action code in MyConfirmListener,
 * whose confirm callback runs doTaskManager and reloads the list. A background thread posts a
 * message each second so the handler refreshes available memory on the UI thread until onDestroy
 * interrupts it.
 */
package org.briverix.android.wtm2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.briverix.android.wtm2.component.WOWAboutDialog;
import org.briverix.android.wtm2.component.WOWCheckBox;
import org.briverix.android.wtm2.component.WOWConfirmDialog;
import org.briverix.android.wtm2.util.Util;

public class Main extends
		Activity
{
	/**
	 * Whether system entries are shown; kept in step with the checkbox and reused when the list is
	 * reloaded after a confirmed action.
	 */
	boolean showSystemProc = false;

	WOWAboutDialog about;
	WOWConfirmDialog confirm;
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and can
	 * touch views; each message from updateThread refreshes the memory line.
	 */
	Handler updateUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setSystemInfo();
		}
	};
	/**
	 * One shared instance each: MyClickListener stores its choice in confirmListener, which the
	 * confirm dialog calls back.
	 */
	MyConfirmListener confirmListener = new MyConfirmListener();
	MyClickListener click = new MyClickListener();
	Thread updateThread;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initFeture();
		init();
	}

	/**
	 * Android throws if a window feature is requested after content is set, so the title is
	 * removed before setContentView.
	 */
	protected void initFeture()
	{
		// remove title/status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
	}

	/**
	 * Order matters: the process list is built before item listeners attach, and
	 * initBottomButtons(true) matches the process list that is shown first; the updater thread
	 * starts last.
	 */
	protected void init()
	{
		about = new WOWAboutDialog(this);
		confirm = new WOWConfirmDialog(this);
		initTopButtons();
		setProcList(showSystemProc);
		initBottomButtons(true);
		initListViewItemListener();
		updateUIThread();
	}

	/**
	 * Posts an empty message every second. An interrupt that arrives outside sleep leaves the
	 * interrupt flag set, so the next sleep throws at once and the thread still returns.
	 */
	protected void updateUIThread()
	{
		updateThread = new Thread()
		{
			@Override
			public void run()
			{
				// until onDestroy interrupts it.
				while (true)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						return;
					}
					updateUIHandler.sendEmptyMessage(0);
				}
			}
		};
		updateThread.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		updateThread.interrupt();
	}

	/**
	 * Both top buttons share this listener. It detaches the checkbox listener and unticks the box,
	 * then shows the list for the clicked button with system entries hidden. It swaps the button
	 * images and disables the clicked button while re-enabling the other, so the active tab cannot
	 * reload itself.
	 */
	protected void initTopButtons()
	{
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WOWCheckBox showSystemCheck = (WOWCheckBox) findViewById(R.id.showSystemCheckbox);
				showSystemCheck.setCheckChangedListener(null);
				showSystemCheck.setChecked(false);
				showSystemProc = false;

				if (v.getId() == R.id.procBtn)
				{
					setProcList(false);
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.btn_bg_proc_clicked);
					ImageView servBtn = (ImageView) findViewById(R.id.servBtn);
					servBtn.setImageResource(R.drawable.btn_bg_serv2);
					servBtn.setClickable(true);

					initBottomButtons(true);
				}
				else
				{
					setServiceList(false);
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.btn_bg_serv_clicked);
					ImageView procBtn = (ImageView) findViewById(R.id.procBtn);
					procBtn.setImageResource(R.drawable.btn_bg_proc2);
					procBtn.setClickable(true);

					initBottomButtons(false);
				}
				v.setClickable(false);
			}
		};
		ImageView procBtn = (ImageView) findViewById(R.id.procBtn);
		procBtn.setOnClickListener(click);
		ImageView servBtn = (ImageView) findViewById(R.id.servBtn);
		servBtn.setOnClickListener(click);
	}

	/**
	 * availMem is in bytes: the integer division by 1024 gives whole KB and the division by 1024D
	 * gives MB, e.g. 1610612736 bytes shows as 1536.00MB.
	 */
	protected void setSystemInfo()
	{
		ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.getMemoryInfo(mInfo);

		DecimalFormat df = new DecimalFormat("0.00");

		TextView systemMemory = (TextView) findViewById(R.id.systemMemory);
		systemMemory.setText(new StringBuilder(getString(R.string.available_memory))
				.append(":").append(df.format(mInfo.availMem / 1024 / 1024D)).append("MB")
				.toString());
	}

	/**
	 * Builds a new adapter on each call, so earlier ticks are lost. Duplicate process names are
	 * skipped before filtering, which makes total the count of distinct names and remain the count
	 * shown; e.g. 40 entries with 3 repeats and 25 hidden reads 12/37.
	 */
	protected void setProcList(boolean showSystemFlag)
	{

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();

		List<ExParcelable> exParcs = new ArrayList<ExParcelable>(procs.size());

		Iterator<RunningAppProcessInfo> procsIt = procs.iterator();
		HashSet<String> procNameSet = new HashSet<String>();
		while (procsIt.hasNext())
		{
			RunningAppProcessInfo rpi = procsIt.next();
			String rpn = rpi.processName;
			// list each process name only once.
			if (procNameSet.contains(rpn)) continue;
			procNameSet.add(rpn);
			// filter out the system which matched some clases.
			if (!showSystemFlag && filterSystemProcess(rpn)) continue;
			exParcs.add(new ExParcelable(rpi));
		}

		int total = procNameSet.size();
		int remain = exParcs.size();
		ListView lv = (ListView) findViewById(R.id.taskList);
		lv.setAdapter(new ExBaseAdapter(this, R.layout.list_item_task, R.id.itemProcName,
				exParcs, lv));

		TextView showSystem = (TextView) findViewById(R.id.showSystem);
		showSystem.setText(getString(R.string.show_system_proc));

		TextView count = (TextView) findViewById(R.id.count);
		count.setText(new StringBuilder(getString(R.string.proc_count)).append(":")
				.append(remain).append("/").append(total).toString());

		// Attaching a new listener here makes the checkbox reload this kind of list rather than
		// the other.
		WOWCheckBox showSystemCheck = (WOWCheckBox) findViewById(R.id.showSystemCheckbox);
		showSystemCheck
				.setCheckChangedListener(new WOWCheckBox.OnCheckedChangeListener()
				{
					@Override
					public void OnCheckedChanged(WOWCheckBox cb, boolean checked)
					{
						if (checked)
						{
							setProcList(true);
							showSystemProc = true;
						}
						else
						{
							setProcList(false);
							showSystemProc = false;
						}
					}
				});

		setSystemInfo();
	}

	/**
	 * Same as setProcList but over running services; Integer.MAX_VALUE asks for all of them. Rows
	 * are deduplicated by hosting process, so a process with several services shows one row, for
	 * the first service met.
	 */
	protected void setServiceList(boolean showSystemFlag)
	{
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);

		List<ExParcelable> exParcs = new ArrayList<ExParcelable>(services.size());

		Iterator<RunningServiceInfo> sIt = services.iterator();
		HashSet<String> procNameSet = new HashSet<String>();
		while (sIt.hasNext())
		{
			RunningServiceInfo rsi = sIt.next();
			String rpn = rsi.process;
			// list each process name only once.
			if (procNameSet.contains(rpn)) continue;
			procNameSet.add(rpn);
			// filter out the system which matched some clases.
			if (!showSystemFlag && filterSystemProcess(rpn)) continue;
			exParcs.add(new ExParcelable(rsi));
		}
		int total = procNameSet.size();
		int remain = exParcs.size();
		ListView lv = (ListView) findViewById(R.id.taskList);
		lv.setAdapter(new ExBaseAdapter(this, R.layout.list_item_task, R.id.itemProcName,
				exParcs, lv));
		
		TextView showSystem = (TextView) findViewById(R.id.showSystem);
		showSystem.setText(getString(R.string.show_system_service));

		TextView count = (TextView) findViewById(R.id.count);
		count.setText(new StringBuilder(getString(R.string.server_count)).append(":")
				.append(remain).append("/").append(total).toString());

		WOWCheckBox showSystemCheck = (WOWCheckBox) findViewById(R.id.showSystemCheckbox);
		showSystemCheck
				.setCheckChangedListener(new WOWCheckBox.OnCheckedChangeListener()
				{
					@Override
					public void OnCheckedChanged(WOWCheckBox cb, boolean checked)
					{
						if (checked)
						{
							setServiceList(true);
							showSystemProc = true;
						}
						else
						{
							setServiceList(false);
							showSystemProc = false;
						}
					}
				});
		setSystemInfo();
	}

	/**
	 * A tap anywhere on a row toggles its checkbox, which findSelected then reads.
	 */
	protected void initListViewItemListener()
	{
		ListView lv = (ListView) findViewById(R.id.taskList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				WOWCheckBox wcb = (WOWCheckBox) view.findViewById(R.id.itemCheckbox);
				wcb.setChecked(!wcb.isChecked());
			}
		});
	}

	/**
	 * Passes the lower-cased name to Util.isExclude; a true result hides the entry while system
	 * entries are not shown.
	 */
	protected boolean filterSystemProcess(String name)
	{
		return Util.isExclude(name.toLowerCase());
	}

	/**
	 * proc tells the shared click listener which confirm image and action code to use. Setting the
	 * listeners again on each tab switch replaces the earlier ones.
	 */
	protected void initBottomButtons(boolean proc)
	{
		click.proc = proc;

		ImageView btn_stop = (ImageView) findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(click);
		ImageView btn_uninstall = (ImageView) findViewById(R.id.btn_uninstall);
		btn_uninstall.setOnClickListener(click);
		ImageView btn_about = (ImageView) findViewById(R.id.btn_about);
		btn_about.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				about.show();
			}
		});
	}

	/**
	 * Collects the items whose row checkbox is ticked. checkMap is keyed by checkbox view, so a
	 * reused row maps to the item it last showed, unticked. The set drops duplicates.
	 */
	protected List<Parcelable> findSelected()
	{
		ListView lv = (ListView) findViewById(R.id.taskList);
		ExBaseAdapter adapter = (ExBaseAdapter) lv.getAdapter();
		// count only presizes the set. The result order follows the HashSet, not the list, and an
		// empty adapter gives an empty list.
		if (!adapter.isEmpty())
		{
			int count = adapter.getCount();
			Iterator<Entry<WOWCheckBox, ExParcelable>> it = adapter.checkMap.entrySet()
					.iterator();
			HashSet<Parcelable> selectedSet = new HashSet<Parcelable>(count);
			while (it.hasNext())
			{
				Entry<WOWCheckBox, ExParcelable> ent = it.next();
				WOWCheckBox wcb = ent.getKey();
				// find selected
				if (wcb.isChecked()) selectedSet.add(ent.getValue().parc);
			}
			return new ArrayList<Parcelable>(selectedSet);
		}
		else
		{
			return new ArrayList<Parcelable>(0);
		}
	}

	/**
	 * Works in two passes. The first acts on every entry except the process whose name equals this
	 * app's package, removing each one it handles; services are handled whatever their name. The
	 * second pass handles what is left, so acting on this app itself happens last. Entries are
	 * removed from the list passed in.
	 */
	protected void doTaskManager(List<Parcelable> procs, int act)
	{
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Iterator<Parcelable> pIt = procs.iterator();
		while (pIt.hasNext())
		{
			Parcelable parc = pIt.next();
			if (parc instanceof RunningAppProcessInfo)
			{
				RunningAppProcessInfo rpi = (RunningAppProcessInfo) parc;
				// they are not my self.
				if (!rpi.processName.equals(getPackageName()))
				{
					doApplication(am, rpi.processName, act);
					pIt.remove();
				}
			}
			else if (parc instanceof RunningServiceInfo)
			{
				RunningServiceInfo rs = (RunningServiceInfo) parc;
				doApplication(am, rs.process, act);
				pIt.remove();
			}
		}
		// at last kill our self if necessory.
		if (!procs.isEmpty())
		{
			pIt = procs.iterator();
			while (pIt.hasNext())
			{
				Parcelable parc = pIt.next();
				if (parc instanceof RunningAppProcessInfo)
				{
					RunningAppProcessInfo rpi = (RunningAppProcessInfo) parc;
					doApplication(am, rpi.processName, act);
					pIt.remove();
				}
			}
		}

	}

	/**
	 * Works on the package name, e.g. com.example.app:remote becomes com.example.app.
	 * PROC_UNINSTALL falls through, so it opens the uninstall prompt and then also stops the
	 * package. SERV_UNINSTALL only opens the prompt, and other codes do nothing.
	 */
	protected void doApplication(ActivityManager am, String packName, int act)
	{
		// A process name may carry a ":suffix" after its package name.
		packName = packName.split(":")[0];
		switch (act)
		{
			case MyConfirmListener.PROC_STOP:
			{
				stopParcelable(am, packName);
				break;
			}
			case MyConfirmListener.PROC_UNINSTALL:
			{
				uninstallApp(packName);
				// don't break at here.
			}
			case MyConfirmListener.SERV_STOP:
			{
				stopParcelable(am, packName);
				break;
			}
			case MyConfirmListener.SERV_UNINSTALL:
			{
				uninstallApp(packName);
				break;
			}
		}
	}

	/**
	 * Calls restartPackage with the package name, then calls Util.playMusicAsyn with the
	 * R.raw.toogle resource.
	 */
	protected void stopParcelable(ActivityManager am, String packName)
	{
		am.restartPackage(packName);
		Util.playMusicAsyn(this, R.raw.toogle);
	}

	/**
	 * Opens the system uninstall screen with a package: URI such as package:com.example.app;
	 * startActivity returns without waiting for the user.
	 */
	protected void uninstallApp(String packName)
	{
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(Uri.fromParts("package", packName, null));
		startActivity(intent);
	}

	/**
	 * Holds the action chosen by MyClickListener: status is one of the four codes below and
	 * selectedList holds the entries to act on, both set before the dialog shows.
	 */
	class MyConfirmListener extends
			WOWConfirmDialog.OnConfirmListener
	{

		static final int PROC_STOP = 1;
		static final int PROC_UNINSTALL = 2;
		static final int SERV_STOP = 4;
		static final int SERV_UNINSTALL = 8;
		List<Parcelable> selectedList;
		int status = 0;

		/**
		 * Dismisses first, then runs the action and rebuilds the matching list with the current
		 * showSystemProc; a status of 0 only dismisses.
		 */
		@Override
		public void onConfirm(Dialog dialog, View view)
		{
			dialog.dismiss();
			switch (status)
			{
				case PROC_STOP:
				case PROC_UNINSTALL:
				{
					doTaskManager(selectedList, status);
					setProcList(showSystemProc);
					break;
				}
				case MyConfirmListener.SERV_STOP:
				case MyConfirmListener.SERV_UNINSTALL:
				{
					doTaskManager(selectedList, status);
					setServiceList(showSystemProc);
					break;
				}
			}
		}
	}

	/**
	 * Shared by the stop and uninstall buttons, and does nothing when no row is ticked. Otherwise
	 * it picks the dialog image and status from the button and proc, then shows the confirm
	 * dialog.
	 */
	class MyClickListener implements
			View.OnClickListener
	{
		boolean proc = true;

		@Override
		public void onClick(View v)
		{
			List<Parcelable> selectedList = findSelected();
			if (!selectedList.isEmpty())
			{
				confirmListener.selectedList = selectedList;
				if (v.getId() == R.id.btn_stop)
				{
					if (proc)
					{
						confirm.setBG(R.drawable.dialog_stop_proc);
						confirmListener.status = MyConfirmListener.PROC_STOP;
					}
					else
					{
						confirm.setBG(R.drawable.dialog_stop_serv);
						confirmListener.status = MyConfirmListener.SERV_STOP;
					}
				}
				else if (v.getId() == R.id.btn_uninstall)
				{
					if (proc)
					{
						confirm.setBG(R.drawable.dialog_uninstall_proc);
						confirmListener.status = MyConfirmListener.PROC_UNINSTALL;
					}
					else
					{
						confirm.setBG(R.drawable.dialog_uninstall_serv);
						confirmListener.status = MyConfirmListener.SERV_UNINSTALL;
					}
				}

				confirm.setOnConfirmListener(confirmListener);
				confirm.show();
			}
		}
	}

	/**
	 * ArrayAdapter over ExParcelable rows that also records which checkbox view shows which item,
	 * for findSelected.
	 */
	protected class ExBaseAdapter extends
			ArrayAdapter<ExParcelable>
	{
		/**
		 * Maps each row checkbox view to the item it currently shows; getView overwrites the entry
		 * and clears the tick when a view is reused.
		 */
		HashMap<WOWCheckBox, ExParcelable> checkMap = new HashMap<WOWCheckBox, ExParcelable>();

		public ExBaseAdapter(Context context, int resource, int textViewResourceId,
				List<ExParcelable> objects, ListView lv)
		{
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * super.getView inflates or reuses the row and fills itemProcName from the item's
		 * toString; both text fields are then overwritten with the label and the name.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);

			ExParcelable parc = super.getItem(position);

			TextView itemProcName = (TextView) view.findViewById(R.id.itemProcName);
			itemProcName.setText(parc.processLabel);

			TextView itemPackName = (TextView) view.findViewById(R.id.itemPackName);
			itemPackName.setText(parc.processName);

			// put returns the item the view showed before, compared by identity: a fresh view
			// (null) or a different item is unticked, while redrawing the same item keeps the
			// tick.
			WOWCheckBox wcb = (WOWCheckBox) view.findViewById(R.id.itemCheckbox);
			// A reused row now shows another item, so the tick it showed is cleared.
			if (checkMap.put(wcb, parc) != parc) wcb.setChecked(false);
			return view;
		}

	}

	/**
	 * Wraps a process or service entry with display text: the application label and its process
	 * name.
	 */
	class ExParcelable
	{

		Parcelable parc;
		String processLabel;
		String processName;

		public ExParcelable(Parcelable parc)
		{
			this.parc = parc;
			if (parc instanceof ActivityManager.RunningAppProcessInfo)
			{
				ActivityManager.RunningAppProcessInfo rp = (ActivityManager.RunningAppProcessInfo) parc;
				// getApplicationInfo looks the process name up as a package name; if none matches,
				// the label falls back to the raw process name and the second line is blank.
				try
				{
					ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
							rp.processName, 0x2480);
					processLabel = appInfo.loadLabel(getPackageManager()).toString();
					processName = rp.processName;
				}
				catch (NameNotFoundException e)
				{
					processLabel = rp.processName;
					processName = "";
				}
			}
			else if (parc instanceof ActivityManager.RunningServiceInfo)
			{
				// Services use the same lookup and the same fallback, on the name of their hosting
				// process.
				ActivityManager.RunningServiceInfo rs = (ActivityManager.RunningServiceInfo) parc;
				try
				{
					ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
							rs.process, 0x2480);
					processLabel = appInfo.loadLabel(getPackageManager()).toString();
					processName = rs.process;
				}
				catch (NameNotFoundException e)
				{
					processLabel = rs.process;
					processName = "";
				}
			}
		}
	}
}
