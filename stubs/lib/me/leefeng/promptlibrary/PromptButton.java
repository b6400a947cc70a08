// Stand-in for leefeng's PromptButton: a labelled action of a PromptDialog sheet.
package me.leefeng.promptlibrary;

public class PromptButton {
    final String mText;
    final PromptButtonListener mListener;

    public PromptButton(String text, PromptButtonListener listener) {
        mText = text;
        mListener = listener;
    }
}
