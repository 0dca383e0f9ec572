/*
 * Stand-in for the device's native UPnP library libupnp.so (a UPnP control point, not available):
 * the JNI side of com.soldedex.upnp.UpnpService, built with gcc by scripts/android-build.sh.
 *
 * _start runs a thread that sends an SSDP M-SEARCH (ST urn:schemas-upnp-org:device:MediaServer:1,
 * MX 2) every 5 s, reads the answers (ST, USN, LOCATION, CACHE-CONTROL max-age), fetches each
 * device's description from its LOCATION (HTTP/1.0 GET) and takes deviceType, friendlyName, UDN
 * and URLBase from it (no URLBase: http://<host>:<port>/ of LOCATION). It posts a
 * com.soldedex.upnp.Device through UpnpService.postEventFromNative with what 0 when a device first
 * answers (or answers with another LOCATION), and what 1 when it has missed 3 rounds in a row.
 *
 * Setting: the environment variable UPNP_SSDP_ADDR="host:port" is where the M-SEARCH is sent;
 * default 239.255.255.250:1900 (the SSDP multicast group). Runs and tests point it at loopback,
 * e.g. UPNP_SSDP_ADDR=127.0.0.1:1900, where a responder answers by unicast to the sending port.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define ST_MS "urn:schemas-upnp-org:device:MediaServer:"
#define ROUND_MS 5000
#define MAX_MISSED 3
#define MAX_DEV 32

enum { F_UUID, F_TYPE, F_NAME, F_IFACE, F_PARENT, F_REPR, F_BASE, F_DESC, NF };
static const char *fname[NF] = { "UUID", "deviceType", "friendlyName", "localIfaceIp", "parentUUID",
                                 "representation", "urlBase", "urlDescription" };

struct dev { char *s[NF]; char usn[256]; long lease; int seen, missed; };

static JavaVM *vm;
static jclass svc_cls, dev_cls;
static jmethodID post_mid, dev_init;
static jfieldID fid[NF], lease_fid;
static jobject weak_ref;
static pthread_mutex_t ref_lock = PTHREAD_MUTEX_INITIALIZER, ctl_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t thread;
static volatile int running;
static struct dev devs[MAX_DEV];
static int ndev;

static long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

static int resolve(const char *host, int port, struct sockaddr_in *sa) {
    struct addrinfo hints = { .ai_family = AF_INET }, *ai;
    if (getaddrinfo(host, NULL, &hints, &ai)) return 0;
    *sa = *(struct sockaddr_in *) ai->ai_addr;
    sa->sin_port = htons(port);
    freeaddrinfo(ai);
    return 1;
}

/* Header value (name case-insensitive) of an HTTP-style message. */
static int hdr(const char *m, const char *name, char *out, size_t n) {
    size_t l = strlen(name);
    for (const char *p = m; p; p = strchr(p, '\n'), p = p ? p + 1 : NULL)
        if (!strncasecmp(p, name, l) && p[l] == ':') {
            p += l + 1;
            p += strspn(p, " \t");
            size_t k = strcspn(p, "\r\n");
            while (k && isspace((unsigned char) p[k - 1])) k--;
            if (k >= n) k = n - 1;
            memcpy(out, p, k);
            out[k] = 0;
            return 1;
        }
    return 0;
}

/* Text of the first <t>...</t> in the XML, trimmed, the five predefined entities decoded; malloc'd. */
static char *tag(const char *x, const char *t) {
    static const char *ent[5][2] = { { "&amp;", "&" }, { "&lt;", "<" }, { "&gt;", ">" }, { "&quot;", "\"" }, { "&apos;", "'" } };
    char o[64], c[64];
    snprintf(o, sizeof o, "<%s>", t);
    snprintf(c, sizeof c, "</%s>", t);
    const char *a = strstr(x, o), *b;
    if (!a || !(b = strstr(a += strlen(o), c))) return NULL;
    while (a < b && isspace((unsigned char) *a)) a++;
    while (b > a && isspace((unsigned char) b[-1])) b--;
    char *r = malloc(b - a + 1), *w = r;
    while (a < b) {
        int i = 0;
        if (*a == '&') while (i < 5 && strncmp(a, ent[i][0], strlen(ent[i][0]))) i++;
        if (*a == '&' && i < 5) { *w++ = *ent[i][1]; a += strlen(ent[i][0]); } else *w++ = *a++;
    }
    *w = 0;
    return r;
}

