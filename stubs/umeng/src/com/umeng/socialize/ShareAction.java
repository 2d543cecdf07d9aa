// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
// The board is a plain dialog list; a share goes to Android's ACTION_SEND chooser as text.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private final List<String> buttonWords = new ArrayList<String>();
	private final List<String> buttonKeys = new ArrayList<String>();
	private ShareBoardlistener boardListener;
	private AlertDialog board;
	private SHARE_MEDIA platform;
	private String text;
	private UMWeb web;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	// showword 是字符串资源名, 没有这个资源时直接显示它
	public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
		// The icon and grayicon arguments are ignored in this stub, so the board shows text rows
		// only, with platforms listed by their enum name.
		int id = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
		buttonWords.add(id != 0 ? activity.getString(id) : showword);
		buttonKeys.add(keyword);
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public void open(ShareBoardConfig config) {
		final List<String> items = new ArrayList<String>();
		for (SHARE_MEDIA media : platforms) {
			items.add(media.name());
		}
		items.addAll(buttonWords);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(config.title)
				.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SnsPlatform picked = new SnsPlatform();
						SHARE_MEDIA media = which < platforms.length ? platforms[which] : null;
						picked.b = media != null ? media.name() : buttonKeys.get(which - platforms.length);
						boardListener.onclick(picked, media);
					}
				});
		if (config.cancelButton) {
			builder.setNegativeButton("取消", null);
		}
		board = builder.show();
		board.getWindow().setGravity(config.position);
	}

	public void close() {
		if (board != null) {
			board.dismiss();
		}
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, web != null ? web.title + "\n" + web.text + "\n" + web.url : text);
		callback.onStart(platform);
		try {
			activity.startActivity(Intent.createChooser(send, null));
			// In this stub onResult is called as soon as the chooser has been started, not when a
			// share completes. The platform passed to setPlatform only labels the callbacks; the
			// text goes to whichever app the user picks.
			callback.onResult(platform);
		} catch (ActivityNotFoundException e) {
			callback.onError(platform, e);
		}
	}
}
