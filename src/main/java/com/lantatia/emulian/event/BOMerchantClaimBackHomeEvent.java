/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.lantatia.emulian.event;

public class BOMerchantClaimBackHomeEvent {
}
