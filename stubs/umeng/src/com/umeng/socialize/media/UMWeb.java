// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

public class UMWeb {
	public final String url;
	public String title;
	public String text;

	public UMWeb(String url) {
		this.url = url;
	}

	public void b(String title) {
		this.title = title;
	}

	public void a(String text) {
		this.text = text;
	}

	// 纯文本分享不带图片
	public void setThumb(UMImage thumb) {
	}
}
