package com.lanrato.sylador.core.floatview.model;

/**
 * One function of the float view's menu (JSON, its field names): its name, type, whether it is
 * open, its link and icon, its red point ("1": shown) and its config id.
 */
public class MenuFunctionInfo {
    private String FUNCTION_NAME;
    private String FUNCTION_TYPE;
    private String FUNCTION_OPEN;
    private String FORWARD_LINK;
    private String FUNCTION_ICON;
    private String HAS_RED_POINT;
    private String FUNCTION_CONFIG_ID;

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    public void setHAS_RED_POINT(String hasRedPoint) {
        this.HAS_RED_POINT = hasRedPoint;
    }

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }
}
