/*
 * Plain stand-in for the game engine's native libraries, for running the Java side here. The real
 * ones are closed libraries that are not available; this one renders nothing. Built twice:
 *   libgcloud.so     (-DENGINE_UPDATE): the update check and the other dolphin (update) calls,
 *                    which the game makes before it loads the engine;
 *   libgameclient.so: the engine, every other native method of com.prirotor.lib.Natives and of
 *                    Cocos2dxLuaJavaBridge.
 * Each call prints one line "[engine] <name> <arguments>" to stdout (NativeRender only on its
 * first call, and NativeExecUpdatePacket only when it delivers a result) and returns a plain value
 * (0, false, NULL, "" for NativeGetLuaTrace, "stand-in" for getCpuModel).
 *
 * The one piece of real behaviour is the socket update check:
 *   NativeCheckUpdateAsyncWithSocket(context, host, port, backupHost, backupPort, retryCount,
 *                                    retryTimeoutMillis, versionString)
 * stores the request; the next NativeExecUpdatePacket (called by a Java timer every 300 ms) serves
 * it on the calling thread: it resolves each host through java.net.InetAddress (so the JVM's host
 * resolution and -Djdk.net.hosts.file apply), connects over TCP, sends versionString + "\n", reads
 * the reply until the server closes, and reports through the static Java method
 * Natives.VersionUpdateStatus(int status, String updateInfo): status 0 with the reply, or status 1
 * with "" when every attempt failed.
 *
 * The build (pom.xml) compiles it with gcc -shared -fPIC and the JDK's JNI headers into
 * target/native.
 */

#define _GNU_SOURCE
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <sys/types.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_prirotor_lib_Natives_##name

/* Each line the engine prints goes to stdout and, when the environment variable ENGINE_LOG names a
 * file, is appended to that file too, so that tests can read what the engine received. */
static int say(const char *format, ...)
{
    static FILE *log;
    const char *name = getenv("ENGINE_LOG");
    va_list args;
    int n;

    va_start(args, format);
    n = vprintf(format, args);
    va_end(args);
    if (log == NULL && name != NULL && *name != '\0')
        log = fopen(name, "a");
    if (log != NULL) {
        va_start(args, format);
        vfprintf(log, format, args);
        va_end(args);
        fflush(log);
    }
    return n;
}
#define printf say

#define REPLY_CAP (1024 * 1024)
#define DEFAULT_TIMEOUT_MS 5000

/* ------------------------------------------------------------------------------------------ */
/* Helpers                                                                                     */
/* ------------------------------------------------------------------------------------------ */

