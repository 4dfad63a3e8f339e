/*
 * Sends one delivery request for a resupply. It builds the parameters from PurchaseParams and the
 * order and purchase data, adds any extra parameters, and posts them to the delivery URL for the
 * purchase's platform. Results come back as a DeliverResult: 20060 when inputs are missing, 10001
 * for an unsuccessful HTTP status or a network or JSON failure, and 1 with the parsed body on
 * success. Tasks compare and hash by tag alone, so two tasks with the same tag count as one in
 * sets and maps.
 */
package com.lanrato.sylador.core.purchase.retry;

import android.os.Build;
import android.text.TextUtils;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.net.HttpResponse;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.resupply.callback.ResponseCallback;
import com.lanrato.sylador.core.purchase.model.DeliverResult;
import com.lanrato.sylador.core.purchase.resupply.ResupplyInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resupply 任务
 *
 * 基础功能
 */
public class DeliverTask implements ResupplyTask{

    protected String tag;
    protected int resupplyTime = 0;  //补单次数
    protected ResupplyInfo resupplyInfo; // 补单实体
    /**
     * Starts true. Subclasses that do their own retrying call disableRetry.
     */
    protected boolean needRetry = true;
    protected ResponseCallback<JSONObject> callback;
    /**
     * Merged into the delivery parameters on each execute, overwriting keys of the same name. A
     * later addParam with the same key replaces the earlier value.
     */
    protected Map<String,String> extraParams;

    public DeliverTask(String tag, ResupplyInfo resupplyInfo) {
        this.tag = tag;
        this.resupplyInfo = resupplyInfo;
        extraParams = new HashMap<>();
    }

    public void addParam(String key,String value){
        extraParams.put(key,value);
    }

    public ResponseCallback<JSONObject> getCallback() {
        return callback;
    }

    public ResupplyInfo getResupplyInfo() {
        return resupplyInfo;
    }

    public int getResupplyTime() {
        return resupplyTime;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(!(obj instanceof DeliverTask)){
            result = super.equals(obj);
        }else {
            DeliverTask task = (DeliverTask)obj;
            // Only a tag that StringUtils.isNotEmpty accepts can match; other fields are ignored.
            result = StringUtils.isNotEmpty(tag) && tag.equals(task.tag);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Both branches hash the tag alone, which keeps hashCode in step with equals. Objects.hash
        // is used from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(tag);
        } else {
            return tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "DeliverTask{" +
                "tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry +
                '}';
    }

    public void setCallback(ResponseCallback<JSONObject> callback) {
        this.callback = callback;
    }

    public void disableRetry(){
        this.needRetry = false;
    }

    @Override
    public DeliverResult execute(PurchaseParams purchaseParams) {
        DeliverResult deliverResult;

        if(purchaseParams == null){
            deliverResult = new DeliverResult(20060, "UNKNOWN ERROR");
            return deliverResult;
        }

        if(resupplyInfo == null || resupplyInfo.getPurchaseData() == null || resupplyInfo.getOrderInfo() == null){
            deliverResult = new DeliverResult(20060, "Empty parameters");
            return deliverResult;
        }

        // Counted only after the checks above pass, so early failures do not add to resupplyTime.
        resupplyTime++;
        Map<String,String> params = purchaseParams.getOrderDeliverParams(resupplyInfo.getOrderInfo(),resupplyInfo.getPurchaseData());
        if(extraParams != null && extraParams.size() > 0){
            params.putAll(extraParams);
        }
        String deliverUrl = purchaseParams.getDeliverURL(resupplyInfo.getPurchaseData().getPlatform());
        deliverResult = sendRequest(deliverUrl,params);

        return deliverResult;
    }

    private DeliverResult sendRequest(String deliverUrl,Map<String,String> params){
        DeliverResult deliverResult;

        if(TextUtils.isEmpty(deliverUrl) || params == null){
            deliverResult = new DeliverResult(20060, "Empty parameters");
            return deliverResult;
        }

        try {
            String result;
            HttpResponse response = HttpClient.getInstance().post(deliverUrl, params);
            // A successful response whose body is not JSON still ends as 10001 through the
            // JSONException branch.
            if (response.isSuccessful()) {
                result = response.getBody();
                deliverResult = new DeliverResult(1, "SUCCESS");
                deliverResult.setData(new JSONObject(result));
            } else {
                // The failure message joins body and status; a body of error with status 500 gives
                // error:500.
                result = response.getBody() + ":" + response.getStatus();
                deliverResult = new DeliverResult(10001, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            deliverResult = new DeliverResult(10001, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            deliverResult = new DeliverResult(10001, e.toString());
        }

        return deliverResult;
    }

}
