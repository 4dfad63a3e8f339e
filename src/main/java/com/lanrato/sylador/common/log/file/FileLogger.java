/*
 * Collects log lines from any thread and appends them, on one background thread, to a file per day
 * in the app's log directory. Lines logged before the log thread exists wait in a pending queue.
 * init starts that thread, which prepares a LogLooper, drains the pending queue into it and then
 * loops forever, taking pooled LogMessage objects from its MessageQueue and either running their
 * callback or formatting and writing them. The file writer is opened on demand in append mode and
 * closed shortly afterwards from the main thread, so a burst of lines shares one open stream.
 * Creating a new day's file first trims old logs by total size and by age, then writes a device
 * header.
 */
package com.lanrato.sylador.common.log.file;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.FileUtils;
import com.lanrato.sylador.common.utils.LocaleUtils;
import com.lanrato.sylador.common.utils.PackageUtils;
import com.lanrato.sylador.common.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Queue & async write log to file
 */
public class FileLogger {

    /**
     * Serialises the lazy start of the log thread in log() with creation of the handler in
     * getLogHandler.
     */
    private static final Object initLock = new Object();
    private static final String LOG_DIR_NAME = "river_logs";
    /**
     * Stays empty until appContext is known; getLogDir fills and caches it.
     */
    private static String logDir = "";
    private static Context appContext;
    /**
     * Assigned on the log thread inside the init task; volatile so threads calling log() see the
     * finished handler.
     */
    private static volatile LogHandler looper;
    /**
     * Holds lines logged before the log thread is ready. Both the init task and later log() calls
     * drain it, so these lines reach the queue ahead of newer ones.
     */
    private static final ConcurrentLinkedQueue<LogMessage> pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Set only after looper is assigned, so a true value means looper can be used.
     */
    private static volatile boolean initialized = false;
    /**
     * Set by init so that log() submits the init task at most once.
     */
    private static volatile boolean initQueued = false;
    /**
     * Single worker thread that runs the init task, which never returns because it ends in
     * LogLooper.loop.
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SylaDorLogThread");
        }
    });

    /**
     * Double-checked creation under initLock. log() and post() call it only once initialized is
     * true, and by then the init task has already assigned looper.
     */
    private static LogHandler getLogHandler() {
        if (looper == null) {
            synchronized (initLock) {
                if (looper == null) {
                    looper = new LogHandler(LogLooper.mainLogLooper());
                }
            }
        }
        return looper;
    }


    /**
     * Restarts the queue after it has quit, for example when the log file could not be opened. It
     * does nothing before init has finished, or while the queue is still running.
     */
    public static void start(Context context) {
        if (context != null && initialized && looper.looper.isQuit()) {
            appContext = context.getApplicationContext();
            looper.looper.resume();
        }
    }

    /**
     * Setting a context is enough for the next log() call to start the log thread lazily.
     */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    //需要在日志线程运行
    private static class LogHandler {
        final LogLooper looper;
        final MessageQueue queue;

        /**
         * Posts into the queue of the given looper; the handler does not create its own queue.
         */
        public LogHandler(LogLooper looper) {
            this.looper = looper;
            this.queue = looper.queue;
        }

        /**
         * Reads the looper from the calling thread's ThreadLocal, so it must be built on the log
         * thread after LogLooper.prepare, as init does.
         */
        public LogHandler() {
            this.looper = LogLooper.mainLogLooper();
            this.queue = looper.queue;
        }

        /**
         * Wraps the runnable in a pooled message; loop runs it on the log thread in place of
         * writing a line.
         */
        public final boolean postCallback(Runnable r) {
            if (r == null) {
                return false;
            } else {
                LogMessage m = LogMessage.obtain();
                m.callback = r;
                boolean sent = queue.enqueueAsync(m);
                return sent;
            }
        }

