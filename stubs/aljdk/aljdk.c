/*
 * STAND-IN for the native library libaljdk, which can't be had here.
 *
 * It is written from the Java callers in com.lanveto.license (ALJDK, ALAKit and the classes they
 * read) and implements the natives they call, nothing more. The licence server, the activation
 * server and the sign-in service behind the real library are not rebuilt: every checkout,
 * activation, machine authorisation and sign-in is refused, whatever the settings, dates, files or
 * keys. What it does for real is the local work: the attribute block, options, licence sources
 * from ALM_LICENSE_PATH, this machine's host IDs, the licence stores on disk and TCP connection
 * tests. Build: the project's Maven build compiles this file into target/native/libaljdk.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pwd.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* ----------------------------------------------------------------------------------------------
 * Constants. Each X(NAME, value) gives a C enumerator NAME and a Java getter NAME_get.
 * ------------------------------------------------------------------------------------------- */

#define ALM_STATUSES(X) \
  X(ALM_SUCCESS, 0) X(ALM_LMX_ZERO_REMAP, -1) X(ALM_PRODUCT_DISABLED, -2) \
  X(ALM_BORROW_TOO_LONG, -3) X(ALM_UNKNOWN_ERROR, -4) X(ALM_MESSAGE_ERROR, -5) \
  X(ALM_BAD_PARAM, -6) X(ALM_LOCAL_ONLY, -7) X(ALM_INVALID_OPERATION, -8) \
  X(ALM_RES_NOT_FOUND, -9) X(ALM_RES_NO_SIG, -10) X(ALM_RES_BAD_SIG, -11) \
  X(ALM_FILE_MMAP_ERROR, -12) X(ALM_CANNOT_LOAD_SHARED_LIBRARY, -13) X(ALM_NO_MEMORY, -14) \
  X(ALM_LMX_INIT_FAILURE, -15) X(ALM_HHWU_INIT_FAILURE, -16) X(ALM_ALAKIT_INIT_FAILURE, -17) \
  X(ALM_HB_EXIT_DISCONNECTED, -18) X(ALM_HB_EXIT_EXPIRED, -19) X(ALM_HB_EXIT_ALAS_REVOKED, -20) \
  X(ALM_HB_EXIT_ALAS_OFFLINE_EXPIRED, -21) X(ALM_HB_EXIT_UNKNOWN, -22) \
  X(ALM_HHWU_INVALID_SESSION, -23) X(ALM_HHWU_SESSION_RECOVER_FAILED, -24) \
  X(ALM_NETWORK_ERROR, -25) X(ALM_SHARED_LIBRARY_SIG_VERIFY_FAILED, -26) \
  X(ALM_NO_VALID_LIC_SOURCES, -27)

/* options kept on a handle, printed by NetlibToCGetOptions under these names */
#define ALM_OPTIONS(X) \
  X(ALM_OPT_ABUSE_THRESHOLD, 1) X(ALM_OPT_DECAY_GROUP, 2) X(ALM_OPT_DECAY_HOST, 3) \
  X(ALM_OPT_COUNT, 4) X(ALM_OPT_HEARTBEAT_INTERVAL, 5) X(ALM_OPT_HEARTBEAT_RETRIES, 6) \
  X(ALM_OPT_DUPGROUP, 7) X(ALM_OPT_RES_TIMEOUT, 8) X(ALM_OPT_RES_TOKEN, 9) \
  X(ALM_OPT_MODULE_NAME, 10) X(ALM_OPT_MODULE_VER, 11) X(ALM_OPT_BORROW_HOURS, 12) \
  X(ALM_OPT_DISABLE_GLOBALZONE, 13) X(ALM_OPT_ASYNC_MSG_CALLBACK, 14) \
  X(ALM_OPT_TRIAL_DAYS, 15) X(ALM_OPT_TRIAL_ALLOW_VIRTUAL, 16) \
  X(ALM_OPT_TRIAL_ALLOW_TERMINAL, 17) X(ALM_OPT_DECAY_CORE_COUNT, 18) \
  X(ALM_OPT_DECAY_CORE_COST, 19)
#define ALM_OPT_SLOTS 20

#define ALJDK_CONSTANTS(X) \
  ALM_STATUSES(X) ALM_OPTIONS(X) \
  X(LM_DUP_NONE, 0) X(LM_DUP_USER, 1) X(LM_DUP_HOST, 2) X(LM_DUP_DISP, 4) X(LM_DUP_VENDOR, 8) \
  X(NETLIBTOC_MAX_BUFFER_SIZE, 1024) \
  X(NetlibToCDisconnected, 0) X(NetlibToCConnected, 1) \
  X(NetlibToCManualHeartbeat, 0) X(NetlibToCAutomaticHeartbeat, 1) \
  X(ALM_MSG_MAX_LEN, 256) \
  X(ALM_MSG_GEN, 1) X(ALM_MSG_UP, 2) X(ALM_MSG_TTF, 3) X(ALM_MSG_CT, 4) \
  X(ALM_MSG_GEN_ASYNC, 5) X(ALM_MSG_UP_ASYNC, 6) \
  X(ALM_COUNT_TOTAL, 0) X(ALM_COUNT_AVAIL, 1) X(ALM_COUNT_USED, 2) \
  X(MAX_DECAY_HOSTNAME, 256) X(ALM_BORROW_HOURS_MAX, 720) X(ALM_BORROW_RETURN, -1) \
  X(ALM_TYPE_ERROR, 0) X(ALM_TYPE_NETWORK, 1) X(ALM_TYPE_LOCAL, 2) X(ALM_TYPE_BORROW, 3) \
  X(ALM_TYPE_TRIAL, 5) X(ALM_TYPE_CONSUMABLE, 6) \
  X(MAX_VER_LEN, 32) X(MAX_FEATURE_LEN, 64) X(MAX_LONGNAME_SIZE, 256) X(MAX_USER_NAME, 256) \
  X(MAX_HOSTNAME, 256) X(MAX_DISPLAY_NAME, 256) X(LMX_MAX_LONG_STRING_LENGTH, 4096) \
  X(ALM_SUBSYS_ERROR, -1) X(ALM_SUBSYS_UNKNOWN, 0) X(ALM_SUBSYS_LMX, 1) X(ALM_SUBSYS_HHWU, 2) \
  X(ALM_UNIT_HYPERWORKS, 0) X(ALM_UNIT_SOLIDTHINKING, 1) \
  X(ALM_GZ_AUTO, 0) X(ALM_GZ_DISABLED, 1) X(ALM_GZ_AM, 2) X(ALM_GZ_EU, 3) X(ALM_GZ_AP, 4) \
  X(ALM_TRIAL_STATUS_UNKNOWN, 0) X(ALM_TRIAL_STATUS_ELIGIBLE, 1) X(ALM_TRIAL_STATUS_ACTIVE, 2) \
  X(ALM_TRIAL_STATUS_EXPIRED, 3) X(ALM_TRIAL_STATUS_NO_VIRTUAL, 4) \
  X(ALM_TRIAL_STATUS_NO_TERMINAL, 5) \
  X(ALM_HOSTID_UNKNOWN, 0) X(ALM_HOSTID_ETHERNET, 1) X(ALM_HOSTID_USERNAME, 2) \
  X(ALM_HOSTID_HOSTNAME, 3) X(ALM_HOSTID_IPADDRESS, 4) X(ALM_HOSTID_CUSTOM, 5) \
  X(ALM_HOSTID_DONGLE_HASPHL, 6) X(ALM_HOSTID_HARDDISK, 7) X(ALM_HOSTID_LONG, 8) \
  X(ALM_HOSTID_BIOS, 9) X(ALM_HOSTID_WIN_PRODUCT_ID, 10) X(ALM_HOSTID_AWS_INSTANCE_ID, 11) \
  X(ALM_HOSTID_WIN_INSTALL_ID, 12) X(ALM_HOSTID_GCE_INSTANCE_ID, 13) \
  X(ALM_HOSTID_AZURE_INSTANCE_ID, 14) X(ALM_HOSTID_OCI_INSTANCE_ID, 15) X(ALM_HOSTID_ALL, 99) \
  X(ALM_ATTR_OPT_EXIT_ON_DLL_INIT_FAILURE, 1) X(ALM_ATTR_OPT_SUBSYS, 2) \
  X(ALM_ATTR_OPT_UNIT_TYPE, 3) X(ALM_ATTR_OPT_HHWU_AUTH_TOKEN, 4) \
  X(ALM_ATTR_OPT_HHWU_SESSION_ID, 5) X(ALM_ATTR_OPT_ALAS_CO_REQUIRE_FIRST_RUN_CHECK, 6) \
  X(ALM_ATTR_OPT_SO_PATH_OVERRIDE, 7) X(ALM_ATTR_OPT_GLOBALZONE, 8) \
  X(ALM_ATTR_OPT_HOSTNAME_OVERRIDE, 9) X(ALM_ATTR_OPT_USERNAME_OVERRIDE, 10)

#define ALAKIT_CONSTANTS(X) \
  X(ALAKIT_MAX_LONGNAME_SIZE, 256) X(ALAKIT_MAX_BUFFER_SIZE, 1024) X(ALAKIT_MAX_USERNAME, 256) \
  X(ALAKIT_MAX_PASSWORD, 256) X(ALAKIT_MAX_HOSTNAME, 256) X(ALAKIT_MAX_TOKEN_LEN, 2048) \
  X(ALAKIT_MAX_AUTH_CODE, 256) X(ALAKIT_MAX_LONG_STRING_LENGTH, 4096) \
  X(ALAKIT_MAX_ERROR_BUF, 1024) X(ALAKIT_MAX_AUTH_HOSTNAME, 256) \
  X(ALAKIT_DEFAULT_PROXY_PORT, 8080) \
  X(ALAS_OK, 0) X(ALAS_REVOKED, 1) X(ALAS_ERROR, 2) X(ALAS_SOAP_ERROR, 3) X(ALAS_DISABLED, 4) \
  X(ALAS_OFFLINE_EXPIRED, 5) X(ALAS_OFFLINE, 6) X(ALAS_FIRST_RUN, 7)

