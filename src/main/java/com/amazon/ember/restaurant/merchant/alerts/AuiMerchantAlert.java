/*
 * Builds a custom dialog from the aui_dialog layout. The setters only store string resource ids
 * and click listeners. onCreate reads them once, when the dialog is first created, fills the
 * matching views and hides those left unset. Setters called after that therefore have no visible
 * effect.
 */
package com.amazon.ember.restaurant.merchant.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.R;

public class AuiMerchantAlert extends Dialog {

    /**
     * -1 marks a text that was never set; onCreate hides or skips the view for it.
     */
    private int mTitleTextId = -1;
    private int mMessageTextId = -1;
    private int mPositiveButtonTextId = -1;
    private int mNegativeButtonTextId = -1;

    private View.OnClickListener mPositiveButtonOnclickListener;
    private View.OnClickListener mNegativeButtonOnclickListener;

    public AuiMerchantAlert(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aui_dialog);
        if (mTitleTextId != -1) {
            TextView titleTextView = (TextView) findViewById(R.id.title_text);
            titleTextView.setText(mTitleTextId);
        } else {
            // With no title, the whole header is hidden, not just the text.
            View titleHeader = findViewById(R.id.title_header);
            titleHeader.setVisibility(View.GONE);
        }

        // Unlike the title, the message view is never hidden; without an id it keeps the layout's
        // own text.
        if (mMessageTextId != -1) {
            TextView titleTextView = (TextView) findViewById(R.id.message_text);
            titleTextView.setText(mMessageTextId);
        }

        if (mPositiveButtonTextId != -1) {
            Button positiveButton;
            // The layout has two positive buttons: positive_button sits beside the negative one,
            // and positive_button_single stands alone. For example, setting only a positive button
            // shows positive_button_single and hides positive_button and negative_button.
            if (mNegativeButtonTextId != -1) {
                positiveButton = (Button) findViewById(R.id.positive_button);
                View positiveButtonSingle = findViewById(R.id.positive_button_single);
                positiveButtonSingle.setVisibility(View.GONE);
            }
            else {
                positiveButton = (Button) findViewById(R.id.positive_button_single);
                View positiveButtonDouble = findViewById(R.id.positive_button);
                positiveButtonDouble.setVisibility(View.GONE);
            }
            positiveButton.setText(mPositiveButtonTextId);
            // The dialog never dismisses itself on a click; the listener alone decides what
            // happens.
            positiveButton.setOnClickListener(mPositiveButtonOnclickListener);
        } else {
            // With no positive text, both positive buttons are hidden.
            View positiveButton = findViewById(R.id.positive_button);
            positiveButton.setVisibility(View.GONE);

            positiveButton = findViewById(R.id.positive_button_single);
            positiveButton.setVisibility(View.GONE);
        }

        if (mNegativeButtonTextId != -1) {
            Button negativeButton = (Button) findViewById(R.id.negative_button);
            negativeButton.setText(mNegativeButtonTextId);
            negativeButton.setOnClickListener(mNegativeButtonOnclickListener);
        } else {
            View negativeButton = findViewById(R.id.negative_button);
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set the message for dialog
     * @param textId
     * 			String resource Id
     */
    public void setMessage(int textId) {
        mMessageTextId = textId;
    }

    /**
     * Set the title for the dialog
     * @param textId
     * 			String resource Id
     */
    @Override
    public void setTitle(int textId) {
        // Overrides Dialog.setTitle so the text lands in the layout's own header; the stock window
        // title is removed in onCreate.
        mTitleTextId = textId;
    }

    /**
     * Set the negative button text and action
     * @param textId
     * 			String resource Id
     * @param listener
     * 			{@link android.view.View.OnClickListener}
     */
    public void setNegativeButton(int textId, View.OnClickListener listener) {
        mNegativeButtonTextId = textId;
        mNegativeButtonOnclickListener = listener;
    }

    /**
     * Set the positive button text and action
     * @param textId
     * 			String resource Id
     * @param listener
     * 			{@link android.view.View.OnClickListener}
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        mPositiveButtonTextId = textId;
        mPositiveButtonOnclickListener = listener;
    }
}
