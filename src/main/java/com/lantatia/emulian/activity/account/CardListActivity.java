/*
 * Shows the user's bound bank cards and handles adding and deleting them. initData sets up the
 * adapter over cards and loads the list. After a successful load the balance is fetched, and it
 * decides whether the delete menu is shown. The delete menu puts the adapter into edit mode and
 * turns the bottom button into a delete button, which confirms and unbinds the selected card and
 * then reloads the list. Cards bound on other screens arrive through BindCardSucEvent while the
 * activity is registered, between setContentView and onDestroy.
 */
package com.lantatia.emulian.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BankCardAdapter;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.BindCardSucEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 银行卡列表页面
 */
public class CardListActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, CardListActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView bindCardBtn;

    /**
     * The adapter shares this list object, so loadCards replaces its contents in place rather than
     * assigning a new list.
     */
    private List<BankCard> cards;
    private BankCardAdapter adapter;
    /**
     * Read by onCreateOptionsMenu; it stays false until the balance is known, so the menu starts
     * empty.
     */
    private boolean showDeleteMenu = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_card_list);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading_view);
        bindCardBtn = findViewById(R.id.bind_card_btn);
    }

    @Override
    protected void initData() {
        cards = new ArrayList<>();
        adapter = new BankCardAdapter(this, cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadCards();
    }

    @Override
    protected void initViews() {
        bindCardBtn.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the full load, and the balance check that follows it.
                loadCards();
            }
        });
    }

    private void loadCards() {
        loadingView.loading();
        WalletApi.fetchBankCards(this, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // The server list replaces the current contents instead of being merged with them.
                List<BankCard> list = GsonProvider.getGson().fromJson(data, new com.google.gson.reflect.TypeToken<List<BankCard>>() {
                }.getType());
                cards.clear();
                cards.addAll(list);
                adapter.notifyDataSetChanged();
                loadingView.hide();

                // The balance is fetched only after the cards load, because the delete rule
                // depends on cards.size().
                loadAccountInfo();
            }
        });
    }

    private void loadAccountInfo() {
        WalletApi.fetchBalance(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                AccountInfo info = GsonProvider.getGson().fromJson(data, AccountInfo.class);
                if (info != null) updateDeleteVisibility(info);
            }
        });
    }

    private void updateDeleteVisibility(final AccountInfo info) {
        // Examples: one card with amount 0 gives true; one card with amount 50 gives false; two or
        // more cards give true whatever the balance; zero cards give false.
        showDeleteMenu = (info.amount == 0 && cards.size() == 1) || cards.size() > 1;
        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which reads the
        // new flag.
        invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(BindCardSucEvent event) {
        if (event.bankCard == null) return;
        // The new card is added to the adapter directly, without a reload from the server.
        adapter.addCard(event.bankCard);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_card_btn:
                //绑定银行卡
                if (!adapter.isEditMode()) {
                    BindCardActivity.start(this);
                } else {
                    // -1 means no card is selected, so the tap does nothing.
                    if (adapter.getSelectedCardId() != -1) confirmDelete();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //账户中有余额且只有一张银行卡时隐藏【删除】功能
        if (showDeleteMenu)
            getMenuInflater().inflate(R.menu.delete_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            //删除银行卡
            if (!adapter.isEditMode()) {
                bindCardBtn.setText(R.string.bind_card_delete);
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmDelete() {
        DialogUtils.showTipDialog(mContext, null, mContext.getString(R.string.bind_card_delete_tips),
                mContext.getString(R.string.order_dialog_confirm), mContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dlg) {
                        // deleteCard reads the selected id from the adapter when it runs, so the
                        // selection must still be set when the user confirms.
                        deleteCard();
                        dlg.dismiss();
                    }
                });
    }

    private void deleteCard() {
        loadingView.loading();
        WalletApi.unbindBankCard(this, adapter.getSelectedCardId(), new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // Only a literal "true" (any case) counts as success; any other reply, including
                // an empty one, leaves edit mode and the selection as they were.
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    loadingView.hide();
                    toast(getString(R.string.order_dialog_success));
                    // Clears the selection, leaves edit mode and restores the button label, then
                    // reloads, which also recomputes the delete menu.
                    adapter.setSelectedCardId(-1);
                    adapter.setEditMode(false);
                    bindCardBtn.setText(R.string.bind_card_title);
                    adapter.notifyDataSetChanged();
                    loadCards();
                } else {
                    loadingView.hide();
                    toast(getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops BindCardSucEvent from reaching a destroyed
        // list.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
