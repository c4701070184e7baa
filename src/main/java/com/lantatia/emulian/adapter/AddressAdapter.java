/*
 * Binds a list of Address objects into item_address rows, reusing recycled rows through a holder
 * kept as the row's view tag. Each row shows the contact, phone and address through format string
 * resources. The row whose itemid equals selectedId gets a ticked icon, and every other row gets
 * an empty box. Taps on edit, delete and set-default are passed to an optional
 * AddressActionListener. setSelectedAddress only stores an id, so rows show the new selection the
 * next time getView binds them.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Address;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Address> addresses;
    private AddressActionListener listener;
    /**
     * Id of the highlighted address, or -1 for none. It is 0 until setSelectedAddress is first
     * called, so before then a row with itemid 0 matches.
     */
    private int selectedId;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
        // getView inflates every new row with this inflater.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedAddress(Address address) {
        // A null address clears the selection to -1. Otherwise the address's itemid is stored and
        // compared with each row's itemid in getView. For example, passing an address with itemid
        // 7 ticks only rows whose itemid is 7.
        this.selectedId = address == null ? -1 : address.itemid;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the address's itemid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressHolder holder;

        // A new row is inflated only when nothing was recycled, and its view lookups are cached in
        // a holder so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address, parent, false);

            holder = new AddressHolder();

            holder.nameText = convertView.findViewById(R.id.name_tv);
            holder.phoneText = convertView.findViewById(R.id.phone_tv);
            holder.addressText = convertView.findViewById(R.id.addr_tv);
            holder.defaultText = convertView.findViewById(R.id.default_tv);
            holder.editText = convertView.findViewById(R.id.edit_tv);
            holder.deleteText = convertView.findViewById(R.id.delete_tv);

            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        final Address address = addresses.get(position);

        // Each string resource is a format template that wraps the raw field with its label.
        holder.nameText.setText(String.format(context.getString(R.string.addr_contact), address.truename));
        holder.phoneText.setText(String.format(context.getString(R.string.addr_phone_num), address.getPhone()));
        holder.addressText.setText(String.format(context.getString(R.string.addr_addr), address.address));

        // Both branches set the icon on every bind, because a recycled row would otherwise keep
        // the icon of the address it showed before.
        if (address.itemid == selectedId) {     //为选中状态，用对号的图标
            Drawable dra = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_agreement_true);
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // bounds are sized to the drawable's minimum width and height first.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            //使用代码设置drawableleft
            holder.defaultText.setCompoundDrawables(dra, null, null, null);
        } else {    //非选中状态，用方框图标
            Drawable dra = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_agreement_false);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            //使用代码设置drawableleft
            holder.defaultText.setCompoundDrawables(dra, null, null, null);
        }

        // The click listeners are replaced on every bind so that they capture this row's address
        // rather than the one a recycled view was first built for. The null check lets the adapter
        // run with no listener set.
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(address);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(address);
                }
            }
        });

        holder.defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetDefault(address);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views. It is stored as the row's tag and read back when the row is
     * recycled.
     */
    static class AddressHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultText;       //设为默认，带着勾选或未勾选的图标
        TextView editText;          //编辑按钮
        TextView deleteText;        //删除按钮
    }

    /**
     * 编辑、删除和设置默认的回调
     */
    public interface AddressActionListener {
        void onSetDefault(Address address);

        void onEdit(Address address);

        void onDelete(Address address);
    }
}