        /**
         * A null message returns false. This also absorbs a null from pendingMessages.poll when
         * another thread drained the queue first.
         */
        public final boolean sendMessage(LogMessage m) {
            if (m == null) {
                return false;
            } else {
                boolean sent = queue.enqueueAsync(m);
                return sent;
            }
        }

        public final boolean sendMessage(int level, String tag, String msg) {
            LogMessage m = LogMessage.obtain();
            m.level = level;
            m.tag = tag;
            m.msg = msg;
            boolean sent = queue.enqueueAsync(m);
            return sent;
        }
    }

    /**
     * Pooled message holder. Free instances form a singly linked stack through next, capped at
     * MAX_POOL_SIZE, and all pool changes happen under poolLock.
     */
    private static final class LogMessage {

        private static final int MAX_POOL_SIZE = 50;
        private static final Object poolLock = new Object();
        static final int FLAG_IN_USE = 1;
        private static int poolSize = 0;
        private static LogMessage sPool;
        LogMessage next;
        /**
         * Only FLAG_IN_USE is used; it stops the same instance from being queued twice.
         */
        int flags;
        public int level;
        public String tag;
        public String msg;
        public Runnable callback;
        /**
         * A non-null value marks a copy that writeToFile has already re-queued once, so it is not
         * retried again.
         */
        public Object extra;
        /**
         * Return a new message from the global pool. Allows us to
         * avoid allocating new objects in many cases.
         */
        public static LogMessage obtain() {
            // Pops the stack head and clears its flags, so a recycled instance can be enqueued
            // again.
            synchronized (poolLock) {
                if (sPool != null) {
                    LogMessage m = sPool;
                    sPool = m.next;
                    m.next = null;
                    m.flags = 0;
                    poolSize--;
                    return m;
                }
            }
            return new LogMessage();
        }

        boolean isInUse() {
            return ((flags & FLAG_IN_USE) == FLAG_IN_USE);
        }

        void markInUse() {
            flags |= FLAG_IN_USE;
        }

        /**
         * Clears the payload but leaves flags set; obtain resets them. When the pool already holds
         * 50 entries, the instance is simply dropped.
         */
        void recycle() {
            level = 0;
            tag = null;
            msg = null;
            callback = null;
            extra = null;
            synchronized (poolLock) {
                if (poolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    poolSize++;
                }
            }
        }

        /**
         * Copies level, tag, msg and extra but not callback, so the copy is always written as a
         * line.
         */
        public static LogMessage obtain(LogMessage origin) {
            LogMessage m = obtain();
            m.level = origin.level;
            m.tag = origin.tag;
            m.msg = origin.msg;
            m.extra = origin.extra;
            return m;
        }

