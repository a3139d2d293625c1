package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.util.Log;

import com.amazon.uitoolkit.logging.ErrorCode;
import com.amazon.uitoolkit.logging.ErrorModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Extends Callback which provides the onFailure and onResponse method to
 * handle network errors and write supported pages to the offline file system
 */
public class OfflineResponseCallback implements Callback {

    private final Context context;
    private final OfflineCommand request;
    private final String filePath;

    public OfflineResponseCallback(Context context, OfflineCommand request, String filePath) {
        this.context = context;
        this.request = request;
        this.filePath = filePath;
    }

    /**
     * Records which type of network error occurred and updates the database so that the offline
     * downloader does not try to download the page again
     *
     * @param call The call that failed
     * @param ex The error caused by call
     */
    @Override
    public void onFailure(Call call, IOException ex) {
        // A new manager is built per callback, so no manager state is shared between requests.
        OfflineDirectoryManager odm = new OfflineDirectoryManager(context);

        // The order of checks matters only for the error code recorded; both connection failures
        // and timeouts share CONNECT_EXCEPTION, and any other IOException falls to
        // NETWORK_GENERAL.
        if (ex instanceof UnknownHostException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.UNKNOWN_HOST);
        } else if (ex instanceof SSLHandshakeException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.SSL_ERROR);
        } else if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.CONNECT_EXCEPTION);
        } else {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.NETWORK_GENERAL);
        }

        // A status of -1 marks the page as failed, and removing it from the queue stops this run
        // from fetching it again.
        OfflineModeDatabaseHelper.getInstance(context).updatePageEntry(request.url, null, OfflineModeDatabaseHelper.FAILED);
        odm.removeEntryFromQueue(OfflineModeUtils.pageInQueue(request));
    }

    /**
     * Handle response for each page request. Updates the database entry for
     * that request depending on if the page was successfully written to
     * offline storage or not.
     *
     * @param call The call made
     * @param response The result of the call made
     * @throws IOException An exception from trying to write the page response
     * to offline storage
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        OfflineDirectoryManager odm = new OfflineDirectoryManager(context);

        // Any non-2xx status is treated like a network failure: it is logged, marked -1 and
        // dropped from the queue.
        if (!response.isSuccessful()) {
            Log.e("UIToolkitReact", "Response was unsuccessful with code " + response.code());
            // Codes are bucketed by range, so 503 records ERROR_RESPONSE_500, 404 records
            // ERROR_RESPONSE_400, and a 3xx records NETWORK_GENERAL.
            if (response.code() >= 500) {
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.ERROR_RESPONSE_500);
            } else if (response.code() >= 400) {
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.ERROR_RESPONSE_400);
            } else {
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.NETWORK_GENERAL);
            }

            OfflineModeDatabaseHelper.getInstance(context).updatePageEntry(request.url, null, OfflineModeDatabaseHelper.FAILED);
            odm.removeEntryFromQueue(OfflineModeUtils.pageInQueue(request));
            response.close();
        } else if (response.cacheControl() != null &&
                (response.cacheControl().noStore() || response.cacheControl().noCache())) {
            Log.d("UIToolkitReactOffline", "Not allowed to store page " + request.url);
            // A status of 3 records that the server forbade storing the page (no-store or
            // no-cache), which is distinct from the -1 failure status.
            OfflineModeDatabaseHelper.getInstance(context).updatePageEntry(request.url, null, OfflineModeDatabaseHelper.STORAGE_NOT_ALLOWED);
            odm.removeEntryFromQueue(OfflineModeUtils.pageInQueue(request));
            response.close();
        } else {
            InputStream inputStream = null;

            try {
                inputStream = response.body().byteStream();

                // Only when storage is under the limit is the page written and removed from the
                // queue.
                if (odm.notExceededStorageLimit()) {
                    odm.writePage(inputStream, request, filePath);
                    odm.removeEntryFromQueue(OfflineModeUtils.pageInQueue(request));
                    Log.d("UIToolkitReactOffline", "Finished processing offline page " + request.url);
                } else {
                    Log.w("UIToolkitReactOffline", "Not enough space to store page " + request.url);
                    // On a full store the page is marked -2 but stays in the queue, unlike every
                    // other outcome here.
                    OfflineModeDatabaseHelper.getInstance(context).updatePageEntry(request.url, null, OfflineModeDatabaseHelper.NOT_ENOUGH_SPACE);
                }
            } finally {
                // The body stream is closed in all cases, and a close error is only logged so it
                // cannot hide an exception from the write.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException io) {
                        Log.e("UIToolkitReactOffline", "Error closing stream: ", io);
                    }
                }
            }
        }
    }
}
