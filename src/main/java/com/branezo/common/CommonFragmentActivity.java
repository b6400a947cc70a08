/*
 * Activity that hosts fragments in a shared layout with a title bar, title text and back button.
 * Fragments are added into content_view. The back button and the system back key both go through
 * onBackPressed, which gives visible BaseFragments the chance to consume the press before the
 * activity handles it.
 */
package com.branezo.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.branezo.R;

import java.util.List;

public class CommonFragmentActivity extends BaseActivity {
    protected TextView mTVTitle;
    protected View mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView also grows and pads title_bar for the status bar.
        setContentView(R.layout.activity_common_fragment);
        mTVTitle = findViewById(R.id.title);
        mTitleBar = findViewById(R.id.title_bar);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * This overloads Activity.setTitle because it takes a String. It requires onCreate to have set
     * mTVTitle first.
     */
    public void setTitle(String title) {
        mTVTitle.setText(title);
    }

    /**
     * commit only schedules the transaction, so the fragment is not yet attached when this method
     * returns.
     */
    public void addFragment(Fragment f, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.add(R.id.content_view, f, tag);
        t.commit();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        // With no fragments at all, back follows the default behaviour.
        if (fs.size() == 0) {
            super.onBackPressed();
            return;
        }
        boolean consumed = false;
        for (Fragment f : fs) {
            if (!f.isVisible()) {
                continue;
            }
            // A visible BaseFragment returning true consumes back; other visible fragments are
            // skipped. Back reaches the activity once, and only if no fragment consumed it.
            if (f instanceof BaseFragment) {
                if (((BaseFragment) f).onBackPressed()) {
                    consumed = true;
                }
            }
        }
        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void load() {
        super.load();
    }
}
