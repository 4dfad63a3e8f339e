/*
 * An exception type that can also report itself: sendLog starts a new thread that gets the shared
 * LogManager, starts it and sends a single EXECPTION entry built from whichever of message and
 * cause this instance holds.
 */
package com.prirotor.hunter.log;

public class ExceptionLog extends Exception implements Log {
    private static final long serialVersionUID = 109965378909708227L;
    private String msg;
    private Throwable e;

    public ExceptionLog(String msg) {
        super(msg);
        this.msg = msg;
    }

    public ExceptionLog(Throwable e) {
        super(e);
        this.e = e;
    }

    public ExceptionLog(String msg, Throwable e) {
        super(msg, e);
        this.msg = msg;
        this.e = e;
    }

    @Override
    public void sendLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogManager log = LogManager.getInstance().setMold(LogManager.SAVE_TO_LOCAL).startLog();
                // With both set, the message and the full trace go in one string joined by a pipe;
                // with neither set nothing is sent.
                if (msg != null && e != null) {
                    log.send(LogType.EXECPTION, String.format("%s|%s", msg, log.getThrowableMsgDetail(e)), null);
                } else if (e != null) {
                    log.send(LogType.EXECPTION, e, null);
                } else if (msg != null) {
                    log.send(LogType.EXECPTION, msg, null);
                }
            }
        }).start();

    }

}
