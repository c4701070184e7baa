/*
 * Feeds a RecyclerView with one header row built from MetaSourceInfo, followed by one row per
 * SourceImage. Adapter position 0 is always the header, so content rows use list index position -
 * 1 both when binding and in the click handler. Each content row scales its image to the screen
 * width. It sets a label and a video badge depending on whether the first item and the current
 * item are .mp4 URLs. A tap plays the video, routes an item that has an adId, or opens a picture
 * viewer over all item URLs.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.bean.SourceShipperInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<SourceImage> list;
    /**
     * Header data; header binding reads its fields without a null check, so it must be non-null
     * whenever the header row is bound.
     */
    MetaSourceInfo info;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    /**
     * Rows placed before the list items; getItemCount adds it, and content binding subtracts one
     * to index the list.
     */
    private static final int HEAD_COUNT = 1;

    public RecyclerAdapter(Context context, List<SourceImage> list, MetaSourceInfo info) {
        this.context = context;
        this.list = list;
        this.info = info;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // A null list still yields the single header row.
        if (list != null) {
            return list.size() + HEAD_COUNT;
        } else {
            return HEAD_COUNT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            SourceShipperInfo owner = info.owner;
            // Each header view is written only when its source value is present; otherwise it
            // keeps what the layout or an earlier bind put there.
            if (owner != null) {
                FrescoUtil.setImageUrl(headHolder.mSalerAvatar, owner.thumb);
            }
            if (info.officialThumb != null) {
                FrescoUtil.setImageUrl(headHolder.mMulianAvatar, info.officialThumb);
            }
            if (!TextUtils.isEmpty(info.introduce)) {
                headHolder.mSalerDescriptionTv.setText(info.introduce);
            }
            if (!TextUtils.isEmpty(info.officialIntroduce)) {
                headHolder.mMulianDescriptionTv.setText(info.officialIntroduce);
            }
        } else if (holder instanceof ContentHolder) {
            ContentHolder cHolder = (ContentHolder) holder;
            // Adapter position 1 shows list item 0, because position 0 is the header.
            final SourceImage imageBean = list.get(position - 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cHolder.goodIv.getLayoutParams();
            params.width = MainApplication.screenWidth;
            // Scales to full screen width while keeping the aspect ratio; e.g. screenWidth 1080
            // and a 540x300 image give prop 2.0 and height 600. The float cast keeps the ratio
            // from being truncated to an integer.
            float prop = (float) MainApplication.screenWidth / imageBean.width;
            params.height = (int) (imageBean.height * prop);
            Glide.with(context).load(imageBean.fileurl)
                    .override(params.width, params.height).into(cHolder.goodIv);

            //视频
            if (imageBean.fileurl.contains(".mp4")) {
                // Both branches set visibility because holders are recycled; a row reused from a
                // video item would otherwise keep its badge.
                cHolder.goodsVideoIv.setVisibility(View.VISIBLE);
            } else {
                cHolder.goodsVideoIv.setVisibility(View.GONE);
            }

            // If the first item is a video, row 1 gets the video label and row 2 the picture
            // label. Otherwise row 1 gets the picture label and the badge is hidden on every row,
            // even for a later .mp4 item.
            if (list.get(0).fileurl.contains(".mp4")) {
                //有视频的情况
                cHolder.videoPicTextLl.setVisibility(View.VISIBLE);
                if(position==1){
                    cHolder.videoPicTextTv.setText("视频展示");
                    cHolder.goodsVideoIv.setVisibility(View.VISIBLE);
                } else if (position==2) {
                    cHolder.videoPicTextTv.setText("图片展示");
                }else{
                    // Rows after the first two hide the label, except items whose adId is exactly
                    // "0", which get the promotion label instead.
                    cHolder.videoPicTextLl.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(imageBean.adId) && imageBean.adId.equals("0")){
                        cHolder.videoPicTextTv.setText("宣传推广");
                        cHolder.videoPicTextLl.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                //全是图片的情况
                cHolder.goodsVideoIv.setVisibility(View.GONE);
                cHolder.videoPicTextLl.setVisibility(View.VISIBLE);
                cHolder.videoPicTextTv.setText("图片展示");
                if(position>=2){
                    cHolder.videoPicTextLl.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(imageBean.adId) && imageBean.adId.equals("0")){
                        cHolder.videoPicTextTv.setText("宣传推广");
                        cHolder.videoPicTextLl.setVisibility(View.VISIBLE);
                    }
                }
            }

            cHolder.txtTv.setText(imageBean.content);
            cHolder.goodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first list item can start playback, and it uses fileurlVideo rather
                    // than fileurl; an .mp4 at any later row is handled like a picture.
                    if (position == 1) {
                        if (imageBean.fileurl.contains(".mp4")) {
                            SourceDetailActivity.playVideo(context, imageBean.fileurlVideo);
                        } else {
                            //查看原图
                            if (!TextUtils.isEmpty(imageBean.adId)) {
                                // Any non-empty adId, including "0", is routed as an action
                                // instead of opening the viewer.
                                ActionRouter.route(context,imageBean);
                            } else {
                                // The viewer gets the full URL list plus the tapped item's list
                                // index.
                                PictureViewActivity.start(context, position - 1, getImageList());
                            }
                        }
                    } else {
                        //查看原图
                        if (!TextUtils.isEmpty(imageBean.adId)) {
                            ActionRouter.route(context,imageBean);
                        } else {
                            PictureViewActivity.start(context, position - 1, getImageList());
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects every item's fileurl in list order, so indexes match position - 1; returns null for
     * a null or empty list.
     */
    private ArrayList<String> getImageList() {
        if (list != null && list.size() > 0) {
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                urls.add(list.get(i).fileurl);
            }
            return urls;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEAD gets the description layout; any other type gets the image-and-text item
        // layout.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_source_description, parent, false);
            return new HeadHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_text, parent, false);
        return new ContentHolder(view);
    }

    /**
     * Holds the header's two avatars and two description texts, looked up once per inflated view.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mSalerAvatar, mMulianAvatar;
        TextView mSalerDescriptionTv, mMulianDescriptionTv;

        public HeadHolder(View view) {
            super(view);
            mSalerAvatar = (SimpleDraweeView) view.findViewById(R.id.saler_avatar);
            mSalerDescriptionTv = (TextView) view.findViewById(R.id.saler_description_tv);
            mMulianDescriptionTv = (TextView) view.findViewById(R.id.mulian_description_tv);
            mMulianAvatar = (SimpleDraweeView) view.findViewById(R.id.mulian_avatar);
        }
    }

    /**
     * Caches the content row's image, caption, video badge, and the label container with its text.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView goodIv;
        private TextView txtTv;
        LinearLayout videoPicTextLl;
        ImageView goodsVideoIv;
        private TextView videoPicTextTv;


        public ContentHolder(View view) {
            super(view);
            goodIv = (SimpleDraweeView) view.findViewById(R.id.goods_iv);
            goodsVideoIv = (ImageView) view.findViewById(R.id.goods_video_iv);
            txtTv = (TextView) view.findViewById(R.id.txt_tv);
            videoPicTextTv =(TextView) view.findViewById(R.id.video_pic_text_tv);
            videoPicTextLl = (LinearLayout) view.findViewById(R.id.video_pic_text_ll);

        }
    }
}
