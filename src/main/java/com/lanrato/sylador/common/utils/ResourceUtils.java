/*
 * Every lookup goes through getIdentifier with the app's own package name, so names must match
 * resources merged into the app, not the platform's. A lookup by name is much slower than a
 * compiled R field.
 */
package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Resolves the SDK's resources by name in the app's package; 0 (or "") when there is none.
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // A missing name gives id 0, which would make getString throw, so "" is returned instead.
        return id == 0 ? "" : context.getString(id);
    }

    /** A drawable showing the pressed image while pressed and the normal one otherwise. */
    public static StateListDrawable addStateDrawable(Context context, String normal, String pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Unlike getString, a missing drawable name is not caught here: id 0 makes getDrawable
        // throw Resources.NotFoundException.
        Drawable pressedDrawable = context.getResources().getDrawable(getDrawableId(context, pressed), null);
        Drawable normalDrawable = context.getResources().getDrawable(getDrawableId(context, normal), null);
        // The pressed state is added first because a StateListDrawable picks the first matching
        // state set, and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }
}
