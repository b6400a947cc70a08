/*
 * Displays the recognition candidates as pages of circular thumbnails above the user's own photo,
 * and updates the name, similarity text and button labels for the page in view. mId keeps the id
 * of the shown candidate, with "0" meaning nothing recognised, and onClick branches on it: for "0"
 * the left button retakes the photo and the right one returns to crop choice, otherwise the left
 * opens the details for mId and the right retakes. mDataList must be filled before the view is set
 * up, as onViewInited reads it to choose the first display.
 */
package com.branezo.ui.camera;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecognitionFragment extends BaseFragment {

    @ViewInject(R.id.root)
    View mRoot;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;
    @ViewInject(R.id.image)
    ImageView mImage;
    @ViewInject(R.id.name)
    TextView mName;
    @ViewInject(R.id.similar)
    TextView mSimilar;
    @ViewInject(R.id.chakanbinghai)
    TextView mLeftBtn;
    @ViewInject(R.id.zhongzhiguanli)
    TextView mRightBtn;
    ImageOptions mImageOptions;
    /**
     * Public so the host can fill it before the fragment is attached; the pager adapter counts and
     * binds straight from it.
     */
    public List<ShibieBean.Bean> mDataList = new ArrayList<>();

    /**
     * Id of the candidate on screen, or "0" when unrecognised; read by both action buttons.
     */
    private String mId;
    private String mZhiwuId;
    private String mTypeId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recognition;
    }

    @Override
    protected void onViewInited(View view) {

        mZhiwuId = getArguments().getString("zhiwu_id");
        mTypeId = getArguments().getString("type_id");

        // Top padding equal to the status bar height keeps the content below it.
        mRoot.setPadding(0, getStateBarHeightPx(),0,0);

        // The user's photo is bound with the application-wide options; candidate thumbnails use
        // mImageOptions below.
        x.image().bind(mImage,getArguments().getString("image"),MyApplication.sImageOptions);

        mImageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setSize(DensityUtil.dip2px(280), DensityUtil.dip2px(280))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawable(getResources().getDrawable(R.drawable.logo))
                .setFailureDrawable(getResources().getDrawable(R.drawable.logo))
                .build();
        // Keeps up to four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
        // true draws pages in reverse order while ScalePageTransformer scales them by their
        // distance from the centre.
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mName.setText(mDataList.get(position).getName());
                mId = mDataList.get(position).getId();
                // An id of "0" overrides the name just set and switches both buttons to the retake
                // and crop-choice labels.
                if (mId.equals("0")) {
                    mName.setText("未识别病害");
                    mSimilar.setText("相似度过低");
                    mLeftBtn.setText("重新拍摄");
                    mRightBtn.setText("选择种类");
                } else {
                    // getNumber is shown as a percent, so 87 becomes 相似度87%.
                    mSimilar.setText("相似度"+mDataList.get(position).getNumber()+"%");
                    mLeftBtn.setText("查看病害");
                    mRightBtn.setText("重新拍摄");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // No candidate, or a single one whatever its id, is shown as unrecognised. With more, page
        // 0 is shown, and the button labels keep their layout text until a page is selected.
        if (mDataList.size() <= 1) {
            mId = "0";
            mSimilar.setText("相似度过低");
            mName.setText("未识别病害");
            mLeftBtn.setText("重新拍摄");
            mRightBtn.setText("选择种类");
        } else {
            mName.setText(mDataList.get(0).getName());
            mId = mDataList.get(0).getId();
            mSimilar.setText("相似度"+mDataList.get(0).getNumber()+"%");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * is absent.
     */
    protected int getStateBarHeightPx() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Pages map one to one onto mDataList entries.
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand; destroyItem
            // removes the same view.
            ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_recognition_item, null);
            container.addView(view);
            ImageView image = (ImageView)view.findViewById(R.id.image);
            x.image().bind(image, mDataList.get(position).getImage(), mImageOptions);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }
    };

    @Event({R.id.back, R.id.camera, R.id.chakanbinghai, R.id.zhongzhiguanli})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.camera:
                // Starts over from the crop chooser and closes the host activity.
                startActivity(new Intent(getActivity(), FenleiActivity.class));
                getActivity().finish();
                break;
            case R.id.chakanbinghai:
                if (mId.equals("0")) {
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("zhiwu_id", mZhiwuId);
                    intent.putExtra("type_id", mTypeId);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                    intent.putExtra("id", mId);
                    startActivity(intent);
                }
                break;
            case R.id.zhongzhiguanli:
                if (mId.equals("0")) {
                    Intent intent = new Intent(getActivity(), FenleiActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("zhiwu_id", mZhiwuId);
                    intent.putExtra("type_id", mTypeId);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
        }
    }
}
