// Stand-in for the app-store download server's client: logs the request and downloads nothing.
package org.interlaken.common.net;

import android.content.Context;
import android.util.Log;

public class ApkDownloadManager {

    public static final String TAG = "ApkDownloadManager";

    public ApkDownloadManager(Context context) {
    }

    public void download(DownloadInfo info, String source) {
        Log.i(TAG, "download " + info.packageName + " (" + info.appName + ") channel "
                + info.channel + " source " + source);
    }

    public static class DownloadInfo {
        public String channel;
        public String appName;
        public String packageName;
    }
}
