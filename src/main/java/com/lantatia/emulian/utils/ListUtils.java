/*
 * Besides null-safe emptiness checks, works on the flat purchase cart list, where each shop row is
 * followed by its goods rows and both kinds of row share the shop's itemId. toParentInfoList
 * builds that list from the cart response, and the lookup methods find a shop's row, its goods or
 * the next shop. The summary methods count, total and join only goods that are checked and not
 * taken down. buildGoodsParam copies the selected rows into the order confirmation list with
 * per-shop totals. Amounts stay in fen as BigDecimal and become yuan text with two decimals only
 * at the end.
 */
package com.lantatia.emulian.utils;

import com.lantatia.emulian.bean.PurchaseOrderInfo;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具，以及采购车（店铺行 + 货品行的平铺列表）的汇总方法.
 * <p>
 * 采购车列表里 itemType 1 是店铺行，itemType 2 是货品行；同一店铺的店铺行和货品行 itemId 相同，
 * 店铺行排在它的货品行前面。
 */
public class ListUtils {

    /**
     * These two itemType values are the only ones the methods here act on; a row with any other
     * type counts as neither a shop nor goods.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_GOODS = 2;

    /**
     * null 或没有元素都算空
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    // ---------------- 采购车 ----------------

    /**
     * 把购物车接口返回的数据平铺成列表：每个卖家一行店铺行，后面跟着它的货品行，最后一个货品行 isLastChild 为 true。
     * 没有货品的卖家不放进列表。itemId/groupId 用卖家在列表中的序号。
     */
    public static List<PurchaseOrderParentInfo> toParentInfoList(PurchaseOrderInfo info) {
        // A null response or a null seller list gives an empty list, never null.
        List<PurchaseOrderParentInfo> result = new ArrayList<>();
        if (info == null || info.sellerList == null) {
            return result;
        }
        // group advances only for sellers that produced rows, so itemIds run 0, 1, 2 without gaps
        // even when a seller in between is skipped.
        int group = 0;
        for (PurchaseOrderInfo.SellerListBean seller : info.sellerList) {
            if (seller == null || isEmpty(seller.wgoodsInfoList)) {
                continue;
            }
            PurchaseOrderParentInfo groupRow = new PurchaseOrderParentInfo();
            // Seller fields are copied onto every row, shop or goods, so a goods row can be
            // handled without looking up its shop row.
            copySeller(seller, groupRow);
            groupRow.itemType = TYPE_GROUP;
            groupRow.itemId = group;
            groupRow.groupId = group;
            groupRow.isChecked = seller.isChecked;
            groupRow.wgoodsTotalAmount = seller.amount_wgoods_display != null ? seller.amount_wgoods_display : "";
            // The count is shown without trailing zeros, so 3.0 shows as "3".
            groupRow.wgoodsTotalQuantity = plain(BigDecimal.valueOf(seller.num_wgoods));
            result.add(groupRow);

            List<PurchaseOrderInfo.SellerListBean.WgoodsInfoListBean> goodsList = seller.wgoodsInfoList;
            for (int i = 0; i < goodsList.size(); i++) {
                PurchaseOrderInfo.SellerListBean.WgoodsInfoListBean goods = goodsList.get(i);
                PurchaseOrderParentInfo row = new PurchaseOrderParentInfo();
                copySeller(seller, row);
                row.itemType = TYPE_GOODS;
                row.itemId = group;
                row.groupId = group;
                row.catId = goods.catId;
                row.id_cart_wgoods = goods.id_cart_wgoods;
                row.wgoodsId = goods.wgoodsId;
                row.wgoodsIcon = goods.wgoodsIcon;
                row.wgoodsThumb = goods.wgoodsThumb;
                row.wgoodsTitle = goods.wgoodsTitle;
                row.wgoodsStatus = goods.wgoodsStatus;
                row.wgoodsStatusDisplay = goods.wgoodsStatusDisplay;
                row.wgoodsStatusIcon = goods.wgoodsStatusIcon;
                row.wgoodsPrice = goods.wgoodsPrice;
                row.wgoodsPriceDisplay = goods.wgoodsPriceDisplay != null ? goods.wgoodsPriceDisplay : "";
                row.wgoodsUnit = goods.wgoodsUnit;
                row.wgoodsQuantity = goods.wgoodsQuantity;
                row.wgoods_spec_key = goods.wgoods_spec_key;
                row.wgoods_spec_value = goods.wgoods_spec_value;
                row.isChecked = goods.isChecked;
                // Only the last goods row of a shop is marked; for a shop with 3 goods, that is
                // the row with i = 2.
                row.isLastChild = i == goodsList.size() - 1;
                result.add(row);
            }
            group++;
        }
        return result;
    }

