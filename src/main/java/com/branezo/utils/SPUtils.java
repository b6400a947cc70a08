/*
 * Hands out SharedPreferences by file name, opening each file once in private mode from the
 * application context and returning the cached instance after that.
 */
package com.branezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.branezo.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_KEY = "account_key";

    /**
     * Static and unsynchronized, it lives for the whole process.
     */
    private static Map<String,SharedPreferences> sMap=new HashMap<>();

    public static SharedPreferences getPre(String name){
        if (sMap.containsKey(name))
            return sMap.get(name);

        SharedPreferences pre= MyApplication.getAppContext().getSharedPreferences(name,Context.MODE_PRIVATE);
        sMap.put(name,pre);
        return pre;
    }
}
