/*
 * Holds one ledger entry: the editor, the user, the amount as text, the balance as a long, the
 * reason and the time added.
 */
package com.lantatia.emulian.bean;

public class LedgerInfo {
    public String editor;
    public String username;
    public int itemId;
    public String amount;
    public long balance;
    public String reason;
    public String addtime;
}
