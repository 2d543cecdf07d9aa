// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.shareboard;

import android.view.Gravity;

public class ShareBoardConfig {
	public static final int d = Gravity.CENTER;// 面板居中

	public String title;
	public boolean cancelButton = true;
	public int position = Gravity.BOTTOM;

	public void a(String title) {
		this.title = title;
	}

	public void d(boolean cancelButton) {
		this.cancelButton = cancelButton;
	}

	public void f(int position) {
		this.position = position;
	}
}
