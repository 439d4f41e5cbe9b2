/* Stand-in for libmonsterstrike, the game's native engine (not rebuilt): each native method that the
 * Java code calls writes one line (tag "Engine") with the values it got through android.util.Log.
 * The few that answer do so plainly; saved games and the notification-log answer are switched by
 * the system properties engine.savedGames ("true" turns them on) and engine.notificationLogged
 * ("false" makes logNotificationEvent answer false), which only a run or a test sets. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(cls, name) Java_jp_co_oblato_monsterstrike_##cls##_##name
#define MS(name) FN(MonsterStrike, name)
#define GP(name) Java_jp_co_oblato_monsterstrike_googleplay_MSGooglePlayUtils_##name

static const int USER_ID = 1001;

static void logi(JNIEnv *env, const char *msg) {
  /* From a native method, FindClass uses the declaring class's loader (the sandbox). */
  jclass log = (*env)->FindClass(env, "android/util/Log");
  if (log == NULL) return;
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  if (i != NULL) {
    jstring tag = (*env)->NewStringUTF(env, "Engine");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
  }
  (*env)->DeleteLocalRef(env, log);
}

/* copies a Java string (or "null") into out */
static const char *str(JNIEnv *env, jstring s, char *out, size_t cap) {
  if (s == NULL) { snprintf(out, cap, "null"); return out; }
  const char *u = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(out, cap, "%s", u);
  (*env)->ReleaseStringUTFChars(env, s, u);
  return out;
}

/* a byte array as hex (at most 256 bytes shown) */
static const char *hex(JNIEnv *env, jbyteArray b, char *out, size_t cap) {
  if (b == NULL) { snprintf(out, cap, "null"); return out; }
  jbyte buf[256];
  jsize n = (*env)->GetArrayLength(env, b), k = n < 256 ? n : 256;
  (*env)->GetByteArrayRegion(env, b, 0, k, buf);
  size_t pos = 0;
  out[0] = 0;
  for (jsize j = 0; j < k && pos + 3 < cap; j++) pos += snprintf(out + pos, cap - pos, "%02x", (unsigned char)buf[j]);
  return out;
}

/* true when the system property key holds value */
static int prop_is(JNIEnv *env, const char *key, const char *value) {
  jclass sys = (*env)->FindClass(env, "java/lang/System");
  jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  jstring k = (*env)->NewStringUTF(env, key);
  jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, k);
  char buf[64];
  int same = v != NULL && strcmp(str(env, v, buf, sizeof buf), value) == 0;
  (*env)->DeleteLocalRef(env, k);
  (*env)->DeleteLocalRef(env, sys);
  return same;
}

#define LOGF(...) do { char m[1024]; snprintf(m, sizeof m, __VA_ARGS__); logi(env, m); } while (0)
#define B(z) ((z) ? "true" : "false")

/* MonsterStrike */
JNIEXPORT void JNICALL MS(initNdk)(JNIEnv *env, jobject o, jobject assets, jstring path) {
  char p[512];
  LOGF("initNdk assets=%s path=%s", assets ? "AssetManager" : "null", str(env, path, p, sizeof p));
}
JNIEXPORT void JNICALL MS(setDeviceToken)(JNIEnv *env, jobject o, jstring t) {
  char s[256]; LOGF("setDeviceToken %s", str(env, t, s, sizeof s));
}
JNIEXPORT void JNICALL MS(setPushNotifyDeviceToken)(JNIEnv *env, jobject o, jstring t) {
  char s[512]; LOGF("setPushNotifyDeviceToken %s", str(env, t, s, sizeof s));
}
JNIEXPORT void JNICALL MS(onReceiveMemoryWarning)(JNIEnv *env, jclass c) { logi(env, "onReceiveMemoryWarning"); }
JNIEXPORT void JNICALL MS(setMycardStatus)(JNIEnv *env, jclass c, jint s) { LOGF("setMycardStatus %d", (int)s); }
JNIEXPORT jboolean JNICALL MS(logNotificationEvent)(JNIEnv *env, jclass c, jint id, jstring inOut, jstring type) {
  char a[128], b[128];
  jboolean ok = !prop_is(env, "engine.notificationLogged", "false");
  LOGF("logNotificationEvent %d %s %s -> %s", (int)id, str(env, inOut, a, sizeof a), str(env, type, b, sizeof b), B(ok));
  return ok;
}
JNIEXPORT void JNICALL MS(setDispatchKeyAction)(JNIEnv *env, jclass c, jint action, jint key) {
  LOGF("setDispatchKeyAction %d %d", (int)action, (int)key);
}
JNIEXPORT void JNICALL MS(setCallFromMonsutoAppBankReward)(JNIEnv *env, jclass c, jboolean f) {
  LOGF("setCallFromMonsutoAppBankReward %s", B(f));
}
JNIEXPORT void JNICALL MS(setApplicationLinkingParams)(JNIEnv *env, jclass c, jint id, jstring user, jstring code) {
  char a[256], b[256];
  LOGF("setApplicationLinkingParams %d %s %s", (int)id, str(env, user, a, sizeof a), str(env, code, b, sizeof b));
}
JNIEXPORT void JNICALL MS(setDeepLinkParams)(JNIEnv *env, jclass c, jstring vars, jint notice) {
  char a[256]; LOGF("setDeepLinkParams %s %d", str(env, vars, a, sizeof a), (int)notice);
}
JNIEXPORT void JNICALL MS(setSchemeJoinGame)(JNIEnv *env, jclass c, jstring code, jstring from) {
  char a[256], b[256];
  LOGF("setSchemeJoinGame %s %s", str(env, code, a, sizeof a), str(env, from, b, sizeof b));
}
JNIEXPORT void JNICALL MS(setPromotionSerial)(JNIEnv *env, jclass c, jint id, jstring serial) {
  char a[256]; LOGF("setPromotionSerial %d %s", (int)id, str(env, serial, a, sizeof a));
}
JNIEXPORT void JNICALL MS(shareSuccess)(JNIEnv *env, jclass c) { logi(env, "shareSuccess"); }
JNIEXPORT void JNICALL MS(shareFailed)(JNIEnv *env, jclass c) { logi(env, "shareFailed"); }

