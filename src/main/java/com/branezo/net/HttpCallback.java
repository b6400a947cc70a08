package com.branezo.net;

import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Default request callback that subclasses override: a cached result reaches onSuccess exactly as
 * a network result does, and errors have their message logged when non-empty plus their stack
 * trace printed.
 */
public class HttpCallback<T> implements Callback.CacheCallback<T> {
    @Override
    public boolean onCache(T result) {
        // Returning true after forwarding tells xUtils the cached copy is accepted.
        onSuccess(result);
        return true;
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (!TextUtils.isEmpty(ex.getMessage()))
            LogUtil.e(ex.getMessage());
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
