/*
 * Common base for the live start-up states: it keeps the owning LiveStateMachine, set through
 * setLiveStateMachine before use, and logs how long each stay in a state lasted.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.state.State;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

public class BaseState extends State {

    public LiveStateMachine liveStateMachine;

    /**
     * Makes enter record a time only on the first entry after construction or after an exit.
     */
    private boolean isFirstCome = true;

    private long enterTime;

    @Override
    public void enter() {
        super.enter();
        if (isFirstCome) {
            isFirstCome = false;
            enterTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean processMessage(Message message) {
        return super.processMessage(message);
    }

    @Override
    public void exit() {
        super.exit();
        isFirstCome = true;
        // Milliseconds from the recorded entry to this exit.
        long costTime = System.currentTimeMillis() - enterTime;
        LiveLog.d(getClass().getSimpleName(),"CostTime=" + costTime);
    }

    public void setLiveStateMachine(LiveStateMachine liveStateMachine) {
        this.liveStateMachine = liveStateMachine;
    }
}