/* Copies a Java string into a malloc'd UTF-8 C string; NULL for a null string or on failure. */
static char *jdup(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

#define S(p) ((p) ? (p) : "null")
#define OBJ(o) ((o) ? "non-null" : "null")
#define BOOL(b) ((b) ? "true" : "false")

static jsize arrlen(JNIEnv *env, jbyteArray a)
{
    return a ? (*env)->GetArrayLength(env, a) : -1;
}

/* Prints the length of a byte array, or "null". */
static void fmt_arr(char *buf, size_t size, JNIEnv *env, jbyteArray a)
{
    if (a == NULL)
        snprintf(buf, size, "null");
    else
        snprintf(buf, size, "%d bytes", (int)arrlen(env, a));
}

static void done(void)
{
    fflush(stdout);
}

/* A call whose only argument is one string: "[engine] <name> <string>". */
static void print_string_call(JNIEnv *env, const char *name, jstring s)
{
    char *v = jdup(env, s);
    printf("[engine] %s %s\n", name, S(v));
    done();
    free(v);
}

static void print_plain_call(const char *name)
{
    printf("[engine] %s\n", name);
    done();
}

#ifdef ENGINE_UPDATE
/* libgcloud.so: the update check and the other dolphin (update) calls, which the game makes
 * before it loads libgameclient.so */

/* ------------------------------------------------------------------------------------------ */
/* Update check over a socket                                                                  */
/* ------------------------------------------------------------------------------------------ */

struct update_request {
    char *host;
    int port;
    char *backup_host;
    int backup_port;
    int retry_count;
    int timeout_ms;
    char *version;
};

static pthread_mutex_t update_lock = PTHREAD_MUTEX_INITIALIZER;
static struct update_request *pending_request; /* guarded by update_lock */
static int serving_request;                    /* guarded by update_lock */

static void free_request(struct update_request *r)
{
    if (r == NULL)
        return;
    free(r->host);
    free(r->backup_host);
    free(r->version);
    free(r);
}

/*
 * Resolves host through java.net.InetAddress.getByName(host).getHostAddress(). Returns a malloc'd
 * numeric address, or NULL (a Java exception is cleared and counts as a failed resolve).
 */
static char *resolve_host(JNIEnv *env, const char *host)
{
    jclass cls = NULL;
    jmethodID get_by_name, get_host_address;
    jstring jhost = NULL, jaddr = NULL;
    jobject inet = NULL;
    char *result = NULL;

    cls = (*env)->FindClass(env, "java/net/InetAddress");
    if (cls == NULL)
        goto out;
    get_by_name = (*env)->GetStaticMethodID(env, cls, "getByName",
                                            "(Ljava/lang/String;)Ljava/net/InetAddress;");
    if (get_by_name == NULL)
        goto out;
    get_host_address = (*env)->GetMethodID(env, cls, "getHostAddress", "()Ljava/lang/String;");
    if (get_host_address == NULL)
        goto out;
    jhost = (*env)->NewStringUTF(env, host);
    if (jhost == NULL)
        goto out;
    inet = (*env)->CallStaticObjectMethod(env, cls, get_by_name, jhost);
    if ((*env)->ExceptionCheck(env) || inet == NULL)
        goto out;
    jaddr = (jstring)(*env)->CallObjectMethod(env, inet, get_host_address);
    if ((*env)->ExceptionCheck(env) || jaddr == NULL)
        goto out;
    result = jdup(env, jaddr);

out:
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    if (jaddr)
        (*env)->DeleteLocalRef(env, jaddr);
    if (inet)
        (*env)->DeleteLocalRef(env, inet);
    if (jhost)
        (*env)->DeleteLocalRef(env, jhost);
    if (cls)
        (*env)->DeleteLocalRef(env, cls);
    return result;
}

/* Connects to a numeric address with a timeout. Returns a blocking socket or -1. */
static int connect_with_timeout(const char *addr, int port, int timeout_ms, const char **why)
{
    struct addrinfo hints, *res = NULL;
    char service[16];
    int fd = -1, flags, rc, err = 0;
    socklen_t errlen = sizeof(err);
    struct pollfd pfd;
    struct timeval tv;

    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    hints.ai_flags = AI_NUMERICHOST | AI_NUMERICSERV;
    snprintf(service, sizeof(service), "%d", port);
    if (getaddrinfo(addr, service, &hints, &res) != 0 || res == NULL) {
        *why = "bad address";
        return -1;
    }

    fd = socket(res->ai_family, SOCK_STREAM | SOCK_CLOEXEC, 0);
    if (fd < 0) {
        *why = "socket failed";
        goto fail;
    }
    flags = fcntl(fd, F_GETFL, 0);
    if (flags < 0 || fcntl(fd, F_SETFL, flags | O_NONBLOCK) < 0) {
        *why = "fcntl failed";
        goto fail;
    }
    rc = connect(fd, res->ai_addr, res->ai_addrlen);
    if (rc < 0 && errno != EINPROGRESS) {
        *why = "connect refused or failed";
        goto fail;
    }
    if (rc < 0) {
        pfd.fd = fd;
        pfd.events = POLLOUT;
        pfd.revents = 0;
        do {
            rc = poll(&pfd, 1, timeout_ms);
        } while (rc < 0 && errno == EINTR);
        if (rc == 0) {
            *why = "connect timed out";
            goto fail;
        }
        if (rc < 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &errlen) < 0 || err != 0) {
            *why = "connect refused or failed";
            goto fail;
        }
    }
    if (fcntl(fd, F_SETFL, flags) < 0) {
        *why = "fcntl failed";
        goto fail;
    }
    tv.tv_sec = timeout_ms / 1000;
    tv.tv_usec = (timeout_ms % 1000) * 1000;
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    freeaddrinfo(res);
    return fd;

fail:
    if (fd >= 0)
        close(fd);
    freeaddrinfo(res);
    return -1;
}

static int send_all(int fd, const char *data, size_t len)
{
    while (len > 0) {
        ssize_t n = send(fd, data, len, MSG_NOSIGNAL);
        if (n < 0) {
            if (errno == EINTR)
                continue;
            return -1;
        }
        data += n;
        len -= (size_t)n;
    }
    return 0;
}

/*
 * One attempt against one server. On success returns 0 and sets *reply (malloc'd) and *reply_len.
 */