        @Override
        public String toString() {
            return "LogMessage{" +
                    "level=" + level +
                    ", tag='" + tag + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Two-level queue. Other threads feed the blocking asyncQueue, while syncQueue holds retries
     * that next() serves first.
     */
    private static class MessageQueue {

        private static final String TAG = "LogMessageQueue";
        /**
         * Unbounded, so offer fails only for reasons other than capacity.
         */
        final LinkedBlockingQueue<LogMessage> asyncQueue = new LinkedBlockingQueue<>();
        /**
         * A plain LinkedList. In the code shown, enqueueSync and next run only on the log thread.
         */
        final LinkedList<LogMessage> syncQueue = new LinkedList<>();
        private volatile boolean quit;

        /**
         * Called only from quitAndClear while it holds this queue's monitor.
         */
        private void removeAll() {
            while (!syncQueue.isEmpty()) {
                syncQueue.poll().recycle();
            }
            while (!asyncQueue.isEmpty()) {
                asyncQueue.poll().recycle();
            }
        }

        public MessageQueue() {
        }

        /**
         * After quit the message is recycled and false is returned. A message already in use is
         * rejected without recycling, because another queue entry still owns it.
         */
        boolean enqueueAsync(LogMessage msg) {
            if (quit) {
                IllegalStateException e = new IllegalStateException(
                        "sending message to a Handler on a dead thread");
                Log.w(TAG, e.getMessage(), e);
                msg.recycle();
                return false;
            } else if (msg.isInUse()) {
                Log.w(TAG, msg + " This message is already in use.");
                return false;
            }
            msg.markInUse();
            boolean offer = asyncQueue.offer(msg);
            return offer;
        }

        boolean enqueueSync(LogMessage msg) {
            if (quit) {
                IllegalStateException e = new IllegalStateException(
                        "sending message to a Handler on a dead thread");
                Log.w(TAG, e.getMessage(), e);
                msg.recycle();
                return false;
            } else if (msg.isInUse()) {
                Log.w(TAG, msg + " This message is already in use.");
                return false;
            }
            msg.markInUse();
            boolean offer = syncQueue.offer(msg);
            return offer;
        }


        /**
         * Counts only asyncQueue; pending retries in syncQueue are not included.
         */
        public int count() {
            return asyncQueue.size();
        }

        public boolean isEmpty() {
            return asyncQueue.size() == 0;
        }

        public boolean isQuit() {
            return quit;
        }


        public void resume() {
            quit = false;
        }

        /**
         * Serves retries first, otherwise blocks until a message arrives. If take throws, a blank
         * pooled message is returned so the caller never sees null.
         */
        LogMessage next() {
            LogMessage logMessage = null;
            try {
                if (!syncQueue.isEmpty()) {
                    logMessage = syncQueue.poll();
                } else {
                    logMessage = asyncQueue.take();
                }
            } catch (Exception e) {
                e.printStackTrace();
                logMessage = LogMessage.obtain();
            }
            return logMessage;
        }

        /**
         * Guarded so that only the first call clears the queues. resume later accepts new
         * messages, but the dropped ones are gone.
         */
        void quitAndClear() {
            synchronized (this) {
                if (!quit) {
                    quit = true;
                    removeAll();
                }
            }
        }


    }

    /**
     * Owns the log thread's queue plus static state shared by all writes: cached timestamps, the
     * current file name and the open writer.
     */
    public static class LogLooper {

        private final static int MAX_LEVEL = 7;
        /**
         * 70 × 1024 × 1024 = 73,400,320 bytes of total log directory size.
         */
        private static final long MAX_LOG_BYTES = 70 * 1024 * 1024L;
        private static final String LOG_PREFIX = "RiverLog";
        public final static String LOG_SUFFIX = ".log";
        private static final String TAG = "LogLooper";
        /**
         * The cached time strings below are cleared together by resetTimeCache, which
         * getTimeOnlyString schedules one second after refilling them.
         */
        private static SimpleDateFormat timeFormat;
        private static String timeCache;
        private static String fileNameCache;
        private static Date dateCache;
        private static String dayCache;
        private static String timeOnlyCache;
        private static StringBuilder messageBuilder;
        /**
         * Opened by getWriter and closed by flushAndCloseWriter; both paths hold the
         * LogLooper.class monitor while touching it.
         */
        private static BufferedWriter writer = null;
        /**
         * False means getWriter must call createLogFile before opening the stream.
         */
        private static boolean writerReady = false;
        static final ThreadLocal<LogLooper> threadLooper = new ThreadLocal<>();
        final MessageQueue queue;
        /**
         * Milliseconds between opening the writer and the scheduled flush and close.
         */
        private static int flushDelay = 10;        //文件输出缓存刷新周期
        /**
         * Runs the timers for cache reset and writer close on the main thread.
         */
        private static Handler mainHandler = new Handler(Looper.getMainLooper());

        private LogLooper() {
            queue = new MessageQueue();
        }

        /**
         * Keeps one Date until resetTimeCache, so every line in that window shares the same time.
         */
        private static synchronized Date getDate() {
            if (dateCache == null) {
                dateCache = new Date();
            }
            return dateCache;
        }

        /**
         * The format yields "yyyy_MM_dd HH:mm:ss " (20 chars); characters 0 to 9 are the day part
         * used in file names.
         */
        private static synchronized String getDayString() {
            if (StringUtils.isEmpty(dayCache)) {
                dayCache = getTimeString().substring(0, 10);
            }
            return dayCache;
        }

        /**
         * Characters 11 onward give "HH:mm:ss " with its trailing space, which separates the time
         * from the level text. The first fill schedules a reset after 1000 ms, so timestamps have
         * one-second resolution.
         */
        private static synchronized String getTimeOnlyString() {
            if (StringUtils.isEmpty(timeOnlyCache)) {
                timeOnlyCache = getTimeString().substring(11);
                //时间缓存1秒后重置
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetTimeCache();
                    }
                }, 1000);
            }
            return timeOnlyCache;
        }

