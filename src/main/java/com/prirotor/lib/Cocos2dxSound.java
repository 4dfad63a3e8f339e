/*
 * Plays short sound effects through one Android SoundPool, keyed by file or asset path. Each
 * public call packs its arguments into a map with a "msg" ID and passes it to sendMessage, which
 * runs handleMessageData at once on the caller's thread and dispatches to the matching _s method.
 * Loaded sample IDs live in an LRU cache sized by MAX_EFFECT_COUNT, whose removal hook stops that
 * path's streams and unloads the sample. mPathStreamIDsMap records the streams started for each
 * path so stop, pause, resume and volume calls can reach them. A play for an uncached path loads
 * it and waits up to LOAD_TIME_OUT for the load listener, which plays the effect and hands the
 * stream ID back through a shared request object.
 */
package com.prirotor.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib3.imageloader.cache.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class Cocos2dxSound {
	private static final String TAG = Cocos2dxSound.class.getSimpleName();

	/**
	 * Base playback rate; doPlayEffect multiplies it by the requested pitch before clamping.
	 */
	private static final float SOUND_RATE = 1.0f;
	/**
	 * Passed as the SoundPool source-quality argument when the pool is built.
	 */
	private static final int SOUND_QUALITY = 5;

	private final Context mContext;
	private SoundPool mSoundPool;
	/**
	 * Master volumes, each kept in 0..1; doPlayEffect scales them by gain and pan for every new
	 * stream.
	 */
	private float mLeftVolume;
	private float mRightVolume;
	/**
	 * Used in place of a sample ID when loading fails; createSoundIDFromAsset also maps
	 * SoundPool's own failure value 0 to this.
	 */
	private static final int INVALID_SOUND_ID = -1;
	/**
	 * Returned by play calls when nothing was started, including when a pending load does not
	 * finish in time.
	 */
	private static final int INVALID_STREAM_ID = -1;

	/**
	 * Path to the stream IDs started for it, so stop, pause, resume and volume calls for a path or
	 * for all paths can reach every stream; guarded by mLockPathStreamIDsMap.
	 */
	private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
	private final Object mLockPathStreamIDsMap = new Object();
	/**
	 * Maximum simultaneous streams for the pool; devices whose model string contains GT-I9100 get
	 * the smaller limit.
	 */
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 10;
	private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
	private static final int MAX_EFFECT_COUNT = 32;
	/**
	 * Maps each path to its loaded SoundPool sample ID; a path is added only after a load call
	 * returned a valid ID, and dropping an entry is what unloads the sample.
	 */
	private final LruCache<String /*path*/, Integer /*sampleID*/> mPathSoundIDCache = new LruCache<String, Integer>(MAX_EFFECT_COUNT) {
		// Runs when an entry leaves the cache: it stops every stream recorded for that path,
		// forgets them and unloads the old sample. It works on the instance held in
		// Cocos2dxHelper.sCocos2dSound, and any exception is printed and swallowed so the cache
		// bookkeeping carries on.
		@Override
		protected void entryRemoved(boolean evicted, String path,
				Integer oldValue, Integer newValue) {
			super.entryRemoved(evicted, path, oldValue, newValue);
			synchronized (mLockPathStreamIDsMap) {
				try {
					ArrayList<Integer> streamIDs = Cocos2dxHelper.sCocos2dSound.mPathStreamIDsMap.get(path);
					if (streamIDs != null) {
						for (Integer steamID : streamIDs)
							Cocos2dxHelper.sCocos2dSound.mSoundPool.stop(steamID);
					}
					Cocos2dxHelper.sCocos2dSound.mPathStreamIDsMap.remove(path);
					Cocos2dxHelper.sCocos2dSound.mSoundPool.unload(oldValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Only logs the miss; the base create result is returned unchanged, so loading happens in
		// preloadEffect_s rather than here.
		@Override
		protected Integer create(String path) {
			LogUtils.d(TAG, String.format("LruCache create %s", path));
			return super.create(path);
		}
	};
	private final ArrayList<String> mPathList = new ArrayList<String>();
	/**
	 * Pending play requests keyed by the sample ID being loaded; the load listener reads them to
	 * start the effect, and playEffect_s removes them after its wait.
	 */
	private ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();
	/**
	 * Marks paths with a load-and-play already waiting, so a second play of the same path during
	 * the wait returns INVALID_STREAM_ID instead of registering another request.
	 */
	private ConcurrentHashMap<String, Boolean> mPlayWhenLoadedEffects_Path = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Message source for handleMessage, which blocks on it until a map arrives.
	 */
	private LinkedBlockingQueue<HashMap<Object, Object>> msgQueue = null;
	private SoundThread soundThread = null;
	private static final boolean useThread = false;
	/**
	 * Milliseconds playEffect_s waits for a fresh load to complete and play before returning.
	 */
	private static final int    LOAD_TIME_OUT = 500;
	/**
	 * Message IDs stored under the "msg" key and dispatched by handleMessageData.
	 */
	private final static int MSG_INIT_DATA = 1;
	private final static int MSG_QUIT = 2;
	private final static int MSG_PRELOAD = 3;
	private final static int MSG_UNLOAD = 4;
	private final static int MSG_SETPRIORITY = 5;
	private final static int MSG_PLAY = 6;
	private final static int MSG_PLAYLOOP = 7;
	private final static int MSG_STOP = 8;
	private final static int MSG_PAUSE = 9;
	private final static int MSG_RESUME = 10;
	private final static int MSG_PAUSEALL = 11;
	private final static int MSG_RESUMEALL = 12;
	private final static int MSG_STOPALL = 13;
	private final static int MSG_SETVOLUME = 14;
	private final static int MSG_END = 15;
	private final static int MSG_ENTERBACK = 16;
	private final static int MSG_ENTERFORE = 17;
	private final static int MSG_LOADCOMPLETE = 18;
	private final static int MSG_DOPLAY_EFFECT = 19;
	private final static int MSG_STOP_PATH = 20;

	/**
	 * Loops over handleMessage until setStopped flips the flag, which is checked once per message
	 * handled.
	 */
	private class SoundThread extends Thread {
		private Cocos2dxSound cocos2dxSound = null;
		private boolean stopped = false;

		public SoundThread(Cocos2dxSound cocos2dxSound) {
			this.cocos2dxSound = cocos2dxSound;
		}

		public boolean isStopped() {
			return stopped;
		}

		public void setStopped() {
			stopped = true;
		}

		@Override
		public void run() {
			while (!stopped) {
				cocos2dxSound.handleMessage();
			}
		}
	};

	/**
	 * Receives SoundPool load results and completes play requests that were waiting on a load.
	 */
	public class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// Status 0 means the sample loaded; a failed load leaves the waiter to time out. A
			// waiting request is played by sending MSG_DOPLAY_EFFECT, which runs synchronously and
			// stores the stream ID in info, and only then is the waiter woken, so it reads the
			// filled-in ID.
			if (status == 0) {
				SoundInfoForLoadedCompleted info;
				synchronized(mPlayWhenLoadedEffects) {
					info = mPlayWhenLoadedEffects.get(sampleId);
				}
				if (info != null) {
					HashMap<Object, Object> msg = new HashMap<Object, Object>();
					msg.put("msg", MSG_DOPLAY_EFFECT);
					msg.put("path", info.path);
					msg.put("sampleId", sampleId);
					msg.put("isLoop", info.isLoop);
					msg.put("priority", info.priority);
					msg.put("pitch", info.pitch);
					msg.put("pan", info.pan);
					msg.put("gain", info.gain);
					sendMessage(msg);
					synchronized(info) {
						info.notifyAll();
					}
				}
			}
		}
	}
	/**
	 * One deferred play request: the arguments to replay once loading finishes, plus effectID,
	 * which starts at INVALID_STREAM_ID and is set to the started stream. The object is also the
	 * monitor that playEffect_s waits on.
	 */
	private class SoundInfoForLoadedCompleted {
		String  path;
		boolean isLoop;
		int 	priority;
		float 	pitch;
		float   pan;
		float   gain;
		int     effectID;
		SoundInfoForLoadedCompleted(String path, boolean isLoop, int priority, float pitch, float pan, float gain) {
			this.path = path;
			this.isLoop = isLoop;
			this.priority = priority;
			this.pitch = pitch;
			this.pan = pan;
			this.gain = gain;
			this.effectID = INVALID_STREAM_ID;
		}
	};

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxSound(final Context pContext) {
		// The pool is created here through the MSG_INIT_DATA message, so every other method relies
		// on the constructor having finished.
		this.mContext = pContext;
		this.initThread();
		this.initData();
	}

	// Messages are handled synchronously on the caller's thread, so no worker thread is started
	private void initThread() {
	}

	/**
	 * Flags the worker to stop after its current message and drops the reference; does nothing
	 * when no worker exists.
	 */
	private void stopThread() {
		if (soundThread != null) {
			soundThread.setStopped();
			HashMap<Object, Object> msg = new HashMap<Object, Object>();
			msg.put("msg", MSG_QUIT);
			sendMessage(msg);
			soundThread = null;
		}
	}

	/**
	 * Handles the message at once on the calling thread and returns its result; any exception is
	 * printed and 0 is returned.
	 */
	private int sendMessage(HashMap<Object, Object> msg) {
		int ret = 0;
		try {
			ret = handleMessageData(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Blocks until a message is queued, then handles it; exceptions, including interruption, are
	 * printed and the caller's loop continues.
	 */
	private void handleMessage() {
		try {
			HashMap<Object ,Object> msg = msgQueue.take();
			handleMessageData(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the "msg" entry to the matching _s handler. Only preload (sample ID) and play
	 * (stream ID) set a result; every other message, a null map or an unknown ID yields 0.
	 */
	private int handleMessageData(HashMap<Object, Object> _data) {
		int ret = 0;
		if (_data != null) {
			Integer msgID = (Integer) _data.get("msg");
			if (msgID != null) {
				switch (msgID) {
				case MSG_INIT_DATA:
					initData_s(_data);
					break;
				case MSG_PRELOAD:
					ret = preloadEffect_s(_data);
					break;
				case MSG_UNLOAD:
					unloadEffect_s(_data);
					break;
				case MSG_PLAY:
					ret = playEffect_s(_data);
					break;
				case MSG_STOP:
					stopEffect_s(_data);
					break;
				case MSG_PAUSE:
					pauseEffect_s(_data);
					break;
				case MSG_RESUME:
					resumeEffect_s(_data);
					break;
				case MSG_PAUSEALL:
					pauseAllEffects_s(_data);
					break;
				case MSG_RESUMEALL:
					resumeAllEffects_s(_data);
					break;
				case MSG_STOPALL:
					stopAllEffects_s(_data);
					break;
				case MSG_SETVOLUME:
					setEffectsVolume_s(_data);
					break;
				case MSG_END:
					end_s(_data);
					break;
				case MSG_ENTERBACK:
					onEnterBackground_s(_data);
					break;
				case MSG_ENTERFORE:
					onEnterForeground_s(_data);
					break;
				case MSG_DOPLAY_EFFECT:
					onDoPlayEffect_s(_data);
					break;
				case MSG_STOP_PATH:
					stopEffect_s_path(_data);
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}

	private void initData() {
		HashMap<Object, Object> _data = new HashMap<Object, Object>();
		_data.put("msg", MSG_INIT_DATA);
		sendMessage(_data);
	}

	/**
	 * Builds a fresh SoundPool on the music stream, attaches the load listener and resets the
	 * master volume to 0.5; end_s calls this again after releasing the old pool.
	 */
	private void initData_s(HashMap<Object, Object> _data) {
		if (Cocos2dxHelper.getDeviceModel().contains("GT-I9100"))
			mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		else
			mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
	}

	/**
	 * Returns the sample ID, INVALID_SOUND_ID when loading fails, or 0 if handling threw.
	 */
	public int preloadEffect(String path) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_PRELOAD);
		_data.put("path", path);
		int ret = sendMessage(_data);
		return ret;
	}

	/**
	 * A missing path yields 0 rather than INVALID_SOUND_ID.
	 */
	public int preloadEffect_s(HashMap<Object, Object> _data) {
		int ret = 0;
		String path = (String) _data.get("path");
		if (path != null) {
			ret = preloadEffect_s(path);
		}
		return ret;
	}

	/**
	 * Returns the cached sample ID if present. Otherwise it starts a load and caches the ID only
	 * when it is valid, so a failed path is tried again on the next call. The ID is cached as soon
	 * as load returns, before SoundPool reports completion.
	 */
	public int preloadEffect_s(String path) {
		Integer soundID = this.mPathSoundIDCache.get(path);
		if (soundID == null) {
			soundID = this.createSoundIDFromAsset(path);
			if (soundID != INVALID_SOUND_ID)
				this.AddEffectCache(path, soundID);
		}
		return soundID;
	}

	private Integer getEffectCache(String path) {
		Integer effectCache = this.mPathSoundIDCache.get(path);
		return effectCache;
	}

	private void AddEffectCache(String path, Integer soudID) {
		LogUtils.d(TAG, String.format("AddEffectCache %s %d", path, soudID));
		this.mPathSoundIDCache.put(path, soudID);
	}

	public void unloadEffect(String path) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_UNLOAD);
		_data.put("path", path);
		sendMessage(_data);
	}

	/**
	 * Removing the entry runs the cache's entryRemoved hook, which stops the path's streams and
	 * unloads its sample; an unknown path does nothing.
	 */
	public void unloadEffect_s(HashMap<Object, Object> _data) {
		String path = (String)_data.get("path");
		if (path != null) {
			this.mPathSoundIDCache.remove(path);
		}
	}

	public int playEffect(String path, boolean loop, int priority, float pitch, float pan, float gain) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_PLAY);
		_data.put("path", path);
		_data.put("loop", loop);
		_data.put("priority", priority);
		_data.put("pitch", pitch);
		_data.put("pan", pan);
		_data.put("gain", gain);
		int ret = sendMessage(_data);
		return ret;
	}

	/**
	 * Plays at once when the path is cached. Otherwise it loads the sample and waits on info for
	 * up to LOAD_TIME_OUT while the listener plays the effect and fills info.effectID. If the load
	 * completes within 500 ms, the new stream ID is returned. If it does not, effectID is still
	 * INVALID_STREAM_ID and is returned, and the pending entries are removed, so a later
	 * completion finds no request and plays nothing.
	 */
	public int playEffect_s(HashMap<Object, Object> _data) {
		int ret = INVALID_STREAM_ID;
		String path = (String)_data.get("path");
		Boolean loop = (Boolean)_data.get("loop");
		Integer priority = (Integer)_data.get("priority");
		Float pitch = (Float)_data.get("pitch");
		Float pan = (Float)_data.get("pan");
		Float gain = (Float)_data.get("gain");
		Integer effectCache = getEffectCache(path);
		if (effectCache != null) {
			ret = doPlayEffect(path, effectCache, loop, priority, pitch, pan, gain);
		} else {
			// A load-and-play for this path is already waiting, so this request is dropped.
			Boolean loading = mPlayWhenLoadedEffects_Path.get(path);
			if (loading != null) {
				ret = INVALID_STREAM_ID;
			} else {
				SoundInfoForLoadedCompleted info = new SoundInfoForLoadedCompleted(path, loop, priority, pitch, pan, gain);
				int sampleId;
				// Holding info's monitor before preloading means the listener's notifyAll cannot
				// run until wait has released it, so the wake-up is not lost.
				synchronized(info) {
					// The request is registered under the lock the listener takes, so a load that
					// completes at once still finds it.
					synchronized(mPlayWhenLoadedEffects) {
						sampleId = preloadEffect_s(path);
						if (sampleId != INVALID_SOUND_ID) {
							mPlayWhenLoadedEffects.putIfAbsent(sampleId, info);
							mPlayWhenLoadedEffects_Path.putIfAbsent(path, true);
						}
					}
					if (sampleId != INVALID_SOUND_ID) {
						try {
							info.wait(LOAD_TIME_OUT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (sampleId == INVALID_SOUND_ID) {
					ret = INVALID_STREAM_ID;
				} else {
					ret = info.effectID;
					mPlayWhenLoadedEffects.remove(sampleId);
					mPlayWhenLoadedEffects_Path.remove(path);
				}
			}
		}
		return ret;
	}

	public void stopEffect(int streamID) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_STOP);
		_data.put("streamID", streamID);
		sendMessage(_data);
	}

	/**
	 * Stops the stream, then removes its ID from the first path list that holds it; remove gets
	 * the int index from indexOf, so it removes by position rather than by value.
	 */
	public void stopEffect_s(HashMap<Object, Object> _data) {

		Integer streamID = (Integer)_data.get("streamID");
		this.mSoundPool.stop(streamID);
		synchronized(mLockPathStreamIDsMap){
			for(String pPath : this.mPathStreamIDsMap.keySet()){
				if (this.mPathStreamIDsMap.get(pPath).contains(streamID)) {
					this.mPathStreamIDsMap.get(pPath).remove(this.mPathStreamIDsMap.get(pPath).indexOf(streamID));
					break;
				}
			}
		}
	}

	public void stopEffectByPath(String path) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_STOP_PATH);
		_data.put("path", path);
		sendMessage(_data);
	}

	/**
	 * Stops every stream started for the path and empties its list; the path key stays in the map,
	 * so later plays append to the same list.
	 */
	public void stopEffect_s_path(HashMap<Object, Object> _data) {
		String path = (String)_data.get("path");
		if (path != null) {
			synchronized(mLockPathStreamIDsMap){
				ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);
				if (streamIDs != null) {
					for(Integer streamID : streamIDs){
						this.mSoundPool.stop(streamID);
					}
					streamIDs.clear();
				}
			}
		}
	}

	public void pauseEffect(int streamID) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_PAUSE);
		_data.put("streamID", streamID);
		sendMessage(_data);
	}

	/**
	 * Passes the stream ID straight to SoundPool and leaves the per-path record unchanged, so
	 * resumeAllEffects_s can reach the stream later.
	 */
	public void pauseEffect_s(HashMap<Object, Object> _data) {
		Integer streamID = (Integer)_data.get("streamID");
		this.mSoundPool.pause(streamID);
	}

	public void resumeEffect(int streamID) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_RESUME);
		_data.put("streamID", streamID);
		sendMessage(_data);
	}

	public void resumeEffect_s(HashMap<Object, Object> _data) {
		Integer streamID = (Integer)_data.get("streamID");
		this.mSoundPool.resume(streamID);
	}

	public void pauseAllEffects() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_PAUSEALL);
		sendMessage(_data);
	}

	/**
	 * Pauses every stream recorded in mPathStreamIDsMap; the records are kept, so
	 * resumeAllEffects_s can reach the same streams.
	 */
	public void pauseAllEffects_s(HashMap<Object, Object> _data) {
		synchronized(mLockPathStreamIDsMap){
			if (!this.mPathStreamIDsMap.isEmpty()) {

				Iterator<Entry<String, ArrayList<Integer>>> iter = this.mPathStreamIDsMap.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, ArrayList<Integer>> entry = iter.next();
					for(final int steamID : entry.getValue()) {
						this.mSoundPool.pause(steamID);
					}
				}
			}
		}
	}

	public void resumeAllEffects() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_RESUMEALL);
		sendMessage(_data);
	}

	public void resumeAllEffects_s(HashMap<Object, Object> _data) {
		synchronized(mLockPathStreamIDsMap){
			if (!this.mPathStreamIDsMap.isEmpty()) {

				Iterator<Entry<String, ArrayList<Integer>>> iter = this.mPathStreamIDsMap.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, ArrayList<Integer>> entry = iter.next();
					for(final int steamID : entry.getValue()) {
						this.mSoundPool.resume(steamID);
					}
				}
			}
		}
	}

	public void stopAllEffects() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_STOPALL);
		sendMessage(_data);
	}

	/**
	 * Stops every recorded stream and then clears the whole map, unlike the path stop, which keeps
	 * empty lists.
	 */
	public void stopAllEffects_s(HashMap<Object, Object> _data) {
		synchronized(mLockPathStreamIDsMap){
			if (!this.mPathStreamIDsMap.isEmpty()) {

				Iterator<?> iter = this.mPathStreamIDsMap.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Entry<String, ArrayList<Integer>> entry = (Entry<String, ArrayList<Integer>>)iter.next();
					for(final int steamID : entry.getValue()) {
						this.mSoundPool.stop(steamID);
					}
				}
			}
			this.mPathStreamIDsMap.clear();
		}
	}

	/**
	 * This class always sets both channels to the same value, so the average is the last value
	 * set, 0.5 at first.
	 */
	public float getEffectsVolume() {
		return (this.mLeftVolume + this.mRightVolume) / 2;
	}

	public void setEffectsVolume(float volume) {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_SETVOLUME);
		_data.put("volume", volume);
		sendMessage(_data);
	}

	/**
	 * Clamps before storing, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0. It then applies the plain
	 * master volume to every recorded stream, without the gain and pan each stream was started
	 * with.
	 */
	public void setEffectsVolume_s(HashMap<Object, Object> _data) {
		Float volume = (Float) _data.get("volume");
		if (volume != null) {
			volume = this.clamp(volume, 0.0f, 1.0f);
			this.mLeftVolume = this.mRightVolume = volume;
			synchronized(mLockPathStreamIDsMap){
				if (!this.mPathStreamIDsMap.isEmpty()) {
					Iterator<Entry<String, ArrayList<Integer>>> iter = this.mPathStreamIDsMap
							.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, ArrayList<Integer>> entry = iter.next();
						for (final int streamID : entry.getValue()) {
							this.mSoundPool.setVolume(streamID,
									this.mLeftVolume, this.mRightVolume);
						}
					}
				}
			}
		}
	}

	public void end() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_END);
		sendMessage(_data);
	}

	/**
	 * The cache is evicted before release so each eviction can still stop and unload on a live
	 * pool. State is then reset and a new pool is built, so the object stays usable after end.
	 */
	public void end_s(HashMap<Object, Object> _data) {
		this.mPathSoundIDCache.evictAll();
		this.mSoundPool.release();
		synchronized(mLockPathStreamIDsMap){
			this.mPathStreamIDsMap.clear();
		}
		mPlayWhenLoadedEffects.clear();
		mPlayWhenLoadedEffects_Path.clear();
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
		initData();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private int createSoundIDFromAsset(final String pPath) {
		// Absolute paths load from the file system. Other paths come from the expansion file when
		// Cocos2dxHelper.getObbFile returns one, and otherwise from the app's assets.
		// SoundPool.load returns 0 on failure, and that result and any exception both become
		// INVALID_SOUND_ID.
		int soundID = INVALID_SOUND_ID;
		try {
			if(pPath.startsWith("/")) {
				soundID = this.mSoundPool.load(pPath, 0);
			}
			else {
				if (Cocos2dxHelper.getObbFile() != null) {
					AssetFileDescriptor assetFd = Cocos2dxHelper.getObbFile().getAssetFileDescriptor(pPath);
					soundID = this.mSoundPool.load(assetFd, 0);
					assetFd.close();
				} else {
					AssetFileDescriptor assetFd = this.mContext.getAssets().openFd(pPath);
					soundID = this.mSoundPool.load(assetFd, 0);
					assetFd.close();
				}
			}
		} catch (final Exception e) {
			soundID = INVALID_SOUND_ID;
			LogUtils.e(TAG, "error: " + e.getMessage(), e);
		}
		if (soundID == 0)
			soundID = INVALID_SOUND_ID;
		return soundID;
	}

	/**
	 * Limits value to [min, max], e.g. clamp(1.3, 0, 1) gives 1.
	 */
	private float clamp(float value, float min, float max)   
	{   
		return Math.max(min, Math.min(value, max));   
	}

	/**
	 * Synchronized on this so plays from callers and from the load listener register their streams
	 * one at a time.
	 */
	private synchronized int doPlayEffect(String path, int soundId, boolean loop, int priority, float pitch, float pan, float gain)
	{
		int streamID = INVALID_STREAM_ID;
		// Pan lowers one side only. With master 0.5, gain 1 and pan 0.5, left = 0.5*1*(1-0.5) =
		// 0.25 and right = 0.5*1*(1-0) = 0.5; pan -1 silences the right channel.
		float leftVolume = mLeftVolume * gain * (1.0f - clamp(pan, 0.0f, 1.0f));
		float rightVolume = mRightVolume * gain * (1.0f - clamp(-pan, 0.0f, 1.0f));
		// The sample rate can be set from half to double the source sample rate
		float soundRate = SOUND_RATE * pitch;
		// For example, pitch 3 gives rate 3.0, which is stored as 2.0, and pitch 0.25 becomes 0.5.
		soundRate = clamp(soundRate, 0.5f, 2.0f);
		// Play only if the path still maps to this sound ID in the cache
		Integer cacheSoundID = this.mPathSoundIDCache.get(path);
		if (cacheSoundID == null) {
			streamID = INVALID_STREAM_ID;

		} else if (cacheSoundID != soundId) {

			streamID = INVALID_STREAM_ID;

		} else {
			// Loop -1 repeats until stopped and 0 plays once; the volumes are clamped again
			// because a gain above 1 could push them past 1.
			streamID = this.mSoundPool.play(soundId, clamp(leftVolume, 0.0f, 1.0f), clamp(rightVolume, 0.0f, 1.0f), priority, loop? -1:0, soundRate);
			// The stream is recorded under its path so the calls for one path or for all paths can
			// reach it.
			synchronized(mLockPathStreamIDsMap){
				ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);
				if(streamIDs == null){
					streamIDs = new ArrayList<Integer>();
					this.mPathStreamIDsMap.put(path, streamIDs);
				}
				streamIDs.add(Integer.valueOf(streamID));
			}
		}
		return streamID;
	}

	public void onEnterBackground() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_ENTERBACK);
		sendMessage(_data);
	}

	/**
	 * autoPause pauses the pool's active streams, and autoResume in onEnterForeground_s resumes
	 * them.
	 */
	public void onEnterBackground_s(HashMap<Object, Object> _data) {
		this.mSoundPool.autoPause();
	}

	public void onEnterForeground() {
		HashMap<Object, Object> _data = new HashMap<Object, Object> ();
		_data.put("msg", MSG_ENTERFORE);
		sendMessage(_data);
	}

	public void onEnterForeground_s(HashMap<Object, Object> _data) {
		this.mSoundPool.autoResume();
	}

	/**
	 * Reached from the load listener through MSG_DOPLAY_EFFECT; a message missing any field is
	 * ignored, which leaves the waiter's effectID unchanged.
	 */
	public void onDoPlayEffect_s(HashMap<Object, Object> _data) {
		String path = (String) _data.get("path");
		Integer sampleId = (Integer) _data.get("sampleId");
		Boolean isLoop = (Boolean)_data.get("isLoop");
		Integer priority = (Integer)_data.get("priority");
		Float pitch = (Float)_data.get("pitch");
		Float pan = (Float)_data.get("pan");
		Float gain = (Float)_data.get("gain");
		if (path != null && sampleId != null && isLoop != null && priority != null && pitch != null && pan != null && gain != null) {
			int streamID = doPlayEffect(path, sampleId, isLoop, priority, pitch, pan, gain);
			// playEffect_s, waiting for this load, returns the stream it started
			SoundInfoForLoadedCompleted info = mPlayWhenLoadedEffects.get(sampleId);
			if (info != null) {
				info.effectID = streamID;
			}
		}
	}
}
