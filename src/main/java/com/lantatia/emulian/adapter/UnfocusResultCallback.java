/*
 * Handles the answer to an unfocus request for one item. Success clears the item's focus flag and
 * redraws the list; failure shows the server text in a short toast.
 */
package com.lantatia.emulian.adapter;

import android.widget.Toast;

import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;

/**
 * 取消关注请求的结果：成功后标为未关注并刷新列表，失败时提示服务器消息。
 */
public class UnfocusResultCallback implements ApiClient.Callback {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public UnfocusResultCallback(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onSuccess(String result) {
        // The flag is changed before the refresh so that rebound rows show the item as unfocused.
        item.is_focus = 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errorInfo) {
        Toast.makeText(adapter.context, errorInfo, Toast.LENGTH_SHORT).show();
    }
}
