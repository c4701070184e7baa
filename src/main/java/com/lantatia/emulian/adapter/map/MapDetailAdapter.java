/*
 * Binds a company detail list whose positions have fixed roles. Position 0 is an animated arrow
 * header and position 1 the company card, both read as MapCompanyDetailInfo, and every later
 * position is a BOInfo post. getView casts the raw items list by position, so the caller must
 * place those types in those slots. The header's alpha and height come from fields on its item, so
 * changing those fields and refreshing changes the header. Header taps go to OnArrowClickListener,
 * and post taps go to OnItemClickListener2 with the adapter position.
 */
package com.lantatia.emulian.adapter.map;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.map.MapCompanyDetailInfo;
import com.lantatia.emulian.bean.map.MapSimpleSonInfo;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MapDetailAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Raw list mixing MapCompanyDetailInfo and BOInfo items; a null list counts as empty in
     * getCount.
     */
    private List items;

    private final static int TYPE_ARROW = 0;
    private final static int TYPE_DETAIL = 1;
    /**
     * The post type is 4, not 2, so getViewTypeCount must return 5 to keep every type value below
     * the count; types 2 and 3 are never produced.
     */
    private final static int TYPE_BO = 4;

    private OnArrowClickListener arrowListener;
    /**
     * Both listeners are optional and are checked for null only when a tap happens.
     */
    private OnItemClickListener2 itemListener;

    public MapDetailAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Roles depend only on position: a list of five gives the arrow at 0, the detail at 1, and
        // posts at 2, 3 and 4.
        if (position == 0) {
            return TYPE_ARROW;
        } else if (position == 1) {
            return TYPE_DETAIL;
        } else {
            return TYPE_BO;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ARROW) {
            ArrowHolder holder = null;
            if (convertView == null) {
                holder = new ArrowHolder();
                convertView = inflater.inflate(R.layout.item_map_company_arrow, parent, false);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.map_arrow_iv);
                holder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.map_arrow_layout);
                convertView.setTag(holder);
            } else {
                holder = (ArrowHolder) convertView.getTag();
            }

            final MapCompanyDetailInfo info = (MapCompanyDetailInfo) items.get(position);

            holder.arrowImage.setBackgroundResource(R.drawable.anim_arrow_up);
            AnimationDrawable drawable = (AnimationDrawable) holder.arrowImage.getBackground();

            // The header always uses the up animation, and start is skipped while it is already
            // running so a rebind does not restart it.
            if (!drawable.isRunning()) {
                drawable.start();
            }
            // Alpha is applied to both the layout and the image. arrowLayoutH is treated as dp and
            // converted to pixels by DeviceInfo.dpToPx.
            holder.arrowLayout.setAlpha(info.arrowLayoutAlpha);
            holder.arrowImage.setAlpha(info.arrowLayoutAlpha);
            holder.arrowLayout.getLayoutParams().height = DeviceInfo.dpToPx(context, info.arrowLayoutH);
            // The height is changed on the existing LayoutParams object, which does not by itself
            // start a layout pass, so requestLayout is needed for the new height to show.
            holder.arrowLayout.requestLayout();

            holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrowListener != null) {
                        arrowListener.onArrowClick();
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_DETAIL) {
            CompanyDetailHolder holder = null;
            if (convertView == null) {
                holder = new CompanyDetailHolder();
                convertView = inflater.inflate(R.layout.item_map_company_detail, parent, false);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.map_company_item_layout);
                holder.typeImage = (SimpleDraweeView) convertView.findViewById(R.id.map_company_type_iv);
                holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.map_company_item_child_layout);
                holder.nameTv = (TextView) convertView.findViewById(R.id.map_company_name_tv);
                holder.homepageBtn = (ImageView) convertView.findViewById(R.id.map_to_homepage_btn);
                holder.telephoneBtn = (TextView) convertView.findViewById(R.id.map_company_telephone_btn);
                holder.locationTv = (TextView) convertView.findViewById(R.id.map_company_location_tv);
                holder.detailTv = (TextView) convertView.findViewById(R.id.map_company_detail_tv);
                convertView.setTag(holder);
            } else {
                holder = (CompanyDetailHolder) convertView.getTag();
            }

            final MapCompanyDetailInfo info = (MapCompanyDetailInfo) items.get(position);
            if (info != null) {
                holder.nameTv.setText(info.title);

                if (StringUtils.isEmpty(info.stru_icon)) {
                    holder.typeImage.setVisibility(View.GONE);
                } else {
                    holder.typeImage.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(holder.typeImage, info.stru_icon);
                }

                // The disabled icon is chosen only for status "0", while the click opens the
                // homepage only for status "1" and shows a toast for any other value. user_id must
                // parse as an int or Integer.valueOf throws NumberFormatException.
                holder.homepageBtn.setBackgroundResource(info.status.equals("0") ?
                    R.drawable.icon_map_to_homepage_disable : R.drawable.icon_map_to_homepage_normal);
                holder.homepageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.status.equals("1")) {
                            ActionRouter.openUserWebPage(context, Integer.valueOf(info.user_id));
                        } else {
                            Toast.makeText(context, context.getString(R.string.map_company_no_homepage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.telephoneBtn.setText(info.phone);
                // An empty phone hides the button, so its call handler can only be tapped when a
                // number is shown.
                holder.telephoneBtn.setVisibility(StringUtils.isEmpty(info.phone) ? View.GONE : View.VISIBLE);
                holder.telephoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callPhone(context, info.phone);
                    }
                });

                holder.locationTv.setText(info.stru_address);
                holder.detailTv.setText(info.stru_introduction);

                // showFirstItemNoneBg chooses between the none colour and the grey list background
                // for the whole card.
                holder.itemLayout.setBackgroundResource(info.showFirstItemNoneBg ? R.color.none : R.color.map_srcolllayout_bg_gray);
            }
        } else if (getItemViewType(position) == TYPE_BO) {
            BoInfoHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bo_info, parent, false);
                holder = new BoInfoHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.bo_info_title);
                holder.picLayout = (FrameLayout) convertView.findViewById(R.id.all_of_pic_layout);
                holder.threePicLayout = (LinearLayout) convertView.findViewById(R.id.three_pic_layout);
                holder.onePicImage = (SimpleDraweeView) convertView.findViewById(R.id.one_pic_iv);
                holder.threePicTwo = (SimpleDraweeView) convertView.findViewById(R.id.three_pic_two_iv);
                holder.threePicThree = (SimpleDraweeView) convertView.findViewById(R.id.three_pic_three_iv);
                holder.threePicOne = (SimpleDraweeView) convertView.findViewById(R.id.three_pic_one_iv);

                holder.typeTv = (TextView) convertView.findViewById(R.id.bo_type_tv);
                holder.locationTv = (TextView) convertView.findViewById(R.id.bo_location_tv);
                holder.readingTv = (TextView) convertView.findViewById(R.id.bo_reading_count_tv);
                holder.commendTv = (TextView) convertView.findViewById(R.id.bo_commend_count_tv);
                holder.publishDateTv = (TextView) convertView.findViewById(R.id.bo_publish_date_tv);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bo_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (BoInfoHolder) convertView.getTag();
            }

            // Set on every bind because the handler captures this call's position; a recycled row
            // would otherwise report the position it was first bound to.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                }
            });

            // Positions from 2 on are cast to BOInfo, and an item of another type there throws
            // ClassCastException.
            BOInfo info = (BOInfo) items.get(position);
            bindBoInfo(info, holder);
        }
        return convertView;
    }

    /**
     * Fills a post row; a null info leaves the row unchanged. show_type selects the picture area:
     * "three_pic" uses up to three slots, "one_pic" one large image, and any other value hides
     * pictures. Empty like, read and time values are shown as "0".
     */
    private void bindBoInfo(BOInfo info, BoInfoHolder holder) {
        if (info != null) {
            holder.titleTv.setText(info.title);
            if ("three_pic".equals(info.show_type)) {
                if (ListUtils.isNotEmpty(info.img)) {
                    holder.picLayout.setVisibility(View.VISIBLE);
                    // Slots two and three are hidden first, then shown as far as the image count
                    // allows. One image fills slot one only, two fill slots one and two, and three
                    // or more fill all three, ignoring the rest.
                    holder.threePicLayout.setVisibility(View.VISIBLE);
                    holder.onePicImage.setVisibility(View.GONE);
                    holder.threePicTwo.setVisibility(View.GONE);
                    holder.threePicThree.setVisibility(View.GONE);
                    FrescoUtil.setImageUrl(holder.threePicOne, info.img.get(0).url);
                    if (info.img.size() == 2) {
                        holder.threePicTwo.setVisibility(View.VISIBLE);
                        FrescoUtil.setImageUrl(holder.threePicTwo, info.img.get(1).url);
                    }
                    if (info.img.size() >= 3) {
                        holder.threePicTwo.setVisibility(View.VISIBLE);
                        FrescoUtil.setImageUrl(holder.threePicTwo, info.img.get(1).url);
                        holder.threePicThree.setVisibility(View.VISIBLE);
                        FrescoUtil.setImageUrl(holder.threePicThree, info.img.get(2).url);
                    }
                } else {
                    // A "three_pic" post with no images hides the whole picture area.
                    holder.picLayout.setVisibility(View.GONE);
                }
            } else if ("one_pic".equals(info.show_type)) {
                holder.picLayout.setVisibility(View.VISIBLE);
                holder.threePicLayout.setVisibility(View.GONE);
                holder.onePicImage.setVisibility(View.VISIBLE);
                // With an empty image list a null URL is passed to FrescoUtil.
                FrescoUtil.setImageUrl(holder.onePicImage, ListUtils.isNotEmpty(info.img) ? info.img.get(0).url : null);
            } else {
                holder.picLayout.setVisibility(View.GONE);
            }
            holder.typeTv.setText(info.type.name);
            // Only the last location entry is shown; for three entries that is the name of the
            // third.
            if (ListUtils.isNotEmpty(info.location)) {
                holder.locationTv.setText(info.location.get(info.location.size() - 1).name);
                holder.locationTv.setVisibility(View.VISIBLE);
            } else {
                holder.locationTv.setVisibility(View.GONE);
            }
            holder.commendTv.setText(StringUtils.isEmpty(info.like) ? "0" : info.like);
            // An empty read count becomes "0" before it is inserted into the bo_read_count format
            // string.
            holder.readingTv.setText(String.format(context.getString(R.string.bo_read_count), StringUtils.isEmpty(info.read) ? "0" : info.read));
            holder.publishDateTv.setText(StringUtils.isEmpty(info.time) ? "0" : info.time);
        }
    }

    /**
     * Shows a label and its value only together and only when the value is non-empty; otherwise
     * both views are hidden so no label is left without a value.
     */
    private void bindPair(String title, String value, TextView titleTv, TextView valueTv) {
        if (!StringUtils.isEmpty(value)) {
            titleTv.setVisibility(View.VISIBLE);
            valueTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            valueTv.setText(value);
        } else {
            titleTv.setVisibility(View.GONE);
            valueTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows "title:value" in one view when the info exists and its value is non-empty; a null info
     * or an empty value hides the view.
     */
    private void bindSonInfo(MapSimpleSonInfo info, TextView textView) {
        if (info != null) {
            if (!StringUtils.isEmpty(info.value)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(info.title + ":" + info.value);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setArrowListener(OnArrowClickListener l) {
        this.arrowListener = l;
    }

    public interface OnArrowClickListener {
        void onArrowClick();
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    class ArrowHolder {
        ImageView arrowImage;
        RelativeLayout arrowLayout;
    }

    class CompanyDetailHolder {
        LinearLayout itemLayout;
        SimpleDraweeView typeImage;
        RelativeLayout childLayout;
        TextView nameTv;
        ImageView homepageBtn;
        TextView telephoneBtn;
        TextView locationTv;
        TextView detailTv;
    }

    /**
     * This is a nested class, so its private fields are still accessible to the adapter's
     * bindBoInfo.
     */
    class BoInfoHolder {
        TextView titleTv;
        FrameLayout picLayout;
        LinearLayout threePicLayout;
        SimpleDraweeView onePicImage;
        private SimpleDraweeView threePicOne;
        private SimpleDraweeView threePicTwo;
        private SimpleDraweeView threePicThree;
        private TextView typeTv;
        private TextView locationTv;
        private TextView commendTv;
        private TextView readingTv;
        private TextView publishDateTv;
        LinearLayout itemLayout;
    }

    class LegacyCompanyHolder {
        TextView typeTv;
        TextView phoneTv;
        TextView addressTv;
        TextView areaTv;
        TextView scaleTv;
        TextView productTv;
        TextView contactTv;
        TextView introTv;
        TextView footTitleTv;
        TextView footTypeTv;
        TextView footTimeTv;
        TextView titleTv;
        TextView bottomTv;

        LinearLayout footLayout;
        LinearLayout mainLayout;
        LinearLayout bottomLayout;

        SimpleDraweeView imageView;
    }

    class LegacyBoHolder {
        TextView titleTv;
        TextView locationTv;
        TextView readTv;
        TextView dateTv;
        TextView commentTv;
        TextView countTv;
        TextView typeTv;
        SimpleDraweeView pic1;
        SimpleDraweeView pic2;

        LinearLayout layout;
        LinearLayout layoutI;
    }
}
