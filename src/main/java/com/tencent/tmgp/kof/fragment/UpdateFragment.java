/*
 * Local broadcasts drive the whole screen: updateReceiver turns each reported step into the next
 * call, so the flow runs from copy to remote check to download to unpack or install. The finished
 * flag closes the flow, and broadcasts that arrive after finishUpdate are dropped. Downloads wait
 * on the service binding: a start asked for before the binder arrives is parked in pendingDownload
 * and run by onServiceConnected. Other classes write the static flags during download and unpack,
 * and only finishUpdate reads them, to choose between a process restart, removing the overlay, or
 * showing the game screen.
 */
package com.tencent.tmgp.kof.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gm99.qh.R;
import com.prirotor.hunter.update.DownloadService;
import com.prirotor.hunter.update.GameCheck;
import com.prirotor.hunter.update.bean.AssetsData;
import com.prirotor.hunter.update.bean.PatchFileInfo;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.update.bean.UpdateData;
import com.prirotor.hunter.util.APKUtil;
import com.prirotor.hunter.util.LogUtils;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.Constant;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.GameConfig;

/**
 * The update screen. It copies the packaged assets (GameCheck.copyLocalAssets), checks the assets
 * (when GameConfig.isDownloadAssets) and then the patch version, has DownloadService fetch what the
 * checks name, and shows each step GameCheck, DownloadService and the unpack threads broadcast.
 * When the game is up to date it hands over to the game screen; after an update asked for from
 * inside the game (updateAfterChooseServer) it removes itself and has the engine start again.
 */
public class UpdateFragment extends Fragment {
    private static final String TAG = UpdateFragment.class.getSimpleName();
    /**
     * The extra key under which unpack broadcasts carry a PatchFileInfo. It differs from
     * GameCheck.RECEIVER_TAG, which is why onReceive branches on the action first.
     */
    private static final String EXTRA_DECOMPRESS_INFO = "software";

    /** True while the screen lies over the running game (GameActivity.addUpdateFragment). */
    public static boolean updateAfterChooseServer = false;
    /** Set by DownloadService when an update holds files other than an APK. */
    public static boolean hasPatchUpdate = false;
    /** Set by IoUtil when an unpacked update holds native libraries of the game or of GCloud. */
    public static boolean hasLibraryUpdate = false;
    public static boolean hasGCloudLibraryUpdate = false;

