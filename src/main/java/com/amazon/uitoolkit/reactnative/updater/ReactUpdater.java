/*
 * Keeps a locally cached React Native JavaScript bundle up to date from a remote URL and builds
 * the ReactInstanceManager that runs it. A conditional GET using the stored ETag either rewrites
 * the bundle in the app's files directory or leaves it as is. The ETag is kept in the default
 * SharedPreferences beside that file. The manager is built from the cached file when one exists,
 * otherwise from the packaged asset, and each build starts a background check whose download is
 * used by a later build. Setters should be called before the first build, which reads packages and
 * the developer flag, while the check needs url.
 */
package com.amazon.uitoolkit.reactnative.updater;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.uitoolkit.util.StreamUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ReactUpdater {
    /**
     * SharedPreferences key holding the ETag of the bundle on disk; it is cleared whenever a check
     * finds no local file.
     */
    private static final String JS_ETAG = "js_etag";

    /**
     * Concatenated directly onto the files directory and onto the asset prefix, so it needs its
     * leading slash.
     */
    protected String bundlePath = "/index.android.bundle";

    private OkHttpClient okHttpClient = null;

    private Application application = null;

    /**
     * Null until the first build; checkForLatest builds one only while it is still null.
     */
    private ReactInstanceManager reactInstanceManager = null;

    protected String url = null;

    protected ErrorSink errorSink = null;

    protected ArrayList<ReactPackage> packages = new ArrayList<>();

    protected boolean developerSupport = false;

    protected RequestDecorator requestDecorator = null;

    /**
     * Called on the UI thread once a background check finishes, after any build that check caused.
     */
    public interface ReactInstanceListener {
        void onReactInstanceManagerReady();
    }

    /**
     * One OkHttpClient per updater, reused by every check.
     */
    public ReactUpdater(Application application, ErrorSink sink){
        this.application = application;
        this.errorSink = sink;
        this.okHttpClient = new OkHttpClient();
    }

    public ReactUpdater addPackage(ReactPackage reactPackage){
        this.packages.add(reactPackage);
        return this;
    }

    public ReactUpdater setUrl(String url){
        this.url = url;
        return this;
    }

    public ReactUpdater setBundleFilename(String filename) {
        this.bundlePath = filename;
        return this;
    }

    public ReactUpdater setDeveloperSupport(boolean developerSupport){
        this.developerSupport = developerSupport;
        return this;
    }

    public ReactUpdater setRequestDecorator(RequestDecorator decorator){
        this.requestDecorator = decorator;
        return this;
    }

    /**
     * Blocks on network and disk. A 2xx reply replaces the file, a 304 keeps it, and other codes
     * are reported. A null response means the call failed and was already reported. Returns the
     * local file, or null when none exists.
     */
    @WorkerThread
    public File getJSBundle(Context context){
        File localJS = new File(getLocalJSFilePath(context));

        Response response = makeRemoteCall(context);

        if (response != null) {
            if (response.isSuccessful()) {
                downloadRemoteJS(context, response, localJS);
            }
            else if (response.code() == 304){
                // nothing changed
                Logs.v(getClass(), "Unmodified with etag " + response.header("ETag"));
                // The 304 body is never read, so the response is closed here to free its
                // connection.
                response.close();
            }
            else {
                errorSink.raise(getClass(), ErrorCode.CODE_DOWNLOAD_ERROR, "Error fetching remote js with code " + response.code());
                response.close();
            }
        }

        // Clearing the ETag when no file exists makes the next request unconditional; otherwise
        // the server could keep answering 304 while nothing is stored.
        if (!localJS.exists()){
            clearEtag(context);
            localJS = null;
        }

        return localJS;
    }

    /**
     * Streams the body straight into the bundle file and stores the new ETag only after the write
     * finished. This keeps the saved ETag matched to the file's contents.
     */
    private void downloadRemoteJS(Context context, Response response, File localJS){
        BufferedSink sink = null;
        BufferedSource bufferedSource = null;

        try {
            // write to file
            bufferedSource = response.body().source();
            sink = Okio.buffer(Okio.sink(localJS));
            sink.writeAll(bufferedSource);

            writeEtag(context, response.header("ETag"));

            Logs.d(getClass(), "Successfully fetched bundle");

        } catch (IOException e) {
            errorSink.raise(getClass(), ErrorCode.CODE_DOWNLOAD_ERROR, e);

            // A failed write can leave a truncated file. Deleting it makes getJSBundle clear the
            // ETag and return null rather than hand out a partial bundle.
            if (localJS.exists()){
                localJS.delete();
            }

        } finally {
            // Closing the source also closes the response body, which is how the success path
            // releases the response.
            StreamUtil.finallyClose(sink);
            StreamUtil.finallyClose(bufferedSource);
        }
    }

    /**
     * Runs the request synchronously on the calling thread. The decorator runs first, and
     * If-None-Match is added after it. Returns null after reporting an IOException; the caller
     * must close any non-null response.
     */
    @Nullable protected Response makeRemoteCall(Context context){
        String etag = getSavedEtag(context);

        Request.Builder builder = new Request.Builder().url(this.url);

        if (requestDecorator != null) requestDecorator.decorate(builder);

        if (etag != null) builder.addHeader("If-None-Match", etag);

        Response response = null;
        try {
            response = this.okHttpClient.newCall(builder.build()).execute();
        } catch (IOException e) {
            errorSink.raise(getClass(), ErrorCode.UNEXPECTED_NONUSER_EXCEPTION, e);
        }

        return response;
    }

    private String getSavedEtag(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(JS_ETAG, null);
    }

    /**
     * A reply without an ETag clears the stored one so the next check downloads unconditionally;
     * the file just written is kept.
     */
    private void writeEtag(Context context, String etag){
        if (etag == null){
            errorSink.raise(getClass(), ErrorCode.CODE_DOWNLOAD_ERROR, "ETAG is null, abort update");
            clearEtag(context);
        }
        else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(JS_ETAG, etag).apply();

            Logs.d(getClass(), "ETAG updated to " + etag);
        }
    }

    private void clearEtag(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove(JS_ETAG).apply();

        Logs.d(getClass(), "Cleared ETAG");
    }

    /**
     * With the default path this is the files directory followed by /index.android.bundle.
     */
    public String getLocalJSFilePath(Context context){
        return context.getFilesDir() + this.bundlePath;
    }

    public String getDefaultJSFilePath(){
        return "assets:/"+this.bundlePath;
    }

    /**
     * Destroys the host of any previous manager before replacing it. Only packages added before
     * this call are registered, and the new manager starts in BEFORE_RESUME.
     */
    private void rebuild(String filePath){
        if (this.reactInstanceManager != null){
            this.reactInstanceManager.onHostDestroy();
        }


        ReactInstanceManager.Builder builder = ReactInstanceManager.builder();
        builder.setApplication(this.application)
                .setJSBundleFile(filePath);

        for (int i=0;i<this.packages.size();i++) {
            builder.addPackage(this.packages.get(i));
        }

        builder.setUseDeveloperSupport(this.developerSupport)
            .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);

        this.reactInstanceManager = builder.build();
    }

    /**
     * Prefers a previously downloaded bundle over the packaged asset. The check it starts finds
     * the manager already set, so a newer download is used only by a later build.
     */
    private void initiateInstanceManager(){
        File file = new File(getLocalJSFilePath(application));
        if (file.exists()){
            rebuild(file.getAbsolutePath());
        }
        else
        {
            rebuild(getDefaultJSFilePath());
        }

        // check for new bundle in background
        checkForLatest(null);
    }

    /**
     * Always rebuilds, even when a manager already exists, and then starts loading the JS context
     * off the UI thread.
     */
    public void createReactContextInBackground(){
        initiateInstanceManager();
        reactInstanceManager.createReactContextInBackground();
    }

    /**
     * Builds lazily on the first call and returns the same manager afterwards; later downloads do
     * not replace it.
     */
    @UiThread
    public ReactInstanceManager getReactInstanceManagerUsingLocalJS(){
        if (reactInstanceManager == null){
            initiateInstanceManager();
        }
        return reactInstanceManager;
    }

    /**
     * Without a url the error is reported and the listener is never called. Otherwise the fetch
     * runs on the thread-pool executor, so several checks can overlap, and onPostExecute runs on
     * the UI thread.
     */
    public void checkForLatest(final ReactInstanceListener listener){
        if (url == null){
            errorSink.raise(getClass(), ErrorCode.CODE_DOWNLOAD_ERROR, "Url must be set");
        }
        else {
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... params) {
                    return getJSBundle(application);
                }

                @Override
                protected void onPostExecute(File file) {
                    // Builds only when nothing exists yet, so an existing manager is never
                    // replaced here.
                    if (ReactUpdater.this.reactInstanceManager == null){
                        // fall back to the bundled asset when no local bundle is available
                        rebuild(file != null ? file.getAbsolutePath() : getDefaultJSFilePath());
                    }

                    if (listener != null){
                        listener.onReactInstanceManagerReady();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
