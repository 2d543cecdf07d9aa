package com.umeng.socialize.media;

/**
 * @Description 接受微客户端请求的接口。

 */
public interface IWeiboHandler$Request {
	/**
	 * 收到一个来自微博客户端的请求。
	 * 
	 * @param baseRequest
	 *            收到的请求。
	 */
	public void a(com.umeng.socialize.sina.c.a baseRequest);
}
