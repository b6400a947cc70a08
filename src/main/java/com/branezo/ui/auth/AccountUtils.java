/*
 * Holds the signed-in account in a static field and mirrors it as JSON in the account preferences
 * file; init must run before any read to restore a stored account.
 */
package com.branezo.ui.auth;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.branezo.utils.SPUtils;

public class AccountUtils {

    private static AccountBean.Account sAccount;

    public static AccountBean.Account getAccount() {
        return sAccount;
    }
    public static AccountBean.Account getUser() {
        return sAccount;
    }

    public static void init(){
        SharedPreferences sf = SPUtils.getPre("account");
        String accountString = sf.getString("account_key", "");
        // An empty string means nothing was stored, and the cached account is left as it was.
        if(!accountString.equals("")){
            sAccount = JSON.parseObject(accountString, AccountBean.Account.class);
        }
    }

    public static void setAccount(AccountBean.Account account) {
        sAccount = account;
        saveUser(sAccount);
    }

    public static void saveUser(AccountBean.Account account) {
        SharedPreferences sf = SPUtils.getPre("account");
        if (account != null) {
            String json = JSON.toJSONString(account);
            sf.edit().putString("account_key", json).apply();
        } else {
            // A null account wipes the whole preferences file, not only the account key.
            sf.edit().clear().apply();
        }
    }

    public static void saveUser() {
        saveUser(sAccount);
    }
}
