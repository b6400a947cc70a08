package com.branezo.utils.chartcom;

import android.widget.TextView;

/**
 * Chat text helpers.
 */
public class SimpleCommonUtils {

    /**
     * Shows content in tv. There is no emoticon set in this app, so the text is set as is.
     */
    public static void spannableEmoticonFilter(TextView tv, String content) {
        tv.setText(content);
    }
}
