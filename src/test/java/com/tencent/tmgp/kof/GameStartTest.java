package com.tencent.tmgp.kof;

import static org.junit.Assert.assertTrue;

import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.fragment.SplashFragment;
import com.tencent.tmgp.kof.fragment.UpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherGoesFromSplashThroughUpdateToTheGameScreenAndStartsTheEngine() {
        Host.startServer(null);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();
        assertTrue(Host.currentScreen(activity) instanceof SplashFragment);
        Host.runUntil(() -> Host.currentScreen(activity) instanceof UpdateFragment, Duration.ofSeconds(30));
        // the server has no newer version: the update screen hands over to the game
        Host.runUntil(() -> Host.currentScreen(activity) instanceof GameFragment, Duration.ofSeconds(30));
        GameFragment game = (GameFragment) Host.currentScreen(activity);
        Host.drawFrame(game, true);
        // the first frame asks for the loading view, which starts the engine (NativeInit) on the GL thread
        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            return game.isInitGameFinished();
        }, Duration.ofSeconds(10));
    }
}