    private static void copySeller(PurchaseOrderInfo.SellerListBean seller, PurchaseOrderParentInfo row) {
        row.id_seller = seller.id_seller;
        row.name_seller = seller.name_seller;
        row.thumb_seller = seller.thumb_seller;
        row.mobile_seller = seller.mobile_seller;
        row.type_seller = seller.type_seller;
    }

    /**
     * 同一店铺的行数，店铺行本身也算一行
     */
    public static int getGroupItemCount(List<PurchaseOrderParentInfo> items, int itemId) {
        // Rows of both types are counted, so a shop with 2 goods gives 3.
        int count = 0;
        if (items != null) {
            for (PurchaseOrderParentInfo item : items) {
                if (item.itemId == itemId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * from 之后第一个店铺行的下标，后面没有店铺行时返回列表长度
     */
    public static int nextParentIndex(List<PurchaseOrderParentInfo> items, int from) {
        if (items == null) {
            return 0;
        }
        // For [shop0, goods, goods, shop1, goods], from 0 gives 3 and from 3 gives 5, the list
        // size.
        for (int i = from + 1; i < items.size(); i++) {
            if (items.get(i).itemType == TYPE_GROUP) {
                return i;
            }
        }
        return items.size();
    }

    /**
     * itemId 对应的店铺行，没有时返回 null
     */
    public static PurchaseOrderParentInfo findGroupItem(List<PurchaseOrderParentInfo> items, int itemId) {
        int position = findGroupPosition(items, itemId);
        // findGroupPosition returns either -1 or a valid index, so the get cannot go out of range.
        return position < 0 ? null : items.get(position);
    }

    /**
     * itemId 对应的店铺行的下标，没有时返回 -1
     */
    public static int findGroupPosition(List<PurchaseOrderParentInfo> items, int itemId) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PurchaseOrderParentInfo item = items.get(i);
                if (item.itemType == TYPE_GROUP && item.itemId == itemId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 与 position 那一行同一店铺的全部货品行（包括它自己，如果它是货品行）
     */
    public static List<PurchaseOrderParentInfo> getSameGroupItems(List<PurchaseOrderParentInfo> items, int position) {
        List<PurchaseOrderParentInfo> result = new ArrayList<>();
        if (items == null || position < 0 || position >= items.size()) {
            return result;
        }
        // Works from either a shop row or a goods row, since both carry the shop's itemId, and the
        // whole list is scanned rather than only the neighbouring rows.
        int itemId = items.get(position).itemId;
        for (PurchaseOrderParentInfo item : items) {
            if (item.itemType == TYPE_GOODS && item.itemId == itemId) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 选中的货品行。已下架（wgoodsStatus 为 0）的货品不能下单，不算选中。
     */
    public static List<PurchaseOrderParentInfo> getSelectedItems(List<PurchaseOrderParentInfo> items) {
        List<PurchaseOrderParentInfo> result = new ArrayList<>();
        if (items != null) {
            for (PurchaseOrderParentInfo item : items) {
                if (isSelectedGoods(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static int getSelectedCount(List<PurchaseOrderParentInfo> items) {
        return getSelectedItems(items).size();
    }

    private static boolean isSelectedGoods(PurchaseOrderParentInfo item) {
        // This is the one test for "selected" used by every count, total and id list here, so a
        // checked row whose wgoodsStatus is 0 never reaches an order.
        return item.itemType == TYPE_GOODS && item.isChecked && item.wgoodsStatus != 0;
    }

    /**
     * 选中货品的总数量，纯数字文本，如 "2.5"、"3"
     */
    public static String getSelectedGoodsInfo(List<PurchaseOrderParentInfo> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (PurchaseOrderParentInfo item : getSelectedItems(items)) {
            // Two selected rows with quantities 1.5 and 1 give "2.5", and quantities 1 and 2 give
            // "3".
            total = total.add(BigDecimal.valueOf(item.wgoodsQuantity));
        }
        return plain(total);
    }

    /**
     * 有选中货品的供应商（店铺）个数
     */
    public static String getSupplierInfo(List<PurchaseOrderParentInfo> items) {
        // Shops are counted by distinct itemId, so two selected goods from one shop and one from
        // another give "2".
        Set<Integer> groups = new LinkedHashSet<>();
        for (PurchaseOrderParentInfo item : getSelectedItems(items)) {
            groups.add(item.itemId);
        }
        return String.valueOf(groups.size());
    }

    /**
     * 选中货品的总价（单价为分，结果为元，两位小数）
     */
    public static String getTotalPrice(List<PurchaseOrderParentInfo> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (PurchaseOrderParentInfo item : getSelectedItems(items)) {
            // Each line's fen amount is summed before a single rounding to yuan: 1250 fen x 2 +
            // 550 fen x 1 = 3050 fen, which shows as "30.50". With nothing selected, the result is
            // "0.00".
            total = total.add(lineAmountFen(item));
        }
        return total.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 确认页显示的货品数量，列表是 buildGoodsParam 挑出来的选中行
     */
    public static String getSelectedGoodsText(List<PurchaseOrderParentInfo> items) {
        // Copied rows keep isChecked and wgoodsStatus, so this gives the same figure on the
        // confirmation list as on the cart list.
        return getSelectedGoodsInfo(items);
    }

    public static String getSupplierText(List<PurchaseOrderParentInfo> items) {
        return getSupplierInfo(items);
    }

    public static String getTotalPriceText(List<PurchaseOrderParentInfo> items) {
        return getTotalPrice(items);
    }

    /**
     * 选中货品的购物车 id，用逗号隔开，如 "12,15"
     */
    public static String buildSellerParam(List<PurchaseOrderParentInfo> items) {
        // Ids follow the list order, and with nothing selected the result is an empty string.
        StringBuilder builder = new StringBuilder();
        for (PurchaseOrderParentInfo item : getSelectedItems(items)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item.id_cart_wgoods);
        }
        return builder.toString();
    }

    /**
     * 确认下单页用的列表：只留有选中货品的店铺，店铺行后跟它选中的货品行。
     * 行是复制出来的，不改动采购车列表；每个店铺最后一个货品行 isLastChild 为 true，
     * 并带上该店铺的合计数量 count 和合计金额 amount（元）。
     */
    public static List<PurchaseOrderParentInfo> buildGoodsParam(List<PurchaseOrderParentInfo> items) {
        List<PurchaseOrderParentInfo> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        // Each shop row starts a pass, and its selected goods are gathered by itemId, so they do
        // not need to sit directly after it.
        for (int i = 0; i < items.size(); i++) {
            PurchaseOrderParentInfo group = items.get(i);
            if (group.itemType != TYPE_GROUP) {
                continue;
            }
            List<PurchaseOrderParentInfo> selected = new ArrayList<>();
            for (PurchaseOrderParentInfo item : getSameGroupItems(items, i)) {
                if (isSelectedGoods(item)) {
                    selected.add(item);
                }
            }
            // A shop with nothing selected is left out entirely, including its shop row.
            if (selected.isEmpty()) {
                continue;
            }

            BigDecimal count = BigDecimal.ZERO;
            BigDecimal amountFen = BigDecimal.ZERO;
            StringBuilder ids = new StringBuilder();
            List<PurchaseOrderParentInfo> goodsRows = new ArrayList<>();
            for (PurchaseOrderParentInfo item : selected) {
                // Working on copies keeps the isLastChild, count and amount changes off the cart
                // list. isLastChild is cleared first because the source row may have been its
                // shop's last row.
                PurchaseOrderParentInfo row = copy(item);
                row.isLastChild = false;
                goodsRows.add(row);
                count = count.add(BigDecimal.valueOf(item.wgoodsQuantity));
                amountFen = amountFen.add(lineAmountFen(item));
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(item.id_cart_wgoods);
            }
            // Totals go on the last goods row as doubles and on the shop row as text. Goods of
            // 1000 fen x 2 and 550 fen x 1 give count 3 and amount 25.5 on that row, "3" and
            // "25.50" on the shop row, and cartWGoodsIdLst lists both cart ids.
            PurchaseOrderParentInfo last = goodsRows.get(goodsRows.size() - 1);
            last.isLastChild = true;
            last.count = count.doubleValue();
            last.amount = amountFen.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();

            PurchaseOrderParentInfo groupRow = copy(group);
            groupRow.cartWGoodsIdLst = ids.toString();
            groupRow.wgoodsTotalQuantity = plain(count);
            groupRow.wgoodsTotalAmount = amountFen.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
            result.add(groupRow);
            result.addAll(goodsRows);
        }
        return result;
    }

    /**
     * 单价（分）乘数量
     */
    private static BigDecimal lineAmountFen(PurchaseOrderParentInfo item) {
        // wgoodsPrice is treated as fen and the product is exact, so any rounding is left to the
        // callers' division by 100.
        return new BigDecimal(item.wgoodsPrice).multiply(BigDecimal.valueOf(item.wgoodsQuantity));
    }

    private static String plain(BigDecimal value) {
        // Zero is answered directly, so the result is "0" whatever scale the zero carries.
        // Otherwise stripTrailingZeros plus toPlainString turns 2.50 into "2.5" and 100 into "100"
        // rather than 1E+2.
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * 通过序列化复制一行（PurchaseOrderParentInfo 是 Serializable）
     */
    private static PurchaseOrderParentInfo copy(PurchaseOrderParentInfo item) {
        // Serializing and reading back gives a deep copy, so nested objects are not shared with
        // the cart row either. Every field type must be Serializable, and a failure surfaces as
        // IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (PurchaseOrderParentInfo) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
