package com.lanrato.sylador.core.webveiew;

/**
 * Which SDKWebView class the publisher's web pages use (registered at the SDK's start).
 */
public class WebViewRegistry {
    private static final WebViewRegistry INSTANCE = new WebViewRegistry();

    private Class<? extends SDKWebView> webViewClass = SDKWebView.class;

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Class<? extends SDKWebView> webViewClass) {
        this.webViewClass = webViewClass;
    }

    public Class<? extends SDKWebView> getWebViewClass() {
        return webViewClass;
    }
}