/* the swig enums of ALAKit: Java reads only the first value and counts up from it */
enum { ALAKIT_SUCCESS, ALAKIT_NO_MEMORY, ALAKIT_CANNOT_LOAD_SHARED_LIBRARY, ALAKIT_BAD_PARAM,
  ALAKIT_HHWU_CONFIG_READ_ERROR, ALAKIT_HHWU_CONFIG_WRITE_ERROR, ALAKIT_HHWU_NO_TOKEN,
  ALAKIT_HHWU_GENERIC_ERROR, ALAKIT_REJECTED, ALAKIT_NETWORK_ERROR, ALAKIT_MUST_BE_ADMIN,
  ALAKIT_INVALID_LIC_STORE, ALAKIT_CANNOT_ACCESS_LIC_STORE, ALAKIT_UNABLE_TO_DETECT_SERVER_DIR,
  ALAKIT_UNKNOWN_ERROR, ALAKIT_ERROR_GETTING_HOSTID, ALAKIT_ERROR_SUBMITTING_ACTIVATE_REQ,
  ALAKIT_ERROR_GETTING_LICENSE, ALAKIT_LICENSE_NOT_FOUND, ALAKIT_ERROR_READING_LICENSE,
  ALAKIT_UNABLE_TO_DETECT_LICENSE_ID, ALAKIT_UNABLE_TO_DETECT_ACTIVATION_KEY,
  ALAKIT_ERROR_WRITING_LIC_TO_DISK, ALAKIT_LICENSE_ALREADY_IN_STORE,
  ALAKIT_UNABLE_TO_REMOVE_DEACTIVATED_LIC, ALAKIT_NOT_A_LICENSE_FILE, ALAKIT_LMX_ERROR,
  ALAKIT_ERROR_DEACTIVATING_LICENSE, ALAKIT_URL_ERROR, ALAKIT_DNS_ERROR, ALAKIT_UNKNOWN_SERVICE,
  ALAKIT_SLOW_RESPONSE, ALAKIT_REQUEST_PENDING };
enum { ALAKIT_LIC_STORE_NONE, ALAKIT_LIC_STORE_USER, ALAKIT_LIC_STORE_SYSTEM,
  ALAKIT_LIC_STORE_SERVER };
enum { ALAKIT_PROXY_HOST, ALAKIT_PROXY_PORT, ALAKIT_PROXY_USERNAME, ALAKIT_PROXY_PASSWORD };
enum { ALAKIT_SOURCE_UNKNOWN, ALAKIT_SOURCE_SOLIDTHINKING, ALAKIT_SOURCE_ALTAIR_ONE };
enum { ALAKIT_OPT_UNKNOWN, ALAKIT_OPT_SYSTEM, ALAKIT_OPT_ANYHOST, ALAKIT_OPT_AUTH_HOST,
  ALAKIT_OPT_HHWU_AUTH_TOKEN, ALAKIT_OPT_CONFIG_READ_ONLY, ALAKIT_OPT_LEGACY_PROXY_CREDS,
  ALAKIT_OPT_SOURCE_NAME, ALAKIT_OPT_SERVER_STORE_PATH, ALAKIT_OPT_FORCE_WININET,
  ALAKIT_OPT_FORCE_NO_PROXY, ALAKIT_OPT_SLOTS };
enum { ALAKIT_CLOUD_SERVICE_NONE, ALAKIT_CLOUD_SERVICE_HHWU_CLIENT, ALAKIT_CLOUD_SERVICE_HHWU_AUTH,
  ALAKIT_CLOUD_SERVICE_ALAS, ALAKIT_CLOUD_SERVICE_PORTAL };
#define ALAKIT_FIRST_VALUES(X) \
  X(ALAKIT_SUCCESS) X(ALAKIT_LIC_STORE_NONE) X(ALAKIT_PROXY_HOST) X(ALAKIT_SOURCE_UNKNOWN) \
  X(ALAKIT_OPT_UNKNOWN) X(ALAKIT_CLOUD_SERVICE_NONE)

#define CONST_ENUM(name, value) name = value,
enum { ALJDK_CONSTANTS(CONST_ENUM) };
enum { ALAKIT_CONSTANTS(CONST_ENUM) };

#define CONST_FN(name, value) \
  static jint JNICALL get_##name(JNIEnv *env, jclass cls) { return name; }
#define FIRST_FN(name) CONST_FN(name, name)
ALJDK_CONSTANTS(CONST_FN)
ALAKIT_CONSTANTS(CONST_FN)
ALAKIT_FIRST_VALUES(FIRST_FN)

/* ----------------------------------------------------------------------------------------------
 * Helpers
 * ------------------------------------------------------------------------------------------- */

#define ERR_LEN 1024

static char *dup_str(const char *s)
{
  return s ? strdup(s) : NULL;
}

static void set_str(char **field, const char *value)
{
  free(*field);
  *field = dup_str(value);
}

static int empty(const char *s)
{
  return s == NULL || *s == '\0';
}

