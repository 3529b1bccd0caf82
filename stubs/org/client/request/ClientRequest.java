// Stand-in for the client registration request to a server: logs it and stores a new client id.
package org.client.request;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.UUID;

public class ClientRequest {

    public static final String TAG = "ClientRequest";

    private final Context context;
    private final String channel;
    private final RequestConfig config;

    public ClientRequest(Context context, String channel, RequestConfig config) {
        this.context = context.getApplicationContext();
        this.channel = channel;
        this.config = config;
    }

    public void start() {
        Log.i(TAG, "request channel " + channel + " config " + config.config);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("r_cl_i", UUID.randomUUID().toString()).apply();
    }
}
