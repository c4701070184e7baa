/*
 * Builds request parameters for three chat calls and hands each to ApiClient, which reports the
 * outcome through the caller's Callback. Every call sends the same mid, chatid, username and to
 * fields. Listing and starting a chat both go to oneChatService and differ only in the type value
 * and in the client method used; sending a word goes to updChatService.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class ChatApi {
    /**
     * Posts with type "lst" through postApi, so no separate body is sent.
     */
    public static void requestChatList(Context context, String chatId, String userName, String otherName, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("chatid", chatId);
        params.putString("username", userName);
        params.putString("to", otherName);
        params.putString("type", "lst");

        ApiClient.postApi(context, ApiEndpoints.oneChatService, params, callback);
    }

    /**
     * Uses postNaApi, which takes the body string as its own argument beside the parameters rather
     * than as one of them.
     */
    public static void requestChatNew(Context context, String chatId, String userName, String otherName, String body, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("chatid", chatId);
        params.putString("username", userName);
        params.putString("to", otherName);
        params.putString("type", "new");

        ApiClient.postNaApi(context, ApiEndpoints.oneChatService, params, body, callback);
    }

    /**
     * The message text travels as the "word" parameter; no type field is added, as the endpoint
     * alone selects the action.
     */
    public static void sendChatWord(Context context, String chatId, String userName, String otherName, String content, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("chatid", chatId);
        params.putString("username", userName);
        params.putString("to", otherName);
        params.putString("word", content);

        ApiClient.postApi(context, ApiEndpoints.updChatService, params, callback);
    }
}