/* a malloc'd copy of a Java string, NULL for null */
static char *jdup(JNIEnv *env, jstring s)
{
  const char *chars;
  char *copy;
  if (s == NULL)
    return NULL;
  chars = (*env)->GetStringUTFChars(env, s, NULL);
  copy = dup_str(chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
  return copy;
}

/* replaces a kept string with a copy of a Java string */
static void set_jstr(JNIEnv *env, char **field, jstring value)
{
  free(*field);
  *field = jdup(env, value);
}

/* a fresh Java string; no value is "" */
static jstring jstr(JNIEnv *env, const char *s)
{
  return (*env)->NewStringUTF(env, s ? s : "");
}

/* a Java callback's exception is printed and cleared, and the native call goes on */
static void call_java(JNIEnv *env, jclass cls, const char *name, const char *sig, ...)
{
  va_list ap;
  jmethodID mid = (*env)->GetStaticMethodID(env, cls, name, sig);
  if (mid != NULL)
  {
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, cls, mid, ap);
    va_end(ap);
  }
  if ((*env)->ExceptionCheck(env))
  {
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
  }
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: lists handed out by the licence client
 * ------------------------------------------------------------------------------------------- */

typedef struct ALM_HOSTID
{
  int type;
  char *type_str, *description, *value;
  struct ALM_HOSTID *next;
} ALM_HOSTID;

typedef struct ALM_FEATURE_INFO
{
  char *feature_name, *start_date, *expire_date, *options_string, *serial_number, *expire_time;
  int major_ver, minor_ver, license_type, count, softlimit, last_co_decayed_count;
  int alas_license_id, alas_offline_days;
  jlong feat_seconds_total, feat_seconds_used;
  struct ALM_FEATURE_INFO *next;
} ALM_FEATURE_INFO;

typedef struct ALM_LICENSE_INFO
{
  int subsystem, inuse, port, hhwu_customer_id, license_id, allowed_assignments, used_assignments;
  char *path, *altair_desc, *customer_desc, *license_uuid, *type;
  jlong min_start_time, max_expire_time;
  ALM_FEATURE_INFO *features, *consumable_features;
  struct ALM_LICENSE_INFO *next;
} ALM_LICENSE_INFO;

typedef struct ALM_TRIAL_INFO
{
  int status, major_ver, minor_ver, days_remaining;
  char *feature_name, *version;
  struct ALM_TRIAL_INFO *next;
} ALM_TRIAL_INFO;

static void free_hostid(ALM_HOSTID *h)
{
  free(h->type_str);
  free(h->description);
  free(h->value);
  free(h);
}

static void free_hostids(ALM_HOSTID *h)
{
  while (h != NULL)
  {
    ALM_HOSTID *next = h->next;
    free_hostid(h);
    h = next;
  }
}

static void free_license_infos(ALM_LICENSE_INFO *l)
{
  while (l != NULL)
  {
    ALM_LICENSE_INFO *next = l->next;
    free(l->path);
    free(l->type);
    free(l);
    l = next;
  }
}

static void free_trials(ALM_TRIAL_INFO *t)
{
  while (t != NULL)
  {
    ALM_TRIAL_INFO *next = t->next;
    free(t->feature_name);
    free(t->version);
    free(t);
    t = next;
  }
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: attribute block and handle
 * ------------------------------------------------------------------------------------------- */

typedef struct
{
  int exit_on_fail, first_run_check, subsys, unit_type, global_zone;
  char *hhwu_auth_token, *hhwu_session_id, *so_path, *hostname, *username;
  char err[ERR_LEN];
} Attrs;

typedef struct
{
  Attrs attrs;
  int last_code;
  char err[ERR_LEN];
  int active, async_callback;
  char *uhd_user, *uhd_host, *uhd_display;
  char *options[ALM_OPT_SLOTS];
  ALM_LICENSE_INFO *license_info;
  ALM_HOSTID *hostids;
  ALM_TRIAL_INFO *trials;
} Netlib;

static void attrs_defaults(Attrs *a)
{
  memset(a, 0, sizeof *a);
  a->subsys = ALM_SUBSYS_LMX;
  a->unit_type = ALM_UNIT_HYPERWORKS;
  a->global_zone = ALM_GZ_AUTO;
}

static void attrs_free_strings(Attrs *a)
{
  free(a->hhwu_auth_token);
  free(a->hhwu_session_id);
  free(a->so_path);
  free(a->hostname);
  free(a->username);
}

static int attr_error(Attrs *a, int code, const char *fmt, ...)
{
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(a->err, ERR_LEN, fmt, ap);
  va_end(ap);
  return code;
}

static int nl_error(Netlib *h, int code, const char *fmt, ...)
{
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(h->err, ERR_LEN, fmt, ap);
  va_end(ap);
  h->last_code = code;
  return code;
}

static Netlib *netlib_new(const Attrs *a)
{
  Netlib *h = calloc(1, sizeof *h);
  h->attrs = *a;
  h->attrs.hhwu_auth_token = dup_str(a->hhwu_auth_token);
  h->attrs.hhwu_session_id = dup_str(a->hhwu_session_id);
  h->attrs.so_path = dup_str(a->so_path);
  h->attrs.hostname = dup_str(a->hostname);
  h->attrs.username = dup_str(a->username);
  h->attrs.err[0] = '\0';
  return h;
}

static jlong JNICALL NetlibToCInit(JNIEnv *env, jclass cls)
{
  Attrs a;
  attrs_defaults(&a);
  return (jlong) (intptr_t) netlib_new(&a);
}

static void JNICALL NetlibToCCleanUp(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  int i;
  if (h == NULL)
    return;
  attrs_free_strings(&h->attrs);
  free(h->uhd_user);
  free(h->uhd_host);
  free(h->uhd_display);
  for (i = 0; i < ALM_OPT_SLOTS; i++)
    free(h->options[i]);
  free_license_infos(h->license_info);
  free_hostids(h->hostids);
  free_trials(h->trials);
  free(h);
}

static jlong JNICALL NetlibToCAttrInit(JNIEnv *env, jclass cls)
{
  Attrs *a = malloc(sizeof *a);
  attrs_defaults(a);
  return (jlong) (intptr_t) a;
}

static void JNICALL NetlibToCAttrCleanUp(JNIEnv *env, jclass cls, jlong p)
{
  Attrs *a = (Attrs *) (intptr_t) p;
  if (a == NULL)
    return;
  attrs_free_strings(a);
  free(a);
}

static jstring JNICALL NetlibToCAttrGetErrorString(JNIEnv *env, jclass cls, jlong p)
{
  Attrs *a = (Attrs *) (intptr_t) p;
  return a == NULL ? NULL : jstr(env, a->err);
}

static jint JNICALL NetlibToCSetAttr(JNIEnv *env, jclass cls, jlong p, jint id, jlong value)
{
  Attrs *a = (Attrs *) (intptr_t) p;
  if (a == NULL)
    return ALM_BAD_PARAM;
  switch (id)
  {
  case ALM_ATTR_OPT_EXIT_ON_DLL_INIT_FAILURE:
    a->exit_on_fail = value != 0;
    return ALM_SUCCESS;
  case ALM_ATTR_OPT_ALAS_CO_REQUIRE_FIRST_RUN_CHECK:
    a->first_run_check = value != 0;
    return ALM_SUCCESS;
  case ALM_ATTR_OPT_UNIT_TYPE:
    if (value != ALM_UNIT_HYPERWORKS && value != ALM_UNIT_SOLIDTHINKING)
      return attr_error(a, ALM_BAD_PARAM, "unknown unit type %lld", (long long) value);
    a->unit_type = (int) value;
    return ALM_SUCCESS;
  case ALM_ATTR_OPT_SUBSYS:
    if (value != ALM_SUBSYS_ERROR && value != ALM_SUBSYS_UNKNOWN && value != ALM_SUBSYS_LMX
        && value != ALM_SUBSYS_HHWU)
      return attr_error(a, ALM_BAD_PARAM, "unknown subsystem %lld", (long long) value);
    a->subsys = (int) value;
    return ALM_SUCCESS;
  case ALM_ATTR_OPT_GLOBALZONE:
    if (value < ALM_GZ_AUTO || value > ALM_GZ_AP)
      return attr_error(a, ALM_BAD_PARAM, "unknown global zone %lld", (long long) value);
    a->global_zone = (int) value;
    return ALM_SUCCESS;
  }
  return attr_error(a, ALM_BAD_PARAM, "attribute id %d takes no number", id);
}

static jint JNICALL NetlibToCSetAttrStr(JNIEnv *env, jclass cls, jlong p, jint id, jstring jvalue)
{
  Attrs *a = (Attrs *) (intptr_t) p;
  char **field = NULL;
  char *value;
  struct stat st;
  if (a == NULL)
    return ALM_BAD_PARAM;
  switch (id)
  {
  case ALM_ATTR_OPT_HHWU_AUTH_TOKEN: field = &a->hhwu_auth_token; break;
  case ALM_ATTR_OPT_HHWU_SESSION_ID: field = &a->hhwu_session_id; break;
  case ALM_ATTR_OPT_SO_PATH_OVERRIDE: field = &a->so_path; break;
  case ALM_ATTR_OPT_HOSTNAME_OVERRIDE: field = &a->hostname; break;
  case ALM_ATTR_OPT_USERNAME_OVERRIDE: field = &a->username; break;
  default:
    return attr_error(a, ALM_BAD_PARAM, "attribute id %d takes no string", id);
  }
  value = jdup(env, jvalue);
  if (id == ALM_ATTR_OPT_SO_PATH_OVERRIDE && (value == NULL || stat(value, &st) != 0
      || !S_ISDIR(st.st_mode)))
  {
    attr_error(a, ALM_CANNOT_LOAD_SHARED_LIBRARY, "no folder for the shared libraries at '%s'",
        value ? value : "");
    free(value);
    return ALM_CANNOT_LOAD_SHARED_LIBRARY;
  }
  free(*field);
  *field = value;
  return ALM_SUCCESS;
}

static jlong JNICALL alm_status_init(JNIEnv *env, jclass cls)
{
  int *status = malloc(sizeof *status);
  *status = ALM_SUCCESS;
  return (jlong) (intptr_t) status;
}

static void JNICALL alm_status_free(JNIEnv *env, jclass cls, jlong p)
{
  free((int *) (intptr_t) p);
}

static jint JNICALL alm_status_value(JNIEnv *env, jclass cls, jlong p)
{
  int *status = (int *) (intptr_t) p;
  return status == NULL ? ALM_BAD_PARAM : *status;
}

static jlong JNICALL NetlibToCInitEx(JNIEnv *env, jclass cls, jlong attrsPtr, jlong statusPtr)
{
  Attrs *a = (Attrs *) (intptr_t) attrsPtr;
  int *status = (int *) (intptr_t) statusPtr;
  int code = ALM_SUCCESS;
  Netlib *h = NULL;
  if (a == NULL)
    code = ALM_BAD_PARAM;
  else if (a->subsys == ALM_SUBSYS_HHWU && empty(a->hhwu_auth_token))
    code = attr_error(a, ALM_HHWU_INIT_FAILURE, "the HHWU subsystem needs an HHWU auth token");
  else
  {
    a->err[0] = '\0';
    h = netlib_new(a);
  }
  if (status != NULL)
    *status = code;
  return (jlong) (intptr_t) h;
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: checkouts and feature queries. The licence server never grants a licence.
 * ------------------------------------------------------------------------------------------- */

/* the checkout's licence file when given, else ALM_LICENSE_PATH now; NULL when there is none */
static char *license_sources(const char *licenseFile)
{
  const char *sources = empty(licenseFile) ? getenv("ALM_LICENSE_PATH") : licenseFile;
  return empty(sources) ? NULL : strdup(sources);
}

static void record_trial(Netlib *h, const char *feature, const char *version)
{
  ALM_TRIAL_INFO **tail = &h->trials;
  const char *ver = version ? version : "";
  for (; *tail != NULL; tail = &(*tail)->next)
    if (strcmp((*tail)->feature_name, feature) == 0 && strcmp((*tail)->version, ver) == 0)
      return;
  *tail = calloc(1, sizeof **tail);
  (*tail)->feature_name = strdup(feature);
  (*tail)->version = strdup(ver);
  (*tail)->status = ALM_TRIAL_STATUS_EXPIRED;
  sscanf(ver, "%d.%d", &(*tail)->major_ver, &(*tail)->minor_ver);
}

static jint checkout(JNIEnv *env, jlong p, jstring jfeature, jstring jversion, jstring jlicenseFile)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  char *feature, *version, *licenseFile, *sources;
  int code;
  if (h == NULL)
    return ALM_BAD_PARAM;
  feature = jdup(env, jfeature);
  if (empty(feature))
  {
    free(feature);
    return nl_error(h, ALM_BAD_PARAM, "checkout refused: no feature name given");
  }
  version = jdup(env, jversion);
  licenseFile = jdup(env, jlicenseFile);
  sources = license_sources(licenseFile);
  record_trial(h, feature, version);
  if (sources != NULL)
    code = nl_error(h, ALM_NO_VALID_LIC_SOURCES,
        "no licence for feature '%s' version '%s' in the licence sources %s",
        feature, version ? version : "", sources);
  else
    code = nl_error(h, ALM_NO_VALID_LIC_SOURCES,
        "no licence for feature '%s' version '%s': no licence sources were given",
        feature, version ? version : "");
  free(feature);
  free(version);
  free(licenseFile);
  free(sources);
  return code;
}

static jint JNICALL NetlibToCCheckoutFeatureLicense(JNIEnv *env, jclass cls, jlong p,
    jstring feature, jstring version, jstring licenseFile, jint coAladdin)
{
  return checkout(env, p, feature, version, licenseFile);
}

static jint JNICALL NetlibToCCheckoutTokens(JNIEnv *env, jclass cls, jlong p, jstring feature,
    jstring version, jstring licenseFile, jint flags, jint tokens, jint dupgroup)
{
  return checkout(env, p, feature, version, licenseFile);
}

static jint JNICALL NetlibToCCheck(JNIEnv *env, jclass cls, jlong p)
{
  return p == 0 ? ALM_BAD_PARAM : ALM_HB_EXIT_DISCONNECTED;
}

static jint JNICALL NetlibToCGetErrorCode(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? ALM_BAD_PARAM : h->last_code;
}

static jstring JNICALL NetlibToCGetErrorString(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? NULL : jstr(env, h->err);
}

static jstring JNICALL NetlibToCGetWarning(JNIEnv *env, jclass cls, jlong p)
{
  return p == 0 ? NULL : jstr(env, "");
}

static void JNICALL NetlibToCCheckin(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  if (h == NULL)
    return;
  h->last_code = ALM_SUCCESS;
  h->err[0] = '\0';
}

static void JNICALL NetlibToCIsActive(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  if (h != NULL)
    h->active = 1;
}

static jint JNICALL NetlibToCIsIdle(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? ALM_BAD_PARAM : !h->active;
}

static jint JNICALL NetlibToCDoesFeatureExist(JNIEnv *env, jclass cls, jstring feature,
    jstring version, jstring licenseFile)
{
  return 0;
}

static jint JNICALL NetlibToCDoesFeatureExistEx(JNIEnv *env, jclass cls, jlong p, jstring feature,
    jstring version, jstring licenseFile)
{
  return p == 0 ? ALM_BAD_PARAM : 0;
}

static jint JNICALL NetlibToCGetTotalForFeature(JNIEnv *env, jclass cls, jlong p, jint type,
    jstring jfeature)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  char *feature;
  if (h == NULL)
    return ALM_BAD_PARAM;
  if (type == ALM_COUNT_TOTAL || type == ALM_COUNT_AVAIL || type == ALM_COUNT_USED)
    return 0;
  feature = jdup(env, jfeature);
  nl_error(h, ALM_BAD_PARAM, "unknown count type %d asked for feature '%s'", type,
      feature ? feature : "");
  free(feature);
  return ALM_BAD_PARAM;
}

static jint JNICALL NetlibToCGetLicenseType(JNIEnv *env, jclass cls, jlong p, jstring feature)
{
  return p == 0 ? ALM_BAD_PARAM : ALM_TYPE_ERROR;
}

static jint JNICALL NetlibToCGetBorrowStatus(JNIEnv *env, jclass cls, jlong p)
{
  return p == 0 ? ALM_BAD_PARAM : 0;
}

static jint JNICALL NetlibToCGetSubsystem(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? ALM_BAD_PARAM : h->attrs.subsys;
}

static jstring JNICALL NetlibToCGetSessionID(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? NULL : jstr(env, h->attrs.hhwu_session_id);
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: options, server messages, environment, name overrides
 * ------------------------------------------------------------------------------------------- */

#define OPT_NAME(name, value) [name] = #name,
static const char *const k_optionNames[ALM_OPT_SLOTS] = { ALM_OPTIONS(OPT_NAME) };

static jint set_option(Netlib *h, int option, char *value)
{
  if (option <= 0 || option >= ALM_OPT_SLOTS || k_optionNames[option] == NULL)
  {
    nl_error(h, ALM_BAD_PARAM, "unknown option %d (value '%s')", option, value ? value : "");
    free(value);
    return ALM_BAD_PARAM;
  }
  free(h->options[option]);
  h->options[option] = value;
  return ALM_SUCCESS;
}

static jint JNICALL NetlibToCSetOptionInt(JNIEnv *env, jclass cls, jlong p, jint option, jint value)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  char *text;
  if (h == NULL)
    return ALM_BAD_PARAM;
  if (value < 0)
    return nl_error(h, ALM_BAD_PARAM, "negative value %d for option %d", value, option);
  if (asprintf(&text, "%d", value) < 0)
    return nl_error(h, ALM_NO_MEMORY, "no memory for option %d", option);
  return set_option(h, option, text);
}

static jint JNICALL NetlibToCSetOptionStr(JNIEnv *env, jclass cls, jlong p, jint option,
    jstring value)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? ALM_BAD_PARAM : set_option(h, option, jdup(env, value));
}

