package com.lantatia.emulian.bean;

/**
 * 订单
 */

public class POrderInfo {
    /**
     * amount and serviceFee are longs, but amountTotal is a string; this class does not derive one
     * from the other.
     */
    public int poid;//预订单ID
    public String porderSeqId;//预订单号
    public int porderStatus;//预订单状态
    public String aliPayCode;//支付码
    public long amount;//金额
    public long serviceFee;//服务费
    public int oid;//订单ID
    public int ledgerid;//交易记录ID
    public long bankcardId;//银行卡ID
    public long addTime;//添加时间
    public long editTime;//更新时间
    public String amountTotal;//总金额
    public String wgoodsCategory;//品种
    public String wgoodsName;//规格品名
    public String address;//收货地址
    public String consignee;//收货人
    public String wgoodsNum;//申请数量
    public String contractPhone;//联系电话
    public String pBizSeqId;
    public String pBizType;
    public String pBizNote;
    public String bankcardNo;//银行卡号
    public String baofooBizSeqId;//宝付交易号
    public String ptype;//交易类型
}
