/*
 * Names cache files by the URI's hash code plus an extension for PNG or JPEG, and remembers the
 * last format asked for.
 */
package com.prirotor.lib3.imageloader;

import android.graphics.Bitmap;

public class HashCodeFileNameGenerator implements NameGenerator {
    private Bitmap.CompressFormat mFormat;
    @Override
    public String getName(String imageUri, Bitmap.CompressFormat format) {
        mFormat = format;
        // Replacing the minus sign and trimming drops it, so a hash of -123 gives 123.png; hashes
        // h and -h share a name.
        return mFormat == Bitmap.CompressFormat.PNG ? String.valueOf((imageUri.hashCode() + ".png")).replace('-', ' ').trim() 
                : (mFormat == Bitmap.CompressFormat.JPEG ? String.valueOf((imageUri.hashCode() + ".jpg")).replace('-', ' ').trim() 
                : String.valueOf(imageUri.hashCode()).replace('-', ' ').trim());
    }

    @Override
    public Bitmap.CompressFormat getFormat() {
        return mFormat;
    }

}
