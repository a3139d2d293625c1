/*
 * Builds a web view that runs JavaScript and, when its first page finishes loading, hands that
 * content to the system print service as one print job. The printing happens inside the
 * WebViewClient callback, so callers only create the view and load content into it.
 */
package com.amazon.ember.restaurant.merchant.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.ember.restaurant.merchant.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrintWebView extends WebView {

    private final Context mContext;

    private boolean hasPrinted = false;

    public PrintWebView(Context context) {
        super(context);
        mContext = context;
        getSettings().setJavaScriptEnabled(true);
        // Printing APIs start at KitKat, so older devices get no client here and nothing prints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // hasPrinted stops a second print job when later loads or redirects also
                    // finish.
                    if (!hasPrinted) {
                        hasPrinted = true;
                        PrintManager printManager = (PrintManager) mContext
                                .getSystemService(Context.PRINT_SERVICE);

                        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();

                        String jobName = mContext.getString(R.string.app_name) + " Document";

                        printManager.print(jobName, printAdapter,
                                new PrintAttributes.Builder().build());
                    }
                }
            });
        }
    }
}
