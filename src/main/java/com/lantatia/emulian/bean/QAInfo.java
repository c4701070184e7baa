package com.lantatia.emulian.bean;

/**
 * Fields prefixed t belong to the receiver (touser), and fields prefixed f belong to the initiator
 * (fromuser).
 */
public class QAInfo {
	public String forward;// 返回值,end成功
	public String chatid;// 聊天记录ID
	public String fromuser;// 聊天发起者
	public String touser;// 聊天接收者
	public String lastmsg;//最后一条消息
	
	/* roomwho 字段 */
	public long lasttime;// 最后通信时间戳
	public int tnew;// 接收者未读数
	
	public int fnew;// 发起者未读数
	public long treadtime;// 接收者最后阅读时间戳 
	
	public long freadtime;// 发起者最后阅读时间戳
	public long tgettime;// 接收者最后收信时间戳
	public long fgettime;// 发起者最后收信时间戳
}
