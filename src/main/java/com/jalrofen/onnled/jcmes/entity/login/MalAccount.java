/*
 * Holds one remembered account name and password pair.
 */
package com.jalrofen.onnled.jcmes.entity.login;

/**
 * 登录过的账号(历史记录)
 */
public class MalAccount {

    private String account;
    private String password;

    public MalAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * 同一账号
     */
    public boolean isEqual(MalAccount other) {
        // Compares only the account text and ignores the password, so a stored entry matches a
        // login with a changed password; a null account never matches, not even another null.
        return other != null && account != null && account.equals(other.account);
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
