package com.lanrato.sylador.core.jobservice;

/**
 * Work to run once its conditions hold (see JobBuilder), named for the log. The work says it is done
 * through its listener's onFinished.
 */
public abstract class JobTask implements Runnable {

    public interface Listener {
        void onFinished();
    }

    private final String name;
    int networkType;
    private Listener listener;

    public JobTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Listener getListener() {
        return listener;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }
}
