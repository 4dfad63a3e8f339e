/*
 * Stores and reads in-app purchase records in two SQLite tables opened through ResupplyDbHelper:
 * order rows looked up by TRANS_ID, and store purchase rows looked up by ORDER_ID. Each write
 * opens a transaction, marks it successful only after the statement runs, and ends it in finally,
 * so a failed statement rolls back; the error is logged and not rethrown. Each read maps cursor
 * columns by position into OrderInfo or StorePurchaseData, so every select list must stay in step
 * with the index numbers used in the loop that follows it. Every method goes through one static
 * helper that the constructor replaces, so at least one instance must be built before any call.
 */
package com.lanrato.sylador.core.resupply2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.Keep;

/**
 * @desc 补单的CRUD操作
 */
@Keep
public class ResupplyDao {

    /**
     * Log tag shared by every debug and error line in this class, so log output can be filtered to
     * this store.
     */
    private static final String TAG = "ResupplyDao";

    /**
     * Static, so every ResupplyDao instance uses the helper created by the most recent constructor
     * call; it is null until the first construction, and any method called before that throws
     * NullPointerException.
     */
    private static ResupplyDbHelper dbHelper;

    public ResupplyDao(Context context) {
        // Passing the application context keeps this long-lived static helper from holding on to a
        // shorter-lived context such as an Activity.
        dbHelper = new ResupplyDbHelper(context.getApplicationContext());
    }

    /**
     * 保存Order信息
     */
    public void insertOrderInfo(final OrderInfo orderInfo) {
        // Logs the whole order through its toString, before any field is checked or filled in.
        LogHelper.d(TAG, "insertOrderInfo info=" + orderInfo);

        // Fills in a missing timestamp as decimal epoch milliseconds and writes it back into the
        // caller's object; matchOrderInfo, getOrderInfos and deleteOrderInfos all sort or compare
        // on this TIMESTAMP column. A null orderInfo fails here, before any transaction begins.
        if (TextUtils.isEmpty(orderInfo.getTimestamp())) {
            orderInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
        }

        // Opening the database sits outside the try, so a failure to open reaches the caller
        // instead of being logged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("UID", orderInfo.getUid());
            values.put("LOGIN_ACCOUNT", orderInfo.getLoginAccount());
            values.put("ROLE_ID", orderInfo.getRoleId());
            values.put("ROLE_NAME", orderInfo.getRoleName());
            values.put("ROLE_LEVEL", orderInfo.getRoleLevel());
            values.put("SERVER_ID", orderInfo.getServerId());

            // The CP_ columns hold the values the order was created with, while LOCAL_MONEY and
            // LOCAL_CURRENCY below come from the store's product details.
            values.put("CP_ORDER_ID", orderInfo.getCpOrderId());
            values.put("REMARK", orderInfo.getRemark());
            values.put("CP_PRODUCT_ID", orderInfo.getCpProductId());
            values.put("CP_TAG_CURRENCY", orderInfo.getTagCurrency());
            values.put("CP_TAG_MONEY", orderInfo.getTagMoney());
            values.put("CP_PRODUCT_DESC", orderInfo.getProductDesc());

            // Empty strings are the defaults, so the local price columns get "" rather than NULL
            // whenever details are missing or not valid.
            String local_money = "";
            String local_currency = "";

            PurchaseProductDetails productDetails = orderInfo.getProductDetails();
            // Only details that pass isVaild contribute their micros price and currency code.
            // Readers later rebuild a PurchaseProductDetails from exactly these two columns.
            if (productDetails != null && productDetails.isVaild()) {
                local_money = productDetails.getPriceMicros();
                local_currency = productDetails.getCurrencyCode();
            }

            values.put("LOCAL_CURRENCY", local_currency);
            values.put("LOCAL_MONEY", local_money);
            // A null platform is stored as "". The readers turn "" back into null and call valueOf
            // on anything else, so any non-empty value must be the name of a PlatformInfo.Platform
            // constant.
            values.put("PLATFORM", orderInfo.getPlatform() == null ? "" : orderInfo.getPlatform().name());
            values.put("PURCHASE_TYPE", orderInfo.getPurchaseType());
            values.put("PRODUCT_ID", orderInfo.getProductId());
            values.put("ORDER_ID", orderInfo.getOrderId());
            values.put("TIMESTAMP", orderInfo.getTimestamp());
            values.put("STATUS", orderInfo.getStatus());
            values.put("EXT", orderInfo.getExt());
            values.put("TRANS_ID", orderInfo.getTransId());

            // The three readers below read this column back with getString(22) and pass that
            // string to setReward.
            values.put("IS_REWARD", orderInfo.isReward());
            values.put("PURCHASE_MODE", orderInfo.getPurchaseMode());
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without an
            // exception. The returned row id is not checked, so an ignored duplicate leaves the
            // existing row unchanged and still commits.
            db.insertWithOnConflict(ResupplyDbHelper.TABLE_ORDER_INFO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertOrderInfo error:" + e.toString());
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, and rolls back
            // otherwise.
            db.endTransaction();
        }
    }