static int split_url(const char *u, char *host, size_t hn, int *port, const char **path) {
    if (strncasecmp(u, "http://", 7)) return 0;
    u += 7;
    size_t k = strcspn(u, ":/");
    if (!k || k >= hn) return 0;
    memcpy(host, u, k);
    host[k] = 0;
    *port = u[k] == ':' ? atoi(u + k + 1) : 80;
    *path = strchr(u + k, '/');
    if (!*path) *path = "/";
    return 1;
}

/* Body of a 200 answer to GET url (malloc'd), or NULL; local gets the local address used. */
static char *http_get(const char *url, char *local, size_t ln) {
    char host[256], req[1024], *buf = NULL, *body;
    const char *path;
    int port, s;
    size_t len = 0, cap = 0;
    struct sockaddr_in sa, la;
    socklen_t ll = sizeof la;
    struct timeval tv = { 3, 0 };
    if (!split_url(url, host, sizeof host, &port, &path) || !resolve(host, port, &sa)) return NULL;
    if ((s = socket(AF_INET, SOCK_STREAM, 0)) < 0) return NULL;
    setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(s, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    if (connect(s, (struct sockaddr *) &sa, sizeof sa) == 0) {
        getsockname(s, (struct sockaddr *) &la, &ll);
        inet_ntop(AF_INET, &la.sin_addr, local, ln);
        int n = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s:%d\r\nConnection: close\r\n\r\n", path, host, port);
        if (n < (int) sizeof req && send(s, req, n, 0) == n)
            while (len < (1 << 20)) {
                if (cap - len < 4096) {
                    char *nb = realloc(buf, cap = cap ? cap * 2 : 8192);
                    if (!nb) break;
                    buf = nb;
                }
                ssize_t r = recv(s, buf + len, cap - len - 1, 0);
                if (r <= 0) break;
                len += r;
            }
    }
    close(s);
    if (!buf) return NULL;
    buf[len] = 0;
    if (strncmp(buf, "HTTP/1.", 7) || len < 12 || atoi(buf + 9) != 200 || !(body = strstr(buf, "\r\n\r\n"))) {
        free(buf);
        return NULL;
    }
    memmove(buf, body + 4, len - (body + 4 - buf) + 1);
    return buf;
}

static void post(JNIEnv *env, int what, struct dev *d) {
    jobject o = (*env)->NewObject(env, dev_cls, dev_init);
    if (!o) { (*env)->ExceptionClear(env); return; }
    for (int i = 0; i < NF; i++) {
        jstring js = d->s[i] ? (*env)->NewStringUTF(env, d->s[i]) : NULL;
        (*env)->SetObjectField(env, o, fid[i], js);
        if (js) (*env)->DeleteLocalRef(env, js);
    }
    (*env)->SetLongField(env, o, lease_fid, d->lease);
    jstring u = (*env)->NewStringUTF(env, d->s[F_UUID]);
    pthread_mutex_lock(&ref_lock);
    if (weak_ref) (*env)->CallStaticVoidMethod(env, svc_cls, post_mid, weak_ref, what, 0, u, o);
    pthread_mutex_unlock(&ref_lock);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, u);
    (*env)->DeleteLocalRef(env, o);
}

static void clear(struct dev *d) {
    for (int i = 0; i < NF; i++) { free(d->s[i]); d->s[i] = NULL; }
}

/* One M-SEARCH answer: a new device (or a known one at another LOCATION) is fetched and posted. */
static void answer(JNIEnv *env, const char *m) {
    char st[128], usn[256], loc[512], cc[128], iface[64] = "", *e, *xml;
    struct dev *d = NULL;
    if (strncmp(m, "HTTP/1.", 7) || atoi(m + 9) != 200 || !hdr(m, "ST", st, sizeof st) || strncmp(st, ST_MS, strlen(ST_MS))
        || !hdr(m, "LOCATION", loc, sizeof loc) || !hdr(m, "USN", usn, sizeof usn)) return;
    if ((e = strstr(usn, "::"))) *e = 0;
    for (int i = 0; i < ndev; i++) if (!strcmp(devs[i].usn, usn)) d = &devs[i];
    if (d && !strcmp(d->s[F_DESC], loc)) { d->seen = 1; return; }
    if ((!d && ndev == MAX_DEV) || !(xml = http_get(loc, iface, sizeof iface))) return;
    char *type = tag(xml, "deviceType"), *name = tag(xml, "friendlyName"), *udn = tag(xml, "UDN"), *base = tag(xml, "URLBase");
    if (!type || !name) { free(type); free(name); free(udn); free(base); free(xml); return; }
    if (!d) d = &devs[ndev++]; else clear(d);
    snprintf(d->usn, sizeof d->usn, "%s", usn);
    const char *id = udn ? udn : usn;
    d->s[F_UUID] = strdup(strncasecmp(id, "uuid:", 5) ? id : id + 5);
    free(udn);
    if (!base) {
        char host[256];
        const char *path;
        int port;
        base = malloc(300);
        if (split_url(loc, host, sizeof host, &port, &path)) snprintf(base, 300, "http://%s:%d/", host, port); else *base = 0;
    }
    d->s[F_TYPE] = type;
    d->s[F_NAME] = name;
    d->s[F_IFACE] = strdup(iface);
    d->s[F_PARENT] = strdup("");
    d->s[F_REPR] = xml;
    d->s[F_BASE] = base;
    d->s[F_DESC] = strdup(loc);
    d->lease = 1800;
    if (hdr(m, "CACHE-CONTROL", cc, sizeof cc) && (e = strcasestr(cc, "max-age")) && (e = strchr(e, '='))) d->lease = atol(e + 1);
    d->seen = 1;
    d->missed = 0;
    post(env, 0, d);
}

