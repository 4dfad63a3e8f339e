/*
 * Holds a single public tips string, null until assigned.
 */
package com.prirotor.hunter.update.bean;

public class NoticeInfo {
    public String tips;
}
