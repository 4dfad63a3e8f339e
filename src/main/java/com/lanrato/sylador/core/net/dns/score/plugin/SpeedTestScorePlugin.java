/*
 * Scores each IP record by its round-trip time relative to the slowest record in the list, and
 * adds the result to its grade.
 */
package com.lanrato.sylador.core.net.dns.score.plugin;

import com.lanrato.sylador.core.net.dns.NetConfig;
import com.lanrato.sylador.core.net.pur.dnsmodel.IpConnectInfo;

import java.util.List;

public class SpeedTestScorePlugin extends BaseScorePlugin {

	private static final String TAG = "SpeedTestScorePlugin";

	@Override
	public void calculateScores(List<IpConnectInfo> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		// 找出所有ip中的最大rtt
		int maxRtt = Integer.MIN_VALUE;
		for (IpConnectInfo info : infos) {
			maxRtt = Math.max(maxRtt, info.getRtt());
		}

		for (IpConnectInfo info : infos) {
			float currGrade = info.getGrade();

			// 速度得分规则：(rtt最大值 - 任意ip rtt) * 权重 / rtt最大值
			float score = getDefaultScore();
			// The slowest record gets the default score, and so does every record when the largest
			// rtt is 0. Example: max 200 and rtt 50 give 150 / 200 * weight, or 0.75 of the
			// weight.
			if (info.getRtt() != maxRtt && maxRtt != 0) {
				score = (maxRtt - info.getRtt()) * 1.0f / maxRtt * getWeight();
			}

			info.setGrade(currGrade + score);
		}

	}

	@Override
	public int getWeight() {
		return NetConfig.SPEED_TEST_WEIGHT;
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
