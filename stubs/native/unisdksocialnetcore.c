/*
 * Stand-in for the native core "unisdksocialnetcore" that NetCore's native methods call (not to be had here): plain
 * TCP with length-prefixed frames (4 bytes big-endian, then the UTF-8 text) to a host name or address, trying each
 * address the resolver gives in turn. Poll reports what happened since the last poll on the polling thread:
 * NetCore.onConnect, onRecv for each whole frame, onClose. While setSecure has set type 1 (rc4) with a key, each
 * frame's payload is RC4 with that key, both ways, its key stream started afresh for each frame; shutdown drops the
 * key. Built by the project's build with the machine's gcc.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <sys/socket.h>

#define MAX_CONN 64
enum { FREE, CONNECTING, CONNECTED, CLOSING };

typedef struct {
    int fd;
    int state;
    unsigned char *buf;
    size_t len, cap;
    struct addrinfo *addrs, *next;
    pthread_mutex_t send_lock;
} conn_t;

static conn_t conns[MAX_CONN];
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;
static jclass netcore;
static jmethodID on_connect, on_recv, on_close;
static int secure_type, secure_level;
static char *secure_key;

static conn_t *get(jlong id) {
    return (id > 0 && id <= MAX_CONN && conns[id - 1].state != FREE) ? &conns[id - 1] : NULL;
}

static void release(conn_t *c) {
    if (c->fd >= 0) close(c->fd);
    c->fd = -1;
    free(c->buf);
    c->buf = NULL;
    if (c->addrs) freeaddrinfo(c->addrs);
    c->addrs = c->next = NULL;
    c->len = c->cap = 0;
    c->state = FREE;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialInit(JNIEnv *env, jclass cls) {
    static int done;
    if (!done) {
        for (int i = 0; i < MAX_CONN; i++) {
            conns[i].fd = -1;
            pthread_mutex_init(&conns[i].send_lock, NULL);
        }
        done = 1;
    }
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialRegisterCallback(JNIEnv *env, jclass cls) {
    if (netcore) (*env)->DeleteGlobalRef(env, netcore);
    netcore = (*env)->NewGlobalRef(env, cls);
    on_connect = (*env)->GetStaticMethodID(env, cls, "onConnect", "(JI)V");
    on_recv = (*env)->GetStaticMethodID(env, cls, "onRecv", "(JLjava/lang/String;J)V");
    on_close = (*env)->GetStaticMethodID(env, cls, "onClose", "(J)V");
}

/* starts a connect to the next address that takes one; 0 when none is left */
static int connect_next(conn_t *c) {
    for (; c->next; c->next = c->next->ai_next) {
        if (c->fd >= 0) close(c->fd);
        c->fd = socket(c->next->ai_family, SOCK_STREAM, 0);
        if (c->fd < 0) continue;
        fcntl(c->fd, F_SETFL, fcntl(c->fd, F_GETFL) | O_NONBLOCK);
        int one = 1;
        setsockopt(c->fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
        if (connect(c->fd, c->next->ai_addr, c->next->ai_addrlen) == 0 || errno == EINPROGRESS) {
            c->next = c->next->ai_next;
            return 1;
        }
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialConnect(JNIEnv *env, jclass cls, jstring ip, jint port) {
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    struct addrinfo hints, *addrs = NULL;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    char service[16];
    snprintf(service, sizeof service, "%d", (int) port);
    int ok = getaddrinfo(host, service, &hints, &addrs) == 0;
    (*env)->ReleaseStringUTFChars(env, ip, host);
    if (!ok) return 0;
    pthread_mutex_lock(&table_lock);
    int slot = -1;
    for (int i = 0; i < MAX_CONN && slot < 0; i++) if (conns[i].state == FREE) slot = i;
    if (slot < 0) { pthread_mutex_unlock(&table_lock); freeaddrinfo(addrs); return 0; }
    conn_t *c = &conns[slot];
    c->addrs = c->next = addrs;
    /* a refused connect is reported as a close on the next poll */
    c->state = connect_next(c) ? CONNECTING : CLOSING;
    pthread_mutex_unlock(&table_lock);
    return slot + 1;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialDisconnect(JNIEnv *env, jclass cls, jlong id) {
    pthread_mutex_lock(&table_lock);
    conn_t *c = get(id);
    if (c && c->state != CLOSING) {
        shutdown(c->fd, SHUT_RDWR);
        c->state = CLOSING;
    }
    pthread_mutex_unlock(&table_lock);
}

/* RC4 of data in place with the key that setSecure set, if any */
static void rc4(unsigned char *data, size_t n) {
    if (secure_type != 1 || !secure_key || !*secure_key) return;
    unsigned char s[256], t;
    size_t klen = strlen(secure_key);
    for (int i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (int i = 0, j = 0; i < 256; i++) {
        j = (j + s[i] + (unsigned char) secure_key[i % klen]) & 255;
        t = s[i]; s[i] = s[j]; s[j] = t;
    }
    for (size_t k = 0, i = 0, j = 0; k < n; k++) {
        i = (i + 1) & 255;
        j = (j + s[i]) & 255;
        t = s[i]; s[i] = s[j]; s[j] = t;
        data[k] ^= s[(s[i] + s[j]) & 255];
    }
}

static void deliver(JNIEnv *env, jlong id, unsigned char *data, size_t n) {
    rc4(data, n);
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) data);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jobject text = (*env)->NewObject(env, string_class, ctor, bytes, charset);
    (*env)->CallStaticVoidMethod(env, netcore, on_recv, id, text, (jlong) 0);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    (*env)->DeleteLocalRef(env, bytes);
}

static void report_close(JNIEnv *env, jlong id) {
    (*env)->CallStaticVoidMethod(env, netcore, on_close, id);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialPoll(JNIEnv *env, jclass cls) {
    if (!netcore) return;
    for (int i = 0; i < MAX_CONN; i++) {
        conn_t *c = &conns[i];
        jlong id = i + 1;
        if (c->state == CLOSING) {
            pthread_mutex_lock(&table_lock);
            release(c);
            pthread_mutex_unlock(&table_lock);
            report_close(env, id);
            continue;
        }
        if (c->state == CONNECTING) {
            struct pollfd p = { c->fd, POLLOUT, 0 };
            if (poll(&p, 1, 0) <= 0) continue;
            int err = 0;
            socklen_t len = sizeof err;
            getsockopt(c->fd, SOL_SOCKET, SO_ERROR, &err, &len);
            if (err && connect_next(c)) continue;
            if (err) {
                pthread_mutex_lock(&table_lock);
                release(c);
                pthread_mutex_unlock(&table_lock);
                report_close(env, id);
                continue;
            }
            c->state = CONNECTED;
            (*env)->CallStaticVoidMethod(env, netcore, on_connect, id, (jint) 0);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        }
        if (c->state != CONNECTED) continue;
        int closed = 0;
        for (;;) {
            if (c->cap - c->len < 4096) {
                c->cap = c->cap ? c->cap * 2 : 8192;
                c->buf = realloc(c->buf, c->cap);
            }
            ssize_t n = recv(c->fd, c->buf + c->len, c->cap - c->len, 0);
            if (n > 0) { c->len += (size_t) n; continue; }
            if (n == 0 || (errno != EAGAIN && errno != EWOULDBLOCK)) closed = 1;
            break;
        }
        size_t at = 0;
        while (c->len - at >= 4) {
            size_t frame = ((size_t) c->buf[at] << 24) | ((size_t) c->buf[at + 1] << 16) | ((size_t) c->buf[at + 2] << 8) | c->buf[at + 3];
            if (c->len - at - 4 < frame) break;
            deliver(env, id, c->buf + at + 4, frame);
            at += 4 + frame;
            if (c->state != CONNECTED) break;
        }
        if (c->buf && at > 0) {
            memmove(c->buf, c->buf + at, c->len - at);
            c->len -= at;
        }
        if (closed && c->state == CONNECTED) {
            pthread_mutex_lock(&table_lock);
            release(c);
            pthread_mutex_unlock(&table_lock);
            report_close(env, id);
        }
    }
}

static int send_all(int fd, const unsigned char *data, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, data, n, MSG_NOSIGNAL);
        if (w > 0) { data += w; n -= (size_t) w; continue; }
        if (w < 0 && (errno == EAGAIN || errno == EWOULDBLOCK)) {
            struct pollfd p = { fd, POLLOUT, 0 };
            if (poll(&p, 1, 1000) > 0) continue;
        }
        return -1;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialSendData(JNIEnv *env, jclass cls, jlong id, jstring data, jint len, jboolean tcp) {
    conn_t *c = get(id);
    if (!c || c->state != CONNECTED) return;
    /* the text goes as UTF-8, whatever char count the caller gives */
    jclass string_class = (*env)->GetObjectClass(env, data);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (*env)->CallObjectMethod(env, data, get_bytes, charset);
    jsize n = (*env)->GetArrayLength(env, bytes);
    unsigned char *frame = malloc((size_t) n + 4);
    frame[0] = (unsigned char) (n >> 24); frame[1] = (unsigned char) (n >> 16);
    frame[2] = (unsigned char) (n >> 8); frame[3] = (unsigned char) n;
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) frame + 4);
    rc4(frame + 4, (size_t) n);
    pthread_mutex_lock(&c->send_lock);
    send_all(c->fd, frame, (size_t) n + 4);
    pthread_mutex_unlock(&c->send_lock);
    free(frame);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialNetSetSecure(JNIEnv *env, jclass cls, jint type, jstring key, jint level) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    free(secure_key);
    secure_key = strdup(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    secure_type = type;
    secure_level = level;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialShutdown(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&table_lock);
    for (int i = 0; i < MAX_CONN; i++) if (conns[i].state != FREE) release(&conns[i]);
    free(secure_key);
    secure_key = NULL;
    secure_type = 0;
    pthread_mutex_unlock(&table_lock);
}
