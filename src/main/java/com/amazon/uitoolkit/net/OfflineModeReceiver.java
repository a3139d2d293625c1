/*
 * Takes a parsed offline-instructions map and, on a thread from the shared SingletonSimplePool,
 * compares its "etag" with the one held by the OfflinePageCache. A matching etag stops the work
 * there. Otherwise it stores the new etag and turns each "instructions" entry into an
 * OfflineCommand whose URL is resolved against baseUrl. It then hands the whole list to the cache
 * to start the command service. baseUrl is read when the pooled task runs, not when receivedData
 * is called.
 */
package com.amazon.uitoolkit.net;

import android.util.Log;

import com.amazon.AndroidUIToolkit.threading.SingletonSimplePool;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.uitoolkit.logging.LogTags;
import com.amazon.uitoolkit.offline.OfflineCommand;
import com.amazon.uitoolkit.offline.OfflineDirectoryManager;
import com.amazon.uitoolkit.offline.OfflinePageCache;

import java.util.ArrayList;

public class OfflineModeReceiver implements TypedReceiver<MapValue> {

    private final OfflinePageCache offlinePageCache;
    private String baseUrl;

    public OfflineModeReceiver(OfflinePageCache offlinePageCache) {
        this.offlinePageCache = offlinePageCache;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OfflinePageCache getOfflinePageCache() {
        return offlinePageCache;
    }

    @Override
    public void receivedData(String dataSource, final MapValue object) {
        // receivedData returns at once and the parsing happens on the pool, so callers never block
        // on it.
        SingletonSimplePool.getInstance().process(new Runnable() {
            @Override
            public void run() {
                try {
                    if (object.getString("etag").equals(offlinePageCache.getEtag())) {
                        Log.d(LogTags.OFFLINE_MODE, "Not running offline commands as etag is the same: " + object.getString("etag"));
                    } else {
                        // The new etag is stored before any instruction is parsed, so a payload
                        // that throws partway is still treated as already seen when the same etag
                        // arrives again.
                        offlinePageCache.setEtag(object.getString("etag"));

                        ArrayList<OfflineCommand> instructions = new ArrayList<>();

                        // Each element is cast to MapValue and its "ttl" to Number. A wrong type
                        // throws, and the catch below then drops the whole batch, so no service is
                        // started for it.
                        for (Object page : object.getArray("instructions")) {
                            String fullUrl = OfflineDirectoryManager.deleteIntrospection(
                                    OfflineDirectoryManager.resolveUrl(baseUrl, ((MapValue) page).getString("url")));
                            // The ttl may arrive as an integer or a decimal number; a decimal is
                            // truncated toward zero, so 2.9 becomes 2.
                            OfflineCommand cmd = new OfflineCommand(fullUrl, ((Number) ((MapValue) page).getValue("ttl")).longValue(),
                                    ((MapValue) page).getInt("level"), baseUrl);
                            instructions.add(cmd);


                        }
                        // Only reached when every instruction parsed, so the service gets either
                        // the full list or nothing.
                        offlinePageCache.startOfflineCommandService(instructions);

                    }
                } catch (Exception e) {
                    // Any failure inside the task is only logged; nothing is reported back to the
                    // data source.
                    Log.e("AndroidUIToolkit", "", e);
                }
            }
        });

    }

}
