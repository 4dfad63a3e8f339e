/*
 * Scores each IP record by how long ago it last failed, and adds the result to its grade.
 */
package com.lanrato.sylador.core.net.dns.score.plugin;

import com.lanrato.sylador.core.net.dns.NetConfig;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.List;

public class LastFailedTimePlugin extends BaseScorePlugin {

	private static final String TAG = "LastFailedTimePlugin";

	@Override
	public void calculateScores(List<IpConnectInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		long currTime = System.currentTimeMillis();
		/**
		 * 	如果在最近2分钟内有失败，得分按失败距今的时间线性计算
		 * 	否则得满分
		 */
		long threeHoursBeforeTime = currTime - 120000L;
		for (IpConnectInfo info : infos) {
			float currGrade = info.getGrade();
			float score = getMaxScore();
			long lastFailTime = info.getLastFailTime();
			if (lastFailTime >= threeHoursBeforeTime) {
				// Example: a failure 30 seconds ago gives 30000 / 120000 * weight, a quarter of
				// the weight; older failures get getMaxScore().
				score = (currTime - lastFailTime) * 1.0f / 120000L
						* getWeight();
			}
			info.setGrade(currGrade + score);
		}
	}

	@Override
	public int getWeight() {
		return NetConfig.LAST_FAILED_TIME_WEIGHT;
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
