/*
 * Carries three strings about a patch package: its name, its MD5 value and its file name on the
 * web server. Each is set and read through plain accessors with no checks, and toString prints all
 * three on one line.
 */
package com.tencent.kof.entity;

public class PatchConfis {//补丁包回传参数信息

    // 补丁包名字
    private String strPatchName;

    // 补丁包的md5效验值
    private String strPatchPacketMd5;

    // 补丁包存放在web服务器上的名字
    private String strPatchPacketName;

    public String getStrPatchName() {
        return strPatchName;
    }

    public void setStrPatchName(String strPatchName) {
        this.strPatchName = strPatchName;
    }

    public String getStrPatchPacketName() {
        return strPatchPacketName;
    }

    public void setStrPatchPacketName(String strPatchPacketName) {
        this.strPatchPacketName = strPatchPacketName;
    }

    public String getStrPatchPacketMd5() {
        return strPatchPacketMd5;
    }

    public void setStrPatchPacketMd5(String strPatchPacketMd5) {
        this.strPatchPacketMd5 = strPatchPacketMd5;
    }

    /**
     * Prints strPatchPacketName before strPatchPacketMd5, which is not declaration order; a null
     * field prints as 'null'.
     */
    @Override
    public String toString() {
        return "PatchConfis{" +
                "strPatchName='" + strPatchName + '\'' +
                ", strPatchPacketName='" + strPatchPacketName + '\'' +
                ", strPatchPacketMd5='" + strPatchPacketMd5 + '\'' +
                '}';
    }
}
