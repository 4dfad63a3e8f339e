/*
 * Stores and reads DNS lookup results and per-IP connection statistics in two SQLite tables,
 * ADDRESS_DATA and IP_CONNECT_INFO, through one DnsDbHelper built on the application context.
 * Every write runs inside its own transaction. That transaction is marked successful only after
 * the statement returns, so a failed insert, update or delete is rolled back by endTransaction,
 * logged, and not rethrown. Every read copies cursor columns by position into new model objects
 * and closes the cursor in finally. Connection rows are keyed by host, IP and a DATE string, and
 * the query and delete methods also filter on DATE.
 */
package com.lanrato.sylador.core.net.pur.dnsdb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpAddressData;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.ArrayList;
import java.util.List;

class DnsDaoImpl implements DnsDao, ConnectDao {
    private static final String TAG = "DNSDaoImpl";
    /**
     * The one helper all methods share; each call asks it for a readable or writable database
     * instead of keeping one in a field.
     */
    private final DnsDbHelper dbHelper;

    public DnsDaoImpl(Context context) {
        // Using the application context keeps the helper from holding on to an Activity or other
        // short-lived context that was passed in.
        dbHelper = new DnsDbHelper(context.getApplicationContext());
    }

    @Override
    public void addAddressData(IpAddressData ipAddressData) {
        // A null record is ignored without logging, so the caller gets no sign that nothing was
        // written.
        if (ipAddressData == null) {
            return;
        }

        // The database is opened before the try, so an exception while opening reaches the caller
        // instead of being logged here.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // The values array must follow the column list order; ID is not set by this insert.
            db.execSQL("insert into ADDRESS_DATA (HOSTNAME, IP, NET_SP, TTL, EXPIRED_TIME, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            ipAddressData.getHost(),
                            ipAddressData.getIp(),
                            ipAddressData.getNetSp(),
                            ipAddressData.getTtl(),
                            ipAddressData.getExpiredTime(),
                            ipAddressData.getTimestamp()});
            // Reached only when execSQL did not throw; without this call endTransaction discards
            // the insert.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            String error = "addAddressData error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public void updateIpAddressData(IpAddressData ipAddressData) {
        // Matches rows by HOSTNAME and IP and rewrites only NET_SP, EXPIRED_TIME and TIMESTAMP,
        // leaving TTL as stored. If no row matches, nothing changes and no error is raised, so the
        // row must already exist through addAddressData.
        String sql = "update ADDRESS_DATA set NET_SP  = ? ,EXPIRED_TIME  = ? ,TIMESTAMP  = ? where HOSTNAME =? and IP =?";