static jstring JNICALL NetlibToCGetOptions(JNIEnv *env, jclass cls, jlong p, jstring cmdLine)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  char *text = NULL;
  size_t size = 0;
  FILE *out;
  jstring result;
  int i;
  if (h == NULL)
    return NULL;
  out = open_memstream(&text, &size);
  for (i = 0; i < ALM_OPT_SLOTS; i++)
    if (h->options[i] != NULL)
      fprintf(out, "%s=%s\n", k_optionNames[i], h->options[i]);
  fclose(out);
  result = jstr(env, text);
  free(text);
  return result;
}

static jint JNICALL setAsyncMsgCallback(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  if (h == NULL)
    return ALM_BAD_PARAM;
  h->async_callback = 1;
  return 0;
}

/* no licence server takes a message: synchronous types fail, asynchronous ones report it later */
static jint JNICALL NetlibToCMsgServer(JNIEnv *env, jclass cls, jlong p, jint type, jstring jmsg,
    jlong hhwuCallback)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  if (h == NULL)
    return ALM_BAD_PARAM;
  if (jmsg == NULL || (*env)->GetStringUTFLength(env, jmsg) == 0)
    return nl_error(h, ALM_BAD_PARAM, "empty message of type %d", type);
  switch (type)
  {
  case ALM_MSG_GEN: case ALM_MSG_UP: case ALM_MSG_TTF: case ALM_MSG_CT:
    return nl_error(h, ALM_NETWORK_ERROR, "no licence server took the message of type %d", type);
  case ALM_MSG_GEN_ASYNC: case ALM_MSG_UP_ASYNC:
    if (h->async_callback)
      call_java(env, cls, "asyncMessageCallback", "(JII)V", p, type, (jint) ALM_NETWORK_ERROR);
    return 0;
  }
  return nl_error(h, ALM_BAD_PARAM, "unknown message type %d", type);
}

static jint JNICALL NetlibToCPutenv(JNIEnv *env, jclass cls, jstring js)
{
  char *s = jdup(env, js);
  char *eq = s ? strchr(s, '=') : NULL;
  int code = ALM_BAD_PARAM;
  if (eq != NULL && eq != s)
  {
    *eq = '\0';
    code = setenv(s, eq + 1, 1) == 0 ? ALM_SUCCESS : ALM_BAD_PARAM;
  }
  free(s);
  return code;
}

static jint JNICALL NetlibToCSetUHDOverride(JNIEnv *env, jclass cls, jlong p, jstring user,
    jstring host, jstring display)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  if (h == NULL)
    return ALM_BAD_PARAM;
  if (user != NULL)
    set_jstr(env, &h->uhd_user, user);
  if (host != NULL)
    set_jstr(env, &h->uhd_host, host);
  if (display != NULL)
    set_jstr(env, &h->uhd_display, display);
  return ALM_SUCCESS;
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: licence sources, host IDs, trial info
 * ------------------------------------------------------------------------------------------- */

static ALM_LICENSE_INFO *new_license_info(ALM_LICENSE_INFO ***tail, int subsystem, int id,
    const char *type)
{
  ALM_LICENSE_INFO *l = calloc(1, sizeof *l);
  l->subsystem = subsystem;
  l->license_id = id;
  l->type = strdup(type);
  **tail = l;
  *tail = &l->next;
  return l;
}

/* one entry per ALM_LICENSE_PATH source, in order, then the units of an HHWU handle */
static jlong license_list(Netlib *h)
{
  ALM_LICENSE_INFO **tail;
  char *sources, *save = NULL, *tok;
  int id = 1;
  if (h == NULL)
    return 0;
  free_license_infos(h->license_info);
  h->license_info = NULL;
  tail = &h->license_info;
  sources = license_sources(NULL);
  for (tok = sources ? strtok_r(sources, ":", &save) : NULL; tok; tok = strtok_r(NULL, ":", &save))
  {
    char *at = strchr(tok, '@');
    size_t digits = strspn(tok, "0123456789");
    if (at != NULL && digits > 0 && tok + digits == at)
    {
      ALM_LICENSE_INFO *l = new_license_info(&tail, ALM_SUBSYS_LMX, id++, "network");
      l->port = atoi(tok);
      l->path = strdup(at + 1);
    }
    else
      new_license_info(&tail, ALM_SUBSYS_LMX, id++, "local")->path = strdup(tok);
  }
  free(sources);
  if (h->attrs.subsys == ALM_SUBSYS_HHWU)
    new_license_info(&tail, ALM_SUBSYS_HHWU, id, "units");
  return (jlong) (intptr_t) h->license_info;
}

static jlong JNICALL NetlibToCGetLicensePath(JNIEnv *env, jclass cls, jlong p)
{
  return license_list((Netlib *) (intptr_t) p);
}

static jlong JNICALL NetlibToCGetLicenseInfo(JNIEnv *env, jclass cls, jlong p, jlong filter)
{
  return license_list((Netlib *) (intptr_t) p);
}

static void add_hostid(ALM_HOSTID ***tail, int type, const char *typeStr, const char *description,
    const char *value)
{
  ALM_HOSTID *id = calloc(1, sizeof *id);
  id->type = type;
  id->type_str = strdup(typeStr);
  id->description = strdup(description);
  id->value = strdup(value);
  **tail = id;
  *tail = &id->next;
}

static jlong JNICALL NetlibToCGetHostids(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  ALM_HOSTID **tail;
  struct passwd *pw;
  char host[256] = "";
  const char *user;
  DIR *dir;
  struct dirent *entry;
  if (h == NULL)
    return 0;
  free_hostids(h->hostids);
  h->hostids = NULL;
  tail = &h->hostids;

  user = h->uhd_user ? h->uhd_user : h->attrs.username;
  if (user == NULL && (pw = getpwuid(geteuid())) != NULL)
    user = pw->pw_name;
  add_hostid(&tail, ALM_HOSTID_USERNAME, "USERNAME", "user name", user ? user : "");

  if (h->uhd_host != NULL || h->attrs.hostname != NULL)
    snprintf(host, sizeof host, "%s", h->uhd_host ? h->uhd_host : h->attrs.hostname);
  else
    gethostname(host, sizeof host - 1);
  add_hostid(&tail, ALM_HOSTID_HOSTNAME, "HOSTNAME", "host name", host);

  dir = opendir("/sys/class/net");
  while (dir != NULL && (entry = readdir(dir)) != NULL)
  {
    char path[512], address[64] = "";
    FILE *f;
    if (entry->d_name[0] == '.' || strcmp(entry->d_name, "lo") == 0)
      continue;
    snprintf(path, sizeof path, "/sys/class/net/%s/address", entry->d_name);
    if ((f = fopen(path, "r")) == NULL)
      continue;
    if (fgets(address, sizeof address, f) != NULL)
    {
      address[strcspn(address, "\n")] = '\0';
      if (address[strspn(address, "0:")] != '\0')
        add_hostid(&tail, ALM_HOSTID_ETHERNET, "ETHERNET", entry->d_name, address);
    }
    fclose(f);
  }
  if (dir != NULL)
    closedir(dir);
  return (jlong) (intptr_t) h->hostids;
}

static jlong JNICALL NetlibToCGetTrialInfo(JNIEnv *env, jclass cls, jlong p)
{
  Netlib *h = (Netlib *) (intptr_t) p;
  return h == NULL ? 0 : (jlong) (intptr_t) h->trials;
}

/* ----------------------------------------------------------------------------------------------
 * ALJDK: accessors of the list nodes (a 0 node reads as 0 or null)
 * ------------------------------------------------------------------------------------------- */

#define INT_GET(fn, type, field) \
  static jint JNICALL fn(JNIEnv *env, jclass cls, jlong p, jobject self) \
  { return p == 0 ? 0 : ((type *) (intptr_t) p)->field; }
#define LONG_GET(fn, type, field) \
  static jlong JNICALL fn(JNIEnv *env, jclass cls, jlong p, jobject self) \
  { return p == 0 ? 0 : (jlong) ((type *) (intptr_t) p)->field; }
#define PTR_GET(fn, type, field) \
  static jlong JNICALL fn(JNIEnv *env, jclass cls, jlong p, jobject self) \
  { return p == 0 ? 0 : (jlong) (intptr_t) ((type *) (intptr_t) p)->field; }
#define STR_GET(fn, type, field) \
  static jstring JNICALL fn(JNIEnv *env, jclass cls, jlong p, jobject self) \
  { return p == 0 ? NULL : jstr(env, ((type *) (intptr_t) p)->field); }
#define STR_SET(fn, type, field) \
  static void JNICALL fn(JNIEnv *env, jclass cls, jlong p, jobject self, jstring value) \
  { if (p != 0) set_jstr(env, &((type *) (intptr_t) p)->field, value); }
/* each row X(kind, Java name, struct, field) of an *_ACCESSORS list gives one accessor */
#define ACCESSOR(kind, fn, type, field) kind##_GET(fn, type, field)

#define HOSTID_ACCESSORS(X) \
  X(INT, ALM_HOSTID_type_get, ALM_HOSTID, type) \
  X(STR, ALM_HOSTID_type_str_get, ALM_HOSTID, type_str) \
  X(STR, ALM_HOSTID_description_get, ALM_HOSTID, description) \
  X(STR, ALM_HOSTID_value_get, ALM_HOSTID, value) \
  X(PTR, ALM_HOSTID_next_get, ALM_HOSTID, next)
