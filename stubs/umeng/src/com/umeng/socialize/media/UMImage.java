// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public enum CompressStyle { SCALE, QUALITY }

	public CompressStyle compressStyle;
	public Bitmap.CompressFormat compressFormat;

	// 纯文本分享不带图片: 缩略图只被接受
	public UMImage(Context context, int resId) {
	}
}
