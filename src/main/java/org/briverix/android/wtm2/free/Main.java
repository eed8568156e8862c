/*
 * Sets up a full-screen window and layout for the free edition, then runs a registration check.
 * The checker class is named by a string resource and created through reflection with its
 * no-argument constructor. Any failure is rethrown unchecked, so setup stops rather than skipping
 * the check.
 */
package org.briverix.android.wtm2.free;

import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

import org.briverix.android.wtm2.check.RegistChecker;

public class Main extends org.briverix.android.wtm2.Main {

	@Override
	protected void initFeture() {
		// 禁止程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 禁止状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 设置全部视图
		setContentView(R.layout.main_free);

		// 免费额外的检查
		check();
	}

	protected void check() {
		Resources res = getResources();
		String clazzName = res.getString(R.string.registChecker);
		RegistChecker check;
		try {
			check = (RegistChecker) Class.forName(clazzName).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		check.check(this);
	}

}