    private TextView tipsView;
    private ProgressBar progressBar;
    private GameCheck gameCheck;
    /**
     * Null until the service binds, and null again after a disconnect or unbind; download() uses
     * it to choose between starting now and binding first.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Holds only the latest start: a second download asked for before the binding completes
     * replaces the first one.
     */
    private Runnable pendingDownload;
    /**
     * True once any bindService call has succeeded; unbindDownloadService acts only when it is
     * set.
     */
    private boolean bound;
    /**
     * Set by finishUpdate; after that, step broadcasts and unpack results are ignored.
     */
    private boolean finished;

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        tipsView = (TextView) view.findViewById(R.id.update_tips);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here because a reused fragment instance may already have finished once before.
        finished = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CHECK_UPDATE_ACTION);
        filter.addAction(Constant.DOWNLOAD_DATA_ACTION);
        filter.addAction(Constant.COPY_NEW_RES_ACTION);
        filter.addAction(Constant.DECOMPRESS_DATA_ACTION);
        filter.addAction(Constant.CEHCK_NETWORK_STATE);
        filter.addAction(Constant.DETECT_APK_UPDATE);
        // Registered before the copy starts, so the copy's result broadcast finds a receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        gameCheck = new GameCheck(getActivity());
        // This starts the chain. onUpdateStep treats NO_COPY_ASSETS, COPY_ASSETS_SUCCESS and
        // NO_ASSETS as the go-ahead to ask the server, and COPY_ASSETS_FAILURE as a reason to
        // offer a retry.
        gameCheck.copyLocalAssets();
    }

    @Override
    public void onDestroyView() {
        // The receiver goes with the view, so later broadcasts don't touch views that are gone;
        // the service binding is released here too.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        unbindDownloadService();
        super.onDestroyView();
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unpack broadcasts carry no ReceiverData, so they skip onUpdateStep and its finished
            // check; onDecompress checks finished itself.
            if (Constant.DECOMPRESS_DATA_ACTION.equals(intent.getAction())) {
                onDecompress((PatchFileInfo) intent.getSerializableExtra(EXTRA_DECOMPRESS_INFO));
                return;
            }
            ReceiverData data = (ReceiverData) intent.getSerializableExtra(GameCheck.RECEIVER_TAG);
            // A broadcast without ReceiverData is ignored.
            if (data != null && !finished) {
                onUpdateStep(data, intent);
            }
        }
    };

    private void onUpdateStep(ReceiverData data, Intent intent) {
        LogUtils.d(TAG, "update step " + data.getId() + " " + data.getTag());
        // Text and progress update for every step, before the switch decides what comes next.
        showStep(data);
        switch (data.getId()) {
            case GameCheck.NO_COPY_ASSETS:
            case GameCheck.COPY_ASSETS_SUCCESS:
            case GameCheck.NO_ASSETS:
                checkRemote();
                break;
            case GameCheck.DOWNLOAD_ALL_ASSETS_SUCCESS:
                // After the assets arrive, the patch version check follows, just as checkRemote
                // does directly when asset downloading is off.
                gameCheck.checkVersion();
                break;
            case GameCheck.START_ASSETS_DOWNLOAD:
                // The payload is read from the intent now, because the runnable may only run
                // later, once the service has bound.
                final AssetsData assets = (AssetsData) intent.getSerializableExtra(GameCheck.EXTRA_DOWNLOAD_ASSETS_URL);
                download(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when downloadBinder is set, either straight from download() or
                        // from onServiceConnected.
                        downloadBinder.newAssetsBinder(getActivity(), assets.getAssetsList()).start();
                    }
                });
                break;
            case GameCheck.START_DOWNLOAD:
                final UpdateData patches = (UpdateData) intent.getSerializableExtra(GameCheck.EXTRA_DOWNLOAD_PATCH_URL);
                download(new Runnable() {
                    @Override
                    public void run() {
                        downloadBinder.newPatchBinder(getActivity(), patches.getApps()).start();
                    }
                });
                break;
            case GameCheck.INSTALLING:
                // The install path is the update directory followed directly by the step's object,
                // joined by plain string concatenation.
                startActivity(APKUtil.startInstall(GameApplication.getApplication().updateDir + data.getObject()));
                break;
            case GameCheck.THE_NEWEST_VERSION:
                finishUpdate();
                break;
            case GameCheck.ERROR_NETWORK:
            case GameCheck.CHECK_NETWROK_ERROR:
            case GameCheck.COPY_ASSETS_FAILURE:
                // A step without its own text falls back to the generic network error message.
                showRetry(data.getTag() != null ? data.getTag() : getString(R.string.network_error));
                break;
            case GameCheck.DOWNLOAD_PATCH_FAILURE:
                // the player gave up the failed download (DownloadService's dialog)
                GameActivity.getInstance().exitGame();
                break;
            default:
                break;
        }
    }

    /** The step's text, and its progress (per mille) where it has one. */
    private void showStep(ReceiverData data) {
        if (tipsView == null) {
            return;
        }
        // A step with no text leaves the previous text on screen.
        if (data.getTag() != null) {
            tipsView.setText(data.getTag());
        }
        // Progress carried on a PatchFileInfo object wins over the step's own progress. A step
        // progress of 0 or less leaves the bar where it was.
        if (data.getObject() instanceof PatchFileInfo) {
            progressBar.setProgress(((PatchFileInfo) data.getObject()).getProgressSize());
        } else if (data.getProgress() > 0) {
            progressBar.setProgress(data.getProgress());
        }
    }

    private void checkRemote() {
        if (GameConfig.isDownloadAssets) {
            gameCheck.checkAssetsVersion();
        } else {
            gameCheck.checkVersion();
        }
    }

    private void onDecompress(PatchFileInfo info) {
        if (info == null || finished) {
            return;
        }
        // Any info other than "success" or "fail" is treated as a progress update.
        if ("success".equals(info.getInfo())) {
            finishUpdate();
        } else if ("fail".equals(info.getInfo())) {
            showRetry(getString(R.string.Decp_patch_error));
        } else if (progressBar != null) {
            progressBar.setProgress(info.getProgressSize());
        }
    }

    /** Runs the download once DownloadService is bound. */
    private void download(Runnable start) {
        // Once bound, later downloads start at once without binding again.
        if (downloadBinder != null) {
            start.run();
            return;
        }
        pendingDownload = start;
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // The result is ORed in so that a failed later bind doesn't clear an earlier success,
        // which unbindDownloadService still has to undo.
        bound = getActivity().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE) || bound;
    }

    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The parked start runs here once and is then cleared, so a reconnect doesn't repeat
            // it.
            downloadBinder = (DownloadService.DownloadBinder) service;
            if (pendingDownload != null) {
                pendingDownload.run();
                pendingDownload = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped and bound stays true, so unbinding still happens later. A
            // download asked for in the meantime is parked and bindService is called again.
            downloadBinder = null;
        }
    };

    private void unbindDownloadService() {
        // getActivity() is null once the fragment is detached; in that case nothing is unbound
        // here.
        if (bound && getActivity() != null) {
            getActivity().unbindService(downloadConnection);
            bound = false;
            downloadBinder = null;
        }
    }

    private void showRetry(String message) {
        MikyouCommonDialog dialog = new MikyouCommonDialog(getActivity());
        dialog.setDialogTitle(getString(R.string.tx_update));
        dialog.setDialogMessage(message);
        dialog.setPositiveText(getString(R.string.try_again));
        dialog.setNegativeText(getString(R.string.let_it_out));
        dialog.setNoShowNegative(false);
        dialog.setCloseText("");
        dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface d, int position) {
                // A retry restarts from the very first step, the asset copy, not from the step
                // that failed.
                gameCheck.copyLocalAssets();
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface d, int position) {
                GameActivity.getInstance().exitGame();
            }

            @Override
            public void dialogCloseListener(View view, DialogInterface d, int position) {
            }
        });
        dialog.showDialog();
    }

    /**
     * Up to date. New native libraries load only in a new process, so the game restarts when
     * libraries already loaded were replaced.
     */
    private void finishUpdate() {
        // Set first, so any broadcasts still queued are ignored from here on.
        finished = true;
        unbindDownloadService();
        GameActivity activity = GameActivity.getInstance();
        // && binds tighter than ||, so a GCloud library update always restarts. A game library
        // update restarts only when the game library is already loaded. Example: hasLibraryUpdate
        // true with the library not yet loaded falls through, because this process can still load
        // the new file.
        if (hasGCloudLibraryUpdate || hasLibraryUpdate && GameActivity.isGameLibLoaded()) {
            GameActivity.restartSelf();
        } else if (updateAfterChooseServer) {
            // Only the overlaid case removes the fragment; a first-launch update instead switches
            // to the game screen.
            activity.removeUpdateFragment();
            GameActivity.gameloopStatusFlag = -3;
        } else {
            activity.showGameFragment();
        }
    }
}
