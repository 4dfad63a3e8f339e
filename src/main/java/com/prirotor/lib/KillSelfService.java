/*
 * Relaunches an app after a delay: each start command reads a package name and delay from the
 * intent, then posts a handler task that opens that package's launch activity and stops this
 * service.
 */
package com.prirotor.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {

    /**
     * Static, so all instances share one delay; each start command overwrites it, and 500 ms is
     * used when the extra is missing.
     */
    private static long stopDelayed = 500;
    private Handler handler         = new Handler();
    private String PackageName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays 0 when reading the intent throws, as it does on a null intent.
        int onStartCommand = 0;
        try {
            stopDelayed = intent.getLongExtra("Delayed", 500);
            PackageName = intent.getStringExtra("PackageName");
            // Captured copy, so a later start command that overwrites PackageName cannot change
            // which app this task launches.
            final String launchPackageName = PackageName;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent LaunchIntent =
                                getPackageManager().getLaunchIntentForPackage(launchPackageName);
                        startActivity(LaunchIntent);
                        KillSelfService.this.stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, stopDelayed);

            onStartCommand = super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return onStartCommand;
    }
}