HOSTID_ACCESSORS(ACCESSOR)
STR_SET(ALM_HOSTID_type_str_set, ALM_HOSTID, type_str)
STR_SET(ALM_HOSTID_description_set, ALM_HOSTID, description)
STR_SET(ALM_HOSTID_value_set, ALM_HOSTID, value)

static void JNICALL ALM_HOSTID_type_set(JNIEnv *env, jclass cls, jlong p, jobject self, jint type)
{
  if (p != 0)
    ((ALM_HOSTID *) (intptr_t) p)->type = type;
}

static void JNICALL ALM_HOSTID_next_set(JNIEnv *env, jclass cls, jlong p, jobject self, jlong next,
    jobject nextSelf)
{
  if (p != 0)
    ((ALM_HOSTID *) (intptr_t) p)->next = (ALM_HOSTID *) (intptr_t) next;
}

static jlong JNICALL new_ALM_HOSTID(JNIEnv *env, jclass cls)
{
  return (jlong) (intptr_t) calloc(1, sizeof(ALM_HOSTID));
}

/* frees one node; the rest of its list is the caller's */
static void JNICALL delete_ALM_HOSTID(JNIEnv *env, jclass cls, jlong p)
{
  if (p != 0)
    free_hostid((ALM_HOSTID *) (intptr_t) p);
}

#define FEATURE_INFO_ACCESSORS(X) \
  X(STR, ALM_FEATURE_INFO_feature_name_get, ALM_FEATURE_INFO, feature_name) \
  X(INT, ALM_FEATURE_INFO_major_ver_get, ALM_FEATURE_INFO, major_ver) \
  X(INT, ALM_FEATURE_INFO_minor_ver_get, ALM_FEATURE_INFO, minor_ver) \
  X(INT, ALM_FEATURE_INFO_license_type_get, ALM_FEATURE_INFO, license_type) \
  X(STR, ALM_FEATURE_INFO_start_date_get, ALM_FEATURE_INFO, start_date) \
  X(STR, ALM_FEATURE_INFO_expire_date_get, ALM_FEATURE_INFO, expire_date) \
  X(STR, ALM_FEATURE_INFO_options_string_get, ALM_FEATURE_INFO, options_string) \
  X(STR, ALM_FEATURE_INFO_serial_number_get, ALM_FEATURE_INFO, serial_number) \
  X(INT, ALM_FEATURE_INFO_count_get, ALM_FEATURE_INFO, count) \
  X(INT, ALM_FEATURE_INFO_softlimit_get, ALM_FEATURE_INFO, softlimit) \
  X(STR, ALM_FEATURE_INFO_expire_time_get, ALM_FEATURE_INFO, expire_time) \
  X(INT, ALM_FEATURE_INFO_last_co_decayed_count_get, ALM_FEATURE_INFO, last_co_decayed_count) \
  X(PTR, ALM_FEATURE_INFO_next_get, ALM_FEATURE_INFO, next) \
  X(INT, ALM_FEATURE_INFO_alas_license_id_get, ALM_FEATURE_INFO, alas_license_id) \
  X(INT, ALM_FEATURE_INFO_alas_offline_days_get, ALM_FEATURE_INFO, alas_offline_days) \
  X(LONG, ALM_FEATURE_INFO_feat_seconds_total_get, ALM_FEATURE_INFO, feat_seconds_total) \
  X(LONG, ALM_FEATURE_INFO_feat_seconds_used_get, ALM_FEATURE_INFO, feat_seconds_used)
FEATURE_INFO_ACCESSORS(ACCESSOR)

#define LICENSE_INFO_ACCESSORS(X) \
  X(INT, ALM_LICENSE_INFO_subsystem_get, ALM_LICENSE_INFO, subsystem) \
  X(INT, ALM_LICENSE_INFO_inuse_get, ALM_LICENSE_INFO, inuse) \
  X(INT, ALM_LICENSE_INFO_port_get, ALM_LICENSE_INFO, port) \
  X(STR, ALM_LICENSE_INFO_path_get, ALM_LICENSE_INFO, path) \
  X(INT, ALM_LICENSE_INFO_hhwu_customer_id_get, ALM_LICENSE_INFO, hhwu_customer_id) \
  X(STR, ALM_LICENSE_INFO_altair_desc_get, ALM_LICENSE_INFO, altair_desc) \
  X(STR, ALM_LICENSE_INFO_customer_desc_get, ALM_LICENSE_INFO, customer_desc) \
  X(STR, ALM_LICENSE_INFO_license_uuid_get, ALM_LICENSE_INFO, license_uuid) \
  X(STR, ALM_LICENSE_INFO_type_get, ALM_LICENSE_INFO, type) \
  X(INT, ALM_LICENSE_INFO_license_id_get, ALM_LICENSE_INFO, license_id) \
  X(LONG, ALM_LICENSE_INFO_min_start_time_get, ALM_LICENSE_INFO, min_start_time) \
  X(LONG, ALM_LICENSE_INFO_max_expire_time_get, ALM_LICENSE_INFO, max_expire_time) \
  X(INT, ALM_LICENSE_INFO_allowed_assignments_get, ALM_LICENSE_INFO, allowed_assignments) \
  X(INT, ALM_LICENSE_INFO_used_assignments_get, ALM_LICENSE_INFO, used_assignments) \
  X(PTR, ALM_LICENSE_INFO_consumable_features_get, ALM_LICENSE_INFO, consumable_features) \
  X(PTR, ALM_LICENSE_INFO_features_get, ALM_LICENSE_INFO, features) \
  X(PTR, ALM_LICENSE_INFO_next_get, ALM_LICENSE_INFO, next)
LICENSE_INFO_ACCESSORS(ACCESSOR)

#define TRIAL_INFO_ACCESSORS(X) \
  X(INT, ALM_TRIAL_INFO_status_get, ALM_TRIAL_INFO, status) \
  X(STR, ALM_TRIAL_INFO_feature_name_get, ALM_TRIAL_INFO, feature_name) \
  X(INT, ALM_TRIAL_INFO_major_ver_get, ALM_TRIAL_INFO, major_ver) \
  X(INT, ALM_TRIAL_INFO_minor_ver_get, ALM_TRIAL_INFO, minor_ver) \
  X(INT, ALM_TRIAL_INFO_days_remaining_get, ALM_TRIAL_INFO, days_remaining) \
  X(PTR, ALM_TRIAL_INFO_next_get, ALM_TRIAL_INFO, next)
TRIAL_INFO_ACCESSORS(ACCESSOR)

/* ----------------------------------------------------------------------------------------------
 * ALAKit: handle, proxy and options
 * ------------------------------------------------------------------------------------------- */

typedef struct ALAKitSSO
{
  char *message, *sso_error, *verification_full_url, *verification_base_url, *device_code;
  char *user_code, *auth_code, *refresh_token, *access_token;
  int poll_interval, request_expiry_seconds, access_token_expiry_seconds;
  time_t requested;
  struct ALAKitSSO *next;
} ALAKitSSO;

typedef struct ALAKitLicense
{
  int store, license_id, state, heartbeat_return, offline_days, offline_remaining;
  char *activation_key, *error_string;
  jlong last_heartbeat;
  struct ALAKitLicense *next;
} ALAKitLicense;

typedef struct
{
  int last_code;
  char err[ERR_LEN];
  char *proxy_host, *proxy_username, *proxy_password;
  int proxy_port;
  char *options[ALAKIT_OPT_SLOTS];
  ALAKitSSO *sso;
} AKit;

static int ak_error(AKit *k, int code, const char *fmt, ...)
{
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(k->err, ERR_LEN, fmt, ap);
  va_end(ap);
  k->last_code = code;
  return code;
}

static jlong JNICALL alakit_status_init(JNIEnv *env, jclass cls)
{
  int *status = malloc(sizeof *status);
  *status = ALAKIT_SUCCESS;
  return (jlong) (intptr_t) status;
}

static void JNICALL alakit_status_free(JNIEnv *env, jclass cls, jlong p)
{
  free((int *) (intptr_t) p);
}

static jint JNICALL alakit_status_value(JNIEnv *env, jclass cls, jlong p)
{
  int *status = (int *) (intptr_t) p;
  return status == NULL ? ALAKIT_BAD_PARAM : *status;
}

static jlong JNICALL ALAKitInit(JNIEnv *env, jclass cls, jlong statusPtr)
{
  int *status = (int *) (intptr_t) statusPtr;
  if (status != NULL)
    *status = ALAKIT_SUCCESS;
  return (jlong) (intptr_t) calloc(1, sizeof(AKit));
}

static void free_sso(ALAKitSSO *s)
{
  while (s != NULL)
  {
    ALAKitSSO *next = s->next;
    free(s->message);
    free(s->sso_error);
    free(s->verification_full_url);
    free(s->verification_base_url);
    free(s->device_code);
    free(s->user_code);
    free(s);
    s = next;
  }
}

static void JNICALL ALAKitCleanup(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  int i;
  if (k == NULL)
    return;
  free(k->proxy_host);
  free(k->proxy_username);
  free(k->proxy_password);
  for (i = 0; i < ALAKIT_OPT_SLOTS; i++)
    free(k->options[i]);
  free_sso(k->sso);
  free(k);
}

static jstring JNICALL ALAKitGetErrorString(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  return k == NULL ? NULL : jstr(env, k->err);
}

static jint JNICALL ALAKitGetLastErrorCode(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  return k == NULL ? ALAKIT_BAD_PARAM : k->last_code;
}

static jint JNICALL ALAKitSetProxyEntInt(JNIEnv *env, jclass cls, jlong p, jint entry, jint value,
    jint system)
{
  AKit *k = (AKit *) (intptr_t) p;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  if (entry != ALAKIT_PROXY_PORT)
    return ak_error(k, ALAKIT_BAD_PARAM, "proxy entry %d takes no number", entry);
  if (value < 1 || value > 65535)
    return ak_error(k, ALAKIT_BAD_PARAM, "proxy port %d is outside 1..65535", value);
  k->proxy_port = value;
  return ALAKIT_SUCCESS;
}

static jint JNICALL ALAKitSetProxyEntStr(JNIEnv *env, jclass cls, jlong p, jint entry,
    jstring value, jint system)
{
  AKit *k = (AKit *) (intptr_t) p;
  char **field;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  switch (entry)
  {
  case ALAKIT_PROXY_HOST: field = &k->proxy_host; break;
  case ALAKIT_PROXY_USERNAME: field = &k->proxy_username; break;
  case ALAKIT_PROXY_PASSWORD: field = &k->proxy_password; break;
  default:
    return ak_error(k, ALAKIT_BAD_PARAM, "proxy entry %d takes no string", entry);
  }
  set_jstr(env, field, value);
  return ALAKIT_SUCCESS;
}

