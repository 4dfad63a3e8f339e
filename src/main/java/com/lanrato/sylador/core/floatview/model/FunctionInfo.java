package com.lanrato.sylador.core.floatview.model;

import java.util.List;

/**
 * The float view's configuration from the server (JSON, its field names): whether it is on
 * (sdk_state "0": off), its icon, its page, and its menu's functions.
 */
public class FunctionInfo {
    private String sdk_state;
    private String sdk_icon;
    private String sdk_url;
    private List<MenuFunctionInfo> function_lists;

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_icon() {
        return sdk_icon;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }
}
