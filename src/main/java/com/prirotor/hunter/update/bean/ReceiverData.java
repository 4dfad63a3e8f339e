package com.prirotor.hunter.update.bean;

import java.io.Serializable;

/**
 * What an update broadcast carries under GameCheck.RECEIVER_TAG: the step's id (GameCheck's
 * constants), a text for the screen, a progress in per mille and a step's own object.
 */
public class ReceiverData implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String tag;
    private int progress;
    private Object object;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
