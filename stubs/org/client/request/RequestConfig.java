// Stand-in for the client registration library's request settings.
package org.client.request;

import android.content.Context;

public class RequestConfig {

    final int config;

    public RequestConfig(Context context, int config) {
        this.config = config;
    }
}
