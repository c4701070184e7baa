/*
 * Callback for one focus request on one item.
 */
package com.lantatia.emulian.adapter;

import android.widget.Toast;

import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;

/**
 * 关注请求的结果：成功后标为已关注并刷新列表，失败时提示服务器消息。
 */
public class FocusResultCallback implements ApiClient.Callback {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public FocusResultCallback(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onSuccess(String result) {
        // Marks the item focused on any success, whatever the result text says.
        item.is_focus = 1;
        // Rebinds every row, so the captured item's new state shows wherever it is drawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errorInfo) {
        // Shows the error text as given, using the adapter's context.
        Toast.makeText(adapter.context, errorInfo, Toast.LENGTH_SHORT).show();
    }
}
