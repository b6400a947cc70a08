/*
 * Binds chat messages to a ListView for ChartListActivity, putting each row on the right or left
 * depending on who sent it. getItemViewType compares a message's sender id with myuserid, or
 * forces the right side when isMesend is 1. getView inflates the matching layout on first use,
 * then reuses it through a ViewHolderText tag. Each bind fills the time and role label, loads the
 * avatar, switches between picture mode and text mode, and routes the text through
 * SimpleCommonUtils.spannableEmoticonFilter. Tapping a picture hands its URL to the activity's
 * showdialog_phpto.
 */
package com.branezo.ui.me.xinxiguanli;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branezo.R;
import com.branezo.utils.chartcom.CircleImageView;
import com.branezo.utils.chartcom.SimpleCommonUtils;

import java.util.List;

public class NyChattingListAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, and getCount reads its current size each time.
     */
    private List<ChartBean.Data> mData;
    private ChartListActivity mActivity;
    private LayoutInflater mInflater;
    private String myuserid;
    /**
     * ListView requires item types from 0 to the count minus one. Only 1 and 2 are used, plus
     * IGNORE_ITEM_VIEW_TYPE for rows that are not recycled.
     */
    private final int VIEW_TYPE_COUNT = 8, VIEW_TYPE_RIGTH_TEXT = 1, VIEW_TYPE_LEFT_TEXT = 2;
    /**
     * Set by setsendtype. When it is 1, every non-null message is drawn on the right regardless of
     * its sender.
     */
    public int isMesend;
    public int istext;

    public NyChattingListAdapter(ChartListActivity activity, String id, List<ChartBean.Data> data) {
        mActivity = activity;
        myuserid = id;
        mData = data;
        mInflater = LayoutInflater.from(mActivity);
    }

    public void setsendtype(int type) {
        isMesend = type;
    }


    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        if (mData == null) return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (mData.get(position) == null)
            type = IGNORE_ITEM_VIEW_TYPE;
        else if (mData.get(position).getForm_member_id() != null && mData.get(position).getForm_member_id().equals(myuserid) || isMesend == 1) {
            type = VIEW_TYPE_RIGTH_TEXT;
        } else if (mData.get(position).getForm_member_id() != null && !mData.get(position).getForm_member_id().equals(myuserid)) {
            type = VIEW_TYPE_LEFT_TEXT;
        } else {
            // Reached only when the sender id is null and isMesend is not 1.
            type = IGNORE_ITEM_VIEW_TYPE;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderText holderText;
        final ChartBean.Data bean = mData.get(position);
        int type = getItemViewType(position);
        // Any type other than the right side, including ignored rows, inflates the left layout.
        if (convertView == null) {
            switch (type) {
                case VIEW_TYPE_RIGTH_TEXT:
                    convertView = mInflater.inflate(R.layout.fragment_hudonginfo_right, null);
                    break;
                default:
                    convertView = mInflater.inflate(R.layout.fragment_hudonginfo_left, null);
                    break;
            }

            holderText = new ViewHolderText();

            holderText.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            holderText.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holderText.sendtime = (TextView) convertView.findViewById(R.id.sendtime);
            holderText.sendtime2 = (TextView) convertView.findViewById(R.id.sendtime2);
            holderText.chatname = (TextView) convertView.findViewById(R.id.chatname);
            holderText.pictures = (ImageView) convertView.findViewById(R.id.tv_pictures);


            convertView.setTag(holderText);
        } else {
            // A recycled view already carries its holder, so the findViewById lookups run once per
            // inflated view.
            holderText = (ViewHolderText) convertView.getTag();
        }

        holderText.sendtime.setText(bean.getCreate_time());
        holderText.sendtime2.setText(bean.getCreate_time());
        holderText.chatname.setText(bean.getShenfen());

        // The avatar URL must be non-null. An empty string shows the default avatar.
        if (!bean.getHead_img().equals("")) {
            Glide.with(mActivity)
                    .load(bean.getHead_img())
                    .into(holderText.iv_avatar);
        } else {
            // Clearing first cancels any load still pending on the recycled view, so a previous
            // row's avatar cannot land over the default.
            Glide.clear(holderText.iv_avatar);
            holderText.iv_avatar.setImageResource(R.drawable.avatar);
        }

        // A non-empty picture puts the row in image mode: the image is shown, the text is hidden,
        // and sendtime2 replaces sendtime. Otherwise a recycled row goes back to text mode.
        if (!bean.getPictures().equals("")) {
            Glide.with(mActivity)
                    .load(bean.getPictures())
                    .into(holderText.pictures);
            holderText.pictures.setVisibility(View.VISIBLE);
            holderText.tv_content.setVisibility(View.GONE);
            holderText.sendtime.setVisibility(View.GONE);
            holderText.sendtime2.setVisibility(View.VISIBLE);
        } else {
            holderText.pictures.setVisibility(View.GONE);
            holderText.tv_content.setVisibility(View.VISIBLE);
            holderText.sendtime.setVisibility(View.VISIBLE);
            holderText.sendtime2.setVisibility(View.GONE);
        }

        // Re-attached on every bind so the listener captures this row's bean, not the one a
        // recycled view last showed.
        holderText.pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showdialog_phpto(bean.getPictures());
            }
        });

        // Both branches fill the content the same way, so the side only affects which layout was
        // inflated.
        switch (type) {
            case VIEW_TYPE_RIGTH_TEXT:
                disPlayRightTextView(position, convertView, holderText, bean);
                break;
            default:
                disPlayRightTextView(position, convertView, holderText, bean);
                break;
        }

        return convertView;
    }

    public void disPlayRightTextView(int position, View convertView, ViewHolderText holderText, ChartBean.Data bean) {
        // The text is set even in picture mode, where tv_content is hidden.
        setContent2(holderText.tv_content, bean.getContent());
    }

    public void setContent2(TextView tv, String subject) {
        SimpleCommonUtils.spannableEmoticonFilter(tv, subject);
    }

    public final class ViewHolderText {
        public CircleImageView iv_avatar;
        public TextView tv_content, sendtime, sendtime2, chatname;
        public ImageView pictures;
    }

}
