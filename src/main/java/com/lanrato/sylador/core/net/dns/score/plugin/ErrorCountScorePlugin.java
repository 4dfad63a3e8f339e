/*
 * Scores each IP record by how few connection errors it has compared with the worst record in the
 * list, and adds the result to its grade.
 */
package com.lanrato.sylador.core.net.dns.score.plugin;

import com.lanrato.sylador.core.net.dns.NetConfig;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.List;

public class ErrorCountScorePlugin extends BaseScorePlugin {

	private static final String TAG = "ErrorCountScorePlugin";

	/**
	 * 根据失败次数给每个ip打分
	 * 	1、如果所有ip的失败次数都为零，则打满分
	 *      2、最高失败次数与当前ip失败次数差距越大，那么得到的分数越高
	 */
	@Override
	public void calculateScores(List<IpConnectInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		// 找出所有ip的最大失败次数
		int maxErrorCount = Integer.MIN_VALUE;
		for (IpConnectInfo info : infos) {
			maxErrorCount = Math.max(maxErrorCount, info.getErrorCount());
		}

		for (IpConnectInfo info : infos) {
			float currGrade = info.getGrade();
			float score = getDefaultScore();
			if (maxErrorCount == 0){
				// 所有ip的最大失败次数都是零，则打满分
				score = getMaxScore();
			} else if (info.getErrorCount() != maxErrorCount) {
				// 失败次数等于最大失败次数的只得默认分
				score = (maxErrorCount - info.getErrorCount()) * 1.0f / maxErrorCount * getWeight();
			}
			info.setGrade(currGrade + score);
		}

	}

	@Override
	public int getWeight() {
		return NetConfig.ERROR_COUNT_WEIGHT;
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
