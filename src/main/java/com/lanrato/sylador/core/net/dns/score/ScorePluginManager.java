/*
 * Ranks a host's candidate IP records by adding up scores from five scoring plugins and sorting by
 * the total. Grades are reset to 0 first, so each run starts fresh. Each enabled plugin then adds
 * its own share to every record, in the order the plugins were registered. The list passed in is
 * changed in place, in both its grades and its order.
 */
package com.lanrato.sylador.core.net.dns.score;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;
import com.lanrato.sylador.core.net.dns.score.plugin.ErrorCountScorePlugin;
import com.lanrato.sylador.core.net.dns.score.plugin.LastFailedTimePlugin;
import com.lanrato.sylador.core.net.dns.score.plugin.LastSuccTimeScorePlugin;
import com.lanrato.sylador.core.net.dns.score.plugin.SpeedTestScorePlugin;
import com.lanrato.sylador.core.net.dns.score.plugin.SuccessCountScorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.support.annotation.Keep;

public class ScorePluginManager implements ScorePlugin {

    private static final String TAG = "ScorePluginManager";

    /**
     * Static and built once; the manager itself is not in this list, and it reports itself
     * disabled with weight 0.
     */
    private final static List<ScorePlugin> plugins;

    static{
        plugins = new ArrayList<>();
        plugins.add(new SpeedTestScorePlugin());
        plugins.add(new SuccessCountScorePlugin());
        plugins.add(new ErrorCountScorePlugin());
        plugins.add(new LastSuccTimeScorePlugin());
        plugins.add(new LastFailedTimePlugin());
    }

    /**
     * 根据规则给list中的内容进行打分和倒排
     * 打分后list中的元素按照grade从高分到低分重新排列
     */
    @Keep
    @Override
    public void calculateScores(List<IpConnectInfo> infos) {
        LogHelper.d(TAG, "execute infos=" + infos);
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Without this reset, grades from an earlier run would keep adding up, since every plugin
        // adds to the current grade.
        for (IpConnectInfo info : infos) {
            info.setGrade(0);
        }

        for (ScorePlugin plugin : plugins) {
            if (plugin.isEnabled()) {
                plugin.calculateScores(infos);
            }
        }

        // 对list中的元素进行倒序排序
        Collections.sort(infos, new Comparator<IpConnectInfo>() {
            @Override
            public int compare(IpConnectInfo ipConnectInfo1, IpConnectInfo ipConnectInfo2) {
                if(ipConnectInfo1 != null && ipConnectInfo2 != null){
                    // Grades are compared directly, so fractional grades are not
                    // truncated. A higher grade sorts first.
                    return Double.compare(ipConnectInfo2.getGrade(), ipConnectInfo1.getGrade());
                }
                // Records are compared only when both are non-null; a null pair counts as equal.
                // Collections.sort is stable, so equal grades keep their input order.
                return 0;
            }
        });
        LogHelper.i(TAG, "after caluate score:" + StringUtils.toJsonString(infos));
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
