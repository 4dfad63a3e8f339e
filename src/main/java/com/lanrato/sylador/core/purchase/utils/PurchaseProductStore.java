/*
 * Caches product details in two layers, both keyed by product id: a static in-memory map with a
 * 30-minute lifetime, and a shared-preferences file holding Gson JSON with a 60-minute lifetime.
 * Writers stamp each entry with the current time. Readers drop any entry that fails isVaild or
 * whose stamp is older than that layer's limit, and clear it from that layer. A file hit is not
 * copied back into memory, while saveProductDetails writes both layers with one shared stamp.
 */
package com.lanrato.sylador.core.purchase.utils;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseProductStore {
    public static final String TAG = "PurchaseDao";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. The file limit below works out to 3,600,000 ms.
     */
    private static final long MEMORY_EXPIRY_MS = 30 * 60 * 1000;
    private static final long FILE_EXPIRY_MS = 60 * 60 * 1000;

    public static final String PREFS_FILE_NAME = "SYLADOR_PURCHASE_INFO_FILE_NAME";

    /**
     * Keyed by product id. A later entry with the same id replaces the earlier one.
     */
    public static final Map<String, PurchaseProductDetails> productMemoryCache = new HashMap<>();

    public static synchronized void cacheProductDetails(List<PurchaseProductDetails> products) {
        if (products == null || products.size() == 0) {
            return;
        }

        for (PurchaseProductDetails item : products) {
            // Stamping here overwrites any stamp the item already had and restarts its memory
            // lifetime.
            item.setTimestamp(System.currentTimeMillis());

            productMemoryCache.put(item.getProductId(), item);
        }
    }

    public static PurchaseProductDetails getFromMemory(String productId) {
        PurchaseProductDetails product = null;
        if (StringUtils.isEmpty(productId)) {
            product = null;
        } else {
            product = productMemoryCache.get(productId);
        }

        if (product == null) {
            LogHelper.w(TAG, "getProductDetailsFromMemory details is null!!");

        } else {
            LogHelper.d(TAG, "getProductDetailsFromMemory details:"
                    + StringUtils.toJsonString(product));

            if (!product.isVaild()) {
                LogHelper.w(TAG, "getProductDetailsFromMemory details is invalid!!");

                productMemoryCache.remove(productId);

                product = null;

            } else {
                // 超时
                long now = System.currentTimeMillis();
                long timeout = now - product.getTimestamp();
                long timestamp = product.getTimestamp();
                // A stamp of 0 never expires, and the comparison is strict. An entry stamped at t
                // is still returned at t + 1,800,000 ms and dropped at t + 1,800,001 ms.
                if (((timestamp != 0) && (timeout > MEMORY_EXPIRY_MS))) {
                    LogHelper.w(TAG, "getProductDetailsFromMemory details is expired!!");

                    productMemoryCache.remove(productId);

                    product = null;
                }
            }
        }

        return product;
    }

    public static PurchaseProductDetails getFromFile(Context context, String productId) {
        PurchaseProductDetails product = null;
        if (StringUtils.isEmpty(productId) || context == null) {
            product = null;
        } else {
            // A missing key and a cleared entry both read as "", which leaves product null.
            String json = ApplicationPrefUtils.getString(context, PREFS_FILE_NAME, productId, "");
            if (StringUtils.isNotEmpty(json)) {
                Gson gson = JsonUtils.getGson();
                try {
                    product = gson.fromJson(json, PurchaseProductDetails.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "getProductDetailsFromFile parse json error!");
                }
            }

            if (product == null) {
                LogHelper.w(TAG, "getProductDetailsFromFile details is null!!");

            } else {
                LogHelper.d(TAG, "getProductDetailsFromFile details:"
                        + StringUtils.toJsonString(product));

                if (!product.isVaild()) {
                    LogHelper.w(TAG, "getProductDetailsFromFile details is invalid!!");

                    // An invalid or expired file entry is blanked to "" instead of being removed,
                    // so later reads take the empty-string path.
                    ApplicationPrefUtils.setString(context, PREFS_FILE_NAME, productId, "");

                    product = null;

                } else {
                    // 超时
                    long now = System.currentTimeMillis();
                    long timeout = now - product.getTimestamp();
                    long timestamp = product.getTimestamp();
                    if (((timestamp != 0) && (timeout > FILE_EXPIRY_MS))) {
                        LogHelper.w(TAG, "getProductDetailsFromFile details is expired!!");

                        ApplicationPrefUtils.setString(context, PREFS_FILE_NAME, productId, "");

                        product = null;
                    }
                }
            }
        }

        return product;
    }

    public static void saveProductDetails(Context context, String productId, PurchaseProductDetails product) {
        if (StringUtils.isEmpty(productId) || product == null || context == null) {
            return;
        }

        // The stamp is written onto the caller's object. That object is then serialized and also
        // placed in the memory map, so both layers start their lifetimes from the same instant.
        product.setTimestamp(System.currentTimeMillis());

        Gson gson = JsonUtils.getGson();
        String json = gson.toJson(product);
        ApplicationPrefUtils.setString(context, PREFS_FILE_NAME, productId, json);
        productMemoryCache.put(productId, product);
    }
}
