// Stand-in for the Umeng share SDK, which no registry serves: the Weibo request that
// IWeiboHandler$Request names.
package com.umeng.socialize.sina.c;

public abstract class a {
}