static int try_server(JNIEnv *env, const char *host, int port, int timeout_ms,
                      const char *version, char **reply, size_t *reply_len, const char **why)
{
    char *addr, *buf, *line;
    size_t len = 0, vlen;
    int fd, ok = -1;

    addr = resolve_host(env, host);
    if (addr == NULL) {
        *why = "could not resolve host";
        return -1;
    }
    fd = connect_with_timeout(addr, port, timeout_ms, why);
    free(addr);
    if (fd < 0)
        return -1;

    vlen = strlen(version);
    line = malloc(vlen + 2);
    buf = malloc(REPLY_CAP + 1);
    if (line == NULL || buf == NULL) {
        *why = "out of memory";
        goto out;
    }
    memcpy(line, version, vlen);
    line[vlen] = '\n';
    line[vlen + 1] = '\0';
    if (send_all(fd, line, vlen + 1) < 0) {
        *why = "send failed";
        goto out;
    }

    for (;;) {
        ssize_t n;
        if (len >= REPLY_CAP)
            break; /* cap reached: keep what was read */
        n = recv(fd, buf + len, REPLY_CAP - len, 0);
        if (n == 0)
            break; /* server closed: reply complete */
        if (n < 0) {
            if (errno == EINTR)
                continue;
            *why = (errno == EAGAIN || errno == EWOULDBLOCK) ? "read timed out" : "read failed";
            goto out;
        }
        len += (size_t)n;
    }
    buf[len] = '\0';
    *reply = buf;
    *reply_len = len;
    buf = NULL;
    ok = 0;

out:
    free(line);
    free(buf);
    close(fd);
    return ok;
}

/* Makes a Java string from UTF-8 bytes (new String(bytes, "UTF-8"), safe for any bytes). */
static jstring utf8_to_jstring(JNIEnv *env, const char *data, size_t len)
{
    jclass string_class;
    jmethodID ctor;
    jbyteArray bytes = NULL;
    jstring charset = NULL, result = NULL;

    string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL)
        goto out;
    ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    if (ctor == NULL)
        goto out;
    bytes = (*env)->NewByteArray(env, (jsize)len);
    if (bytes == NULL)
        goto out;
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
    charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset == NULL)
        goto out;
    result = (jstring)(*env)->NewObject(env, string_class, ctor, bytes, charset);

out:
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        result = NULL;
    }
    if (charset)
        (*env)->DeleteLocalRef(env, charset);
    if (bytes)
        (*env)->DeleteLocalRef(env, bytes);
    if (string_class)
        (*env)->DeleteLocalRef(env, string_class);
    if (result == NULL)
        result = (*env)->NewStringUTF(env, "");
    return result;
}

/* Calls Natives.VersionUpdateStatus(status, info) and clears any Java exception it leaves. */
static void report_status(JNIEnv *env, jclass natives, int status, const char *info, size_t len)
{
    jmethodID mid;
    jstring jinfo;

    mid = (*env)->GetStaticMethodID(env, natives, "VersionUpdateStatus", "(ILjava/lang/String;)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "[engine] Natives.VersionUpdateStatus(int,String) not found\n");
        return;
    }
    jinfo = utf8_to_jstring(env, info, len);
    (*env)->CallStaticVoidMethod(env, natives, mid, (jint)status, jinfo);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env); /* prints and clears */
        (*env)->ExceptionClear(env);
    }
    if (jinfo)
        (*env)->DeleteLocalRef(env, jinfo);
}

static void serve_request(JNIEnv *env, jclass natives, const struct update_request *r)
{
    const char *hosts[2] = { r->host, r->backup_host };
    int ports[2] = { r->port, r->backup_port };
    int attempts = r->retry_count > 1 ? r->retry_count : 1;
    int timeout_ms = r->timeout_ms > 0 ? r->timeout_ms : DEFAULT_TIMEOUT_MS;
    const char *version = r->version ? r->version : "";
    int attempt, i;

    for (attempt = 1; attempt <= attempts; attempt++) {
        for (i = 0; i < 2; i++) {
            char *reply = NULL;
            size_t len = 0;
            const char *why = "failed";

            if (hosts[i] == NULL || hosts[i][0] == '\0' || ports[i] <= 0 || ports[i] > 65535)
                continue;
            if (try_server(env, hosts[i], ports[i], timeout_ms, version, &reply, &len,
                           &why) == 0) {
                size_t text_len = len;
                if (text_len > 0 && reply[text_len - 1] == '\n')
                    text_len--;
                printf("[engine] update check %s:%d -> status 0 (%zu bytes)\n", hosts[i],
                       ports[i], len);
                done();
                report_status(env, natives, 0, reply, text_len);
                free(reply);
                return;
            }
            fprintf(stderr, "[engine] update check attempt %d/%d %s:%d: %s\n", attempt, attempts,
                    hosts[i], ports[i], why);
            fflush(stderr);
        }
    }
    printf("[engine] update check %s:%d -> status 1 (0 bytes)\n", S(r->host), r->port);
    done();
    report_status(env, natives, 1, "", 0);
}

