/*
 * Minimal BaseFragment that inflates fragment_test and does nothing after inflation.
 */
package com.branezo.common;

import android.view.View;

import com.branezo.R;

public class TestFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void onViewInited(View v) {

    }
}
