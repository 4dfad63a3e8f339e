/*
 * Reads and changes the device's access point (APN) settings through the telephony carriers
 * content provider. Queries on the full carrier table find the id of a carrier's WAP or NET entry,
 * while the preferred-APN URI is read to get the current id and written to switch it. setAPNType
 * maps the operator name to a carrier index into the paired netType/wapType arrays and, when the
 * network type is reported as WAP, calls ChangeNetApn. ChangeNetApn compares the carrier's WAP id
 * with the current id, switches the preferred APN to the NET entry when they match, then waits for
 * connectivity.
 */
package com.prirotor.hunter.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class APNManager {
    private static String TAG = "APNManager";
    /** android本身的APN系统资料表 */
    private final static Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    /** 手机当前使用的接入点URI */
    private final static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * getAPNList and getAvailableAPNList read columns by position in this array, so reordering it
     * changes which column fills id, apn and type.
     */
    private static String[] projection = new String[] { "_id", "apn", "type", "current", "proxy", "port" };

    /**
     * Set by ChangeNetApn to the NET id it switches to; shared static state that each switch
     * overwrites, and null when no NET entry was found.
     */
    private static String APN_NET_ID = null;

    /**
     * Indexed by carrier index in step with wapType: index 1 pairs "ctnet" with "ctwap"; an index
     * outside 0..3 throws ArrayIndexOutOfBoundsException in the id lookups.
     */
    private static String[] netType = new String[] { "cmnet", "ctnet", "uninet", "3gnet" };
    private static String[] wapType = new String[] { "cmwap", "ctwap", "uniwap", "3gwap" };

    /**
     * Returns true when the preferred APN is not the carrier's WAP entry or when the network comes
     * back after switching; returns false for an unknown carrier, a failed lookup or a timeout.
     */
    public static boolean ChangeNetApn(Context context, int netType) {
        if (netType == -1) {
            LogUtils.d(TAG,"不明运营商");
            return false;
        }
        String WAPId = APNManager.getWapApnId(context, netType);
        String NETId = APNManager.getCurApnId(context);
        // If either id is missing, nothing is changed.
        if (WAPId == null || NETId == null) {
            return false;
        }

        if(!WAPId.equals(NETId)){
            return true;
        } else {
            APN_NET_ID = APNManager.getNetApnId(context, netType);
            if (APN_NET_ID == null) {
                return false;
            }
            setApn(context, APN_NET_ID);

            // Blocks the calling thread for 3 seconds so the radio can reconnect on the new APN
            // before polling begins.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            boolean isConnected = NetworkUtil.isNetworkAvailable(context);
            long start = System.currentTimeMillis();
            // Polls with no pause until the network is available or 60000 ms pass; start is taken
            // after the sleep, so the call can block about 63 seconds in all.
            while (true) {
                if (isConnected) {
                    LogUtils.d(TAG,"xmlsetApn");
                    return true;
                } else {
                    isConnected = NetworkUtil.isNetworkAvailable(context);
                    long cur = System.currentTimeMillis();
                    if(cur-start>60*1000){ //超时退出1分钟
                        break;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 取得当前手机的接入点的ID
     *
     * @return String
     */
    public static String getCurApnId(Context context) {
        String apnId = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cr = resolver.query(PREFERRED_APN_URI, projection, null, null, null);
        // Only the first row is read; a null or empty cursor leaves the id null.
        if (cr != null && cr.moveToFirst()) {
            apnId = cr.getString(cr.getColumnIndex("_id"));
        }
        if (cr != null) {
            cr.close();
        }
        LogUtils.d(TAG,"getCurApnId:" + apnId);
        return apnId;
    }

    public static APN getCurApnInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cr = resolver.query(PREFERRED_APN_URI, projection, null, null, null);
        // The returned object is never null; its fields stay null when no preferred row exists.
        APN apn = new APN();
        if (cr != null && cr.moveToFirst()) {
            String id = cr.getString(cr.getColumnIndex("_id"));
            String apnName = cr.getString(cr.getColumnIndex("apn"));
            String type = cr.getString(cr.getColumnIndex("type"));
            apn.id = id;
            apn.apn = apnName;
            apn.type = type;
        }
        if (cr != null) {
            cr.close();
        }
        return apn;
    }

    /**
     * 设置当前手机的接入点
     *
     * @param id
     *            ID
     */
    public static void setApn(Context context, String id) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Selects the preferred entry by writing its id under "apn_id"; the update count is
        // ignored, so callers cannot tell whether it took effect.
        values.put("apn_id", id);
        resolver.update(PREFERRED_APN_URI, values, null, null);
        Log.d("xml","setApn");
    }

    /**
     * 取得当前手机的接入点的ID
     *
     * @param context
     * @param wapType
     * @return String
     */
    public static String getWapApnId(Context context, int wapType) {
        ContentResolver resolver = context.getContentResolver();
        // Only rows whose apn equals the carrier's WAP name and whose current column is 1 match.
        Cursor cr = resolver.query(APN_TABLE_URI, projection, "apn = '" + APNManager.wapType[wapType]
                + "' and current = 1", null, null);
        if (cr != null && cr.moveToFirst()) {
            do {
                String id = cr.getString(cr.getColumnIndex("_id"));

                // The first matching row with a non-empty proxy is taken as the WAP entry; rows
                // without a proxy are skipped, and the cursor is closed before the early return.
                if (!TextUtils.isEmpty(cr.getString(cr.getColumnIndex("proxy")))) {
                    LogUtils.d(TAG,"getWapApnId" + id);
                    cr.close();
                    return id;
                }
            } while (cr.moveToNext());
        }
        if (cr != null) {
            cr.close();
        }
        return null;
    }

    /**
     * 取得当前手机的接入点的ID
     *
     * @param context
     * @param wapType
     * @return String
     */
    public static String getNetApnId(Context context, int wapType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cr = resolver.query(APN_TABLE_URI, projection, "apn = '" + APNManager.netType[wapType]
                + "' and current = 1", null, null);
        // Unlike the WAP lookup, the first matching row is taken with no proxy check.
        if (cr != null && cr.moveToFirst()) {
            String id = cr.getString(cr.getColumnIndex("_id"));
            cr.close();
            return id;
        }
        if (cr != null) {
            cr.close();
        }
        return null;
    }

    /**
     * 取得手机中所有的APN
     *
     * @return
     * */
    public static ArrayList<APN> getAPNList(Context context) {
        ArrayList<APN> apnList = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cr = resolver.query(APN_TABLE_URI, projection, null, null, null);
        // The list is always non-null and is empty when the query returns null or no rows.
        apnList = new ArrayList<>();
        if (cr != null && cr.moveToFirst()) {
            do {
                // Logs _id, apn, type, current and proxy separated by ";"; port is queried but not
                // logged.
                Log.d(TAG, cr.getString(cr.getColumnIndex(projection[0]))+";"+ cr.getString(cr.getColumnIndex(projection[1]))+";"+ cr.getString(cr.getColumnIndex(projection[2]))+";"+ cr.getString(cr.getColumnIndex(projection[3]))+";"+ cr.getString(cr.getColumnIndex(projection[4])));
                APN apn = new APN();
                apn.id = cr.getString(cr.getColumnIndex(projection[0]));
                apn.apn = cr.getString(cr.getColumnIndex(projection[1]));
                apn.type = cr.getString(cr.getColumnIndex(projection[2]));
                apnList.add(apn);
            } while (cr.moveToNext());
        }
        if (cr != null) {
            cr.close();
        }
        return apnList;
    }

    public static ArrayList<APN> getAvailableAPNList(Context context) {
        ArrayList<APN> apnList = null;
        ContentResolver resolver = context.getContentResolver();
        // Differs from getAPNList only in keeping rows whose current column is set.
        Cursor cr = resolver.query(APN_TABLE_URI, projection, "current is not null", null, null);
        apnList = new ArrayList<>();
        if (cr != null && cr.moveToFirst()) {
            do {
                Log.d(TAG, cr.getString(cr.getColumnIndex(projection[0]))+";"+ cr.getString(cr.getColumnIndex(projection[1]))+";"+ cr.getString(cr.getColumnIndex(projection[2]))+";"+ cr.getString(cr.getColumnIndex(projection[3]))+";"+ cr.getString(cr.getColumnIndex(projection[4])));
                APN apn = new APN();
                apn.id = cr.getString(cr.getColumnIndex(projection[0]));
                apn.apn = cr.getString(cr.getColumnIndex(projection[1]));
                apn.type = cr.getString(cr.getColumnIndex(projection[2]));
                apnList.add(apn);
            } while (cr.moveToNext());
        }
        if (cr != null) {
            cr.close();
        }
        return apnList;
    }

    /**
     * Maps "cmcc" to 0, "ctcc" to 1 and "cucc" to 2, matching the array order; any other operator
     * leaves -1, which ChangeNetApn rejects.
     */
    public static void setAPNType(Context context) {
        String type = NetworkUtil.getAPNType(context);
        int apnType = -1;
        String operators=PhoneInfoUtil.getOperatorsName(context);
        if(operators.equals("cmcc")){
            apnType = 0;
        }else if(operators.equals("cucc")){
            apnType = 2;
        }else if(operators.equals("ctcc")){
            apnType = 1;
        }

        if (type == "WAP") {
            APNManager.ChangeNetApn(context, apnType);
        } else {
            LogUtils.d(TAG,"当前网络接入不为WAP");
        }
    }

    /**
     * Value holder filled from cursor rows by getCurApnInfo, getAPNList and getAvailableAPNList;
     * its package-access fields may be null.
     */
    static class APN {

        @Override
        public String toString() {
            return "id=" + id + ",apn=" + apn + ";type=" + type;
        }

        String id;
        String apn;
        String type;

    }
}