    /**
     * 获取特定状态的订单数量
     */
    public long countOrdersByStatus(int status) {
        LogHelper.d(TAG, "getOrdersCountByStatus status=" + status);
        // Stays 0 when the query fails, so a caller cannot tell an error apart from a status that
        // has no rows.
        long count = 0;
        String sql = "select count(*) from " + ResupplyDbHelper.TABLE_ORDER_INFO + " where STATUS = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(status)});
            // The boolean from moveToFirst is ignored because count(*) without GROUP BY always
            // returns exactly one row.
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            LogHelper.e(TAG, "getOrdersCountByStatus error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 根据transId获取相应支付Order
     */
    public OrderInfo getOrderInfoByTransId(String transId) {
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + transId);
        // Created up front and returned even when no row matches. A miss therefore yields an
        // OrderInfo whose fields keep their defaults, not null.
        OrderInfo orderInfo = new OrderInfo();
        String sql = "select "
                /*00*/                + "UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, "
                /*06*/                + "CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, "
                /*12*/                + "PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, "
                /*17*/                + "CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, "
                /*22*/                + "IS_REWARD, PURCHASE_MODE"
                /*24*/                + " from " + ResupplyDbHelper.TABLE_ORDER_INFO + " where TRANS_ID = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{transId});
            // Only the first matching row is read; any other rows with the same TRANS_ID are
            // ignored.
            if (cursor.moveToNext()) {
                orderInfo.setUid(cursor.getString(0));
                orderInfo.setLoginAccount(cursor.getString(1));
                orderInfo.setRoleId(cursor.getString(2));
                orderInfo.setRoleName(cursor.getString(3));
                orderInfo.setRoleLevel(cursor.getString(4));
                orderInfo.setServerId(cursor.getString(5));

                orderInfo.setCpOrderId(cursor.getString(6));
                orderInfo.setRemark(cursor.getString(7));

                // The local price columns are held in locals and attached through a rebuilt
                // PurchaseProductDetails at the end, because OrderInfo gets them only through that
                // object.
                String local_currency = cursor.getString(8);
                String local_money = cursor.getString(9);

                PlatformInfo.Platform oPlatform = null;
                String platform = cursor.getString(10);
                // An empty value means no platform was stored. An unknown name makes valueOf throw
                // IllegalArgumentException, and a NULL column makes it throw NullPointerException.
                // The catch below handles both and returns the partly filled order.
                if (!"".equals(platform)) {
                    oPlatform = PlatformInfo.Platform.valueOf(platform);
                }
                orderInfo.setPlatform(oPlatform);
                orderInfo.setPurchaseType(cursor.getInt(11));

                String product_id = cursor.getString(12);
                orderInfo.setProductId(product_id);
                orderInfo.setOrderId(cursor.getString(13));
                orderInfo.setTimestamp(cursor.getString(14));
                orderInfo.setExt(cursor.getString(15));
                orderInfo.setTransId(cursor.getString(16));
                orderInfo.setCpProductId(cursor.getString(17));

                orderInfo.setTagCurrency(cursor.getString(18));
                orderInfo.setTagMoney(cursor.getString(19));
                orderInfo.setProductDesc(cursor.getString(20));
                orderInfo.setStatus(cursor.getInt(21));

                // IS_REWARD is read back as text and passed to setReward as a string.
                orderInfo.setReward(cursor.getString(22));
                orderInfo.setPurchaseMode(cursor.getString(23));

                // Rebuilds the product details from the stored local currency and price in micros,
                // using the row's PRODUCT_ID. It mirrors what insertOrderInfo took from a valid
                // details object, though the details' isVaild state is not restored.
                PurchaseProductDetails productDetails = new PurchaseProductDetails(oPlatform);
                productDetails.setCurrencyCode(local_currency);
                productDetails.setPriceMicros(local_money);
                productDetails.setProductId(product_id);
                orderInfo.setProductDetails(productDetails);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getOrderInfoByTransId error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orderInfo;
    }


    /**
     * 获取消耗数据
     */
    public StorePurchaseData getPurchaseDataByOrderId(String gpOrderId) {
        LogHelper.d(TAG, "getPurchaseDataByOrderId gpOrderId=" + gpOrderId);
        // Stays null when no row matches or when the first row's platform cannot be parsed, so
        // callers must check for null.
        StorePurchaseData storePurchaseData = null;

        String sql = "select PLATFORM, ORDER_ID, PACKAGE_NAME, PRODUCT_ID, "
                /*04*/                + "PURCHASE_TIME, DEVELOPER_PAYLOAD, PURCHASE_ID, "
                /*07*/                + "PURCHASE_STATE, SIGNATURE, ORIGIN_PURCHASE_DATA, "
                /*10*/                + "PURCHASE_TOKEN, TIMESTAMP, CONSUME_STATUS "
                /*13*/                + "from " + ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA + " where ORDER_ID = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{gpOrderId});
            // The loop exits through break after the first row, so it acts as an if; any later
            // rows with the same ORDER_ID are ignored.
            while (cursor.moveToNext()) {
                String platform = cursor.getString(0);
                // The object is assigned only after valueOf succeeds. If a later getter throws,
                // the catch returns this partly filled object rather than null.
                storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.valueOf(platform));
                storePurchaseData.setOrderId(cursor.getString(1));
                storePurchaseData.setPackageName(cursor.getString(2));
                storePurchaseData.setProductId(cursor.getString(3));
                storePurchaseData.setPurchaseTime(cursor.getString(4));
                storePurchaseData.setDeveloperPayload(cursor.getString(5));
                storePurchaseData.setPurchaseId(cursor.getString(6));
                storePurchaseData.setPurchaseState(cursor.getInt(7));
                storePurchaseData.setSignature(cursor.getString(8));
                storePurchaseData.setOriginPurchaseData(cursor.getString(9));
                storePurchaseData.setPurchaseToken(cursor.getString(10));
                storePurchaseData.setTimestamp(cursor.getString(11));
                storePurchaseData.setConsumeStatus(cursor.getInt(12));
                break;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getPurchaseDataByGPOrderId error:" + e.toString());
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return storePurchaseData;
    }

    /**
     * 更新订单状态
     */
    public void updateOrderStatusByTransId(String transId, int purchaseState) {
        LogHelper.d(TAG, "updateOrderStatusByTransId transId=" + transId + " status=" + purchaseState);
        // Changes STATUS on every row with this TRANS_ID. If nothing matches, no rows change and
        // no error is raised.
        String sql = "update " + ResupplyDbHelper.TABLE_ORDER_INFO + " set STATUS  = ? where TRANS_ID =?";
        // The order of the bind values must follow the placeholders: the new status first, then
        // the transId in the WHERE clause.
        Object[] obj = new Object[]{purchaseState, transId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateOrderStatusByTransId error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新订单扩展信息
     */
    public void updateDeveloperPayload(String gpOrderId, String developerPayload) {
        LogHelper.d(TAG, "updateDeveloperPayload gpOrderId=" + gpOrderId + " developerPayload=" + developerPayload);

        String sql;

        // Changes DEVELOPER_PAYLOAD on every purchase row with this ORDER_ID; the order table is
        // not touched.
        sql = "update " + ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA
                + " set DEVELOPER_PAYLOAD  = ? where ORDER_ID =?";

        Object[] obj = new Object[]{developerPayload, gpOrderId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateDeveloperPayload error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除一条消耗对象
     */
    public void deletePurchaseDataByOrderId(String gpOrderId) {

        LogHelper.d(TAG, "delPurchaseDataByOrderId gpOrderId=" + gpOrderId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every purchase row with this ORDER_ID. Any exception is caught, not just
            // SQLException, so a failed delete is only logged.
            db.delete(ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA, " ORDER_ID = ?", new String[]{gpOrderId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogHelper.e(TAG, "delPurchaseDataByOrderId error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除一条支付记录
     */
    public void deleteOrderInfoByTransId(String transId) {

        LogHelper.d(TAG, "delOrderInfoByTransId transId=" + transId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every order row with this TRANS_ID. Purchase rows are not touched, so a
            // matching purchase row must be deleted separately through
            // deletePurchaseDataByOrderId.
            db.delete(ResupplyDbHelper.TABLE_ORDER_INFO, " TRANS_ID = ?", new String[]{transId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogHelper.e(TAG, "delOrderInfoByTransId error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新ORDER表中订单id
     */
    public void updateSDKOrderId(String transId, String orderId) {

        LogHelper.d(TAG, "updateSDKOrderId transId=" + transId + " orderId=" + orderId);
        // Replaces ORDER_ID on the order rows found by TRANS_ID. The new value is what
        // deleteOrderInfos matches on and what readers return from getOrderId.
        String sql = "update " + ResupplyDbHelper.TABLE_ORDER_INFO + " set ORDER_ID  = ? where TRANS_ID =?";
        Object[] obj = new Object[]{orderId, transId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateSDKOrderIdAsync error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除指定个数指定状态的订单
     */
    public void deleteOrderInfos(int status, int count) {

        LogHelper.d(TAG, "delOrderInfos status=" + status + " count=" + count);
        // The subquery picks the count oldest rows with this status, in ascending TIMESTAMP order.
        // The outer delete then removes every row sharing one of those ORDER_ID values, whatever
        // its status. Rows whose ORDER_ID is NULL never match IN. For example, status 2 with count
        // 3 and five such rows removes the three with the smallest timestamps. SQLite treats a
        // negative LIMIT as no limit, so count -1 removes all of them.
        String sql = "delete from " + ResupplyDbHelper.TABLE_ORDER_INFO
                + " where ORDER_ID in (select ORDER_ID from " + ResupplyDbHelper.TABLE_ORDER_INFO
                + " where STATUS = ? order by TIMESTAMP limit ?)";
        // The status is bound to the first placeholder and the count to the LIMIT placeholder, in
        // that order.
        Object[] obj = new Object[]{status, count};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "delOrderInfos error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * 更新补货信息
     */
    public void updateProductDetails(String transId, String productId, String localMoney, String localCurrency) {

        LogHelper.d(TAG, "updateProductDetails transId=" + transId + " productId=" + productId
                + " localMoney=" + localMoney + " localCurrency=" + localCurrency);
        String sql;
        // Both TRANS_ID and PRODUCT_ID must match, so a productId that differs from the stored one
        // updates nothing.
        sql = "update " + ResupplyDbHelper.TABLE_ORDER_INFO
                + " set LOCAL_MONEY = ?, LOCAL_CURRENCY  = ? where TRANS_ID = ? AND PRODUCT_ID = ?";
        // The bind order follows the placeholders: money, currency, transId, productId.
        Object[] obj = new Object[]{localMoney, localCurrency, transId, productId};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateProductDetails error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the most recent order for a product whose TIMESTAMP is not later than timeStr. For
     * example, orders stamped 1000 and 2000 with timeStr 1500 return the order stamped 1000. With
     * no match, an OrderInfo with default fields is returned.
     */
    public OrderInfo matchOrderInfo(String productId, String timeStr) {
        LogHelper.d(TAG, "matchOrderInfo productId=" + productId + " purchaseTimestamp=" + timeStr);
        OrderInfo orderInfo = new OrderInfo();

        // Uses the same column order and index markers as getOrderInfoByTransId. ORDER BY
        // TIMESTAMP DESC with LIMIT 1 picks the newest row at or before the given time.
        String sql = "select UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, "
                /*06*/                + "CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, "
                /*12*/                + "PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, "
                /*17*/                + "CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, "
                /*22*/                + "IS_REWARD, PURCHASE_MODE"
                /*24*/                + " from TABLE_ORDER_INFO where PRODUCT_ID = ? and TIMESTAMP <= ? order by TIMESTAMP desc limit 1";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{productId, timeStr});
            // LIMIT 1 means this loop runs at most once.
            while (cursor.moveToNext()) {
                orderInfo.setUid(cursor.getString(0));
                orderInfo.setLoginAccount(cursor.getString(1));
                orderInfo.setRoleId(cursor.getString(2));
                orderInfo.setRoleName(cursor.getString(3));
                orderInfo.setRoleLevel(cursor.getString(4));
                orderInfo.setServerId(cursor.getString(5));

                orderInfo.setCpOrderId(cursor.getString(6));
                orderInfo.setRemark(cursor.getString(7));

                String local_currency = cursor.getString(8);
                String local_money = cursor.getString(9);

                PlatformInfo.Platform oPlatform = null;
                String platform = cursor.getString(10);
                // The same empty-string-to-null platform rule as the other order readers applies;
                // an unknown or NULL value throws, and the catch below handles it.
                if (!"".equals(platform)) {
                    oPlatform = PlatformInfo.Platform.valueOf(platform);
                }
                orderInfo.setPlatform(oPlatform);
                orderInfo.setPurchaseType(cursor.getInt(11));

                orderInfo.setProductId(cursor.getString(12));
                orderInfo.setOrderId(cursor.getString(13));
                orderInfo.setTimestamp(cursor.getString(14));
                orderInfo.setExt(cursor.getString(15));
                orderInfo.setTransId(cursor.getString(16));

                PurchaseProductDetails productDetails = new PurchaseProductDetails(oPlatform);
                productDetails.setCurrencyCode(local_currency);
                productDetails.setPriceMicros(local_money);
                // Uses the productId argument, which equals the row's PRODUCT_ID because of the
                // WHERE clause.
                productDetails.setProductId(productId);
                orderInfo.setProductDetails(productDetails);

                orderInfo.setCpProductId(cursor.getString(17));

                orderInfo.setTagCurrency(cursor.getString(18));
                orderInfo.setTagMoney(cursor.getString(19));
                orderInfo.setProductDesc(cursor.getString(20));
                orderInfo.setStatus(cursor.getInt(21));

                orderInfo.setReward(cursor.getString(22));
                orderInfo.setPurchaseMode(cursor.getString(23));
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "matchOrderInfo error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orderInfo;
    }

    /**
     * 获取limit个订单信息
     */
    public List<OrderInfo> getOrderInfos(int limit) {
        LogHelper.d(TAG, "getOrderInfos limit=" + limit);

        // Starts empty and is returned even on error, so a failure partway through yields only the
        // rows read before it.
        List<OrderInfo> order_list = new ArrayList<OrderInfo>();

        // Rows come out newest first because of ORDER BY TIMESTAMP DESC.
        String sql = "select "
                /*00*/                + "UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, "
                /*06*/                + "CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, "
                /*12*/                + "PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, "
                /*17*/                + "CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, "
                /*22*/                + "IS_REWARD, PURCHASE_MODE"
                /*24*/                + " from " + ResupplyDbHelper.TABLE_ORDER_INFO + " order by TIMESTAMP desc";

        // A negative limit leaves out the LIMIT clause and returns every row, while 0 returns an
        // empty list. The int is appended directly because the SQL is run with no bind arguments.
        if (limit >= 0) {
            sql += " limit " + limit;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // A new OrderInfo is built for each row. One row that fails to parse ends the whole
            // loop, through the catch below.
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setUid(cursor.getString(0));
                orderInfo.setLoginAccount(cursor.getString(1));
                orderInfo.setRoleId(cursor.getString(2));
                orderInfo.setRoleName(cursor.getString(3));
                orderInfo.setRoleLevel(cursor.getString(4));
                orderInfo.setServerId(cursor.getString(5));

                orderInfo.setCpOrderId(cursor.getString(6));
                orderInfo.setRemark(cursor.getString(7));

                String local_currency = cursor.getString(8);
                String local_money = cursor.getString(9);

                PlatformInfo.Platform oPlatform = null;
                String platform = cursor.getString(10);
                if (!"".equals(platform)) {
                    oPlatform = PlatformInfo.Platform.valueOf(platform);
                }
                orderInfo.setPlatform(oPlatform);
                orderInfo.setPurchaseType(cursor.getInt(11));

                String product_id = cursor.getString(12);
                orderInfo.setProductId(product_id);
                orderInfo.setOrderId(cursor.getString(13));
                orderInfo.setTimestamp(cursor.getString(14));
                orderInfo.setExt(cursor.getString(15));
                orderInfo.setTransId(cursor.getString(16));

                // Each order gets its own details object carrying the stored local currency, price
                // micros and product id.
                PurchaseProductDetails productDetails = new PurchaseProductDetails(oPlatform);
                productDetails.setCurrencyCode(local_currency);
                productDetails.setPriceMicros(local_money);
                productDetails.setProductId(product_id);
                orderInfo.setProductDetails(productDetails);

                orderInfo.setCpProductId(cursor.getString(17));

                orderInfo.setTagCurrency(cursor.getString(18));
                orderInfo.setTagMoney(cursor.getString(19));
                orderInfo.setProductDesc(cursor.getString(20));
                orderInfo.setStatus(cursor.getInt(21));

                orderInfo.setReward(cursor.getString(22));
                orderInfo.setPurchaseMode(cursor.getString(23));

                order_list.add(orderInfo);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getAllOrderInfo error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return order_list;
    }

    /**
     * 保存消耗
     */
    public void insertStorePurchaseData(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "insertStorePurchaseData storePurchaseData=" + storePurchaseData);
        // As in insertOrderInfo, opening the database is outside the try, so an open failure
        // propagates to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Readers parse this text with PlatformInfo.Platform.valueOf, so it must be the
            // constant's name. A null platform throws NullPointerException, which is not caught
            // here, so the transaction rolls back and the exception reaches the caller.
            values.put("PLATFORM", storePurchaseData.getPlatform().toString());
            values.put("ORDER_ID", storePurchaseData.getOrderId());
            values.put("PACKAGE_NAME", storePurchaseData.getPackageName());
            values.put("PRODUCT_ID", storePurchaseData.getProductId());
            values.put("PURCHASE_TIME", storePurchaseData.getPurchaseTime());
            values.put("DEVELOPER_PAYLOAD", storePurchaseData.getDeveloperPayload());
            values.put("PURCHASE_ID", storePurchaseData.getPurchaseId());
            values.put("PURCHASE_STATE", storePurchaseData.getPurchaseState());
            values.put("SIGNATURE", storePurchaseData.getSignature());
            values.put("ORIGIN_PURCHASE_DATA", storePurchaseData.getOriginPurchaseData());
            values.put("PURCHASE_TOKEN", storePurchaseData.getPurchaseToken());
            values.put("TIMESTAMP", storePurchaseData.getTimestamp());
            values.put("CONSUME_STATUS", storePurchaseData.getConsumeStatus());

            // A row that breaks a table constraint is skipped silently and the transaction still
            // commits, so the earlier row for that key stays unchanged.
            db.insertWithOnConflict(ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertStorePurchaseData error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新消耗状态
     */
    public void updateConsumeStatusByOrderId(String gpOrderId, int consumeStatus) {
        LogHelper.d(TAG, "updateConsumeStatusByOrderId gpOrderId=" + gpOrderId
                + " consumeStatus=" + consumeStatus);
        // Changes CONSUME_STATUS on every purchase row with this ORDER_ID; if none matches, the
        // call has no effect.
        String sql = "update " + ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA
                + " set CONSUME_STATUS  = ? where ORDER_ID =?";
        // The bind order follows the placeholders: the new status first, then the ORDER_ID filter.
        Object[] obj = new Object[]{consumeStatus, gpOrderId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, obj);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateConsumeStatusByGPOrderId error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取所有消耗数据
     */
    public List<StorePurchaseData> getAllStorePurchaseData() {
        LogHelper.d(TAG, "getAllStorePurchaseData");
        // Returned even on error, holding the rows read before the failure; it is never null.
        List<StorePurchaseData> storePurchaseDataList = new ArrayList<StorePurchaseData>();

        // Uses the same column order as getPurchaseDataByOrderId but has no WHERE clause, so every
        // stored purchase row is read.
        String sql = "select PLATFORM, ORDER_ID, PACKAGE_NAME, PRODUCT_ID, "
                /*04*/                + "PURCHASE_TIME, DEVELOPER_PAYLOAD, PURCHASE_ID, "
                /*07*/                + "PURCHASE_STATE, SIGNATURE, ORIGIN_PURCHASE_DATA, "
                /*10*/                + "PURCHASE_TOKEN, TIMESTAMP, CONSUME_STATUS from "
                /*13*/                + ResupplyDbHelper.TABLE_STORE_PURCHASE_DATA;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                String platform = cursor.getString(0);
                // An unknown or NULL platform makes valueOf throw, which ends the loop; rows
                // already added are still returned.
                StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.valueOf(platform));
                storePurchaseData.setOrderId(cursor.getString(1));
                storePurchaseData.setPackageName(cursor.getString(2));
                storePurchaseData.setProductId(cursor.getString(3));

                storePurchaseData.setPurchaseTime(cursor.getString(4));
                storePurchaseData.setDeveloperPayload(cursor.getString(5));
                storePurchaseData.setPurchaseId(cursor.getString(6));
                storePurchaseData.setPurchaseState(cursor.getInt(7));
                storePurchaseData.setSignature(cursor.getString(8));

                storePurchaseData.setOriginPurchaseData(cursor.getString(9));
                storePurchaseData.setPurchaseToken(cursor.getString(10));
                storePurchaseData.setTimestamp(cursor.getString(11));
                storePurchaseData.setConsumeStatus(cursor.getInt(12));

                storePurchaseDataList.add(storePurchaseData);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getAllStorePurchaseData error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Serialises the whole result list to JSON for the log on every call, at error level, even
        // when the list is empty.
        LogHelper.e(TAG, "getAllStorePurchaseData res:" + StringUtils.toJsonString(storePurchaseDataList));
        return storePurchaseDataList;
    }
}
