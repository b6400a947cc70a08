/*
 * Shows a paged message thread for the aplant_gr_id passed in the Intent, and lets the user post
 * text or a photo to it. Pages arrive through XinxiguanliHttpDao.getMsgList into mHttpCallback,
 * which merges them into chartBeanList and rebuilds the list adapter. ShowNow reloads page 1,
 * while pull-to-refresh asks for the next page and puts it above the loaded messages. Text from
 * the send button and photos from onActivityResult both go through tijiao_msg_content and, on
 * success, reload page 1. A global layout listener shrinks the SwipeRefreshLayout by the keyboard
 * height; initview must call onshowjianpan before touching uploadmore, because that method assigns
 * it.
 */
package com.branezo.ui.me.xinxiguanli;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.XinxiguanliHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.utils.TakePhotoUtils;
import com.branezo.view.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ChartListActivity extends BaseActivity {

    private ListView lvChat;
    private NyChattingListAdapter myChattingAdapter;


    /**
     * Messages in display order; replaced on page 1 and prepended to on later pages, then handed
     * to a new adapter each time.
     */
    private List<ChartBean.Data> chartBeanList = new ArrayList<>();
    private EditText editText;
    private Button sendButton;
    /**
     * Latest text from the TextWatcher; stays null until the first edit.
     */
    private String editInput;

    private ChartBean chartBean;
    /**
     * Height in pixels that the SwipeRefreshLayout gets when no keyboard is shown; onshowjianpan
     * subtracts the keyboard height from it.
     */
    private int windowheigh = 0;
    /**
     * Item count of the most recent page, used to place the selection after a load.
     */
    private int allcount;
    private SwipeRefreshLayout uploadmore;
    /**
     * Page of the current request: ShowNow resets it to 1, and each pull-to-refresh increments it
     * before fetching.
     */
    private int mpage = 1;
    private String userid;
    private View footview;
    private int footerHeight;
    /**
     * Empty unless the Intent supplies one. When non-empty, no messages load at start and a
     * successful text send closes the screen.
     */
    private String crowd_funding_id = "";
    private String show_rizhi = "";

    /**
     * Image sent with posts. It is set to a fresh output file when a photo option is chosen, then
     * to the scaled file's path in onActivityResult. OnSendBtnClick also passes it with text, so a
     * text send carries whatever the latest photo action left here.
     */
    private Uri mImgUri;

    private SelectPopupWindow mSelectPopupWindow;
    private ImageView addview;
    private TextView title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hudonginfo);
        // Screen height converted to dp, minus 96 dp, then back to pixels; for example, 1920 px at
        // density 3 gives 640 − 96 = 544 dp, about 1632 px.
        windowheigh = (DensityUtil.dip2px(DensityUtil.px2dip(DensityUtil.getScreenHeight()) - 96));

        ImageView backview = (ImageView) findViewById(R.id.back);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("互动管理");
        // This id is passed to each new NyChattingListAdapter.
        userid = AccountUtils.getAccount().getUser().getId();
        initview();


    }


    private void initview() {
        lvChat = (ListView) findViewById(R.id.lv_chat);
        editText = (EditText) findViewById(R.id.et_chat);
        // Read before any request, since every list load and send uses it as the thread id.
        aplant_gr_id = getIntent().getStringExtra("aplant_gr_id");
        if (getIntent().getStringExtra("crowd_funding_id") != null) {
            crowd_funding_id = getIntent().getStringExtra("crowd_funding_id");
        }
        if (getIntent().getStringExtra("show_rizhi") != null) {
            show_rizhi = getIntent().getStringExtra("show_rizhi");
        }
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text afterwards fires onTextChanged with an empty string, which
                // resets editInput and swaps the send button back to the multimedia button.
                OnSendBtnClick(editInput);
                editText.setText("");
            }
        });
        ImageView addview = (ImageView) findViewById(R.id.btn_multimedia);
        addview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, wired to the camera and gallery listeners
                // below.
                mSelectPopupWindow = new SelectPopupWindow(ChartListActivity.this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
            }
        });
        // Must run before the uploadmore calls below, because this is where uploadmore is looked
        // up.
        onshowjianpan();

        // Same view ids as addview and sendButton, captured as finals so the TextWatcher can
        // toggle them.
        final ImageView mimageView = (ImageView) findViewById(R.id.btn_multimedia);
        final Button mbutton = (Button) findViewById(R.id.btn_send);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editInput = s.toString();
                // Any text shows the send button and hides the multimedia button; empty text does
                // the opposite, so only one of them is visible at a time.
                if (editInput.length() > 0) {
                    mimageView.setVisibility(View.GONE);
                    mbutton.setVisibility(View.VISIBLE);

                } else {
                    mimageView.setVisibility(View.VISIBLE);
                    mbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initListView();


        uploadmore.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);


        // A one-pixel pull is enough to start a refresh.
        uploadmore.setDistanceToTriggerSync(1);

        uploadmore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the fetch runs there after 2000
                // ms; mHttpCallback stops the spinner.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        try {
                            // Incremented before the request so that mHttpCallback sees mpage > 1
                            // and prepends the page instead of replacing the list.
                            mpage++;
                            XinxiguanliHttpDao.getInstance().getMsgList(mpage, aplant_gr_id, mHttpCallback);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }, 2000);

            }


        });


    }


    /**
     * Shows murl full size in a dialog with a transparent background; tapping the inflated view
     * cancels the dialog.
     */
    public void showdialog_phpto(String murl) {

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        ImageView photoview = (ImageView) dialogView.findViewById(R.id.large_image);
        Glide.with(this).load(murl).into(photoview);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


    }


    private void initListView() {

        // With a crowd_funding_id, the screen opens without loading messages.
        if (crowd_funding_id.equals("")) {
            ShowNow();
        }

    }


    private void ShowNow() {
        try {
            // Resetting to page 1 makes mHttpCallback discard the old list and rebuild it from
            // this response.
            mpage = 1;
            XinxiguanliHttpDao.getInstance().getMsgList(mpage, aplant_gr_id, mHttpCallback);
            lvChat.setSelection(20);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private String aplant_gr_id;

    private HttpCallback<ChartBean> mHttpCallback = new HttpCallback<ChartBean>() {
        @Override
        public void onSuccess(ChartBean bean) {
            // A null bean is ignored, and a non-200 code only shows the server's message.
            if (null == bean) return;

            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }

            allcount = bean.getData().size();

            if (allcount != 0) {
                List<ChartBean.Data> datanew = new ArrayList<ChartBean.Data>();


                // Page 1 is stored in reverse of the response order. Later pages insert each item
                // at index 0 in response order, which also reverses them and puts them above the
                // current list: a page [a, b, c] gives c, b, a followed by the old items.
                if (mpage == 1) {
                    if (chartBeanList != null) {
                        chartBeanList.clear();
                    }

                    for (int i = bean.getData().size() - 1; i >= 0; i--) {
                        datanew.add(bean.getData().get(i));
                    }
                    chartBeanList = datanew;
                } else {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        chartBeanList.add(0, bean.getData().get(i));
                    }
                }


                // A new adapter is created for every non-empty response instead of updating the
                // existing one.
                myChattingAdapter = new NyChattingListAdapter(ChartListActivity.this, userid, chartBeanList);

                lvChat.setAdapter(myChattingAdapter);


                myChattingAdapter.notifyDataSetChanged();

                uploadmore.setRefreshing(false);


                // After a later page, selecting allcount − 1 brings the last prepended item into
                // view, just above where the old list begins; for example, 10 new items select
                // position 9. On page 1 the selection is allcount, the end of the freshly built
                // list.
                if (mpage > 1 && allcount > 0) {
                    lvChat.setSelection(allcount - 1);
                } else {
                    lvChat.setSelection(allcount);
                }

            } else {
                // An empty page only shows a toast and stops the spinner; the list and mpage are
                // left as they are.
                Toast.makeText(ChartListActivity.this, "对不起没有更多消息了", Toast.LENGTH_SHORT).show();
                uploadmore.setRefreshing(false);
            }

        }
    };


    /**
     * Once scrolling stops with the last visible position equal to the item count, the listener
     * shows the footer padding. After 2000 ms it reloads page 1 and hides the footer again with
     * negative top padding.
     */
    private void uploadmoreadd() {

        lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lvChat.getLastVisiblePosition() == lvChat.getCount()) {
                    footview.setPadding(0, 0, 0, footerHeight);
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {

                            try {

                                ShowNow();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            footview.setPadding(0, -footerHeight, 0, 0);

                        }

                    }, 2000);


                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Creates the file the camera app writes into; request code 7 is handled in
                // onActivityResult.
                File imgFile = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(imgFile);
                if (mImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    startActivityForResult(intent, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // mImgUri points at a new file here too, but for request code 9 onActivityResult
                // replaces it with the gallery's Uri.
                File imgFile = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(imgFile);
                if (mImgUri != null) {
                    TakePhotoUtils.pickFromGallary(ChartListActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void OnSendBtnClick(String str) {
        // Sends the typed text together with mImgUri.
        XinxiguanliHttpDao.getInstance().tijiao_msg_content(aplant_gr_id, mImgUri, str, new HttpCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean == null) return;

                ToastUtils.showShort(bean.getMessage());
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }

                // On success, either reload page 1 or, when the screen was opened with a
                // crowd_funding_id, close it.
                if (bean.getCode() == 200) {
                    if (crowd_funding_id.equals("")) {
                        ShowNow();
                    } else {
                        finish();
                    }

                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results only close the popup; mImgUri keeps the Uri set when the
        // option was chosen.
        if (resultCode != RESULT_OK) {
            if (mSelectPopupWindow != null) {
                mSelectPopupWindow.dismiss();
            }
            return;
        }
        switch (requestCode) {

            case 7:
                // The camera wrote to mImgUri. Its path is resolved and scaled by scaleBitmap with
                // 800, and the scaled file's absolute path becomes the new Uri.
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(ChartListActivity.this, mImgUri), 800).getAbsolutePath());
                break;
            case 9:
                // Gallery results carry the chosen image in data; without it, nothing is uploaded.
                if (data != null) {
                    mImgUri = data.getData();
                    mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(ChartListActivity.this, mImgUri), 800).getAbsolutePath());
                } else {
                    return;
                }
                break;
            default:
                // Unknown request codes return here, so no upload starts.
                return;

        }

        // Posts the image with empty text; on success, page 1 is reloaded to show it.
        XinxiguanliHttpDao.getInstance().tijiao_msg_content(aplant_gr_id, mImgUri, "", new HttpCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean == null) return;

                ToastUtils.showShort(bean.getMessage());
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }

                if (bean.getCode() == 200) {

                    ToastUtils.showShort("上传成功");
                    ShowNow();

                }
            }
        });


    }


    //键盘弹起键盘落下监听

    private void onshowjianpan() {

        // The only place uploadmore is assigned.
        uploadmore = (SwipeRefreshLayout) findViewById(R.id.uploadmore);
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) uploadmore.getLayoutParams();
        final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parent);
        final View myLayout = getWindow().getDecorView();


        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int statusBarHeight;

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                parentLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = myLayout.getRootView().getHeight() - (r.bottom - r.top); // 屏幕高度（包括虚拟功能栏）- 当前可见区域 = 虚拟功能栏 + 键盘高度
                // statusBarHeight is set to 0 here, but a successful reflection lookup below
                // overwrites it on every layout pass.
                if (heightDiff > 100) {
                    statusBarHeight = 0;
                }
                try {
                    // Reads the framework's status_bar_height resource id by reflection and
                    // converts it to pixels; if this throws, statusBarHeight keeps its previous
                    // value.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    int status_bar_height = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
                    statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(status_bar_height);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Example: root height 1920 with a visible frame from 72 to 1100 gives heightDiff
                // 892. With a 72 px status bar, the keyboard is 820 px, and a windowheigh of 1632
                // leaves the list 812 px. With the keyboard closed the frame runs from 72 to 1920,
                // heightDiff is 72 and the result of 0 restores windowheigh.
                int realKeyboardHeight = heightDiff - statusBarHeight;
                // Setting a height asks for a new layout, which calls this listener again: only a
                // changed height is set, or the layouts never end.
                if (realKeyboardHeight > 0) {
                    if (linearParams.height == windowheigh - realKeyboardHeight) {
                        return;
                    }
                    linearParams.height = windowheigh - realKeyboardHeight;
                    uploadmore.setLayoutParams(linearParams);
                } else {
                    // The full height is restored only when windowheigh is non-zero and differs
                    // from the current height, which avoids the same endless relayout.
                    if (windowheigh != 0 && linearParams.height != windowheigh) {
                        linearParams.height = windowheigh;
                        uploadmore.setLayoutParams(linearParams);
                    }
                }
            }
        });

    }


    private void OnSendImage(String str) {
        if (TextUtils.isEmpty(str)) return;
    }


    private void scrollToBottom() {
        lvChat.requestLayout();
        // Posted so the selection runs after the layout requested above.
        lvChat.post(new Runnable() {
            @Override
            public void run() {
                lvChat.setSelection(lvChat.getBottom() + 2);

            }
        });
    }


    /**
     * tag2 is ignored; the call only scrolls the list to the bottom.
     */
    public void OnFuncPop(int tag2) {

        scrollToBottom();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