/* Java calls: (context, host, port, backupHost, backupPort, retryCount, retryTimeoutMillis,
 * versionString); the parameter names in Natives.java differ. */
JNIEXPORT void FN(NativeCheckUpdateAsyncWithSocket)(JNIEnv *env, jclass clazz, jobject context,
                                                    jstring host, jint port, jstring backupHost,
                                                    jint backupPort, jint retryCount,
                                                    jint retryTimeoutMillis, jstring versionString)
{
    struct update_request *r, *old;

    (void)clazz;
    r = calloc(1, sizeof(*r));
    if (r == NULL)
        return;
    r->host = jdup(env, host);
    r->port = port;
    r->backup_host = jdup(env, backupHost);
    r->backup_port = backupPort;
    r->retry_count = retryCount;
    r->timeout_ms = retryTimeoutMillis;
    r->version = jdup(env, versionString);

    printf("[engine] NativeCheckUpdateAsyncWithSocket context=%s host=%s port=%d backupHost=%s "
           "backupPort=%d retryCount=%d retryTimeoutMillis=%d version=%s\n",
           OBJ(context), S(r->host), (int)port, S(r->backup_host), (int)backupPort,
           (int)retryCount, (int)retryTimeoutMillis, S(r->version));
    done();

    pthread_mutex_lock(&update_lock);
    old = pending_request;
    pending_request = r;
    pthread_mutex_unlock(&update_lock);
    free_request(old);
}

JNIEXPORT void FN(NativeExecUpdatePacket)(JNIEnv *env, jclass clazz)
{
    struct update_request *r = NULL;

    pthread_mutex_lock(&update_lock);
    if (pending_request != NULL && !serving_request) {
        r = pending_request;
        pending_request = NULL;
        serving_request = 1;
    }
    pthread_mutex_unlock(&update_lock);
    if (r == NULL)
        return;

    serve_request(env, clazz, r);
    free_request(r);

    pthread_mutex_lock(&update_lock);
    serving_request = 0;
    pthread_mutex_unlock(&update_lock);
}

JNIEXPORT void FN(NativeUserFeedbackDolphinPackageUpdate)(JNIEnv *env, jclass clazz,
                                                          jboolean Success)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeUserFeedbackDolphinPackageUpdate Success=%s\n", BOOL(Success));
    done();
}

JNIEXPORT void FN(NativeStartDolphin)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeStartDolphin");
}

JNIEXPORT void FN(NativeSetDolphinInfo)(JNIEnv *env, jclass clazz, jobject ctx, jstring server,
                                        jstring channel)
{
    char *s = jdup(env, server), *c = jdup(env, channel);
    (void)clazz;
    printf("[engine] NativeSetDolphinInfo ctx=%s server=%s channel=%s\n", OBJ(ctx), S(s), S(c));
    done();
    free(s);
    free(c);
}

#else
/* libgameclient.so: the engine itself */

/* ------------------------------------------------------------------------------------------ */
/* The other native methods: print the call, return a plain value                              */
/* ------------------------------------------------------------------------------------------ */

JNIEXPORT void FN(NativeBackBitmapDC)(JNIEnv *env, jclass clazz, jbyteArray byData, jint nSize,
                                      jbyteArray strUrl, jint nWidth, jint nHeight)
{
    char a[32], b[32];
    (void)clazz;
    fmt_arr(a, sizeof(a), env, byData);
    fmt_arr(b, sizeof(b), env, strUrl);
    printf("[engine] NativeBackBitmapDC byData=%s nSize=%d strUrl=%s nWidth=%d nHeight=%d\n", a,
           (int)nSize, b, (int)nWidth, (int)nHeight);
    done();
}

JNIEXPORT void FN(NativeSetAppInfo)(JNIEnv *env, jclass clazz, jstring app_version,
                                    jstring app_id, jstring sdk_type, jstring sdk_version)
{
    char *v = jdup(env, app_version), *i = jdup(env, app_id), *t = jdup(env, sdk_type),
         *s = jdup(env, sdk_version);
    (void)clazz;
    printf("[engine] NativeSetAppInfo app_version=%s app_id=%s sdk_type=%s sdk_version=%s\n",
           S(v), S(i), S(t), S(s));
    done();
    free(v);
    free(i);
    free(t);
    free(s);
}

