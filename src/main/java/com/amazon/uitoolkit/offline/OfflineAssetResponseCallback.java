/*
 * OkHttp callback for downloading one asset that belongs to an offline page. A network failure or
 * a non-2xx response is reported through ErrorModel, and the asset is then marked FAILED in
 * OfflineModeDatabaseHelper and removed from the download queue. A response carrying no-store or
 * no-cache is marked STORAGE_NOT_ALLOWED. Otherwise, if the storage limit allows, the body is
 * streamed to assetFilePath through OfflineDirectoryManager; if not, the asset is marked
 * NOT_ENOUGH_SPACE. Errors are tagged with OfflineCommandService.class.
 */
package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.util.Log;

import com.amazon.uitoolkit.logging.ErrorCode;
import com.amazon.uitoolkit.logging.ErrorModel;
import com.amazon.uitoolkit.logging.LogTags;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OfflineAssetResponseCallback implements Callback {

    /**
     * pageUrl and assetUrl together identify the database row and, through
     * OfflineModeUtils.assetInQueue, the queue entry for this asset.
     */
    private final String assetUrl;
    private final String pageUrl;
    private final String assetFilePath;
    private final Context context;

    public OfflineAssetResponseCallback(Context context, String assetUrl, String pageUrl, String assetFilePath) {
        this.context = context;
        this.assetUrl = assetUrl;
        this.pageUrl = pageUrl;
        this.assetFilePath = assetFilePath;
    }

    @Override
    public void onFailure(Call call, IOException ex) {
        OfflineDirectoryManager odm = new OfflineDirectoryManager(context);

        // The checks run in order: unknown host, then SSL handshake, then connect or timeout, then
        // everything else. The ErrorModel objects are never stored, so only their construction has
        // an effect.
        if (ex instanceof UnknownHostException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.UNKNOWN_HOST);
        } else if (ex instanceof SSLHandshakeException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.SSL_ERROR);
        } else if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.CONNECT_EXCEPTION);
        } else {
            new ErrorModel(OfflineCommandService.class, ex, ErrorCode.NETWORK_GENERAL);
        }
        // The database row is marked before the queue entry is removed, in this branch and in the
        // unsuccessful-response branch alike.
        OfflineModeDatabaseHelper.getInstance(context).updateAssetEntry(pageUrl, assetUrl, null, OfflineModeDatabaseHelper.FAILED);
        odm.removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, assetUrl));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        OfflineDirectoryManager odm = new OfflineDirectoryManager(context);

        if (!response.isSuccessful()) {
            Log.e(LogTags.DEFAULT, "Response was unsuccessful with code " + response.code());
            // isSuccessful covers 200–299. Codes of 500 and above map to ERROR_RESPONSE_500 and
            // 400–499 to ERROR_RESPONSE_400. Any other unsuccessful code, for example a 304,
            // becomes NETWORK_GENERAL.
            if (response.code() >= 500) { // server error
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.ERROR_RESPONSE_500);
            } else if (response.code() >= 400) { // client error
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.ERROR_RESPONSE_400);
            } else {
                new ErrorModel(OfflineCommandService.class, response.code(), null, ErrorCode.NETWORK_GENERAL);
            }
            OfflineModeDatabaseHelper.getInstance(context).updateAssetEntry(pageUrl, assetUrl, null, OfflineModeDatabaseHelper.FAILED);
            odm.removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, assetUrl));
            // The body is never read on this path, so closing the response releases its
            // connection.
            response.close();
        } else {
            // Either directive alone is enough to refuse storage.
            if (response.cacheControl() != null && (response.cacheControl().noStore() || response.cacheControl().noCache())) {
                Log.d(LogTags.OFFLINE_MODE, "Not allowed to store asset " + assetUrl);
                OfflineModeDatabaseHelper.getInstance(context).updateAssetEntry(pageUrl, assetUrl, null, OfflineModeDatabaseHelper.STORAGE_NOT_ALLOWED);
                odm.removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, assetUrl));
                response.close();
            } else {
                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // In the out-of-space case below, the queue entry is left in place, unlike
                    // every other outcome in this callback.
                    if (odm.notExceededStorageLimit()) {
                        odm.storeAsset(inputStream, assetUrl, pageUrl, assetFilePath);
                        odm.removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, assetUrl));
                    } else {
                        Log.w(LogTags.OFFLINE_MODE, "Not enough space to store asset " + assetUrl);
                        OfflineModeDatabaseHelper.getInstance(context).updateAssetEntry(pageUrl, assetUrl, null, OfflineModeDatabaseHelper.NOT_ENOUGH_SPACE);
                    }
                } finally {
                    // The body stream is closed here whether or not storeAsset succeeded. A close
                    // failure is only logged so it cannot mask an exception from the try block.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(LogTags.OFFLINE_MODE, "Error closing stream: ", e);
                        }
                    }
                }

            }
        }
    }
}
