package com.lantatia.emulian.bean;

/**
 * 第三方的用户
 */
public class RemoteUser {
	/**
	 * Identity from a third-party login. loginSite says which provider issued it.
	 */
	public String openid;
	public String unionid;
	public String nickname;
	public int gender;// 0  未知1 男  2 女
	public String loginSite;// qq或者wechat登录
	public String avatar;
}
