/*
 * Submits the feedback text as a GET query through BaseHttpDao.get, with the token added only when
 * someone is signed in.
 */
package com.branezo.net.dao;

import android.net.Uri;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

public class FeedbackHttpDao extends BaseHttpDao {
    private FeedbackHttpDao() {

    }

    private static FeedbackHttpDao sInstance;

    public static FeedbackHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new FeedbackHttpDao();
        }
        return sInstance;
    }

    public final String URL = HOST + "/api/index/get_addsuggest?";

    public void feedback(String content, HttpCallback callback) {
        // Uri.encode here is undone and redone by BaseHttpDao.encode, so the text is encoded once
        // in the end.
        String url = URL + "content=" + Uri.encode(content);
        // Anonymous feedback is allowed: no account means no token parameter.
        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }
        get(url, callback);
    }
}
