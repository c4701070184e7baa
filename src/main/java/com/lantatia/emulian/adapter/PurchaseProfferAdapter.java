/*
 * Lists PurchaseProfferInfo entries with the item_my_supply_purchase layout, one row per entry.
 * The row count follows the list. Binding is the same for every position: it sets the call icon,
 * the fixed "立即下单" label and the green round background. Name, price and the other looked-up views
 * show whatever the layout gives them.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.PurchaseProfferInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PurchaseProfferAdapter extends RecyclerView.Adapter<PurchaseProfferAdapter.PurchaseProfferViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<PurchaseProfferInfo> items;

    public PurchaseProfferAdapter(Context context, List<PurchaseProfferInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PurchaseProfferViewHolder holder, int position) {
        // These values do not depend on position, so every row's button looks the same.
        holder.editImage.setImageResource(R.drawable.icon_customer_service_call);
        holder.offerCountText.setText("立即下单");
        holder.offerCountText.setBackgroundResource(R.drawable.btn_circle_bg_green);
    }

    @Override
    public PurchaseProfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = inflater.inflate(R.layout.item_my_supply_purchase, parent, false);
        return new PurchaseProfferViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class PurchaseProfferViewHolder extends RecyclerView.ViewHolder {
        ImageView editImage;
        SimpleDraweeView iconImage;
        TextView nameText;
        TextView introText;
        TextView priceText;
        TextView dealWayText;
        TextView amountText;
        View dividerView;
        TextView offerCountText;

        public PurchaseProfferViewHolder(View itemView) {
            super(itemView);
            editImage = (ImageView) itemView.findViewById(R.id.edit_btn);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            introText = (TextView) itemView.findViewById(R.id.intro_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            dealWayText = (TextView) itemView.findViewById(R.id.deal_way_tv);
            amountText = (TextView) itemView.findViewById(R.id.amount_tv);
            dividerView = itemView.findViewById(R.id.divider_view);
            offerCountText = (TextView) itemView.findViewById(R.id.offer_count_tv);
        }
    }
}
