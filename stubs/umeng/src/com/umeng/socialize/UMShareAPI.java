// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {
	private static final UMShareAPI API = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return API;
	}

	// 替身不登录任何平台, 分享走系统的 ACTION_SEND, 不回传结果: 以下几项无事可做
	public void release() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
	}
}
