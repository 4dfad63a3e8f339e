/*
 * Turns a content, file or storage-document Uri into a filesystem path string. getPath picks a
 * branch by the Uri's document authority or scheme, and the provider-backed branches end in
 * getDataColumn, which reads the _data column of the first matching row. A case that getPath does
 * not recognise yields null rather than an error.
 */
package com.lanrato.sylador.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtils {
    @SuppressLint({"NewApi"})
    @TargetApi(19)
    public static String getPath(Context context, Uri uri) {
        String filePath = null;
        // Document URIs exist from API 19; on older releases every Uri goes straight to the scheme
        // checks below.
        boolean isKitKat = (Build.VERSION.SDK_INT >= 19);
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            //ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // External storage ids have the form volume:path, e.g. "primary:DCIM/a.jpg"
                // becomes the external storage root plus "/DCIM/a.jpg"; ids for other volumes
                // leave the path null.
                String split[] = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else
            //DownloadsProvider
            if (isDownloadsDocument(uri)){
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getDataColumn(context.getApplicationContext(), contentUri, null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            } else
            //MediaProvider
            if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like "image:42": the type picks the MediaStore table and "42"
                // becomes the _id selection argument; a type other than image, video or audio
                // leaves the path null.
                String split[] = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String selectionArgs[] = new String[] {split[1]};
                if (contentUri != null) {
                    filePath = getDataColumn(context.getApplicationContext(), contentUri, selection, selectionArgs);
                }
            }
        } else
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context.getApplicationContext(), uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 判断是否是外部储存设备uri
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否为媒体uri
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 获取数据库表中的 _data 列，返回 Uri 对应的文件路径
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        String filePath = null;
        Cursor cursor = null;
        String column = "_data";
        // Only the _data column is requested and only the first row is read; a null cursor or an
        // empty result leaves the path null.
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // has no _data column.
                int index = cursor.getColumnIndexOrThrow(column);
                filePath = cursor.getString(index);
            }
        } finally {
            // The cursor is closed even when the query or read throws; the exception itself still
            // reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 判断是否是DownloadsProvider的uri
     */
    public static boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

}
