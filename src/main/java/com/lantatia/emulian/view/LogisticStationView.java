/*
 * Provides a search box that looks up logistic stations as the user types and shows the matches in
 * a list. Text changes are debounced through the Handler: each non-empty edit replaces any pending
 * REQUEST message with one due 300 ms later, and handling it sends the keyword to
 * TransitApi.postComment. A successful response refills the shared stationInfoList in place and
 * refreshes the adapter. Tapping a row reports that entry through
 * OnStationActionListener.onSelected, and tapping the view itself reports onCancel. reset()
 * empties the field, refocuses it and opens the keyboard.
 */
package com.lantatia.emulian.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.GenericListAdapter;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.bean.logistic.LogisticStationInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LogisticStationView extends LinearLayout {
    private Context context;
    private EditText stationEt;
    private RecyclerView stationRV;
    private OnStationActionListener actionListener;

    private List<LogisticStationInfo> stationInfoList;
    private GenericListAdapter stationAdapter;

    private static final int REQUEST = 0;
    private static final int CLEAR = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view; REQUEST
     * carries the keyword in obj, and CLEAR carries nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST:
                    getStationCode(msg.obj.toString());
                    break;
                case CLEAR:
                    // Clears only if the field is empty when the message is handled, so a response
                    // that arrived after the user wiped the text does not leave old rows on
                    // screen.
                    if (TextUtils.isEmpty(stationEt.getText().toString())) {
                        clear();
                    }
                    break;
            }
        }
    };

    public LogisticStationView(Context context) {
        this(context, null);
    }

    public LogisticStationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticStationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_logistic_station_query, this);
        this.context = context;
        stationEt = (EditText) findViewById(R.id.station_et);
        stationRV = (RecyclerView) findViewById(R.id.station_rv);
        initView();
        initStationRV();
    }

    private void initStationRV() {
        stationRV.setLayoutManager(new LinearLayoutManager(context));
        stationRV.setItemAnimator(new DefaultItemAnimator());
        stationInfoList = new ArrayList<>();
        // stationInfoList is only cleared and refilled, never reassigned, so it stays the list
        // this view fills and click positions index it directly.
        stationAdapter = new GenericListAdapter(context, (List) stationInfoList);
        stationRV.setAdapter(stationAdapter);
        stationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (actionListener != null) {
                    actionListener.onSelected(stationInfoList.get(position));
                }
            }
        });
    }

    private void initView() {
        stationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Dropping the queued request first means a burst of typing yields one lookup,
                    // for the text present 300 ms after the last change; typing "a", "ab", "abc"
                    // quickly queries only "abc".
                    handler.removeMessages(REQUEST);
                    Message message = Message.obtain();
                    message.what = REQUEST;
                    message.obj = keyword;
                    handler.sendMessageDelayed(message, 300);
                } else {
                    // An empty field clears the rows at once; a request already queued is not
                    // cancelled, and the CLEAR check after its response empties the list again.
                    clear();
                }
            }
        });

        // Fires for clicks on this layout's own area; children that consume clicks themselves do
        // not reach it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
    }

    private void clear() {
        stationInfoList.clear();
        stationAdapter.notifyDataSetChanged();
    }

    public void reset() {
        stationEt.setText(null);
        stationEt.setFocusable(true);
        stationEt.setFocusableInTouchMode(true);
        stationEt.requestFocus();
        clear();

        // The cast requires this view to be built with an Activity context; any other Context type
        // throws ClassCastException here.
        UiUtil.showKeyboard((Activity) context);
    }

    private void getStationCode(final String keyword) {
        TransitApi.postComment(context, keyword, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // The JSON must be an array of station objects, and its parsed entries replace the
                // current rows entirely.
                List<LogisticStationInfo> infoList = GsonProvider.getGson().fromJson(json, new TypeToken<List<LogisticStationInfo>>() {
                }.getType());
                stationInfoList.clear();
                stationInfoList.addAll(infoList);
                stationAdapter.notifyDataSetChanged();

                // Posted 50 ms after the update so the handler can drop these rows if the field
                // was emptied while the request was in flight.
                handler.sendEmptyMessageDelayed(CLEAR,50);
            }

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onFail(String err) {

            }
        });
    }

    public void setActionListener(OnStationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnStationActionListener {
        void onCancel();

        void onSelected(LogisticStationInfo info);
    }
}