static jint JNICALL ALAKitIsProxyConfigured(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  return k == NULL ? ALAKIT_BAD_PARAM : !empty(k->proxy_host);
}

static jint ak_set_option(AKit *k, int option, char *value)
{
  if (option <= ALAKIT_OPT_UNKNOWN || option >= ALAKIT_OPT_SLOTS)
  {
    ak_error(k, ALAKIT_BAD_PARAM, "unknown option %d (value '%s')", option, value ? value : "");
    free(value);
    return ALAKIT_BAD_PARAM;
  }
  free(k->options[option]);
  k->options[option] = value;
  return ALAKIT_SUCCESS;
}

static jint JNICALL ALAKitSetOptionInt(JNIEnv *env, jclass cls, jlong p, jint option, jint value)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *text;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  if (asprintf(&text, "%d", value) < 0)
    return ak_error(k, ALAKIT_NO_MEMORY, "no memory for option %d", option);
  return ak_set_option(k, option, text);
}

static jint JNICALL ALAKitSetOptionStr(JNIEnv *env, jclass cls, jlong p, jint option,
    jstring value)
{
  AKit *k = (AKit *) (intptr_t) p;
  return k == NULL ? ALAKIT_BAD_PARAM : ak_set_option(k, option, jdup(env, value));
}

/* ----------------------------------------------------------------------------------------------
 * ALAKit: sign-in and machine authorisation. The sign-in service refuses everyone.
 * ------------------------------------------------------------------------------------------- */

static jstring JNICALL ALAKitGetAuthCodeSafe(JNIEnv *env, jclass cls, jlong p, jint source,
    jstring juser, jstring jpassword)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *user, *password;
  if (k == NULL)
    return NULL;
  user = jdup(env, juser);
  password = jdup(env, jpassword);
  if (source == ALAKIT_SOURCE_UNKNOWN || source > ALAKIT_SOURCE_ALTAIR_ONE)
    ak_error(k, ALAKIT_BAD_PARAM, "unknown sign-in source %d for user '%s'", source,
        user ? user : "");
  else if (empty(user) || empty(password))
    ak_error(k, ALAKIT_BAD_PARAM, "sign-in needs a user and a password (user '%s')",
        user ? user : "");
  else
    ak_error(k, ALAKIT_REJECTED, "the sign-in service refused user '%s'", user);
  free(user);
  free(password);
  return NULL;
}

static jstring JNICALL ALAKitAuthMachineSafe(JNIEnv *env, jclass cls, jlong p, jstring jcode)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *code;
  if (k == NULL)
    return NULL;
  code = jdup(env, jcode);
  if (empty(code))
    ak_error(k, ALAKIT_BAD_PARAM, "no authorisation code given");
  else
    ak_error(k, ALAKIT_REJECTED, "the sign-in service refused authorisation code '%s'", code);
  free(code);
  return NULL;
}

static jstring JNICALL ALAKitAuthMachineSTPortalSafe(JNIEnv *env, jclass cls, jlong p,
    jstring juser, jstring jpassword)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *user, *password;
  if (k == NULL)
    return NULL;
  user = jdup(env, juser);
  password = jdup(env, jpassword);
  if (empty(user) || empty(password))
    ak_error(k, ALAKIT_BAD_PARAM, "portal sign-in needs a user and a password (user '%s')",
        user ? user : "");
  else
    ak_error(k, ALAKIT_REJECTED, "the portal refused to authorise the machine for user '%s'", user);
  free(user);
  free(password);
  return NULL;
}

static jint JNICALL ALAKitTestAuth(JNIEnv *env, jclass cls, jlong p)
{
  return 0;
}

/* ----------------------------------------------------------------------------------------------
 * ALAKit: licence stores on disk, one <activation key>.lic file a licence
 * ------------------------------------------------------------------------------------------- */

#define SYSTEM_STORE "/var/lib/aljdk/licenses"

/* the store's folder, malloc'd; NULL with the error set when it has none */
static char *store_path(AKit *k, int store)
{
  char *path = NULL;
  const char *home = getenv("HOME");
  switch (store)
  {
  case ALAKIT_LIC_STORE_USER:
    if (empty(home))
      ak_error(k, ALAKIT_CANNOT_ACCESS_LIC_STORE, "no HOME for the USER licence store");
    else if (asprintf(&path, "%s/.aljdk/licenses", home) < 0)
      path = NULL;
    return path;
  case ALAKIT_LIC_STORE_SYSTEM:
    return strdup(SYSTEM_STORE);
  case ALAKIT_LIC_STORE_SERVER:
    if (empty(k->options[ALAKIT_OPT_SERVER_STORE_PATH]))
      ak_error(k, ALAKIT_UNABLE_TO_DETECT_SERVER_DIR, "ALAKIT_OPT_SERVER_STORE_PATH is not set");
    else
      path = strdup(k->options[ALAKIT_OPT_SERVER_STORE_PATH]);
    return path;
  }
  ak_error(k, ALAKIT_INVALID_LIC_STORE, "licence store %d has no folder", store);
  return NULL;
}

/* the licence file of key in store, malloc'd; NULL with the error set */
static char *license_file(AKit *k, int store, const char *key)
{
  char *folder, *file = NULL;
  if (empty(key))
  {
    ak_error(k, ALAKIT_BAD_PARAM, "no activation key given");
    return NULL;
  }
  if ((folder = store_path(k, store)) == NULL)
    return NULL;
  if (asprintf(&file, "%s/%s.lic", folder, key) < 0)
    file = NULL;
  free(folder);
  return file;
}

static int make_folders(const char *path)
{
  char *copy = strdup(path), *slash;
  int ok = 1;
  for (slash = copy + 1; ok && (slash = strchr(slash, '/')) != NULL; slash++)
  {
    *slash = '\0';
    ok = mkdir(copy, 0755) == 0 || errno == EEXIST;
    *slash = '/';
  }
  ok = ok && (mkdir(copy, 0755) == 0 || errno == EEXIST);
  free(copy);
  return ok;
}

static jstring JNICALL ALAKitGetLicStorePath(JNIEnv *env, jclass cls, jlong p, jint store)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *path;
  jstring result;
  if (k == NULL || (path = store_path(k, store)) == NULL)
    return NULL;
  result = jstr(env, path);
  free(path);
  return result;
}

static jint JNICALL ALAKitStoreLicense(JNIEnv *env, jclass cls, jlong p, jint store,
    jstring jkey, jstring jlicense, jint overwrite)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *key, *license, *file = NULL, *slash;
  FILE *f;
  int code;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  key = jdup(env, jkey);
  license = jdup(env, jlicense);
  if (empty(license))
    code = ak_error(k, ALAKIT_BAD_PARAM, "no licence text given for key '%s'", key ? key : "");
  else if ((file = license_file(k, store, key)) == NULL)
    code = k->last_code;
  else if (!overwrite && access(file, F_OK) == 0)
    code = ak_error(k, ALAKIT_LICENSE_ALREADY_IN_STORE, "licence '%s' is already in %s", key, file);
  else
  {
    slash = strrchr(file, '/');
    *slash = '\0';
    code = make_folders(file) ? ALAKIT_SUCCESS : ALAKIT_ERROR_WRITING_LIC_TO_DISK;
    *slash = '/';
    if (code == ALAKIT_SUCCESS && (f = fopen(file, "w")) != NULL)
    {
      if (fputs(license, f) < 0)
        code = ALAKIT_ERROR_WRITING_LIC_TO_DISK;
      if (fclose(f) != 0)
        code = ALAKIT_ERROR_WRITING_LIC_TO_DISK;
    }
    else
      code = ALAKIT_ERROR_WRITING_LIC_TO_DISK;
    if (code != ALAKIT_SUCCESS)
      ak_error(k, code, "cannot write licence '%s' to %s: %s", key, file, strerror(errno));
  }
  free(key);
  free(license);
  free(file);
  return code;
}

static jstring JNICALL ALAKitGetLicense(JNIEnv *env, jclass cls, jlong p, jint store,
    jstring jkey, jlong hostIDs)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *key, *file, *text = NULL;
  size_t size = 0;
  FILE *f;
  jstring result = NULL;
  if (k == NULL)
    return NULL;
  key = jdup(env, jkey);
  file = license_file(k, store, key);
  if (file != NULL && (f = fopen(file, "r")) == NULL)
    ak_error(k, ALAKIT_LICENSE_NOT_FOUND, "licence '%s' is not in %s", key, file);
  else if (file != NULL)
  {
    FILE *out = open_memstream(&text, &size);
    char buf[4096];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, f)) > 0)
      fwrite(buf, 1, n, out);
    fclose(out);
    fclose(f);
    result = jstr(env, text);
    free(text);
  }
  free(key);
  free(file);
  return result;
}

static jint JNICALL ALAKitDeactivateLicense(JNIEnv *env, jclass cls, jlong p, jint store,
    jstring jkey)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *key, *file;
  int code;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  key = jdup(env, jkey);
  if ((file = license_file(k, store, key)) == NULL)
    code = k->last_code;
  else if (access(file, F_OK) != 0)
    code = ak_error(k, ALAKIT_LICENSE_NOT_FOUND, "licence '%s' is not in %s", key, file);
  else
    code = ak_error(k, ALAKIT_ERROR_DEACTIVATING_LICENSE,
        "the activation server refused to deactivate licence '%s'", key);
  free(key);
  free(file);
  return code;
}

static void list_store(AKit *k, int store, ALAKitLicense ***tail)
{
  char *folder;
  DIR *dir;
  struct dirent *entry;
  if ((folder = store_path(k, store)) == NULL)
    return;
  if ((dir = opendir(folder)) != NULL)
  {
    while ((entry = readdir(dir)) != NULL)
    {
      size_t len = strlen(entry->d_name);
      ALAKitLicense *l;
      if (len <= 4 || strcmp(entry->d_name + len - 4, ".lic") != 0)
        continue;
      l = calloc(1, sizeof *l);
      l->store = store;
      l->activation_key = strndup(entry->d_name, len - 4);
      l->state = ALAS_FIRST_RUN;
      l->heartbeat_return = ALAS_OFFLINE;
      **tail = l;
      *tail = &l->next;
    }
    closedir(dir);
  }
  free(folder);
}

static jlong JNICALL ALAKitListActivatedLicenses(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  ALAKitLicense *head = NULL, **tail = &head;
  if (k == NULL)
    return 0;
  list_store(k, ALAKIT_LIC_STORE_USER, &tail);
  list_store(k, ALAKIT_LIC_STORE_SYSTEM, &tail);
  if (!empty(k->options[ALAKIT_OPT_SERVER_STORE_PATH]))
    list_store(k, ALAKIT_LIC_STORE_SERVER, &tail);
  return (jlong) (intptr_t) head;
}

