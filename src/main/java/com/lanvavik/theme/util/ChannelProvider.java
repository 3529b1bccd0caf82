/*
 * Reads the channel string resource once, at construction, and returns that same value for both
 * the download and the request channel.
 */
package com.lanvavik.theme.util;

import android.content.Context;

/**
 * The distribution channel this app ships with.
 */
public class ChannelProvider {

    private final String channel;

    public ChannelProvider(Context context) {
        channel = context.getString(ResourceHelper.getInstance(context).getStringId("channel"));
    }

    public String getDownloadChannel() {
        return channel;
    }

    public String getRequestChannel() {
        return channel;
    }
}
