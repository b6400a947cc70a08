/*
 * Builds the home screen. Header clicks and the four menu entries open other screens. A
 * pull-to-refresh, triggered once by autoRefresh when the view is set up, fetches the home data.
 * One successful result then fills the banner, the information line, the crowdfunding cards and
 * the bottom ad, and every click listener set in that pass reads from that result. Opening the
 * right-hand title screen sends a local "remove_red_dot" broadcast. This fragment's receiver,
 * registered in onViewInited and unregistered in onDestroyView, answers it by hiding the red dot.
 */
package com.branezo.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.HomeHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuActivity;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.MallActivity;
import com.branezo.ui.home.xinxisouji.MsgCollectActivity;
import com.branezo.ui.home.zhongchoumore.IndexListBean;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;
import com.branezo.ui.home.zhongchoumore.ZhongchouMoreActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.view.MyProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.root) View mRoot;
    @ViewInject(R.id.title_bar) View mTitleBar;
    @ViewInject(R.id.title) TextView mTitle;
    @ViewInject(R.id.iv_ad) ImageView mAd;
    @ViewInject(R.id.refreshLayout) SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.banner) Banner mBanner;
    @ViewInject(R.id.ll_crowd) LinearLayout llCrowd;
    @ViewInject(R.id.infomation) TextView mInfomation;

    /**
     * One xUtils click handler covers eight IDs and dispatches on view.getId(). Each case starts a
     * screen or calls into MainActivity, and an ID not listed in the switch does nothing.
     */
    @Event(value = {R.id.back, R.id.right1, R.id.right, R.id.more
                    ,R.id.ll_menu_1,R.id.ll_menu_2,R.id.ll_menu_3,R.id.ll_menu_4})
    private void onTitleBarMenu(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_1:
                startActivity(new Intent(getActivity(), LcxinxiActivity.class));
                break;
            case R.id.ll_menu_2:
                startActivity(new Intent(getActivity(),MsgCollectActivity.class));
                break;
            case R.id.ll_menu_3:
                startActivity(new Intent(getActivity(),BingchonghaikuActivity.class));
                break;
            case R.id.ll_menu_4:
                startActivity(new Intent(getActivity(),MallActivity.class));
                break;
            case R.id.back:
                // Uses the static MainActivity.sMainActivity, so it depends on that field being
                // set while this fragment is shown.
                MainActivity.sMainActivity.openDrawer();
                break;
            case R.id.right:
                startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));
                // The broadcast goes out right after the screen is started. The receiver
                // registered in onViewInited then hides this fragment's red dot, so the dot clears
                // as soon as the screen is opened.
                Intent intent = new Intent("remove_red_dot");
                MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                break;
            case R.id.more:
                startActivity(new Intent(getActivity(), ZhongchouMoreActivity.class));
                break;
            case R.id.right1:
                MainActivity.share("","","","");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout resource for this fragment; its views are the ones the injected fields refer
        // to.
        return R.layout.fragment_home;
    }

    /** Registered for each new view and unregistered when that view is destroyed. */
    private BroadcastReceiver mRedDotReceiver;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewInited. A recreated view registers a fresh
        // receiver, and this call keeps one receiver per live view.
        super.onDestroyView();
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mRedDotReceiver);
    }

    @Override
    protected void onViewInited(View root) {
        // The receiver captures this view's root and searches for red_dot inside the R.id.right
        // subtree. The dot must therefore be a descendant of that button.
        IntentFilter intentFilter = new IntentFilter("remove_red_dot");
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mRedDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                View dot = root.findViewById(R.id.right).findViewById(R.id.red_dot);
                dot.setVisibility(View.GONE);
            }
        }, intentFilter);
        // Banner setup in initView runs before any data can arrive, so the image loader exists by
        // the time setImages is called.
        initView();
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Closes the header after a 2000 ms delay whatever the request does. A slow or
                // failed request does not keep the spinner open.
                refreshLayout.finishRefresh(2000);
                HomeHttpDao.getInstance().getIndex(new HttpCallback<HomeBean>(){
                    @Override
                    public void onSuccess(final HomeBean result) {
                        // A null result changes nothing, and a non-200 code only shows its
                        // message. In both cases the banner, cards and ad keep the content from
                        // the last good refresh.
                        if(null==result) return;
                        if(result.getCode()!=200){
                            ToastUtils.showShort(result.getMessage());
                            return;
                        }
                        mBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // The position indexes the same slide list that is passed to
                                // setImages below, so clicks and images stay aligned. Each
                                // successful refresh replaces this listener with one bound to the
                                // new result.
                                HomeBean.Slide slide = result.getData().getSlide().get(position);
                                // Type codes map to targets: "1" opens goods with good_id, "2"
                                // crowdfunding with crowd_funding_id, "3" and "4" open detail
                                // screens with id, and "5" switches MainActivity's tab. Any other
                                // value does nothing.
                                if(slide.getType().equals("1")){
                                    Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
                                    intent.putExtra("good_id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("2")){
                                    Intent intent = new Intent(getActivity(), ZhongchouDetailsActivity.class);
                                    intent.putExtra("crowd_funding_id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("3")){
                                    Intent intent = new Intent(getActivity(), LcxinxiDetailsActivity.class);
                                    intent.putExtra("id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("4")){
                                    Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                                    intent.putExtra("id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("5")){
                                    MainActivity.sMainActivity.showZhongzhiTab();
                                }
                            }
                        });
                        // The Slide objects themselves are given as images. The loader in initView
                        // casts each one back to Slide to read its URL, and start() begins
                        // playback with the new list.
                        mBanner.setImages(result.getData().getSlide());
                        mBanner.start();

                        // The line shows the remark, while a tap opens the detail screen with the
                        // id, title, content, photo and type of the same information entry.
                        mInfomation.setText(result.getData().getInformation().getRemark());
                        mInfomation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeBean.Information bean = result.getData().getInformation();
                                Intent intent = new Intent(getActivity(),LcxinxiDetailsActivity.class);
                                intent.putExtra("id",bean.getId());
                                intent.putExtra("title",bean.getTitle());
                                intent.putExtra("content",bean.getContent());
                                intent.putExtra("photo",bean.getPhoto());
                                intent.putExtra("type",bean.getType());
                                startActivity(intent);
                            }
                        });

                        // Rebuilds the crowdfunding cards from scratch, so repeated refreshes
                        // replace the cards rather than appending to them.
                        initCrowdItem(llCrowd,result.getData().getCf_list());

                        // The bottom ad is a Slide too. Its image loads through the shared
                        // options, and its click uses the same type codes as the banner.
                        x.image().bind(mAd, result.getData().getBottom_ad().getImages(),MyApplication.sImageOptions);
                        mAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read from the result captured by this refresh, so the target
                                // always matches the image bound just above.
                                HomeBean.Slide slide = result.getData().getBottom_ad();
                                if(slide.getType().equals("1")){
                                    Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
                                    intent.putExtra("good_id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("2")){
                                    Intent intent = new Intent(getActivity(), ZhongchouDetailsActivity.class);
                                    intent.putExtra("crowd_funding_id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("3")){
                                    Intent intent = new Intent(getActivity(), LcxinxiDetailsActivity.class);
                                    intent.putExtra("id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("4")){
                                    Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                                    intent.putExtra("id",slide.getInfo_id());
                                    startActivity(intent);
                                }else if(slide.getType().equals("5")){
                                    MainActivity.sMainActivity.showZhongzhiTab();
                                }
                            }
                        });
                    }
                });
            }
        });
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * One-time banner configuration: the loader, a circle indicator, autoplay every 3000 ms and a
     * centered indicator. Data is supplied later on each refresh.
     */
    private void initView() {
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner is given the Slide list itself, not URLs, so each path is a
                // HomeBean.Slide and its image URL is read here. Feeding setImages anything else
                // breaks this cast.
                x.image().bind(imageView, ((HomeBean.Slide) path).getImages(),MyApplication.sImageOptions);
            }
        });
        // Indicator style only; setIndicatorGravity below controls where it sits.
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置是否允许自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(3000);

        //设置指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        // Fixed title text, set once at view setup and not changed by refresh data.
        mTitle.setText("来村网");
    }

    /**
     * Clears the container and inflates one card per bean in list order, so an empty list leaves
     * the container empty. Each card is inflated with attachToRoot false so it takes the
     * container's layout params, then added by hand with addView.
     */
    private void initCrowdItem(ViewGroup viewGroup,List<IndexListBean.Bean> list){
        viewGroup.removeAllViews();
        for(int i =0;i<list.size();i++){
            View itemRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_crowd_layout,viewGroup,false);
            IndexListBean.Bean item = list.get(i);
            CrowdViewHolder crowdViewHolder = new CrowdViewHolder(itemRoot);
            x.image().bind(crowdViewHolder.ivImage,item.getPic(), MyApplication.getImageOptions(80,80));
            crowdViewHolder.tvName.setText(item.getName());
            crowdViewHolder.tvNum.setText("众筹:"+item.getAll_share()+"亩");
            // Progress is a fraction scaled to percent. For a jindu of 0.456, "%.2f" of 45.6 gives
            // "众筹进度:45.60%", and the progress view gets 45.6f.
            crowdViewHolder.tvLevel.setText("众筹进度:"+String.format("%.2f",item.getJindu()*100)+"%");
            crowdViewHolder.mpv.setProgress((float) item.getJindu()*100);
            // Passes this bean's rolling entries to the card's marquee; each entry becomes one
            // line of text.
            crowdViewHolder.setMarquee(list.get(i).getList2());
            crowdViewHolder.tvRisk.setText(item.getRisk().getName());
            crowdViewHolder.tvIsReally.setText(item.getIs_really().getName());
            // Colors come without "#" and get it prepended, so "FF0000" becomes "#FF0000". A value
            // parseColor rejects throws, and the catch leaves the label's background as the layout
            // set it.
            try{
                crowdViewHolder.tvRisk.setBackgroundColor(Color.parseColor("#"+item.getRisk().getColor()));
            }catch (Exception e){}
            // Same handling for the is_really label, on its own so that one bad color does not
            // block the other.
            try{
                crowdViewHolder.tvIsReally.setBackgroundColor(Color.parseColor("#"+item.getIs_really().getColor()));
            }catch (Exception e){}
                    viewGroup.addView(itemRoot);
            // The listener captures this iteration's item, so each card opens crowdfunding details
            // with its own id.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZhongchouDetailsActivity.class);
                    intent.putExtra("crowd_funding_id",item.getId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds one card's views. It is built per inflated card and not kept after initCrowdItem
     * returns.
     */
    static class CrowdViewHolder{
        @ViewInject(R.id.iv_image) ImageView ivImage;
        @ViewInject(R.id.tv_name) TextView tvName;
        @ViewInject(R.id.tv_num) TextView tvNum;
        @ViewInject(R.id.tv_level) TextView tvLevel;
        @ViewInject(R.id.mpv) MyProgressView mpv;
        @ViewInject(R.id.guideline2) Guideline guideline2;
        @ViewInject(R.id.tv_next) TextView tvNext;
        @ViewInject(R.id.is_really) TextView tvIsReally;
        @ViewInject(R.id.risk) TextView tvRisk;
        SimpleMarqueeView<String> tvInfo;

        CrowdViewHolder(View itemRoot) {
            // Annotated fields are injected from the card root. The marquee is then looked up
            // directly by R.id.tv_info.
            x.view().inject(this,itemRoot);
            tvInfo = itemRoot.findViewById(R.id.tv_info);
        }

        /**
         * Turns each Rolling into a line with toString, sets a new SimpleMF factory holding those
         * lines, and starts flipping at once. Calling it again replaces the previous factory.
         */
        public void setMarquee(List<IndexListBean.Rolling> infos){
            List<String> infosStr = new ArrayList<>();
            for(IndexListBean.Rolling rolling:infos){
                infosStr.add(rolling.toString());
            }
            SimpleMF<String> simpleMF = new SimpleMF<>(tvInfo.getContext());
            simpleMF.setData(infosStr);
            tvInfo.setMarqueeFactory(simpleMF);
            tvInfo.startFlipping();
        }
    }
}
