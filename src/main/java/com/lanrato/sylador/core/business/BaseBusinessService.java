package com.lanrato.sylador.core.business;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feature the publisher's server switches on in its sdkInit / enterServer answer: init takes
 * the answer and says whether the feature's section is in it, execute then runs the feature with
 * the role (T) the answer came for. Services of higher priority run first; host-priority ones before
 * all others.
 */
public abstract class BaseBusinessService<T> {

    public abstract boolean init(JSONObject jsonData);

    public abstract void execute(Context context, JSONObject jsonData, T data);

    public abstract int getPriority();

    public abstract String getName();

    public boolean isHostPriority() {
        return false;
    }

    /** The answer's section of this service (an object, or an object written as a string). */
    protected JSONObject parseServiceData(String key, JSONObject jsonData) throws JSONException {
        Object section = jsonData.opt(key);
        if (section instanceof JSONObject) {
            return (JSONObject) section;
        }
        if (section instanceof String && !((String) section).isEmpty()) {
            return new JSONObject((String) section);
        }
        return null;
    }
}