static void JNICALL delete_ALAKitLicense(JNIEnv *env, jclass cls, jlong p)
{
  ALAKitLicense *l = (ALAKitLicense *) (intptr_t) p;
  if (l == NULL)
    return;
  free(l->activation_key);
  free(l->error_string);
  free(l);
}

#define LICENSE_ACCESSORS(X) \
  X(INT, ALAKitLicense_store_get, ALAKitLicense, store) \
  X(INT, ALAKitLicense_license_id_get, ALAKitLicense, license_id) \
  X(STR, ALAKitLicense_activation_key_get, ALAKitLicense, activation_key) \
  X(INT, ALAKitLicense_state_get, ALAKitLicense, state) \
  X(INT, ALAKitLicense_heartbeat_return_get, ALAKitLicense, heartbeat_return) \
  X(INT, ALAKitLicense_offline_days_get, ALAKitLicense, offline_days) \
  X(INT, ALAKitLicense_offline_remaining_get, ALAKitLicense, offline_remaining) \
  X(LONG, ALAKitLicense_last_heartbeat_get, ALAKitLicense, last_heartbeat) \
  X(STR, ALAKitLicense_error_string_get, ALAKitLicense, error_string) \
  X(PTR, ALAKitLicense_next_get, ALAKitLicense, next)
LICENSE_ACCESSORS(ACCESSOR)

/* ----------------------------------------------------------------------------------------------
 * ALAKit: activation. The activation server refuses every request.
 * ------------------------------------------------------------------------------------------- */

static jstring JNICALL ALAKitAutoActivateLicense(JNIEnv *env, jclass cls, jlong p, jint store,
    jstring jserial, jint replaceHB)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *serial;
  if (k == NULL)
    return NULL;
  serial = jdup(env, jserial);
  if (empty(serial))
    ak_error(k, ALAKIT_BAD_PARAM, "no serial number given");
  else
    ak_error(k, ALAKIT_REJECTED, "the activation server refused serial number '%s'", serial);
  free(serial);
  return NULL;
}

static jstring JNICALL ALAKitManualActivateLicense(JNIEnv *env, jclass cls, jlong p, jint store,
    jstring jkey, jlong hostIDs, jint replaceHB)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *key, *ids = NULL;
  size_t size = 0;
  FILE *out;
  ALM_HOSTID *id;
  if (k == NULL)
    return NULL;
  key = jdup(env, jkey);
  out = open_memstream(&ids, &size);
  for (id = (ALM_HOSTID *) (intptr_t) hostIDs; id != NULL; id = id->next)
    fprintf(out, "%s%s=%s", id == (ALM_HOSTID *) (intptr_t) hostIDs ? "" : " ",
        id->type_str ? id->type_str : "", id->value ? id->value : "");
  fclose(out);
  if (empty(key))
    ak_error(k, ALAKIT_BAD_PARAM, "no activation key given");
  else
    ak_error(k, ALAKIT_REJECTED, "the activation server refused key '%s' for host IDs [%s]",
        key, ids);
  free(key);
  free(ids);
  return NULL;
}

/* ----------------------------------------------------------------------------------------------
 * ALAKit: connection tests over TCP to ALAKIT_OPT_AUTH_HOST, host[:port]
 * ------------------------------------------------------------------------------------------- */

#define CONNECT_TIMEOUT_MS 3000

static void report(JNIEnv *env, jclass cls, jlong p, int reporting, const char *fmt, ...)
{
  char line[ERR_LEN];
  va_list ap;
  jstring text;
  if (!reporting)
    return;
  va_start(ap, fmt);
  vsnprintf(line, ERR_LEN, fmt, ap);
  va_end(ap);
  text = jstr(env, line);
  call_java(env, cls, "connectionTestCallback", "(JLjava/lang/String;)V", p, text);
  (*env)->DeleteLocalRef(env, text);
}

static int try_connect(const struct addrinfo *ai)
{
  struct pollfd pfd;
  int err = 0;
  socklen_t len = sizeof err;
  int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
  if (fd < 0)
    return 0;
  fcntl(fd, F_SETFL, O_NONBLOCK);
  if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0)
  {
    if (errno != EINPROGRESS)
      err = errno;
    else
    {
      pfd.fd = fd;
      pfd.events = POLLOUT;
      if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) != 1)
        err = ETIMEDOUT;
      else
        getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
    }
  }
  close(fd);
  errno = err;
  return err == 0;
}

static jint connection_test(JNIEnv *env, jclass cls, jlong p, int reporting)
{
  AKit *k = (AKit *) (intptr_t) p;
  char *host, *colon, *end;
  const char *port = "443";
  struct addrinfo hints, *found = NULL, *ai;
  int code;
  if (empty(k->options[ALAKIT_OPT_AUTH_HOST]))
  {
    report(env, cls, p, reporting, "no auth host set (ALAKIT_OPT_AUTH_HOST)");
    return ak_error(k, ALAKIT_URL_ERROR, "no auth host set (ALAKIT_OPT_AUTH_HOST)");
  }
  host = strdup(k->options[ALAKIT_OPT_AUTH_HOST]);
  if ((colon = strrchr(host, ':')) != NULL)
  {
    *colon = '\0';
    port = colon + 1;
    long n = strtol(port, &end, 10);
    if (*port == '\0' || *end != '\0' || n < 1 || n > 65535 || *host == '\0')
    {
      report(env, cls, p, reporting, "auth host '%s' is not host[:port]",
          k->options[ALAKIT_OPT_AUTH_HOST]);
      code = ak_error(k, ALAKIT_URL_ERROR, "auth host '%s' is not host[:port]",
          k->options[ALAKIT_OPT_AUTH_HOST]);
      free(host);
      return code;
    }
  }
  report(env, cls, p, reporting, "connecting to %s port %s", host, port);
  memset(&hints, 0, sizeof hints);
  hints.ai_socktype = SOCK_STREAM;
  if (getaddrinfo(host, port, &hints, &found) != 0)
  {
    report(env, cls, p, reporting, "cannot resolve host %s", host);
    code = ak_error(k, ALAKIT_DNS_ERROR, "cannot resolve auth host %s", host);
  }
  else
  {
    int err = ECONNREFUSED;
    code = ALAKIT_NETWORK_ERROR;
    for (ai = found; ai != NULL && code != ALAKIT_SUCCESS; ai = ai->ai_next)
      if (try_connect(ai))
        code = ALAKIT_SUCCESS;
      else
        err = errno;
    if (code == ALAKIT_SUCCESS)
      report(env, cls, p, reporting, "connected to %s port %s", host, port);
    else
    {
      report(env, cls, p, reporting, "no connection to %s port %s: %s", host, port, strerror(err));
      ak_error(k, code, "no connection to auth host %s port %s: %s", host, port, strerror(err));
    }
    freeaddrinfo(found);
  }
  free(host);
  return code;
}

static jint JNICALL ALAKitPing(JNIEnv *env, jclass cls, jlong p)
{
  return p == 0 ? ALAKIT_BAD_PARAM : connection_test(env, cls, p, 0);
}

static jint JNICALL testConnectionHelper(JNIEnv *env, jclass cls, jlong p, jint service)
{
  static const char *const names[] = { "NONE", "HHWU_CLIENT", "HHWU_AUTH", "ALAS", "PORTAL" };
  AKit *k = (AKit *) (intptr_t) p;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  if (service <= ALAKIT_CLOUD_SERVICE_NONE || service > ALAKIT_CLOUD_SERVICE_PORTAL)
  {
    report(env, cls, p, 1, "unknown service %d", service);
    return ak_error(k, ALAKIT_UNKNOWN_SERVICE, "unknown service %d", service);
  }
  report(env, cls, p, 1, "testing the %s service", names[service]);
  return connection_test(env, cls, p, 1);
}

/* ----------------------------------------------------------------------------------------------
 * ALAKit: sign-in by device code. Nobody approves a request on the stand-in.
 * ------------------------------------------------------------------------------------------- */

static time_t now_seconds(void)
{
  struct timespec ts;
  clock_gettime(CLOCK_MONOTONIC, &ts);
  return ts.tv_sec;
}

/* n random characters of alphabet into out */
static void random_code(char *out, size_t n, const char *alphabet)
{
  unsigned char bytes[64];
  size_t i, len = strlen(alphabet);
  FILE *f = fopen("/dev/urandom", "r");
  if (f == NULL || fread(bytes, 1, n, f) != n)
    for (i = 0; i < n; i++)
      bytes[i] = (unsigned char) rand();
  if (f != NULL)
    fclose(f);
  for (i = 0; i < n; i++)
    out[i] = alphabet[bytes[i] % len];
  out[n] = '\0';
}

static jlong JNICALL ALAKitSSORequest(JNIEnv *env, jclass cls, jlong p)
{
  AKit *k = (AKit *) (intptr_t) p;
  ALAKitSSO *s;
  char device[33], user[10];
  if (k == NULL)
    return 0;
  if (empty(k->options[ALAKIT_OPT_AUTH_HOST]))
  {
    ak_error(k, ALAKIT_URL_ERROR, "no auth host set (ALAKIT_OPT_AUTH_HOST) for the sign-in");
    return 0;
  }
  s = calloc(1, sizeof *s);
  random_code(device, 32, "0123456789abcdef");
  random_code(user, 9, "BCDFGHJKLMNPQRSTVWXZ");
  user[4] = '-';
  s->device_code = strdup(device);
  s->user_code = strdup(user);
  if (asprintf(&s->verification_base_url, "https://%s/device", k->options[ALAKIT_OPT_AUTH_HOST]) < 0
      || asprintf(&s->verification_full_url, "%s?user_code=%s", s->verification_base_url, user) < 0
      || asprintf(&s->message, "Open %s and enter the code %s", s->verification_base_url, user) < 0)
  {
    free_sso(s);
    ak_error(k, ALAKIT_NO_MEMORY, "no memory for the sign-in request");
    return 0;
  }
  s->poll_interval = 5;
  s->request_expiry_seconds = 600;
  s->requested = now_seconds();
  s->next = k->sso;
  k->sso = s;
  return (jlong) (intptr_t) s;
}

