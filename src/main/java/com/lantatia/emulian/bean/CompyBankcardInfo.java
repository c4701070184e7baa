/*
 * Holds a company's receiving bank account details and contact phone as five public String fields.
 */
package com.lantatia.emulian.bean;

public class CompyBankcardInfo {
        /** 收款账户 */
        public String cAccountNum;
        /** 收款开户行 */
        public String cAccBankName;
        /** 收款开户支行 */
        public String cAccBankBranch;
        /** 公司联系电话 */
        public String companyMobile;
        /** 公司名称  */
        public String companyName;
}