/* AdHelper, TapjoyHelper */
JNIEXPORT jint JNICALL FN(ad_AdHelper, getUserId)(JNIEnv *env, jclass c) {
  LOGF("getUserId -> %d", USER_ID);
  return USER_ID;
}
JNIEXPORT jint JNICALL FN(ad_TapjoyHelper, getCurStagePhaseNo)(JNIEnv *env, jclass c) {
  logi(env, "getCurStagePhaseNo -> 3");
  return 3;
}
JNIEXPORT jint JNICALL FN(ad_TapjoyHelper, getMaxStagePhaseNo)(JNIEnv *env, jclass c) {
  logi(env, "getMaxStagePhaseNo -> 10");
  return 10;
}

/* MSGooglePlayUtils */
JNIEXPORT jboolean JNICALL GP(isUseingSavedGames)(JNIEnv *env, jclass c) {
  jboolean on = prop_is(env, "engine.savedGames", "true");
  LOGF("isUseingSavedGames -> %s", B(on));
  return on;
}
JNIEXPORT jstring JNICALL GP(makeSnapshotName)(JNIEnv *env, jclass c) {
  char name[64];
  snprintf(name, sizeof name, "save_%d", USER_ID);
  LOGF("makeSnapshotName -> %s", name);
  return (*env)->NewStringUTF(env, name);
}
JNIEXPORT void JNICALL GP(finishedWithUpload)(JNIEnv *env, jclass c, jboolean f) { LOGF("finishedWithUpload %s", B(f)); }
JNIEXPORT void JNICALL GP(finishedWithDelete)(JNIEnv *env, jclass c, jint i) { LOGF("finishedWithDelete %d", (int)i); }
JNIEXPORT void JNICALL GP(finishedWithDownload___3B)(JNIEnv *env, jclass c, jbyteArray b) {
  char h[520]; LOGF("finishedWithDownload %s", hex(env, b, h, sizeof h));
}
JNIEXPORT void JNICALL GP(finishedWithDownload__Z_3B)(JNIEnv *env, jclass c, jboolean f, jbyteArray b) {
  char h[520]; LOGF("finishedWithDownload %s %s", B(f), hex(env, b, h, sizeof h));
}
JNIEXPORT void JNICALL GP(finishedWithAuth)(JNIEnv *env, jclass c, jboolean f, jstring account) {
  char a[256]; LOGF("finishedWithAuth %s %s", B(f), str(env, account, a, sizeof a));
}

/* GAIDFetcher (stubs/java) */
JNIEXPORT void JNICALL Java_com_mobileapptracker_gaidwrapper_GAIDFetcher_nativeSetGAID(JNIEnv *env, jclass c, jstring id, jboolean limit) {
  char a[128]; LOGF("setGAID %s %s", str(env, id, a, sizeof a), B(limit));
}

/* Cocos2dxInvitation */
JNIEXPORT void JNICALL FN(Cocos2dxInvitation, nativeSendSMSResult)(JNIEnv *env, jclass c, jboolean sent) {
  LOGF("sendSMSResult %s", B(sent));
}
JNIEXPORT void JNICALL FN(Cocos2dxInvitation, nativeSetInvitateCampagin)(JNIEnv *env, jclass c, jstring campaign, jstring code, jstring from) {
  char a[256], b[256], d[256];
  LOGF("setInvitateCampagin %s %s %s", str(env, campaign, a, sizeof a), str(env, code, b, sizeof b), str(env, from, d, sizeof d));
}