static jint JNICALL ALAKitSSOPoll(JNIEnv *env, jclass cls, jlong p, jlong ssoPtr)
{
  AKit *k = (AKit *) (intptr_t) p;
  ALAKitSSO *s = (ALAKitSSO *) (intptr_t) ssoPtr;
  if (k == NULL)
    return ALAKIT_BAD_PARAM;
  if (s == NULL)
    return ak_error(k, ALAKIT_BAD_PARAM, "no sign-in request given");
  if (now_seconds() - s->requested < s->request_expiry_seconds)
    return ALAKIT_REQUEST_PENDING;
  set_str(&s->sso_error, "expired_token");
  return ak_error(k, ALAKIT_REJECTED, "sign-in request %s expired unapproved", s->user_code);
}

#define SSO_ACCESSORS(X) \
  X(STR, ALAKit_SSO_message_get, ALAKitSSO, message) \
  X(STR, ALAKit_SSO_sso_error_get, ALAKitSSO, sso_error) \
  X(STR, ALAKit_SSO_verification_full_url_get, ALAKitSSO, verification_full_url) \
  X(STR, ALAKit_SSO_verification_base_url_get, ALAKitSSO, verification_base_url) \
  X(INT, ALAKit_SSO_poll_interval_get, ALAKitSSO, poll_interval) \
  X(INT, ALAKit_SSO_request_expiry_seconds_get, ALAKitSSO, request_expiry_seconds) \
  X(STR, ALAKit_SSO_device_code_get, ALAKitSSO, device_code) \
  X(STR, ALAKit_SSO_user_code_get, ALAKitSSO, user_code) \
  X(STR, ALAKit_SSO_auth_code_get, ALAKitSSO, auth_code) \
  X(STR, ALAKit_SSO_refresh_token_get, ALAKitSSO, refresh_token) \
  X(STR, ALAKit_SSO_access_token_get, ALAKitSSO, access_token) \
  X(INT, ALAKit_SSO_access_token_expiry_seconds_get, ALAKitSSO, access_token_expiry_seconds)
SSO_ACCESSORS(ACCESSOR)

/* ----------------------------------------------------------------------------------------------
 * Registration
 * ------------------------------------------------------------------------------------------- */

#define JSTRING "Ljava/lang/String;"
#define OBJ "Ljava/lang/Object;"
#define LIC "Lcom/lanveto/license/ALAKitLicense;"
#define SSO "Lcom/lanveto/license/ALAKitSSO;"
#define TRIAL "Lcom/lanveto/license/ALMTrialInfo;"
#define M(name, sig) { #name, sig, (void *) name },
#define INT_SIG "I"
#define LONG_SIG "J"
#define PTR_SIG "J"
#define STR_SIG JSTRING
#define ACCESSOR_ENTRY(kind, fn, self) { #fn, "(J" self ")" kind##_SIG, (void *) fn },
#define OBJ_ENTRY(kind, fn, type, field) ACCESSOR_ENTRY(kind, fn, OBJ)
#define TRIAL_ENTRY(kind, fn, type, field) ACCESSOR_ENTRY(kind, fn, TRIAL)
#define LIC_ENTRY(kind, fn, type, field) ACCESSOR_ENTRY(kind, fn, LIC)
#define SSO_ENTRY(kind, fn, type, field) ACCESSOR_ENTRY(kind, fn, SSO)
#define CONST_ENTRY(name, value) { #name "_get", "()I", (void *) get_##name },
#define FIRST_ENTRY(name) CONST_ENTRY(name, name)

static JNINativeMethod k_aljdkMethods[] = {
  ALJDK_CONSTANTS(CONST_ENTRY)
  M(ALM_HOSTID_type_set, "(J" OBJ "I)V")
  HOSTID_ACCESSORS(OBJ_ENTRY)
  M(ALM_HOSTID_type_str_set, "(J" OBJ JSTRING ")V")
  M(ALM_HOSTID_description_set, "(J" OBJ JSTRING ")V")
  M(ALM_HOSTID_value_set, "(J" OBJ JSTRING ")V")
  M(ALM_HOSTID_next_set, "(J" OBJ "J" OBJ ")V")
  M(new_ALM_HOSTID, "()J")
  M(delete_ALM_HOSTID, "(J)V")
  M(NetlibToCGetHostids, "(J)J")
  M(NetlibToCGetTrialInfo, "(J)J")
  M(NetlibToCAttrInit, "()J")
  M(NetlibToCAttrCleanUp, "(J)V")
  M(NetlibToCAttrGetErrorString, "(J)" JSTRING)
  M(NetlibToCSetAttr, "(JIJ)I")
  M(NetlibToCSetAttrStr, "(JI" JSTRING ")I")
  M(NetlibToCInitEx, "(JJ)J")
  M(alm_status_init, "()J")
  M(alm_status_free, "(J)V")
  M(alm_status_value, "(J)I")
  FEATURE_INFO_ACCESSORS(OBJ_ENTRY)
  LICENSE_INFO_ACCESSORS(OBJ_ENTRY)
  TRIAL_INFO_ACCESSORS(TRIAL_ENTRY)
  M(NetlibToCInit, "()J")
  M(NetlibToCCheckoutTokens, "(J" JSTRING JSTRING JSTRING "III)I")
  M(NetlibToCCheck, "(J)I")
  M(NetlibToCCleanUp, "(J)V")
  M(NetlibToCGetErrorString, "(J)" JSTRING)
  M(NetlibToCGetWarning, "(J)" JSTRING)
  M(NetlibToCGetErrorCode, "(J)I")
  M(NetlibToCCheckin, "(J)V")
  M(NetlibToCCheckoutFeatureLicense, "(J" JSTRING JSTRING JSTRING "I)I")
  M(NetlibToCIsActive, "(J)V")
  M(NetlibToCIsIdle, "(J)I")
  M(NetlibToCDoesFeatureExist, "(" JSTRING JSTRING JSTRING ")I")
  M(NetlibToCDoesFeatureExistEx, "(J" JSTRING JSTRING JSTRING ")I")
  M(NetlibToCGetTotalForFeature, "(JI" JSTRING ")I")
  M(NetlibToCSetUHDOverride, "(J" JSTRING JSTRING JSTRING ")I")
  M(NetlibToCGetOptions, "(J" JSTRING ")" JSTRING)
  M(NetlibToCMsgServer, "(JI" JSTRING "J)I")
  M(NetlibToCGetLicenseType, "(J" JSTRING ")I")
  M(NetlibToCGetBorrowStatus, "(J)I")
  M(NetlibToCPutenv, "(" JSTRING ")I")
  M(NetlibToCGetSubsystem, "(J)I")
  M(NetlibToCSetOptionInt, "(JII)I")
  M(NetlibToCSetOptionStr, "(JI" JSTRING ")I")
  M(NetlibToCGetLicenseInfo, "(JJ)J")
  M(NetlibToCGetLicensePath, "(J)J")
  M(setAsyncMsgCallback, "(J)I")
  M(NetlibToCGetSessionID, "(J)" JSTRING)
};

static JNINativeMethod k_alakitMethods[] = {
  ALAKIT_CONSTANTS(CONST_ENTRY)
  ALAKIT_FIRST_VALUES(FIRST_ENTRY)
  M(ALAKitInit, "(J)J")
  M(ALAKitCleanup, "(J)V")
  M(ALAKitGetErrorString, "(J)" JSTRING)
  M(ALAKitGetLastErrorCode, "(J)I")
  M(ALAKitIsProxyConfigured, "(J)I")
  M(ALAKitGetAuthCodeSafe, "(JI" JSTRING JSTRING ")" JSTRING)
  M(ALAKitAuthMachineSafe, "(J" JSTRING ")" JSTRING)
  M(ALAKitAuthMachineSTPortalSafe, "(J" JSTRING JSTRING ")" JSTRING)
  M(ALAKitTestAuth, "(J)I")
  M(ALAKitSetProxyEntInt, "(JIII)I")
  M(ALAKitSetProxyEntStr, "(JI" JSTRING "I)I")
  M(ALAKitSetOptionInt, "(JII)I")
  M(ALAKitSetOptionStr, "(JI" JSTRING ")I")
  M(alakit_status_init, "()J")
  M(alakit_status_free, "(J)V")
  M(alakit_status_value, "(J)I")
  M(ALAKitGetLicStorePath, "(JI)" JSTRING)
  M(ALAKitGetLicense, "(JI" JSTRING "J)" JSTRING)
  M(ALAKitStoreLicense, "(JI" JSTRING JSTRING "I)I")
  M(ALAKitDeactivateLicense, "(JI" JSTRING ")I")
  M(ALAKitAutoActivateLicense, "(JI" JSTRING "I)" JSTRING)
  M(ALAKitListActivatedLicenses, "(J)J")
  M(ALAKitManualActivateLicense, "(JI" JSTRING "JI)" JSTRING)
  M(ALAKitPing, "(J)I")
  M(ALAKitSSORequest, "(J)J")
  M(ALAKitSSOPoll, "(JJ)I")
  M(testConnectionHelper, "(JI)I")
  M(delete_ALAKitLicense, "(J)V")
  LICENSE_ACCESSORS(LIC_ENTRY)
  SSO_ACCESSORS(SSO_ENTRY)
};

static int register_class(JNIEnv *env, jclass classClass, jmethodID forName, jobject loader,
    const char *name, const JNINativeMethod *methods, jint count)
{
  jstring jname = (*env)->NewStringUTF(env, name);
  jclass target = (*env)->CallStaticObjectMethod(env, classClass, forName, jname, JNI_FALSE,
      loader);
  return target != NULL && (*env)->RegisterNatives(env, target, methods, count) == JNI_OK;
}

/*
 * Both ALJDK and ALAKit load this file; the JVM calls this once, for the first. FindClass would
 * initialise the two classes, whose static initialisers call the natives registered here, so they
 * are looked up uninitialised through the class loader of the package, taken from a class of it
 * that has no static initialiser.
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
  JNIEnv *env;
  jclass anchor, classClass;
  jmethodID getLoader, forName;
  jobject loader;
  if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
    return JNI_ERR;
  anchor = (*env)->FindClass(env, "com/lanveto/license/NativeLibraryException");
  classClass = (*env)->FindClass(env, "java/lang/Class");
  if (anchor == NULL || classClass == NULL)
    return JNI_ERR;
  getLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
  forName = (*env)->GetStaticMethodID(env, classClass, "forName",
      "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
  loader = (*env)->CallObjectMethod(env, anchor, getLoader);
  if (!register_class(env, classClass, forName, loader, "com.lanveto.license.ALJDK",
          k_aljdkMethods, sizeof k_aljdkMethods / sizeof *k_aljdkMethods)
      || !register_class(env, classClass, forName, loader, "com.lanveto.license.ALAKit",
          k_alakitMethods, sizeof k_alakitMethods / sizeof *k_alakitMethods))
    return JNI_ERR;
  return JNI_VERSION_1_8;
}
