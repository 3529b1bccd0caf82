/*
 * Reads the theme from this app's own resources. Each resource is looked up by name and type at
 * call time rather than through generated ids. Previews come from a string array of drawable
 * names, and each name becomes a Preview whose drawable is resolved only when it is asked for. The
 * theme id is the app's package name.
 */
package com.lanvavik.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvavik.theme.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme this app ships, read from its resources by name.
 */
public class VersionedThemeRepository implements ThemeRepository {

    private final Context context;
    private final ResourceHelper resHelper;

    public VersionedThemeRepository(Context context) {
        this.context = context;
        resHelper = ResourceHelper.getInstance(context);
    }

    @Override
    public List<Preview> getPreviews() {
        List<Preview> previews = new ArrayList<Preview>();
        for (final String name : context.getResources().getStringArray(getId("theme_previews", "array"))) {
            previews.add(new Preview() {
                @Override
                public Drawable getDrawable() {
                    return context.getDrawable(resHelper.getDrawableId(name));
                }
            });
        }
        return previews;
    }

    @Override
    public int getSuggestedVersion() {
        return context.getResources().getInteger(getId("theme_suggested_version", "integer"));
    }

    /**
     * The launcher versions that can show this theme, lowest first.
     */
    public int[] getSupportedVersions() {
        return context.getResources().getIntArray(getId("theme_supported_versions", "array"));
    }

    @Override
    public String getThemeId() {
        return context.getPackageName();
    }

    @Override
    public String getThemeName() {
        return context.getString(resHelper.getStringId("theme_name"));
    }

    /**
     * getIdentifier returns 0 when this package has no resource of that name and type. The
     * getStringArray, getInteger or getIntArray call that uses the result then throws
     * Resources.NotFoundException.
     */
    private int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
