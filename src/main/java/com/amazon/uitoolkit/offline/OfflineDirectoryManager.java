/*
 * Saves remote pages and the assets they reference into two private app directories so they can be
 * served offline. Each request is first recorded in a database-backed queue. It is then checked
 * against a static set of processed keys and handed to a shared fixed-size thread pool. There a
 * worker either drops it, deletes stored data, or starts an asynchronous OkHttp call whose
 * callback is given the target file path. writePage and storeAsset take a downloaded stream and
 * that path. writePage also parses the saved page, rewrites asset links to local paths, queues
 * those assets and recurses into nav links while the level allows. Every download first passes the
 * pause, network, Wi-Fi, battery and storage checks in allowedToDownload.
 */
package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.uitoolkit.config.DefaultConfigStore;
import com.amazon.uitoolkit.parsing.JsonParserLight;
import com.amazon.uitoolkit.parsing.OfflineModeArrayReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * So far, essential responsibilities:
 * - goes through our page and asset viewset. It will create a new threadpool job to process each entry.
 * - creates directories for different links.
 * - writes different links into different directories, depending on whether its a page or asset file.
 * - rewrites file to remove any fully qualified urls.
 */

public class OfflineDirectoryManager {

    /**
     * Passed to OfflineModeUtils.enoughFreeSpace as its free-space threshold; that method defines
     * the unit.
     */
    static final int MIN_FREE_SPACE_BUFFER = 1;
    private final static int KEEP_ALIVE_TIME = 1;
    private final static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Core and maximum pool sizes are both the processor count and the work queue is unbounded, so
     * execute never rejects a task and extra tasks wait in the queue. Core threads are not timed
     * out by default here, so the keep-alive time has no effect. The pool is static, so every
     * instance shares it.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private final static BlockingQueue<Runnable> decodeWorkQueue = new LinkedBlockingQueue<Runnable>();
    private final static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, decodeWorkQueue);
    /**
     * Guards every check-and-add on processedUrls, so two workers cannot both claim the same key.
     */
    private static final Object processedUrlsLock = new Object();
    /**
     * Keys are the page URL for pages and pageUrl + assetUrl for assets. This class only adds or
     * checks keys, so once a key is present, later submits of it in this process are dropped.
     */
    private final static HashSet<String> processedUrls = new HashSet<>();
    /**
     * Appended to every page request by getPageRequestBuilder; deleteIntrospection strips any
     * value of this parameter from nav links.
     */
    public static final String INTROSPECTION_OFF = "uitIntrospectionLevel=off";
    private final OfflineModeDatabaseHelper dbHelper;
    private final String pageDirectoryBasePath;
    private final String assetDirectoryBasePath;
    private final Context context;
    private final OkHttpClient httpClient;
    private final String routesEtag;
    private final DefaultConfigStore configStore;
    /**
     * Set to false when either base directory can't be created; canSaveOfflineContent reports this
     * flag.
     */
    private boolean baseDirectoriesExist;
    private UIToolkitOfflineModeImpl config;
    /**
     * Read once at construction, like routesEtag, so later changes to the cache etag are not sent
     * by this instance.
     */
    private String offlineEtag;

    public OfflineDirectoryManager(Context context) {
        this.context = context;
        baseDirectoriesExist = true;

        // getDir creates the directory when it is missing.
        final File pageDir = context.getDir("pages", Context.MODE_PRIVATE);
        final File assetDir = context.getDir("assets", Context.MODE_PRIVATE);
        pageDirectoryBasePath = pageDir.getAbsolutePath();
        assetDirectoryBasePath = assetDir.getAbsolutePath();
        // mkdirs returns false for a directory that already exists, which is the usual case after
        // getDir. Failure is therefore decided only by the isDirectory check below.
        if (!pageDir.mkdirs() || !assetDir.mkdirs()) {
            if (!pageDir.isDirectory() || !assetDir.isDirectory()) {
                Log.e("UIToolkitReactOffline", "Wasn't able to make offline directory/directories.");
                baseDirectoriesExist = false;
            }
        }

        httpClient = new OkHttpClient();
        this.dbHelper = OfflineModeDatabaseHelper.getInstance(context);
        this.configStore = new DefaultConfigStore();
        this.configStore.restoreFromPersisted(context);
        this.routesEtag = RouteCache.getInstance(context).getEtag();
        this.offlineEtag = OfflinePageCache.getInstance(context).getEtag();
        config = UIToolkitOfflineModeImpl.getInstance(this.context);
    }

    public boolean canSaveOfflineContent() {
        return baseDirectoriesExist;
    }

    /**
     * All queue entries are written before any task is submitted. Entries that have not finished
     * stay in the database, so resumeIncompleteDownloads can pick them up after a restart.
     */
    public void processPageInstructions(final List<OfflineCommand> instructions) {
        final List<String> urls = new ArrayList<>(instructions.size());
        for (OfflineCommand command: instructions) {
            urls.add(OfflineModeUtils.pageInQueue(command));
        }
        addEntriesToQueue(urls);

        for (final OfflineCommand command : instructions) {
            submitToThreadpool(command);
        }
    }

    /**
     * Asset queue entries carry the owning page URL. resumeIncompleteDownloads later splits them
     * on '|' into the page and asset parts.
     */
    public void processAssetInstructions(final String[] assetLinksArray, final String pageUrl) {
        final ArrayList<String> urls = new ArrayList<>(assetLinksArray.length);
        for (int i = 0; i < assetLinksArray.length; i++) {
            urls.add(OfflineModeUtils.assetInQueue(pageUrl, assetLinksArray[i]));
        }

        addEntriesToQueue(urls);

        for (int i = 0; i < assetLinksArray.length; i++) {
            submitToThreadpool(pageUrl, assetLinksArray[i]);
        }
    }

    /**
     * If the URL was already claimed, only its new queue entry is removed, so the duplicate does
     * not linger in the queue. Otherwise the URL is claimed under the lock and the download runs
     * on the pool.
     */
    private void submitToThreadpool(final OfflineCommand command) {
        synchronized (processedUrlsLock) {
            if (processedUrls.contains(command.url)) {
                removeEntryFromQueue(OfflineModeUtils.pageInQueue(command));
                return;
            } else {
                processedUrls.add(command.url);
            }
        }

        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadPage(command);
            }
        });
    }

    private void submitToThreadpool(final String pageUrl, final String assetUrl) {
        synchronized (processedUrlsLock) {
            if (processedUrls.contains(pageUrl + assetUrl)) {
                removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, assetUrl));
                return;
            } else {
                processedUrls.add(pageUrl + assetUrl);
            }
        }

        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadAsset(pageUrl, assetUrl);
            }
        });
    }

    /**
     * Four outcomes. A ttl of -1 deletes stored data. A missing file starts a download. An expired
     * page is deleted and downloaded again. A present, unexpired page just leaves the queue. When
     * allowedToDownload is false, nothing is recorded and the queue entry stays for a later
     * resume.
     */
    private void downloadPage(final OfflineCommand command) {
        try {
            final Request request = getPageRequestBuilder(command.url).build();
            final String filePath = getFilePath(true, command.url);
            final File file = new File(filePath);

            // TTL -1 means delete the page that we've previously saved
            if (command.ttl == -1) {
                deleteEverythingForUrl(command.url);
                removeEntryFromQueue(OfflineModeUtils.pageInQueue(command));
                return;
            }

            if (!file.exists()) {
                if (allowedToDownload()) {
                    // The entry is marked DOWNLOADING before the call. enqueue returns at once and
                    // OkHttp runs the call on its own threads, so this pool thread is freed.
                    dbHelper.addPageEntry(command.url, filePath, command.ttl, OfflineModeDatabaseHelper.DOWNLOADING);
                    httpClient.newCall(request).enqueue(new OfflineResponseCallback(context, command, filePath));
                }
            } else if (dbHelper.isPageExpired(command.url)) {
                if (allowedToDownload()) {
                    Log.d("UIToolkitReactOffline", "page expired: " + command.url);
                    deleteEverythingForUrl(command.url);
                    dbHelper.addPageEntry(command.url, filePath, command.ttl, OfflineModeDatabaseHelper.DOWNLOADING);
                    httpClient.newCall(request).enqueue(new OfflineResponseCallback(context, command, filePath));
                }
            } else {
                removeEntryFromQueue(OfflineModeUtils.pageInQueue(command));
            }
        } catch (MalformedURLException e) {
            Log.e("UIToolkitReactOffline", "Invalid url: " + command.url, e);
            dbHelper.updatePageEntry(command.url, null, OfflineModeDatabaseHelper.FAILED);
            removeEntryFromQueue(OfflineModeUtils.pageInQueue(command));
        }
    }

    /**
     * Asset files are named by URL hash. An existing file, for example one fetched for another
     * page, is only linked to this page as DOWNLOADED. When downloading is not allowed, nothing is
     * recorded and the queue entry is kept.
     */
    private void downloadAsset(final String pageUrl, final String url) {
        final String assetFilePath = getFilePath(false, url);
        final File assetFile = new File(assetFilePath);
        if (assetFile.exists()) {
            dbHelper.addAssetEntry(pageUrl, url, assetFilePath, OfflineModeDatabaseHelper.DOWNLOADED);
            removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, url));
        } else if (allowedToDownload()) {
            dbHelper.addAssetEntry(pageUrl, url, assetFilePath, OfflineModeDatabaseHelper.DOWNLOADING);
            try {
                final Request request = getAssetRequestBuilder(url).build();
                httpClient.newCall(request).enqueue(new OfflineAssetResponseCallback(context, url, pageUrl, assetFilePath));
            } catch (MalformedURLException e) {
                Log.e("UIToolkitReactOffline", "Invalid url: " + url, e);
                dbHelper.updateAssetEntry(pageUrl, url, null, OfflineModeDatabaseHelper.FAILED);
                removeEntryFromQueue(OfflineModeUtils.assetInQueue(pageUrl, url));
            }
        }
    }

    /**
     * Goes through submitToThreadpool directly rather than processPageInstructions, so resumed
     * items are not added to the queue a second time. Page entries lose their first character
     * before becoming an OfflineCommand. Pages the database reports as needing a refresh are then
     * queued normally.
     */
    public void resumeIncompleteDownloads() {
        final List<String> queue = getQueue();
        for (String item : queue) {
            if (OfflineModeUtils.isPageInQueue(item)) {
                submitToThreadpool(new OfflineCommand(item.substring(1)));
            } else {
                // The pipe is escaped because '|' means alternation in a regex. Entries that do
                // not split into exactly two parts are skipped but stay in the queue.
                final String[] urls = item.split("\\|");
                if (urls.length == 2) {
                    submitToThreadpool(urls[0], urls[1]);
                }
            }

        }

        processPageInstructions(dbHelper.getCommandsToRefresh());
    }

    /**
     * The first two hex characters name the subdirectory, spreading files over many folders. The
     * MD5 string always has at least 16 characters, so substring cannot fail.
     */
    private String getDirectory(final String hash){
        return hash.substring(0, 2);
    }

    /**
     * The same URL always maps to the same path, which is how downloadPage and downloadAsset test
     * for a saved copy. The path is base directory, then the two-character subdirectory, then the
     * hex digest. The subdirectory is created as a side effect. Returns null when MD5 is
     * unavailable or the subdirectory can't be made.
     */
    @Nullable
    public String getFilePath(final boolean isPage, final String url) {

        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("UIToolkitReactOffline", "apparently there is no such algorithm called MD5");
            return null;
        }

        // getBytes uses the platform default charset.
        digest.update(url.getBytes());
        byte messageDigest[] = digest.digest();
        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking turns the signed byte into 0–255; for example, (byte)-1 becomes 255 and
            // appends "ff". No zero padding is added, so 0x0a appends "a" and names range from 16
            // to 32 characters.
            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
        }

        final String file = hexString.toString();
        final String subDir = getDirectory(file);
        try {
            createSubDirectoryIfNotExists(isPage, subDir);
        } catch(Exception e) {
            Log.e("UIToolkitReactOffline", "Couldn't create sub directory for url : " + url, e);
            return null;
        }
        return new StringBuilder()
                .append(isPage ? pageDirectoryBasePath : assetDirectoryBasePath)
                .append("/")
                .append(subDir)
                .append("/")
                .append(file)
                .toString();
    }

    /**
     * Copies the stream in 1 KB chunks, then records the path as DOWNLOADED. On an IOException the
     * entry gets a null path and FAILED. The input stream is left open for the caller.
     */
    public void storeAsset(
            final InputStream content,
            final String assetUrl,
            final String pageUrl,
            final String filePath) {

        try {
            final File file = new File(filePath);
            final FileOutputStream fos = new FileOutputStream(file);
            final byte[] bytes = new byte[1024];
            int read;
            while ((read = content.read(bytes)) != -1) {
                fos.write(bytes, 0, read);
            }

            fos.close();

            OfflineModeDatabaseHelper.getInstance(context)
                    .updateAssetEntry(pageUrl, assetUrl, filePath, OfflineModeDatabaseHelper.DOWNLOADED);
        } catch (IOException e) {
            Log.w("UIToolkitReactOffline", "Couldn't write " + assetUrl + "to file", e);
            OfflineModeDatabaseHelper.getInstance(context).updateAssetEntry(pageUrl, assetUrl, null, OfflineModeDatabaseHelper.FAILED);
        }
    }

    /**
     * A null path, as getFilePath returns on failure, is only logged, and the database entry is
     * left unchanged.
     */
    public void writePage(final InputStream content, final OfflineCommand command, final String filePath) {
        try {
            if (filePath != null) {
                File file = new File(filePath);
                final FileOutputStream fos = new FileOutputStream(file);
                final byte[] bytes = new byte[1024];
                int read;
                while ((read = content.read(bytes)) != -1) {
                    fos.write(bytes, 0, read);
                }

                fos.close();

                // The page is marked DOWNLOADED before parsing, so a later parse failure still
                // leaves the file recorded.
                dbHelper.updatePageEntry(command.url, filePath, OfflineModeDatabaseHelper.DOWNLOADED);

                // Parse through file and extract asset and nav links
                final InputStream inputStream = new FileInputStream(file);
                final OfflineModeArrayReader reader = new OfflineModeArrayReader("prefix", "uitNav", "uitAsset");
                JsonParserLight.readArray(inputStream, reader);
                inputStream.close();
                Set<String> navLinks = reader.getParsedLinks().navLinks;
                Set<String> assetLinks = reader.getParsedLinks().assetLinks;
                final String [] assetLinksArray = new String[assetLinks.size()];
                assetLinks.toArray(assetLinksArray);

                HashMap<String, String> assetLinksToFilePath = new HashMap<>();
                String fullUrl;
                for (int i = 0; i < assetLinksArray.length; i++) {
                    fullUrl = resolveUrl(command.baseUrl, assetLinksArray[i]);
                    assetLinksToFilePath.put(assetLinksArray[i], getFilePath(false, fullUrl));
                    assetLinksArray[i] = fullUrl;
                }

                RecordTime rt = new RecordTime(context);
                final String tag = rt.start("OfflineModeUtils", "updateAssetLinksToLocal");
                // Local asset paths depend only on the URL hash, so the page can be rewritten
                // before its assets are even fetched.
                OfflineModeUtils.updateAssetLinksToLocal(file, filePath, assetLinksToFilePath);
                rt.stop(tag);

                processAssetInstructions(assetLinksArray, command.url);

                // level is the crawl depth. Level 1 saves only this page and its assets, while
                // level 2 also saves each nav link once. Children keep the same ttl and baseUrl.
                if (command.level > 1) {
                    final ArrayList<OfflineCommand> instructions = new ArrayList<>(navLinks.size());
                    for (String url: navLinks) {
                        // Removing the introspection parameter keeps it out of dedupe keys and
                        // file hashes. getPageRequestBuilder adds it back as "off" when
                        // requesting.
                        url = deleteIntrospection(resolveUrl(command.baseUrl, url));
                        final OfflineCommand cmd = new OfflineCommand(url, command.ttl, command.level - 1, command.baseUrl);
                        instructions.add(cmd);
                    }

                    processPageInstructions(instructions);
                }
            } else {
                Log.e("UIToolkitReactOffline", "Couldn't write page to offline mode directory");
            }
        } catch (IOException e) {
            Log.w("UIToolkitReactOffline", "Couldn't write " + command.url + " to file", e);
            dbHelper.updatePageEntry(command.url, null, OfflineModeDatabaseHelper.FAILED);
        }
    }

    private Request.Builder getPageRequestBuilder(final String url) throws MalformedURLException {
        final URL link;
        if (url.contains("?")) {
            link = new URL(url + "&" + INTROSPECTION_OFF);
        } else {
            link = new URL(url + "?" + INTROSPECTION_OFF);
        }

        final Request.Builder builder = new Request.Builder()
                .url(link)
                .addHeader("Accept", "application/vnd+amazon.uitoolkit+json; rd=1; fl=1; ns=1")
                .addHeader("offline-mode", "yes");

        configStore.decorateRequestBuilder(builder, url);

        // The result is "routes:A|offline:B" when both etags are set, a single part when one is
        // set, and no header when neither is set.
        String xCacheKeys = "";
        if (!TextUtils.isEmpty(routesEtag)) {
            xCacheKeys = "routes:" + routesEtag;
        }

        if (!TextUtils.isEmpty(offlineEtag)) {
            xCacheKeys += ((xCacheKeys.isEmpty() ? "" : "|")) + "offline:" + offlineEtag;
        }

        if (!xCacheKeys.isEmpty()) {
            builder.addHeader("x-cache-keys", xCacheKeys);
        }

        return builder;
    }

    /**
     * new URL only validates the string and raises MalformedURLException for downloadAsset to
     * handle; the URL is otherwise used as given.
     */
    private Request.Builder getAssetRequestBuilder(final String url) throws MalformedURLException {
        final Request.Builder builder = new Request.Builder()
                .url(new URL(url));
        configStore.decorateRequestBuilder(builder, url);

        return builder;
    }

    private void createSubDirectoryIfNotExists(final boolean isPageDirectory, final String dir) throws Exception{
        final String filePath = new StringBuilder()
                .append(isPageDirectory ? this.pageDirectoryBasePath : this.assetDirectoryBasePath)
                .append("/")
                .append(dir)
                .toString();
        final File file = new File(filePath);
        // The second isDirectory check covers another pool thread creating the same folder between
        // the first check and mkdirs, since mkdirs then returns false.
        if (!file.isDirectory() && !file.mkdirs() && !file.isDirectory()) {
            Log.e("UIToolkitReactOffline", "Couldn't create directory with filepath " + filePath);
            throw new Exception("Cannot create directory");
        }
    }

    /**
     * Deletes the page from cache, the file, and all related asset files from memory.
     * @param urls variable number of urls
     */

    private void deleteEverythingForUrl(final String... urls) {
        // For each URL the page file and every asset path the database lists for it are deleted,
        // then all database entries for that URL. Delete results are not checked, and null paths
        // are skipped.
        final int length = urls.length;
        final OfflineModeDatabaseHelper helper = OfflineModeDatabaseHelper.getInstance(context);
        for (int i = 0; i < length; i++) {
            final String fileLocation = helper.getFileForUrl(urls[i]);
            if (fileLocation != null) {
                File pageFile = new File(fileLocation);
                pageFile.delete();
            }

            final List<String> assetFileLocations = helper.getFilesForOnePageAssetsForUrl(urls[i]);
            final int numAssets = assetFileLocations.size();
            for (int j = 0; j < numAssets; j++) {
                if (assetFileLocations.get(j) != null) {
                    File assetFile = new File(assetFileLocations.get(j));
                    assetFile.delete();
                }
            }

            helper.deleteAllEntriesForUrl(urls[i]);
        }
    }

    /**
     * If baseUrl can't be parsed, the error is logged and url is returned unchanged.
     */
    public static String resolveUrl(final String baseUrl, String url) {
        try {
            url = new URI(baseUrl).resolve(url).toString();
        } catch (URISyntaxException e) {
            Log.e("UIToolkitReactOffline", "Couldn't resolve url " + url, e);
        }

        return url;
    }

    public static String deleteIntrospection(String url) {
         // Removes the separator and the parameter up to the next '&' or the end. For example,
         // "p?a=1&uitIntrospectionLevel=full&b=2" becomes "p?a=1&b=2".
         final String result = url.replaceAll("[&?]uitIntrospectionLevel=.*?(?=&|$)", "");

         // when uitIntrospectionLevel was the first param, the next param is left preceded by '&'
        if (!result.contains("?")) {
            // For example, "p?uitIntrospectionLevel=full&b=2" first becomes "p&b=2", and this step
            // turns it into "p?b=2". "p?uitIntrospectionLevel=full" becomes "p", which has no '&'
            // to replace.
            return result.replaceFirst("&", "?");
        } else {
            return result;
        }
    }

    private List<String> getQueue() {
        return dbHelper.getQueue();
    }

    private void addEntriesToQueue(final List<String> urls) {
        dbHelper.addEntriesToQueue(urls);
    }

    public void removeEntryFromQueue(String entry) {
        dbHelper.removeEntryFromQueue(entry);
    }

    /**
     * Only the first level of subdirectories is checked, and only empty ones are removed. Files
     * directly inside the base directories are untouched. Expired pages are removed first, so
     * folders they emptied are removed in the same call.
     */
    public void cleanDirectoriesAndDatabase() {
        // first we remove from memory entry and corresponding file data for any page that has expired
        // then we clean directories in memory that don't have any files
        final List<String> pages = dbHelper.getExpiredPages();
        for (String page : pages) {
            deleteEverythingForUrl(page);
        }

        File dirFile = new File(pageDirectoryBasePath);
        File [] pageDirs = dirFile.listFiles();
        for (File pageDir : pageDirs) {
            if (pageDir.isDirectory()) {
                if (pageDir.list().length <= 0) {
                    pageDir.delete();
                }
            }
        }

        dirFile = new File(assetDirectoryBasePath);
        File [] assetDirs = dirFile.listFiles();
        for (File assetDir : assetDirs) {
            if (assetDir.isDirectory()) {
                if (assetDir.list().length <= 0) {
                    assetDir.delete();
                }
            }
        }
    }

    /**
     * Evaluated for each download, so a settings change applies to later items. Conditions
     * short-circuit from left to right. A downloadSizeMB of -1 skips the storage check entirely.
     */
    private boolean allowedToDownload() {
        return !config.downloadsPaused && OfflineModeUtils.isOnline(context) &&
                (!config.wifiOnly || OfflineModeUtils.isUsingWifi(context)) &&
                (!config.checkBatteryLife || OfflineModeUtils.isAboveMinimumBatteryLife(config.minimumBatteryLifePercent, context)) &&
                (config.downloadSizeMB == -1 ? true : enoughSpaceToDownload(config.enoughSpace));
    }

    // enoughSpace selects the storage limit check; otherwise only free space is checked
    private boolean enoughSpaceToDownload(boolean enoughSpace) {
        // Called only when downloadSizeMB is not -1, so a true enoughSpace compares stored bytes
        // against the megabyte limit.
        return enoughSpace ? notExceededStorageLimit() : OfflineModeUtils.enoughFreeSpace(MIN_FREE_SPACE_BUFFER);
    }

    /**
     * Walks both directory trees on every call, so its cost grows with the number of stored files.
     */
    private long sizeDownloadedSoFar(){
        return getFileSizeBytes(new File(pageDirectoryBasePath)) + getFileSizeBytes(new File(assetDirectoryBasePath));
    }

    /**
     * For example, a limit of 50 allows downloads while stored bytes are below 50 ×
     * BYTES_PER_MEGABYTE. Because the comparison is strict, reaching the limit exactly blocks
     * further downloads.
     */
    public boolean notExceededStorageLimit() {
        return config.downloadSizeMB == -1
                ? OfflineModeUtils.enoughFreeSpace(MIN_FREE_SPACE_BUFFER)
                : (config.downloadSizeMB * OfflineModeUtils.BYTES_PER_MEGABYTE > sizeDownloadedSoFar());
    }

    /**
     * A missing or null file counts as 0 bytes, and a plain file returns its own length. A
     * directory is walked breadth-first using the list as a queue, adding length() for every
     * child, including subdirectories, which are also visited.
     */
    public long getFileSizeBytes(File file) {
        long numBytes = 0;
        RecordTime rt = new RecordTime(context);
        final String tag = rt.start("UIToolkitReactOffline", "getNumBytesInFile");
        if (file == null || !file.exists()) {
            return numBytes;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        final List<File> dirs = new ArrayList<>();
        dirs.add(file);
        while (!dirs.isEmpty()) {
            final File dir = dirs.remove(0);
            if (dir.exists()) {
                final File [] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    for (File child : listFiles) {
                        numBytes += child.length();
                        if (child.isDirectory()) {
                            dirs.add(child);
                        }
                    }
                }
            }
        }

        rt.stop(tag);
        return numBytes;
    }
}
