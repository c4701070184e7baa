/*
 * Holds one conversation between two users: each side's id, mobile, unread count and last message,
 * the timestamps, the linked BOInfo and the list of ConversationMessage entries. _id is a raw
 * List, so this class fixes no element type for it.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class LeaveMessageDetailInfo {

  public List _id;
  public String form_collection;

  public long create_time;

  public long update_from_time;

  public long update_to_time;

  public int from_user;
  public int to_user;
  public String from_user_mobile;
  public String to_user_mobile;
  public int from_user_unread;
  public int to_user_unread;
  public String from_message;
  public String to_message;
  public String form_id;

  public BOInfo info_detail;

  public List<ConversationMessage> message;

  /**
   * A non-static inner class for one entry in the conversation, with its sender id, time, text and
   * thumb.
   */
  public class ConversationMessage {
    public int user_id;
    public long create_time;
    public String message_date;
    public String content;
    public String thumb;
  }

}
