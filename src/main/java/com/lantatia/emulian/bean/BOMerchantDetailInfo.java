package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商机 -- 个人中心 商机 -->成熟商户 -->商户详情 -->商户信息 数据模型
 */
public class BOMerchantDetailInfo implements Serializable {
    /**
     * merchant_status is an int, while merchantStatus in the verification block is a separate
     * string field.
     */
    public int merchant_status;
    public int claim_status;// 认领状态
    public int user_status;// 用户状态
    public int user_id; //发布者的userID
    public String user_phone;//发布者的手机号
    public String title;//商户的名称
    public String phone;//商户联系电话
    public String address;//商户地址
    public String special_address;
    public BOMerchantTypeInfo type;//商户类型
    public String unifiedCreditCode;//统一信用代码
    public String introduction;//商户简介
    /**
     * Missing coordinates default to 0.0, which is itself a valid point, so 0 cannot mark "no
     * location".
     */
    public double latitude;//纬度
    public double longitude;//经度
    public String form_id;//商机ID
    public String form_collection;
    public List<BOMerchantLocationInfo> location;

    //用户认证信息
    public String trueName;//用户认证姓名
    public String certificateType;//用户认证证件类型
    public String certificateNum;//用户认证证件号码
    public String userCertFrontUrl;//用户认证证件正面照片
    public String userCertBackUrl;//用户认证证件背面照片
    public String userCertHandUrl;//用户认证手持证件照片
    public String userPhone;//用户认证手机号码

    //商户认证信息
    public String merchantAddress;//商户认证地址
    public String merchantTitle;//商户认证名称
    public String merchantType;//商户认证分类
    public String merchantPhone;//商户认证联系方式
    public String merchantIntroduction;//商户实名认证介绍
    public String merchantImg;//商户实名认证营业执照
    public String merchantStatus;//商户实名认证状态
    public double merchantLatitude;//商户实名认证纬度
    public double merchantLongitude;//商户实名认证经度
    public List<BOMerchantUpdLocationInfo> merchantLocation;//商户实名认证区域

    //认领用户信息
    public String userImg;//认领用户头像
}
