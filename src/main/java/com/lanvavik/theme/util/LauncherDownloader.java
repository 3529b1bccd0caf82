/*
 * Starts a download of the launcher package through ApkDownloadManager. It fills in the channel
 * from ChannelProvider, a display name and the package name, and passes a fixed code string with
 * the request.
 */
package com.lanvavik.theme.util;

import android.content.Context;

import org.interlaken.common.net.ApkDownloadManager;

public class LauncherDownloader {

    public static void download(Context context) {
        context = context.getApplicationContext();
        ApkDownloadManager apkDownloadManager = new ApkDownloadManager(context);
        ApkDownloadManager.DownloadInfo downloadEntryInfo = new ApkDownloadManager.DownloadInfo();
        downloadEntryInfo.channel = new ChannelProvider(context).getDownloadChannel();
        downloadEntryInfo.appName = "Example Home";
        downloadEntryInfo.packageName = "com.lanvavik.launcher";
        apkDownloadManager.download(downloadEntryInfo, "100272");
    }
}