        String netSp = ipAddressData.getNetSp();
        long expiredTime = ipAddressData.getExpiredTime();
        long timestamp = ipAddressData.getTimestamp();
        String host = ipAddressData.getHost();
        String ip = ipAddressData.getIp();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Arguments follow the placeholders: the three SET values first, then host and ip for
            // the where clause.
            db.execSQL(sql, new Object[]{netSp, expiredTime, timestamp, host, ip});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            String error = "updateIPAddressData error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void addConnectInfo(IpConnectInfo ipConnectInfo) {
        if (ipConnectInfo == null) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Ten values are bound in column order, and grade is not one of them, so a grade never
            // reaches the table. Nothing here looks for an existing row with the same host, IP and
            // date before inserting.
            db.execSQL("insert into IP_CONNECT_INFO (HOSTNAME, IP, NET_SP, RTT, SUCC_COUNT, ERROR_COUNT, LAST_SUCC_TIME, LAST_FAIL_TIME, TIMESTAMP, DATE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            ipConnectInfo.getHost(),
                            ipConnectInfo.getIp(),
                            ipConnectInfo.getNetSp(),
                            ipConnectInfo.getRtt(),
                            ipConnectInfo.getSuccCount(),
                            ipConnectInfo.getErrorCount(),
                            ipConnectInfo.getLastSuccTime(),
                            ipConnectInfo.getLastFailTime(),
                            ipConnectInfo.getTimestamp(),
                            ipConnectInfo.getDate()});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            String error = "addConnectInfo error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every ADDRESS_DATA row with no filter; the list is empty, not null, when the table
     * is empty or the query fails before the first row.
     */
    @Override
    public List<IpAddressData> getAllAddressDatas() {
        Cursor cursor = null;

        IpAddressData ipAddressData;
        List<IpAddressData> list = new ArrayList<>();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The getX indexes below follow this select list: ID is index 0 and is skipped,
            // HOSTNAME is 1, and so on through TIMESTAMP at 6. Reordering the list means changing
            // every index.
            cursor = db.rawQuery("select ID, HOSTNAME, IP, NET_SP, TTL, EXPIRED_TIME, TIMESTAMP from ADDRESS_DATA", null);
            while (cursor.moveToNext()) {
                ipAddressData = new IpAddressData();

                String host = cursor.getString(1);
                String ip = cursor.getString(2);
                String netSp = cursor.getString(3);
                int ttl = cursor.getInt(4);
                // EXPIRED_TIME and TIMESTAMP are read as text and parsed. A null or non-numeric
                // value throws NumberFormatException, which the catch logs, and the method returns
                // the rows built before that one.
                long expiredTime = Long.parseLong(cursor.getString(5));
                long timestamp = Long.parseLong(cursor.getString(6));

                ipAddressData.setHost(host);
                ipAddressData.setIp(ip);
                ipAddressData.setNetSp(netSp);
                ipAddressData.setTtl(ttl);
                ipAddressData.setExpiredTime(expiredTime);
                ipAddressData.setTimestamp(timestamp);

                list.add(ipAddressData);
            }
        } catch (Exception e) {
            String error = "getAllAddressDatas error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            // cursor stays null if opening the database or running the query threw, so the close
            // needs this guard.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns connection rows whose DATE is not below the given date. When date is empty by
     * StringUtils.isNotEmpty, no filter is added and every row is returned.
     */
    @Override
    public List<IpConnectInfo> getAllConnectInfos(String date) {
        Cursor cursor = null;

        IpConnectInfo ipConnectInfo;
        List<IpConnectInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Stays null when no filter is added, because rawQuery takes null for a query with no
            // placeholders.
            String[] selectionArgs = null;

            //1、define basic SQL first
            String sql = "select ID, HOSTNAME, IP, NET_SP, RTT, SUCC_COUNT, ERROR_COUNT, LAST_SUCC_TIME, LAST_FAIL_TIME, TIMESTAMP, DATE from IP_CONNECT_INFO";

            //2、Check query conditions
            boolean isValidDate = StringUtils.isNotEmpty(date);

            //3、Add where query condition
            if (isValidDate) {
                // The placeholder is appended only together with selectionArgs so their counts
                // always match; the date is bound as a string.
                sql += " where DATE >= ?";
                selectionArgs = new String[]{date};
            }

            cursor = db.rawQuery(sql,  selectionArgs);
            while (cursor.moveToNext()) {
                ipConnectInfo = new IpConnectInfo();

                String host = cursor.getString(1);
                String ip = cursor.getString(2);
                String netSp = cursor.getString(3);
                int rtt = cursor.getInt(4);
                int succCount = cursor.getInt(5);
                int errorCount = cursor.getInt(6);
                // As in getAllAddressDatas, a null or non-numeric LAST_SUCC_TIME, LAST_FAIL_TIME
                // or TIMESTAMP ends the loop through the catch, and the rows read so far are
                // returned.
                long lastSuccTime = Long.parseLong(cursor.getString(7));
                long lastFailTime = Long.parseLong(cursor.getString(8));
                long timestamp = Long.parseLong(cursor.getString(9));
                String dateString = cursor.getString(10);

                ipConnectInfo.setHost(host);
                ipConnectInfo.setIp(ip);
                ipConnectInfo.setNetSp(netSp);
                ipConnectInfo.setRtt(rtt);
                ipConnectInfo.setSuccCount(succCount);
                ipConnectInfo.setErrorCount(errorCount);
                ipConnectInfo.setLastSuccTime(lastSuccTime);
                ipConnectInfo.setLastFailTime(lastFailTime);
                ipConnectInfo.setTimestamp(timestamp);
                ipConnectInfo.setDate(dateString);

                list.add(ipConnectInfo);
            }
        } catch (Exception e) {
            String error = "getAllConnectInfos error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    @Override
    public void updateIpConnectInfo(IpConnectInfo ipConnectInfo) {
        // Overwrites the counters and times of the row matched by HOSTNAME, DATE and IP. RTT is
        // not in the SET list and keeps its stored value. If no row matches, nothing changes and
        // no error is raised.
        String sql = "update IP_CONNECT_INFO set NET_SP=? ,SUCC_COUNT=? ,ERROR_COUNT=? ,LAST_SUCC_TIME=? ,LAST_FAIL_TIME=? ,TIMESTAMP=? where HOSTNAME=? and DATE=? and IP=?";

        String netSP = ipConnectInfo.getNetSp();
        int succCount = ipConnectInfo.getSuccCount();
        int errorCount = ipConnectInfo.getErrorCount();
        long succTime = ipConnectInfo.getLastSuccTime();
        long failTime = ipConnectInfo.getLastFailTime();
        long timestamp = ipConnectInfo.getTimestamp();
        String host = ipConnectInfo.getHost();
        String date = ipConnectInfo.getDate();
        String ip = ipConnectInfo.getIp();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // The last three values are in where-clause order: host, date, ip.
            db.execSQL(sql, new Object[]{netSP, succCount, errorCount, succTime, failTime, timestamp, host, date, ip});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            String error = "updateIPConnectInfo error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up the row for one host, IP and date and returns null when none matches or the read
     * fails. Only the first matching row is mapped. Host, IP and date in the result come from the
     * row, not from the arguments.
     */
    @Override
    public IpConnectInfo getConnectInfo(String host, String ip, String date) {
        Cursor cursor = null;

        IpConnectInfo ipConnectInfo = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select ID, HOSTNAME, IP, NET_SP, RTT, SUCC_COUNT, ERROR_COUNT, LAST_SUCC_TIME, LAST_FAIL_TIME, TIMESTAMP, DATE from IP_CONNECT_INFO where HOSTNAME = ? and IP = ? AND DATE = ?";
            cursor = db.rawQuery(sql,
                    new String[]{host, ip, date});
            if (cursor.moveToNext()) {
                ipConnectInfo = new IpConnectInfo();

                String dbHost = cursor.getString(1);
                String dbIp = cursor.getString(2);
                String netSp = cursor.getString(3);
                int rtt = cursor.getInt(4);
                int succCount = cursor.getInt(5);
                int errorCount = cursor.getInt(6);
                long lastSuccTime = Long.parseLong(cursor.getString(7));
                long lastFailTime = Long.parseLong(cursor.getString(8));
                long timestamp = Long.parseLong(cursor.getString(9));
                String dateString = cursor.getString(10);

                ipConnectInfo.setHost(dbHost);
                ipConnectInfo.setIp(dbIp);
                ipConnectInfo.setNetSp(netSp);
                ipConnectInfo.setRtt(rtt);
                ipConnectInfo.setSuccCount(succCount);
                ipConnectInfo.setErrorCount(errorCount);
                ipConnectInfo.setLastSuccTime(lastSuccTime);
                ipConnectInfo.setLastFailTime(lastFailTime);
                ipConnectInfo.setTimestamp(timestamp);
                ipConnectInfo.setDate(dateString);
            }
        } catch (Exception e) {
            String error = "getConnectInfo error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ipConnectInfo;
    }

    /**
     * Removes connection rows whose DATE is below the given date. For a non-empty date this is the
     * complement of the getAllConnectInfos filter at the same boundary, except that rows with a
     * null DATE match neither.
     */
    @Override
    public void deleteConnectInfos(String date) {
        String table = "IP_CONNECT_INFO";

        String whereClause = "DATE < ? ";
        String[] whereArgs = new String[]{date};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String error = "deleteConnectInfos error:" + e.toString();
            LogHelper.e(TAG, error);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
