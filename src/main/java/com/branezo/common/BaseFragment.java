/*
 * Abstract fragment base. onCreateView inflates the layout id supplied by the subclass and, unless
 * disabled, grows and pads any title_bar by the status bar height. It then injects annotated views
 * with xUtils and finally calls onViewInited. CommonFragmentActivity asks visible instances
 * through onBackPressed whether they consume the back press. checkGps prompts the user to open the
 * location settings when the GPS provider is off.
 */
package com.branezo.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.branezo.R;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {
    protected ProgressDialog mProgressDialog;
    /**
     * A subclass sets this to false before onCreateView runs to skip the title bar adjustment.
     */
    protected boolean mConsiderStatus = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new dialog is made each time the view is created, replacing the previous one.
        mProgressDialog = new ProgressDialog(getActivity());
        View v = inflater.inflate(getLayoutId(), container, false);
        if (mConsiderStatus) {
            View titleBar = v.findViewById(R.id.title_bar);
            if (titleBar != null) {
                int h = getStateBarHeightPx();
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                params.height += h;
                titleBar.setPadding(0, h, 0, 0);
                titleBar.setLayoutParams(params);
            }
        }
        // Injection runs before onViewInited, so annotated view fields are already set when the
        // subclass hook uses them.
        x.view().inject(this, v);
        onViewInited(v);
        return v;
    }

    /**
     * Only delegates to refresh, which does nothing unless overridden.
     */
    public void setRefresh() {
        refresh();
    }

    public void refresh() {

    }

    protected abstract int getLayoutId();

    protected abstract void onViewInited(View v);

    /**
     * 如果返回true, 则activity不会执行finish, 否则会finished activity
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Shows nothing when the GPS provider is enabled. Otherwise it shows a toast and a dialog, and
     * confirming starts the location settings screen through this fragment's
     * startActivityForResult.
     */
    protected void checkGps() {
        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(getActivity(),"请打开GPS", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请打开GPS");
            builder.setMessage("打开GPS精确获取您的位置，以便推送当前所处县区新闻。");
            //请求码0: GPS设置界面
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,0);
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getStateBarHeightPx() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
