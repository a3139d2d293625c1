/*
 * Hosts a React Native root view inside a fragment and ties it to an over-the-air bundle updater.
 * onCreateView first builds a ReactInstanceManager from the subclass's packages and settings. That
 * manager loads the updater's newest downloaded bundle when one exists and the packaged asset
 * otherwise. The fragment then starts the main component and configures the updater before asking
 * it to check for updates. When the updater reports a finished download through updateFinished, a
 * dialog lets the user apply it now through the subclass's applyUpdate or put it off.
 */
package com.amazon.uitoolkit.autoupdater;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aerofs.reactnativeautoupdater.ReactNativeAutoUpdater;
import com.amazon.uitoolkit.android.reactnative.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeAutoUpdaterFragment extends Fragment implements ReactNativeAutoUpdater.Interface {

    /**
     * Replaced by a freshly built manager on every onCreateView call, and left reachable by
     * subclasses.
     */
    protected ReactInstanceManager reactInstanceManager;
    /**
     * Fetched from ReactNativeAutoUpdater.getInstance with the application context in both
     * getJSBundleFile and onCreateView; the field holds whichever result came last.
     */
    private ReactNativeAutoUpdater updater;

    abstract protected List<ReactPackage> getPackages();

    abstract protected String getUpdateMetadataUrl();

    abstract protected String getMetadataAssetName();

    abstract protected String getMainComponentName();

    /**
     * Subclass hook run only when the user taps the apply-now button of the dialog shown by
     * updateFinished.
     */
    abstract protected void applyUpdate();

    @Nullable
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected abstract boolean getUseDeveloperSupport();

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Sets the metadata asset name on the updater before asking for the latest code location, so
     * the lookup uses this subclass's metadata. A null return makes createReactInstanceManager
     * fall back to getBundleAssetName.
     */
    @Nullable
    protected String getJSBundleFile() {
        updater = ReactNativeAutoUpdater.getInstance(getActivity().getApplicationContext());
        updater.setMetadataAssetName(getMetadataAssetName());
        return updater.getLatestJSCodeLocation();
    }

    protected abstract LifecycleState getLifecycleState();

    /**
     * Called from onCreateView, so getActivity() must be non-null here; packages are added in the
     * order getPackages returns them.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setJSMainModuleName(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(getLifecycleState());

        for (ReactPackage reactPackage: getPackages()) {
            builder.addPackage(reactPackage);
        }

        // A downloaded bundle path wins over the packaged asset; the asset name
        // (index.android.bundle by default) is used only when the updater returns null.
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(getBundleAssetName());
        }
        return builder.build();
    }

    @Nullable
    protected String getHostnameForRelativeDownloadURLs() {
        return null;
    }

    protected ReactNativeAutoUpdater.ReactNativeAutoUpdaterUpdateType getAllowedUpdateType() {
        return ReactNativeAutoUpdater.ReactNativeAutoUpdaterUpdateType.PATCH;
    }

    protected ReactNativeAutoUpdater.ReactNativeAutoUpdaterFrequency getUpdateFrequency() {
        return ReactNativeAutoUpdater.ReactNativeAutoUpdaterFrequency.EACH_TIME;
    }

    protected boolean getShowProgress() {
        return true;
    }

    /**
     * The root view starts with whatever bundle createReactInstanceManager picked. The update
     * check runs afterwards, and a new download is only announced through updateFinished, not
     * swapped into this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reactInstanceManager = createReactInstanceManager();
        ReactRootView reactRootView = new ReactRootView(getActivity());
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), getLaunchOptions());
        updater = ReactNativeAutoUpdater.getInstance(getActivity().getApplicationContext());
        // Passing this as the parent activity gives the updater this fragment as its Interface,
        // which is how updateFinished gets called back. setMetadataAssetName repeats the call made
        // in getJSBundleFile, which matters when a subclass overrides that method.
        updater
                .setUpdateMetadataUrl(getUpdateMetadataUrl())
                .setMetadataAssetName(getMetadataAssetName())
                .setUpdateFrequency(getUpdateFrequency())
                .setUpdateTypesToDownload(getAllowedUpdateType())
                .setHostnameForRelativeDownloadURLs(getHostnameForRelativeDownloadURLs())
                .showProgress(this.getShowProgress())
                .setParentActivity(this)
                .checkForUpdates();
        return reactRootView;
    }

    /**
     * Invoked by the updater after a download completes. Building and showing the dialog sit
     * inside a try, so any exception is logged instead of being thrown back into the updater.
     */
    @Override
    public void updateFinished() {
        Log.d("UIToolkitReactUpdater", "ReactUpdater: update is finished - will apply on next reload");
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.auto_updater_downloaded_title);
            // Non-cancelable, so the back key or an outside tap cannot dismiss it; the user must
            // pick one of the two buttons.
            alertDialogBuilder
                    .setMessage(R.string.auto_updater_downloaded_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.auto_updater_downloaded_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            applyUpdate();
                        }
                    }).setNegativeButton(R.string.auto_updater_downloaded_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Later only closes the dialog; nothing here applies or discards the
                            // downloaded update.
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Log.e("UIToolkitReactUpdater", "", e);
        }
    }
}
