/*
 * Wraps the BankCard passed to its constructor in a public, reassignable field.
 */
package com.lantatia.emulian.event;

import com.lantatia.emulian.bean.BankCard;

public class BindCardSucEvent {
    public BankCard bankCard;//绑定的银行卡

    public BindCardSucEvent(BankCard bankCard) {
        this.bankCard = bankCard;
    }
}
