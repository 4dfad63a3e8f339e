/*
 * Static helpers for system emoticons in text. They look up an emoticon's string by index, check
 * whether text holds a known bracketed emoticon code, delete the character before the cursor in an
 * EditText, and load an emoticon drawable through the shared image cache. All lookups go through
 * the EmocationConstants tables.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.LiveApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmocationUtils {

    /**
     * Returns an empty string for any index outside 0 to VALID_SYS_EMOTCATION_COUNT minus one.
     */
    public static final String getSysEmotcationString(int index) {
        if (index >= 0 && index < EmocationConstants.VALID_SYS_EMOTCATION_COUNT) {
            return EmocationConstants.emotionIndexCache.get(index);
        }
        return "";
    }

    public static boolean hasEmocation(String str) {
        boolean flag = false;
        // Matches the shortest bracketed run with no '[' inside, so "a[[b]" yields "[b]". Each
        // match's hash code is looked up, and the first hit ends the scan.
        Pattern pat = Pattern.compile("\\[[^\\[]*?\\]");
        Matcher max = pat.matcher(str);
        while (max.find()) {
            int hashcode = max.group(0).hashCode();
            if (EmocationConstants.emotionStringCache.get(hashcode) != null) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static final void backspace(android.widget.EditText editText) {
        try {
            Editable editable = editText.getText();
            int curSelInd = editText.getSelectionStart();
            // getOffsetBefore steps back over one whole character, such as a surrogate pair. With
            // the cursor at 1 or 0 the start is 0, so cursor 1 deletes the first character and
            // cursor 0 deletes nothing.
            int lastBackSelInd = curSelInd > 1 ? TextUtils.getOffsetBefore(editText.getText(), curSelInd) : 0;
            if (curSelInd != lastBackSelInd) {
                editable.delete(Math.min(curSelInd, lastBackSelInd), Math.max(curSelInd, lastBackSelInd));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller never sees an exception.
            e.printStackTrace();
        }
    }

    /**
     * Returns null while scrolling. Otherwise the index must be valid for
     * STATIC_SYS_EMOTCATION_RESOURCE, or the array access throws.
     */
    public static final Drawable getSysEmocationDrawable(int index, boolean isScrolling) {
        Drawable d2 = null;
        Context context = LiveSdkManager.getInstance().getApplication();
        if (!isScrolling) {
            int res = EmocationConstants.STATIC_SYS_EMOTCATION_RESOURCE[index];
            // The resource id forms the cache key, and a hit builds a fresh drawable from the
            // cached constant state.
            String imageUri = "android.resource://" + res;
            if (LiveApplication.sImageCache != null) {
                Pair<Drawable.ConstantState, Integer> pair = LiveApplication.sImageCache.get(imageUri);
                if (pair != null) {
                    d2 = pair.first.newDrawable(context.getResources());
                }
            }
            if (d2 == null) {
                d2 = context.getResources().getDrawable(res);
                // Only bitmap drawables are cached, weighted by row bytes times height. For
                // example, 64 rows of 256 bytes give 16384.
                int cacheSize = -1;
                if (d2 instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d2).getBitmap();
                    cacheSize = b.getRowBytes() * b.getHeight();
                }
                if (cacheSize > 0 && LiveApplication.sImageCache != null) {
                    LiveApplication.sImageCache.put(imageUri, new Pair<Drawable.ConstantState, Integer>(d2.getConstantState(), cacheSize));
                }
            }
        }
        return d2;
    }
}
