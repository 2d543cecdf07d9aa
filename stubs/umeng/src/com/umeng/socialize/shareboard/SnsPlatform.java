// Stand-in for the Umeng share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public String b;// 关键字: 平台名或 addButton 的 keyword
}