JNIEXPORT void FN(NativeAlixPayResult)(JNIEnv *env, jclass clazz, jstring result)
{
    (void)clazz;
    print_string_call(env, "NativeAlixPayResult", result);
}

JNIEXPORT jstring FN(getCpuModel)(JNIEnv *env, jclass clazz)
{
    (void)clazz;
    print_plain_call("getCpuModel");
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT void FN(NativeUpdatePatchs)(JNIEnv *env, jclass clazz, jstring strLuaName,
                                      jstring strPackageName, jint checkType)
{
    char *l = jdup(env, strLuaName), *p = jdup(env, strPackageName);
    (void)clazz;
    printf("[engine] NativeUpdatePatchs strLuaName=%s strPackageName=%s checkType=%d\n", S(l),
           S(p), (int)checkType);
    done();
    free(l);
    free(p);
}

JNIEXPORT void FN(NativeUpdateSDKInfo)(JNIEnv *env, jclass clazz, jstring strProgress)
{
    (void)clazz;
    print_string_call(env, "NativeUpdateSDKInfo", strProgress);
}

JNIEXPORT void FN(NativeDestroyUpdateManager)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeDestroyUpdateManager");
}

JNIEXPORT void FN(NativeUpdateClientCanvas)(JNIEnv *env, jclass clazz, jobject canvas)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeUpdateClientCanvas canvas=%s\n", OBJ(canvas));
    done();
}

JNIEXPORT void FN(NativeInit)(JNIEnv *env, jclass clazz, jobject canvas, jint sreenWidth,
                              jint screenHeight, jobject assetMgr, jboolean isDebugMode)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeInit canvas=%s screenWidth=%d screenHeight=%d assetMgr=%s "
           "isDebugMode=%s\n",
           OBJ(canvas), (int)sreenWidth, (int)screenHeight, OBJ(assetMgr), BOOL(isDebugMode));
    done();
}

JNIEXPORT void FN(NativeScreenCapture)(JNIEnv *env, jclass clazz, jint rx, jint ry, jint w,
                                       jint h)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeScreenCapture rx=%d ry=%d w=%d h=%d\n", (int)rx, (int)ry, (int)w,
           (int)h);
    done();
}

JNIEXPORT void FN(NativeInitBuffImage)(JNIEnv *env, jclass clazz, jobject canvas)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeInitBuffImage canvas=%s\n", OBJ(canvas));
    done();
}

JNIEXPORT void FN(NativeInitBitmap)(JNIEnv *env, jclass clazz, jobject bitmap, jint sreenWidth,
                                    jint screenHeight)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeInitBitmap bitmap=%s screenWidth=%d screenHeight=%d\n", OBJ(bitmap),
           (int)sreenWidth, (int)screenHeight);
    done();
}

JNIEXPORT void FN(NativeInitBitmapDC)(JNIEnv *env, jclass clazz, jint textureId,
                                      jint textureSize, jbyteArray name, jstring strString,
                                      jint w1, jint h1, jint w, jint h, jint dFontSize,
                                      jint dColor)
{
    char n[32];
    char *s = jdup(env, strString);
    (void)clazz;
    fmt_arr(n, sizeof(n), env, name);
    printf("[engine] NativeInitBitmapDC textureId=%d textureSize=%d name=%s strString=%s w1=%d "
           "h1=%d w=%d h=%d dFontSize=%d dColor=%d\n",
           (int)textureId, (int)textureSize, n, S(s), (int)w1, (int)h1, (int)w, (int)h,
           (int)dFontSize, (int)dColor);
    done();
    free(s);
}

JNIEXPORT void FN(NativeInitShaderBitmapDC)(JNIEnv *env, jclass clazz, jint idTextString,
                                            jint textureSize, jbyteArray strfilePath,
                                            jstring strUlifePath, jint orginX, jint origin,
                                            jfloat points0, jfloat point1, jfloat point2,
                                            jint point3, jint point4, jint point5, jint flag)
{
    char p[32];
    char *u = jdup(env, strUlifePath);
    (void)clazz;
    fmt_arr(p, sizeof(p), env, strfilePath);
    printf("[engine] NativeInitShaderBitmapDC idTextString=%d textureSize=%d strfilePath=%s "
           "strUlifePath=%s orginX=%d origin=%d points0=%g point1=%g point2=%g point3=%d "
           "point4=%d point5=%d flag=%d\n",
           (int)idTextString, (int)textureSize, p, S(u), (int)orginX, (int)origin,
           (double)points0, (double)point1, (double)point2, (int)point3, (int)point4,
           (int)point5, (int)flag);
    done();
    free(u);
}

