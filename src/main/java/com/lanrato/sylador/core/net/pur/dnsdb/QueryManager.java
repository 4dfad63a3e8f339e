/*
 * Gives static read and write access to stored IP connection records through one DnsDaoImpl. init
 * must run first; until then writes are dropped and reads return an empty list. Writes and deletes
 * are queued as tasks on the shared executor and return at once, while getAllConnectInfo runs on
 * the caller's thread.
 */
package com.lanrato.sylador.core.net.pur.dnsdb;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.Keep;

/**
 * IP连接信息表相关的读写操作统一入口
 */
@Keep
public class QueryManager {

    /**
     * Set only by init; each queued task checks it again when it runs.
     */
    private static DnsDaoImpl connectInfoDao;

    public static void init(final Context applicationContext) {
        LogHelper.d("QueryManager", "init applicationContext=" + applicationContext);
        connectInfoDao = new DnsDaoImpl(applicationContext);
    }

    public static void insertIPConnectInfoAsync(final IpConnectInfo ipConnectInfo) {
        LogHelper.d("QueryManager", "insertIPConnectInfoAsync ipConnectInfo=" + ipConnectInfo);
        // Null, invalid or pre-init records are dropped silently.
        if (ipConnectInfo == null || connectInfoDao == null || !ipConnectInfo.isValid()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (connectInfoDao == null) {
                    return;
                }
                // Records are keyed by host, ip and date; a missing record is added.
                IpConnectInfo currConnectInfo = connectInfoDao.getConnectInfo(ipConnectInfo.getHost(), ipConnectInfo.getIp(), ipConnectInfo.getDate());
                if (currConnectInfo == null) {
                    connectInfoDao.addConnectInfo(ipConnectInfo);
                } else if (currConnectInfo.getSuccCount() < ipConnectInfo.getSuccCount() || currConnectInfo.getErrorCount() < ipConnectInfo.getErrorCount()) {
                    connectInfoDao.updateIpConnectInfo(ipConnectInfo);
                }
            }
        };
        ExecutorManager.getInstance().submitTask(task);
    }

    public static void updateIPConnectInfoAsync(final IpConnectInfo ipConnectInfo) {
        LogHelper.d("QueryManager", "updateIPConnectInfoAsync ipConnectInfo=" + ipConnectInfo);
        if (ipConnectInfo == null || connectInfoDao == null || !ipConnectInfo.isValid()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (connectInfoDao == null) {
                    return;
                }
                // Unlike insert, this overwrites without comparing counts.
                connectInfoDao.updateIpConnectInfo(ipConnectInfo);
            }
        };
        ExecutorManager.getInstance().submitTask(task);
    }

    /**
     * Reads the database directly on the calling thread, so it must be called from a background
     * thread.
     */
    @WorkerThread
    public static List<IpConnectInfo> getAllConnectInfo(String date) {
        LogHelper.d("QueryManager", "getAllConnectInfo date=" + date);
        if (connectInfoDao == null) {
            return new ArrayList<>();
        }
        return connectInfoDao.getAllConnectInfos(date);
    }

    public static void clearExpiredConnectInfoAsync(final String beforeDate) {
        LogHelper.d("QueryManager", "clearExpiredConnectInfoAsync beforeDate=" + beforeDate);
        // An empty cutoff date is ignored instead of deleting anything.
        if (StringUtils.isEmpty(beforeDate) || connectInfoDao == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (connectInfoDao == null) {
                    return;
                }
                connectInfoDao.deleteConnectInfos(beforeDate);
            }
        };
        ExecutorManager.getInstance().submitTask(task);
    }

}
