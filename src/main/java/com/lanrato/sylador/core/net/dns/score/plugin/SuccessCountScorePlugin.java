/*
 * Scores each IP record by its success count as a share of the highest count in the list, and adds
 * the result to its grade.
 */
package com.lanrato.sylador.core.net.dns.score.plugin;

import com.lanrato.sylador.core.net.dns.NetConfig;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.List;

public class SuccessCountScorePlugin extends BaseScorePlugin {

	private static final String TAG = "SuccessCountScorePlugin";

	@Override
	public void calculateScores(List<IpConnectInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		// 找出所有ip中的最大成功次数
		int maxSuccCount = Integer.MIN_VALUE;
		for (IpConnectInfo info : infos) {
			maxSuccCount = Math.max(maxSuccCount, info.getSuccCount());
		}

		for (IpConnectInfo info : infos) {
			float currGrade = info.getGrade();

			// 成功得分规则：（任意ip 成功次数 * 权重）/ 成功次数最大值
			float score = getDefaultScore();
			if (maxSuccCount != 0) {
				// The record with the most successes gets the full weight; e.g. 5 against a
				// maximum of 10 gives half. When every count is 0, all records get the default
				// score.
				score = info.getSuccCount() * 1.0f / maxSuccCount * getWeight();
			}
			info.setGrade(currGrade + score);
		}
	}

	@Override
	public int getWeight() {
		return NetConfig.SUCCESS_COUNT_WEIGHT;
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
