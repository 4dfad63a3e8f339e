/*
 * Delivers a resupply with immediate retries inside one execute call rather than leaving retries
 * to the caller, so needRetry is turned off in the constructor. Each attempt sends its attempt
 * number as the retry parameter.
 */
package com.lanrato.sylador.core.purchase.retry;

import android.os.Build;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.model.DeliverResult;
import com.lanrato.sylador.core.purchase.resupply.ResupplyInfo;

import java.util.Objects;

/**
 * 补单任务：失败时立即重试请求，最多 MAX_RETRY 次，不再重新排队
 */
public class NewResupplyTask extends DeliverTask {

    private static final int MAX_RETRY = 3;
    /**
     * Attempt number for the next request. It is not reset, so once it reaches MAX_RETRY a later
     * execute makes a single attempt with retry=3.
     */
    private int retryTime = 1;

    public NewResupplyTask(String tag, ResupplyInfo resupplyInfo) {
        super(tag, resupplyInfo);
        disableRetry();
    }

    @Override
    public DeliverResult execute(PurchaseParams purchaseParams) {
        // Overwrites the previous retry value in extraParams.
        addParam("retry",String.valueOf(retryTime));

        DeliverResult deliverResult = super.execute(purchaseParams);

        // Any failure, including the 20060 input errors, leads to another attempt. If retryTime 1
        // fails it becomes 2; if that fails it becomes 3, and the third result is returned
        // whatever it is.
        if(!deliverResult.isSuccess() && retryTime != MAX_RETRY){
            retryTime ++;
            deliverResult = execute(purchaseParams);
        }

        return deliverResult;
    }

    @Override
    public boolean equals(Object obj) {

        boolean result = false;
        if(!(obj instanceof NewResupplyTask)){
            result = super.equals(obj);
        }else {
            NewResupplyTask other = (NewResupplyTask)obj;
            result = StringUtils.isNotEmpty(tag) && tag.equals(other.tag);
        }
        return result;
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(tag);
        } else {
            return tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "NewResupplyTask{" +
                "retryTime=" + retryTime +
                ", tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry +
                '}';
    }
}
