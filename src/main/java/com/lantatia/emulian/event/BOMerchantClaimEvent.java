package com.lantatia.emulian.event;

/**
 * 认领信息
 */

public class BOMerchantClaimEvent {
}
