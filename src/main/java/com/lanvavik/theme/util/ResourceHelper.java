/*
 * Looks up resource ids by name and type within the app's own package, using
 * Resources.getIdentifier, which returns 0 when no resource matches. Every caller shares one
 * cached instance, created from the Context passed to the first getInstance call.
 */
package com.lanvavik.theme.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {

    private Resources resources;
    private String packageName;

    private ResourceHelper(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    private static volatile ResourceHelper instance;

    /**
     * Double-checked locking on a volatile field creates one shared instance. The first caller's
     * Context fixes the Resources and package name; contexts passed later are ignored.
     */
    public static ResourceHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper(context);
                }
            }
            return instance;
        }
    }

    public int getStringId(String name) {
        return resources.getIdentifier(name, "string", packageName);
    }

    public int getLayoutId(String name) {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public int getIdId(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }

    public int getDrawableId(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }

    public int getStyleId(String name) {
        return resources.getIdentifier(name, "style", packageName);
    }
}
