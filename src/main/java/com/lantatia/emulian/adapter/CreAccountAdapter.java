/*
 * Shows one section of a credit account's details as a list whose rows each hold a title and a
 * grid of label/value cells. setData supplies the account and a category key, and getCount and
 * getView both map that key to the same section index to decide how many rows there are and how
 * each is filled. The identity rows and the bank rows need data that is fetched on demand. While
 * authInfo or bankCards is missing, binding such a row starts a request, and a successful response
 * stores the result and calls notifyDataSetChanged so the rows are bound again. The shared values
 * list is rebuilt on each getView call and filled by whichever section binder runs.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CreAccountAdapter extends BaseAdapter {
    /**
     * Account record being displayed; it is null until setData, and getCount reports zero rows
     * while it is null.
     */
    private CreAccountInfo accountInfo;
    /**
     * Identity record fetched by loadAuthInfo; it stays null until a request succeeds and parses
     * to a non-null object.
     */
    private AuthTNInfo authInfo;
    /**
     * Bank list fetched by loadBankCards and searched to turn stored bank codes into display
     * names.
     */
    private List<BankCard> bankCards;
    /**
     * Values for the row currently being bound, in the same order as the label array passed with
     * them; replaced at the start of every getView.
     */
    private List<String> values;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Section key set by setData; it must be non-null whenever accountInfo is set, because the
     * String switch in getCount and getView dereferences it.
     */
    private String category;

    public CreAccountAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the category to a section index, then returns 2 rows for user, contact and bank, 1 for
     * family and company, and 0 for image or any unknown key. For example "credit_bank" gives
     * index 2 and two rows: the debit card and the credit card.
     */
    @Override
    public int getCount() {
        if (accountInfo == null)
            return 0;
        int index;
        switch (category) {
            case "credit_user":
                index = 0;
                break;
            case "credit_contact":
                index = 1;
                break;
            case "credit_bank":
                index = 2;
                break;
            case "credit_family":
                index = 3;
                break;
            case "credit_company":
                index = 4;
                break;
            case "credit_image":
                index = 5;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {
            case 0: //用户信息
            case 1: //联系人信息
            case 2: //银行卡信息
                return 2;

            case 3: //婚姻与家庭
            case 4: //公司信息
                return 1;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row of the current section; the view holder is created once per inflated view and
     * fetched back through the tag when the view is recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreAccountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_credit_info, parent, false);
            holder = new CreAccountViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
            holder.action = (TextView) convertView.findViewById(R.id.action_tv);
            convertView.setTag(holder);
        } else {
            holder = (CreAccountViewHolder) convertView.getTag();
        }

        // Spacing and background are reset on every bind because the user section's second row
        // switches the grid to white with no spacing, and a recycled view would otherwise carry
        // that look into other rows.
        holder.gridView.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color));
        holder.gridView.setVerticalSpacing(1);
        values = new ArrayList<>();

        int index;
        switch (category) {
            case "credit_user":
                index = 0;
                break;
            case "credit_contact":
                index = 1;
                break;
            case "credit_bank":
                index = 2;
                break;
            case "credit_family":
                index = 3;
                break;
            case "credit_company":
                index = 4;
                break;
            case "credit_image":
                index = 5;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {
            case 0: //用户信息
                bindUserInfo(position, holder);
                break;

            case 1: //联系人信息
                // Builds a relation key-to-label lookup from two parallel resource arrays. The
                // value array must be at least as long as the key array, and a contact whose
                // relation is not among the keys shows null.
                final HashMap<String, String> map = new HashMap<>();
                List<String> keys = Arrays.asList(context.getResources().getStringArray(R.array.credit_relation_key));
                List<String> valuesList = Arrays.asList(context.getResources().getStringArray(R.array.credit_relation_value));
                for (int i = 0; i < keys.size(); i++) {
                    map.put(keys.get(i), valuesList.get(i));
                }

                if (position == 0) {
                    holder.title.setText(R.string.credit_family_contact_one);
                    holder.gridView.setNumColumns(1);

                    // Row 0 shows the first contact and row 1 the second, so the contacts list
                    // needs at least two entries for the two rows getCount reports.
                    values.add(accountInfo.contacts.get(0).name);
                    values.add(accountInfo.contacts.get(0).phone);
                    values.add(map.get(accountInfo.contacts.get(0).relation));
                    holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_contact)), values, 4));
                } else if (position == 1) {
                    holder.title.setText(R.string.credit_family_contact_two);
                    holder.gridView.setNumColumns(1);

                    values.add(accountInfo.contacts.get(1).name);
                    values.add(accountInfo.contacts.get(1).phone);
                    values.add(map.get(accountInfo.contacts.get(1).relation));
                    holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_contact)), values, 4));
                }
                break;

            case 2: //银行卡信息
                bindBankInfo(position, holder);
                break;

            case 3: //婚姻与家庭
                holder.titleLayout.setVisibility(View.GONE);
                holder.gridView.setNumColumns(1);

                // Marital status is derived from coupleName alone: an empty name gives the first
                // label and any other name gives the second.
                values.add(TextUtils.isEmpty(accountInfo.mbXMCreditInfoMarry.coupleName) ? "未婚" : "已婚");
                values.add(accountInfo.mbXMCreditInfoMarry.coupleName);
                values.add(accountInfo.mbXMCreditInfoMarry.couplePhone);
                values.add(accountInfo.mbXMCreditInfoMarry.couplePid);
                // hasChild maps empty to a blank cell, exactly "YES" to the first label and any
                // other text to the second; car ownership likewise follows whether carNum is
                // empty.
                values.add(TextUtils.isEmpty(accountInfo.mbXMCreditInfoMarry.hasChild) ? "" : (accountInfo.mbXMCreditInfoMarry.hasChild.equals("YES") ? "是" : "否"));
                values.add(TextUtils.isEmpty(accountInfo.mbXMCreditInfoCar.carNum) ? "否" : "是");
                values.add(accountInfo.mbXMCreditInfoCar.carNum);
                holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_family)), values, 4));
                break;

            case 4: //公司信息
                holder.titleLayout.setVisibility(View.GONE);
                holder.gridView.setNumColumns(1);

                values.add(accountInfo.mbXMCreditInfoWork.comName);
                values.add(accountInfo.mbXMCreditInfoWork.comPhone);
                values.add(accountInfo.mbXMCreditInfoWork.comLoc);
                values.add(accountInfo.mbXMCreditInfoWork.comLoc);
                values.add(accountInfo.mbXMCreditInfoWork.workLife);
                // Income goes through MoneyUtils.fenToYuan before display, unlike the other work
                // fields, which are shown as stored.
                values.add(MoneyUtils.fenToYuan(accountInfo.mbXMCreditInfoWork.income));
                // custType "C" selects the company label set and any other value the personal one;
                // custType must be non-null here and in the user section.
                holder.gridView.setAdapter(new NoScrollListAdapter(context, accountInfo.custType.equals("C") ? Arrays.asList(context.getResources().getStringArray(R.array.credit_company_comp)) : Arrays.asList(context.getResources().getStringArray(R.array.credit_company_person)), values, 4));
                break;
        }

        return convertView;
    }

    /**
     * Without authInfo this row renders nothing yet and a fetch is started. With it, row 0 lists
     * the personal fields in the order of the credit_user labels and row 1 shows three ID images
     * in a three-column grid.
     */
    private void bindUserInfo(int position, CreAccountViewHolder holder) {
        if (authInfo == null) {
            loadAuthInfo(position, holder);
        } else {
            if (position == 0) {
                holder.titleLayout.setVisibility(View.GONE);
                holder.gridView.setNumColumns(1);

                values.add(accountInfo.custType.equals("C") ? "公司信贷" : "个人信贷");
                values.add(authInfo.truename);
                // The phone number comes from the logged-in user held by MainApplication rather
                // than from the account record.
                values.add(MainApplication.getCurrentUser().mobile);
                values.add(accountInfo.mbXMCreditInfoHouse.resideAddr);
                values.add(authInfo.certificateNum);
                values.add(accountInfo.custEmail);
                holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_user)), values, 4));

            } else if (position == 1) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.title.setText("身份证照片");
                holder.gridView.setNumColumns(3);
                holder.gridView.setVerticalSpacing(0);
                holder.gridView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                List<String> authImages = new ArrayList<>();
                authImages.add(authInfo.image1);
                authImages.add(authInfo.image2);
                authImages.add(authInfo.image3);
                holder.gridView.setAdapter(new EditImageListAdapter2(context, authImages));
            }
        }
    }

    /**
     * Uses the same on-demand pattern as bindUserInfo but checks that bankCards is non-empty; row
     * 0 is the debit card and row 1 the credit card, each bank name looked up by code in
     * bankCards.
     */
    private void bindBankInfo(int position, CreAccountViewHolder holder) {
        values.clear();

        if (bankCards != null && bankCards.size() > 0) {
            if (position == 0) {
                holder.title.setText("银行卡");
                holder.gridView.setNumColumns(1);
                // The stored bankName field holds a bank code, shown as the name of the first card
                // whose bankCode matches. If no card matches, the name is left blank.
                if (TextUtils.isEmpty(accountInfo.mbXMCreditInfoBankcard.bankName))
                    values.add("");
                else {
                    String name = "";
                    for (int i = 0; i < bankCards.size(); i++) {
                        if (accountInfo.mbXMCreditInfoBankcard.bankName.equals(bankCards.get(i).bankCode)) {
                            name = bankCards.get(i).bankName;
                            break;
                        }
                    }
                    values.add(name);
                }
                values.add(accountInfo.mbXMCreditInfoBankcard.bankcardNum);
                values.add(accountInfo.mbXMCreditInfoBankcard.bankPhone);
                holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_debit)), values, 4));

            } else if (position == 1) {
                holder.title.setText("信用卡");
                holder.gridView.setNumColumns(1);

                if (TextUtils.isEmpty(accountInfo.mbXMCreditInfoBankcard.creditBankName))
                    values.add("");
                else {
                    // Same lookup as for the debit card, with creditBankName as the code: the
                    // first matching card wins, and no match leaves the name blank.
                    String name = "";
                    for (int i = 0; i < bankCards.size(); i++) {
                        if (accountInfo.mbXMCreditInfoBankcard.creditBankName.equals(bankCards.get(i).bankCode)) {
                            name = bankCards.get(i).bankName;
                            break;
                        }
                    }
                    values.add(name);
                }
                values.add(accountInfo.mbXMCreditInfoBankcard.creditCardNum);
                values.add(accountInfo.mbXMCreditInfoBankcard.creditLimit);
                values.add(accountInfo.mbXMCreditInfoBankcard.authDate);
                values.add(accountInfo.mbXMCreditInfoBankcard.creditPhone);
                holder.gridView.setAdapter(new NoScrollListAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.credit_credit)), values, 4));
            }

        } else {
            loadBankCards(position, holder);
        }
    }

    /**
     * Requests identity data, parses the JSON into authInfo on success, and rebinds only when
     * parsing yields an object. onFail does nothing, so the next bind of a user row simply
     * requests again.
     */
    private void loadAuthInfo(int position, final CreAccountViewHolder holder) {
        AuthApi.getCurrentValidateInfo(context, "truename", new ApiClient.Callback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                authInfo = GsonProvider.getGson().fromJson(result, AuthTNInfo.class);
                if (authInfo != null) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });

    }

    /**
     * Parses the JSON array into bankCards and rebinds only for a non-empty list, so an empty
     * response leaves the bank rows blank and each later bind of those rows issues another
     * request.
     */
    private void loadBankCards(final int position, final CreAccountViewHolder holder) {
        WalletApi.fetchDebitBankCards(context, "xm", new ApiClient.Callback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                bankCards = GsonProvider.getGson().fromJson(result, new TypeToken<List<BankCard>>() {
                }.getType());
                if (bankCards != null && bankCards.size() > 0) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * The only place accountInfo and category are set; it notifies so the list recomputes its row
     * count and rebinds for the new section.
     */
    public void setData(CreAccountInfo info, String category) {
        this.accountInfo = info;
        this.category = category;
        notifyDataSetChanged();
    }

    /**
     * Views of one inflated row, kept in that row's tag.
     */
    class CreAccountViewHolder {
        TextView title;
        View titleLayout;
        GridView gridView;
        TextView action;
    }
}
