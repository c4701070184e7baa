/*
 * Carries one PayStatus, SUCCESS, FAILED or ABNORMAL, in a public field.
 */
package com.lantatia.emulian.event;

/*支付结果*/

public class PayResultEvent {

    public enum PayStatus{
        SUCCESS,FAILED,ABNORMAL
    }

    public PayStatus payStatus;

    public PayResultEvent(PayStatus payStatus){
        this.payStatus = payStatus;
    }

}