static void *run(void *arg) {
    JNIEnv *env;
    char host[256] = "239.255.255.250", req[512], m[4096];
    int port = 1900, s, ok;
    const char *cfg = getenv("UPNP_SSDP_ADDR");
    struct sockaddr_in to;
    struct timeval tv = { 0, 200000 };
    unsigned char ttl = 2;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL)) return NULL;
    if (cfg) sscanf(cfg, "%255[^:]:%d", host, &port);
    ok = resolve(host, port, &to);
    s = socket(AF_INET, SOCK_DGRAM, 0);
    setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(s, IPPROTO_IP, IP_MULTICAST_TTL, &ttl, sizeof ttl);
    int rl = snprintf(req, sizeof req, "M-SEARCH * HTTP/1.1\r\nHOST: %s:%d\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: " ST_MS "1\r\n\r\n", host, port);
    ndev = 0;
    while (running) {
        if (ok) sendto(s, req, rl, 0, (struct sockaddr *) &to, sizeof to);
        for (long t0 = now_ms(); running && now_ms() - t0 < ROUND_MS;) {
            ssize_t n = recv(s, m, sizeof m - 1, 0);
            if (n > 0) { m[n] = 0; answer(env, m); }
        }
        for (int i = 0; running && i < ndev;) {
            struct dev *d = &devs[i];
            d->missed = d->seen ? 0 : d->missed + 1;
            d->seen = 0;
            if (d->missed < MAX_MISSED) { i++; continue; }
            post(env, 1, d);
            clear(d);
            *d = devs[--ndev];
        }
    }
    for (int i = 0; i < ndev; i++) clear(&devs[i]);
    ndev = 0;
    close(s);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *v, void *reserved) {
    vm = v;
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1native_1initialize(JNIEnv *env, jclass c) {
    jclass d;
    svc_cls = (*env)->NewGlobalRef(env, c);
    post_mid = (*env)->GetStaticMethodID(env, c, "postEventFromNative", "(Ljava/lang/Object;IILjava/lang/String;Ljava/lang/Object;)V");
    if (!post_mid || !(d = (*env)->FindClass(env, "com/soldedex/upnp/Device"))) return;
    dev_cls = (*env)->NewGlobalRef(env, d);
    dev_init = (*env)->GetMethodID(env, d, "<init>", "()V");
    for (int i = 0; i < NF && !(*env)->ExceptionCheck(env); i++) fid[i] = (*env)->GetFieldID(env, d, fname[i], "Ljava/lang/String;");
    if (!(*env)->ExceptionCheck(env)) lease_fid = (*env)->GetFieldID(env, d, "leaseTime", "J");
}

JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1native_1setup(JNIEnv *env, jobject thiz, jobject weak) {
    pthread_mutex_lock(&ref_lock);
    if (weak_ref) (*env)->DeleteGlobalRef(env, weak_ref);
    weak_ref = (*env)->NewGlobalRef(env, weak);
    pthread_mutex_unlock(&ref_lock);
}

JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1native_1finalize(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&ref_lock);
    if (weak_ref) (*env)->DeleteGlobalRef(env, weak_ref);
    weak_ref = NULL;
    pthread_mutex_unlock(&ref_lock);
}

JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1start(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&ctl_lock);
    if (!running) {
        running = 1;
        if (pthread_create(&thread, NULL, run, NULL)) running = 0;
    }
    pthread_mutex_unlock(&ctl_lock);
}

JNIEXPORT void JNICALL Java_com_soldedex_upnp_UpnpService__1stop(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&ctl_lock);
    if (running) {
        running = 0;
        pthread_join(thread, NULL);
    }
    pthread_mutex_unlock(&ctl_lock);
}
