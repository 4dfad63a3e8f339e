/*
 * Scores each IP record by how recently it last succeeded within the past 24 hours, and adds the
 * result to its grade.
 */
package com.lanrato.sylador.core.net.dns.score.plugin;

import com.lanrato.sylador.core.net.dns.NetConfig;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.List;

public class LastSuccTimeScorePlugin extends BaseScorePlugin {

	private static final String TAG = "LastSuccTimeScorePlugin";

	@Override
	public void calculateScores(List<IpConnectInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		/**
		 * 如果在最近24小时内有成功，得分=（1 - 成功距离现在的时间/24小时）* 权重
		 * 	否则，得默认分
		 */
		long currTime = System.currentTimeMillis();
		// 86400000 ms is 24 hours; a success exactly at this boundary gets the default score.
		long twoDaysBeforeTime = currTime - 86400000L;
		for (IpConnectInfo info : infos) {
			float currGrade = info.getGrade();
			float score = getDefaultScore();
			long lastSuccTime = info.getLastSuccTime();
			if (lastSuccTime > twoDaysBeforeTime) {
				// Example: a success 6 hours ago gives 18 / 24 * weight, or 0.75 of the weight.
				score = (lastSuccTime - twoDaysBeforeTime) * 1.0f / 86400000L
						* getWeight();
			}
			info.setGrade(currGrade + score);
		}
	}

	@Override
	public int getWeight() {
		return NetConfig.LAST_SUCC_TIME_WEIGHT;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getName() {
		return TAG;
	}
}
