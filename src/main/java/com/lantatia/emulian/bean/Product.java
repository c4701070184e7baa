/*
 * Models one product listing with many public fields and derives three views from them. getImages
 * gathers the non-empty thumbnail URLs, and getInfo joins up to three name and value pairs into
 * one line. getPriceList pairs each non-empty diam slot with the diam_price slot of the same
 * number. getImages and getPriceList build their list on the first call and keep it in a private
 * field, so later changes to the source fields are not reflected. isFocus and isPriceTradeUp turn
 * coded fields into booleans.
 */
package com.lantatia.emulian.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product {

    public String adddate;
    public int amount;
    public String ali;
    public String catname;

    public int areaid;
    public String areaname;
    public int hits;
    public String qq;
    /**
     * Both lists stay null until their getter first runs, then hold the cached result.
     */
    private List<String> images;
    private List<Map<String, String>> priceList;

    public int mycatid;
    public String introduce;
    public String linkurl;
    public String title;
    public int itemid;
    public String address;
    public int vip;
    public int is_focus;
    public int orders;

    public String telephone;
    public int cod;

    public String note;
    public int validated;

    public String mobile;
    public String elite;
    public int buy_num;
    public String price;
    public String editdate;
    public String editor;
    public String skype;
    public int comments;

    public int status;
    public String pptword;
    public String brand;
    public String username;

    public String company;
    public int sales;
    public String price_trd;
    public String truename;
    public String thumb;
    public String email;
    public int fee;
    public int sell_num;

    public String template;
    public String style;
    public String ip;
    public String tag;
    public int catid;

    public String level;
    public String thumb1;
    public String filepath;
    public String thumb2;
    public String addtime;
    public String step;
    public String edittime;

    public String length;
    public String relate_id;
    /**
     * Read together by getPriceList, slot aN with pN; aN decides whether an entry exists at all.
     */
    public DiamBean diam;
    public DiamPriceBean diam_price;
    public String relate_name;
    public String n1;
    public String relate_title;
    public String n2;
    public String keyword;
    public String n3;

    public int groupid;
    public String v1;
    public String unit;
    public String v2;
    public String v3;
    public String express_1;

    public String express_2;
    public String express_3;
    public String express_name_1;
    public String express_name_2;
    public String express_name_3;
    public String fee_start_1;
    public String fee_start_2;
    public String fee_start_3;
    public String fee_step_1;
    public String fee_step_2;
    public String fee_step_3;

    public static class DiamBean{
        public String a1;
        public String a2;
        public String a3;
        public String a4;
        public String a5;
        public String a6;
    }

    public static class DiamPriceBean{
        public String p1;
        public String p2;
        public String p3;
        public String p4;
        public String p5;
        public String p6;
    }

    /**
     * Collects thumb, thumb1 and thumb2 in that order, skipping null or empty ones. For example,
     * thumb "a.jpg", thumb1 "" and thumb2 "b.jpg" give [a.jpg, b.jpg]. The same mutable list is
     * returned on every later call.
     */
    public List<String> getImages() {
        if(images==null){
            images = new ArrayList<>();
            if(!TextUtils.isEmpty(thumb)) images.add(thumb);
            if(!TextUtils.isEmpty(thumb1)) images.add(thumb1);
            if(!TextUtils.isEmpty(thumb2)) images.add(thumb2);
        }

        return images;
    }

    /**
     * Appends n1, v1, n2, v2, n3 and v3, putting a space before each non-empty one except n1. With
     * n1 "Size", v1 "3m" and the rest empty, the result is "Size 3m". An empty n1 with v1 "3m"
     * gives " 3m", with a leading space, and all empty gives "".
     */
    public String getInfo(){
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(n1)) sb.append(n1);
        if(!TextUtils.isEmpty(v1)) sb.append(" ").append(v1);
        if(!TextUtils.isEmpty(n2)) sb.append(" ").append(n2);
        if(!TextUtils.isEmpty(v2)) sb.append(" ").append(v2);
        if(!TextUtils.isEmpty(n3)) sb.append(" ").append(n3);
        if(!TextUtils.isEmpty(v3)) sb.append(" ").append(v3);

        return sb.toString();
    }

    /**
     * Builds maps with the keys name and price, one for each non-empty diam.aN paired with
     * diam_price.pN, in slot order. For example, a1 "10" and a3 "20" with p1 "5" and p3 "8" give
     * [{name=10, price=5}, {name=20, price=8}], and the empty a2 is skipped.
     */
    public List<Map<String, String>> getPriceList() {
        if(priceList!=null) return priceList;
        priceList = new ArrayList<>();
        // The empty list is cached here too, so setting diam later does not rebuild it.
        if(diam==null) return priceList;

        if(!TextUtils.isEmpty(diam.a1)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a1);
            map.put("price", diam_price.p1);
            priceList.add(map);
        }

        if(!TextUtils.isEmpty(diam.a2)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a2);
            map.put("price", diam_price.p2);
            priceList.add(map);
        }

        if(!TextUtils.isEmpty(diam.a3)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a3);
            map.put("price", diam_price.p3);
            priceList.add(map);
        }

        if(!TextUtils.isEmpty(diam.a4)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a4);
            map.put("price", diam_price.p4);
            priceList.add(map);
        }

        if(!TextUtils.isEmpty(diam.a5)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a5);
            map.put("price", diam_price.p5);
            priceList.add(map);
        }

        if(!TextUtils.isEmpty(diam.a6)){
            Map<String, String> map = new HashMap<>();
            map.put("name", diam.a6);
            map.put("price", diam_price.p6);
            priceList.add(map);
        }

        return priceList;
    }

    /**
     * Only the value 1 counts as focused; 0, 2 or any other value gives false.
     */
    public boolean isFocus(){
        return is_focus==1;
    }

    /**
     * True only for "up" in any letter case, such as "UP"; null, empty or any other text gives
     * false.
     */
    public boolean isPriceTradeUp(){
        if(!TextUtils.isEmpty(this.price_trd)) return this.price_trd.equalsIgnoreCase("up");

        return false;
    }
}