        /**
         * Not synchronized; it is called only from writeLog on the log thread. The first call
         * after prepare also sets writerReady to false, because prepare does not fill
         * fileNameCache.
         */
        private static String getLogFileName() {
            String day = getDayString();
            if (StringUtils.isEmpty(fileNameCache) || !fileNameCache.endsWith(day + LOG_SUFFIX)) {
                fileNameCache = getLogDir() + LOG_PREFIX + "_" + day + LOG_SUFFIX;
                // The name is new, so getWriter creates that day's file before opening it.
                writerReady = false;
            }
            return fileNameCache;
        }

        private static synchronized String getTimeString() {
            if (StringUtils.isEmpty(timeCache)) {
                timeCache = getTimeFormat().format(getDate());
            }
            return timeCache;
        }

        /**
         * The trailing space in the pattern ends up in every time string.
         */
        private static SimpleDateFormat getTimeFormat() {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss ", Locale.getDefault());
            }
            return timeFormat;
        }

        /**
         * fileNameCache is not cleared here; getLogFileName rebuilds it when the day changes.
         */
        private static synchronized void resetTimeCache() {
            timeCache = null;
            dateCache = null;
            dayCache = null;
            timeOnlyCache = null;
        }

        /**
         * The close runs as an ExecutorManager task. It re-checks writer under the lock because
         * several scheduled closes may run after one has already nulled it.
         */
        private static void flushAndCloseWriter() {
            if (writer != null) {
                ExecutorManager.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LogLooper.class) {
                            if (writer == null) {
                                return;
                            }
                            try {
                                writer.flush();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } finally {
                                try {
                                    writer.close();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                writer = null;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Runs on the thread that called prepare and never returns. Every message is recycled
         * after handling, including retries and callbacks.
         */
        public static void loop() {
            final LogLooper me = mainLogLooper();
            if (me == null) {
                Log.w(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                return;
            }
            final MessageQueue queue = me.queue;
            for (; ; ) {
                LogMessage msg = queue.next();
                if (msg.callback != null) {
                    msg.callback.run();
                } else {
                    writeLog(msg);
                }
                msg.recycle();
            }
        }

        /**
         * Returns the current thread's looper; on any thread other than the log thread it is null.
         */
        public static LogLooper mainLogLooper() {
            return threadLooper.get();
        }

        /**
         * Must run once on the log thread before loop. It creates today's file right away so the
         * header is written before the first line.
         */
        public static void prepare() {
            if (threadLooper.get() != null) {
                Log.w(TAG, "Only one LogLooper may be created per log thread");
                return;
            }
            threadLooper.set(new LogLooper());

            String logFileName = getLogDir() + LOG_PREFIX + "_" + getDayString() + LOG_SUFFIX;
            writerReady = createLogFile(logFileName, getDayString());
            if (!writerReady) {
                Log.w(LogHelper.LOG_TAG, "LogHelper create " + logFileName + " failed!");
            }
        }

        public boolean isQuit() {
            return queue.isQuit();
        }

        public void quit() {
            queue.quitAndClear();
        }

        public void resume() {
            queue.resume();
        }

        /**
         * Deletes the smallest-named file in the directory until the total size is at most 70 MiB.
         * With names of the form RiverLog_yyyy_MM_dd.log, that is the earliest day. It stops when
         * nothing is left or a delete fails, so the directory can stay over the limit.
         */
        private static void deleteExtraLogs(String logFileName) {
            File logDir = new File(logFileName).getParentFile();
            long size = FileUtils.getDirSize(logDir);

            while (size > MAX_LOG_BYTES) {
                File oldestLog = findLastFile(logDir.getAbsolutePath());
                if (oldestLog == null) {
                    break;
                } else if (oldestLog.delete()) {
                    size = FileUtils.getDirSize(logDir);
                } else {
                    Log.w(LogHelper.LOG_TAG, "deleteExtraLogs delete " + oldestLog + " failed!");
                    break;
                }
            }
        }

        /**
         * Any exception while reading package or locale data keeps the defaults for the values not
         * yet read.
         */
        private static void writeHeader(String logFileName, String day) {
            String versionName = "0.0";
            String versionCode = "0";
            String locale = "None";
            try {
                if(appContext != null) {
                    versionCode = PackageUtils.getVersionCode(appContext);
                    versionName = PackageUtils.getVersionName(appContext);
                }
                locale = LocaleUtils.getLocaleString();
            } catch (Exception e) {
                // use default strings
                e.printStackTrace();
            }
            String header = "************* SylaDorLog Head ****************\n" +
                    "Date of Log        : " + day + " " + locale + "\n" +
                    "Device Manufacturer: " + Build.MANUFACTURER + "\n" +
                    "Device Model       : " + Build.MODEL + "\n" +
                    "Android Version    : " + Build.VERSION.RELEASE + "\n" +
                    "Android SDK        : " + Build.VERSION.SDK_INT + "\n" +
                    "App VersionName    : " + versionName + "\n" +
                    "App VersionCode    : " + versionCode + "\n" +
                    "************* SylaDorLog Head ****************\n\n";

            // A null message means a failed header write is not re-queued.
            writeToFile(null, logFileName, header);
        }

        /**
         * Writes nothing while the log directory is unknown, that is, before appContext is set.
         * The builder is reused across calls to avoid new allocations.
         */
        private static void writeLog(LogMessage msg) {
            if (!StringUtils.isEmpty(getLogDir())) {
                if (messageBuilder == null) {
                    messageBuilder = new StringBuilder(256);
                } else {
                    messageBuilder.delete(0, messageBuilder.length());
                }
                messageBuilder.append(getTimeOnlyString());
                // level is 1-based, so level 3 reads LOGLEVEL[2]. The finished line is time, level
                // text, "/", tag, ":", message and separator.
                messageBuilder.append(LogHelper.LOGLEVEL[msg.level - 1]);
                messageBuilder.append("/");
                messageBuilder.append(msg.tag);
                messageBuilder.append(":");
                messageBuilder.append(msg.msg);
                messageBuilder.append(LogHelper.LINE_SEPARATOR);
                String logFileName = getLogFileName();
                writeToFile(msg, logFileName, messageBuilder.toString());
            }
        }

        /**
         * Must be called while holding LogLooper.class, as writeToFile does. Once opened, the
         * writer serves all writes until the scheduled close, after which the next write reopens
         * it in append mode.
         */
        private static BufferedWriter getWriter(String logFileName) {
            if (writer == null) {
                try {
                    if (!writerReady) {
                        // Returns quickly when the file already exists, so reopening the same
                        // day's file costs only an exists check.
                        createLogFile(logFileName, getDayString());
                    }
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFileName, true), "UTF-8"));
                    // Posted each time the writer is opened. Lines written within the next
                    // flushDelay ms stay buffered until that close flushes them.
                    mainHandler.postDelayed(new Runnable() {    //flushDelay毫秒后自动关流,下次写入时重新获取
                        @Override
                        public void run() {
                            flushAndCloseWriter();
                        }
                    }, flushDelay);
                } catch (FileNotFoundException e1) {
                    // If the file cannot be opened, the queue quits and drops pending messages;
                    // new messages are refused until start() resumes it. writer stays null, so the
                    // current line is skipped.
                    e1.printStackTrace();
                    flushAndCloseWriter();
                    mainLogLooper().quit();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            return writer;
        }

        /**
         * Matches RiverLog_ followed by a yyyy_MM_dd date and anything after it, so only this
         * logger's files are considered for age-based deletion.
         */
        private static boolean isLogFileName(String s) {
            return s.matches("^" + LOG_PREFIX + "_[0-9]{4}_[0-9]{2}_[0-9]{2}.*$");
        }

        /**
         * Deletes matching files dated seven or more days before day. A ParseException stops the
         * loop and leaves the remaining files in place.
         */
        private static void deleteOldLogs(String logFileName, final String day) {

            File logDir = new File(logFileName).getParentFile();
            File[] rightFiles = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return isLogFileName(filename);
                }
            });
            if (rightFiles == null || rightFiles.length <= 0) {
                return;
            }
            SimpleDateFormat parser = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // 7 × 24 × 3600 × 1000 = 604,800,000 ms. A file dated exactly seven days before
                // day is deleted; one six days before is kept.
                long dayMinus7 = parser.parse(day).getTime() - 7 * 24 * 3600 * 1000L;

                for (File f : rightFiles) {
                    String filename = f.getName();
                    int length = filename.length();
                    String logDate = extractDate(filename);
                    if (parser.parse(logDate).getTime() <= dayMinus7) {
                        if (!f.delete()) {
                            Log.w(LogHelper.LOG_TAG, "LogHelper delete " + f + " failed!");
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the first yyyy_MM_dd run in the name. Files that pass isLogFileName always
         * contain one.
         */
        private static String extractDate(String s) {
            String regex = "[0-9]{4}_[0-9]{2}_[0-9]{2}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return matcher.group();
            } else {
                return "";
            }
        }

        /**
         * The write happens under the same monitor that flushAndCloseWriter uses, so a scheduled
         * close cannot interleave with it.
         */
        private static void writeToFile(LogMessage msg, String logFileName, String content) {
            try {
                synchronized (LogLooper.class) {
                    final BufferedWriter fw = getWriter(logFileName);
                    if (fw != null) {
                        fw.write(content);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "write to file failed!!!msg=" + e.getMessage());
                Log.d(TAG, "write to file failed!!!content=" + content);

                Log.d(TAG, "start recover enqueue msg!!!!");
                // The original msg is recycled by loop as soon as writeLog returns, so a copy is
                // queued. extra marks the copy so that a second failure does not re-queue it
                // again. enqueueSync makes next() return it before any newer line.
                if (msg != null && msg.extra == null) {
                    final LogLooper logHandlerThread = LogLooper.mainLogLooper();
                    if (logHandlerThread == null) {
                        Log.w(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                    } else {
                        LogMessage retry = LogMessage.obtain(msg);
                        retry.extra = Boolean.TRUE;
                        logHandlerThread.queue.enqueueSync(retry);
                        Log.d(TAG, "recover enqueue msg success!!!!");
                    }
                }
            }
        }


        /**
         * Returns true when the file exists as a regular file or was just created. Creating a new
         * file triggers cleanup and a header.
         */
        private static boolean createLogFile(String logFileName, String day) {
            boolean result = false;
            File logFile = new File(logFileName);
            if (logFile.exists()) {
                result = logFile.isFile();
            } else {
                File logDir = logFile.getParentFile();
                if (ensureDir(logDir)) {
                    try {
                        // Cleanup runs before the new file exists, so the new file is neither
                        // counted in the size total nor deleted.
                        deleteExtraLogs(logFileName);
                        deleteOldLogs(logFileName, day);
                        result = logFile.createNewFile();
                        if (result) {
                            // writeHeader reaches getWriter, which calls this method again; by
                            // then the file exists, so the call returns without recursing further.
                            writeHeader(logFileName, day);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * True only if dir ends up being an existing directory; mkdirs also creates missing
         * parents.
         */
        private static boolean ensureDir(File dir) {
            return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
        }

    }


    /**
     * The submitted task first prepares the looper and then builds the handler, because the no-arg
     * LogHandler reads the ThreadLocal set by prepare. It sets initialized only after the pending
     * lines are drained.
     */
    public static void init(final Context context) {
        appContext = context.getApplicationContext();
        initQueued = true;
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogLooper.prepare();
                looper = new LogHandler();
                initialized = true;
                while (!pendingMessages.isEmpty()) {
                    looper.sendMessage(pendingMessages.poll());
                }
                LogLooper.loop();
            }
        });
    }

    /**
     * Once initialized, pending lines are drained before the new one so that order is kept. Before
     * that, the line is queued and, if a context is known, the log thread is started exactly once
     * under initLock.
     */
    public static void log(int level, String tag, String msg) {
        if (initialized) {
            while (!pendingMessages.isEmpty()) {
                looper.sendMessage(pendingMessages.poll());
            }
            getLogHandler().sendMessage(level, tag, msg);
        } else {
            synchronized (initLock) {
                if (!initQueued && appContext != null) {
                    init(appContext);
                }
            }
            // Allocated directly rather than from the pool; its flags start at 0, so enqueueAsync
            // accepts it later.
            LogMessage message = new LogMessage();
            message.level = level;
            message.tag = tag;
            message.msg = msg;
            pendingMessages.offer(message);
        }
    }


    /**
     * Returns false until the log thread is ready; otherwise the runnable runs later on the log
     * thread, between log lines.
     */
    public static boolean post(Runnable callback) {
        if (!initialized) {
            return false;
        }
        return getLogHandler().postCallback(callback);
    }

    /**
     * Returns an empty string when no context is set; otherwise an absolute path ending in the
     * separator.
     */
    public static String getDir(String dirName) {
        return appContext == null ? "" : FileUtils.getDirFile(appContext, dirName).getAbsolutePath() + File.separator;
    }

    public static String getExternalDir(String dirName) {
        return appContext == null ? "" : appContext.getExternalFilesDir(dirName).getAbsolutePath() + File.separator;
    }

    /**
     * Cached after the first non-empty result. While appContext is null, it returns an empty
     * string, which makes writeLog skip writing.
     */
    public static String getLogDir() {
        if (StringUtils.isEmpty(logDir) && appContext != null) {
            logDir = FileUtils.getDirFile(appContext, LOG_DIR_NAME).getAbsolutePath() + File.separator;
        }
        return logDir;
    }


    /**
     * Starts from the first listed entry even if it is a directory, then keeps the
     * case-insensitive greatest name among plain files. Returns null for a missing or empty
     * directory.
     */
    public static File findFirstFile(String dir) {
        File result = null;
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length != 0) {
                result = files[0];
                String resultFileName = result.getName();
                for (int i = 1; i < files.length; i++) {
                    File file = files[i];
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        if (resultFileName.compareToIgnoreCase(fileName) <= 0) {
                            result = file;
                            resultFileName = fileName;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same scan as findFirstFile but keeps the smallest name. deleteExtraLogs relies on this to
     * pick the earliest dated log file.
     */
    public static File findLastFile(String dir) {
        File result = null;
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length != 0) {
                result = files[0];
                String resultFileName = result.getName();
                for (int i = 1; i < files.length; i++) {
                    File file = files[i];
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        if (resultFileName.compareToIgnoreCase(fileName) > 0) {
                            result = file;
                            resultFileName = fileName;
                        }
                    }
                }
            }
        }
        return result;
    }


}