JNIEXPORT void FN(NativeLogic)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeLogic");
}

static int render_called; /* set atomically on the first NativeRender */

JNIEXPORT void FN(NativeRender)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    if (__atomic_exchange_n(&render_called, 1, __ATOMIC_SEQ_CST) == 0) {
        printf("[engine] NativeRender first frame\n");
        done();
    }
}

JNIEXPORT void FN(NativeTouch)(JNIEnv *env, jclass clazz, jint action, jint x, jint y,
                               jint pointerId)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeTouch action=%d x=%d y=%d id=%d\n", (int)action, (int)x, (int)y,
           (int)pointerId);
    done();
}

JNIEXPORT void FN(NativeQuit)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeQuit");
}

JNIEXPORT void FN(NativeOnExitGame)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeOnExitGame");
}

JNIEXPORT void FN(NativeLuaExit)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeLuaExit");
}

JNIEXPORT void FN(NativeUpdateMemoryInfo)(JNIEnv *env, jclass clazz, jint nTotalMemory,
                                          jint nAvailMemory, jint nUsedMemory)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeUpdateMemoryInfo nTotalMemory=%d nAvailMemory=%d nUsedMemory=%d\n",
           (int)nTotalMemory, (int)nAvailMemory, (int)nUsedMemory);
    done();
}

JNIEXPORT void FN(NativeSetInputString)(JNIEnv *env, jclass clazz, jstring strInputText)
{
    (void)clazz;
    print_string_call(env, "NativeSetInputString", strInputText);
}

JNIEXPORT void FN(NativePauseAudios)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativePauseAudios");
}

JNIEXPORT void FN(NativeResumeAudios)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeResumeAudios");
}

JNIEXPORT void FN(NativeOnClientPaused)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("NativeOnClientPaused");
}

JNIEXPORT void FN(NativeOnClientResumed)(JNIEnv *env, jclass clazz, jlong mills)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeOnClientResumed mills=%lld\n", (long long)mills);
    done();
}

JNIEXPORT void FN(NativeSetMills)(JNIEnv *env, jclass clazz, jlong mills)
{
    (void)env;
    (void)clazz;
    printf("[engine] NativeSetMills mills=%lld\n", (long long)mills);
    done();
}

JNIEXPORT void FN(NativePerformanceAdjusterChangeSpecialEffects)(JNIEnv *env, jclass clazz,
                                                                 jstring strCurrentQuality)
{
    (void)clazz;
    print_string_call(env, "NativePerformanceAdjusterChangeSpecialEffects", strCurrentQuality);
}

JNIEXPORT jstring FN(NativeGetLuaTrace)(JNIEnv *env, jclass clazz)
{
    (void)clazz;
    print_plain_call("NativeGetLuaTrace");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void FN(onTrimMemory)(JNIEnv *env, jclass clazz, jint flag)
{
    (void)env;
    (void)clazz;
    printf("[engine] onTrimMemory flag=%d\n", (int)flag);
    done();
}

JNIEXPORT void FN(onLowMemory)(JNIEnv *env, jclass clazz)
{
    (void)env;
    (void)clazz;
    print_plain_call("onLowMemory");
}

/* ------------------------------------------------------------------------------------------ */
/* com.prirotor.lib.Cocos2dxLuaJavaBridge: Java calling a Lua function the scripts registered  */
/* ------------------------------------------------------------------------------------------ */

JNIEXPORT jint JNICALL Java_com_prirotor_lib_Cocos2dxLuaJavaBridge_callLuaFunctionWithString(
    JNIEnv *env, jclass clazz, jint luaFunctionId, jstring value)
{
    char *v = jdup(env, value);

    (void)clazz;
    printf("[engine] callLuaFunctionWithString id=%d %s\n", (int)luaFunctionId, S(v));
    free(v);
    done();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prirotor_lib_Cocos2dxLuaJavaBridge_releaseLuaFunction(
    JNIEnv *env, jclass clazz, jint luaFunctionId)
{
    (void)env;
    (void)clazz;
    printf("[engine] releaseLuaFunction id=%d\n", (int)luaFunctionId);
    done();
    return 0;
}

#endif
