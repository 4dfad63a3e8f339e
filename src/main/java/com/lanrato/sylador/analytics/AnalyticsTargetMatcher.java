/*
 * Decides whether a log belongs to a given target by comparing target names; a null target, log or
 * log target gives false.
 */
package com.lanrato.sylador.analytics;

public class AnalyticsTargetMatcher {

    public static boolean isSameTarget(AnalyticsTarget fragmentTarget, SingleAnalyticsLog log) {
        if (fragmentTarget == null || log == null || log.getAnalyticsTarget() == null) {
            return false;
        }
        final String targetName = fragmentTarget.getName();
        return targetName.equals(log.analyticsTarget.getName());
    }
}
