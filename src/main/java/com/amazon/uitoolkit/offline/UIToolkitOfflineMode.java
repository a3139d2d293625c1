package com.amazon.uitoolkit.offline;

/**
 * Every setter returns this instance, so several settings can be chained in one expression.
 */
public interface UIToolkitOfflineMode {

    /** Set the maximum amount of storage space the pages downloaded can take up. Default is 10 MB */
    UIToolkitOfflineMode setMaxDownloadSize(int megabytes);

    /** Set if UIToolkit should only download files when a wifi connection is available. Default is false */
    UIToolkitOfflineMode setDownloadInWifiOnly(boolean wifiOnly);

    /** Set the minimum battery life that necessary to download files. Default is 10 percent*/
    UIToolkitOfflineMode setMinimumBatteryLife(int minimumBatteryLife);

    /** Set if UIToolkit should check if there is enough battery life to download files. Default is true */
    UIToolkitOfflineMode setCheckMinimumBatteryLife(boolean checkMinimumBatteryLife);

    /** If needed, pause any ongoing downloads */
    void pauseDownloads();

    /** If needed, resume any ongoing downloads that were paused */
    void resumeDownloads();

    /** If needed, resume any incomplete download. Should only be called by activity responsible
     *  for instantiating UIToolkitOfflineMode. May completely restart the downloading of files */
    void resumeOfflineDownloads();

    /** Delete all files in the "active" directory and the database*/
    void cleanOfflineDirectory();
}
