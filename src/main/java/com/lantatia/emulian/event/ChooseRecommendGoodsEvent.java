package com.lantatia.emulian.event;

/**
 * 选择了推荐商品的通知
 */

public class ChooseRecommendGoodsEvent {

}
