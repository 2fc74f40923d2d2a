/*
 * Stand-in for the native game library "gifty" (C++ on cocos2d-x), which is not part of this
 * repository. Every native method that the Java layer declares reports its name and arguments
 * through android.util.Log with tag "gifty", so a run or a test sees what the game was told.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "gifty"), (*env)->NewStringUTF(env, message));
}

static const char *text(JNIEnv *env, jstring value, char *buffer, size_t size) {
    if (!value) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buffer;
}

static void reportInt(JNIEnv *env, const char *name, jint value) {
    char message[256];
    snprintf(message, sizeof message, "%s(%d)", name, (int) value);
    report(env, message);
}

#define NO_ARGS(name) JNIEXPORT void JNICALL Java_su_priritia_gifty_GameJniFacade_##name(JNIEnv *env, jclass c) { report(env, #name "()"); }
#define INT_ARG(name) JNIEXPORT void JNICALL Java_su_priritia_gifty_GameJniFacade_##name(JNIEnv *env, jclass c, jint i) { reportInt(env, #name, i); }

NO_ARGS(clearFbFriends)
NO_ARGS(saveStuffOnClode)
NO_ARGS(fbConnected)
NO_ARGS(fbNotConnectedError)
NO_ARGS(fbNotConnected)
NO_ARGS(fbCardPosted)
NO_ARGS(fbScorePosted)
NO_ARGS(platformHardwareBack)
INT_ARG(platformItemBought)
INT_ARG(platformItemFailedToBuy)
INT_ARG(platformItemFailedToBuyError)

JNIEXPORT void JNICALL Java_su_priritia_gifty_GameJniFacade_addFbFriend(JNIEnv *env, jclass c, jlong fbId, jstring name, jstring url) {
    char message[2048], a[512], b[1024];
    snprintf(message, sizeof message, "addFbFriend(%lld, %s, %s)", (long long) fbId,
            text(env, name, a, sizeof a), text(env, url, b, sizeof b));
    report(env, message);
}

JNIEXPORT void JNICALL Java_su_priritia_gifty_GameJniFacade_setAccelerometerX(JNIEnv *env, jclass c, jfloat x) {
    char message[64];
    snprintf(message, sizeof message, "setAccelerometerX(%g)", (double) x);
    report(env, message);
}

JNIEXPORT void JNICALL Java_su_priritia_gifty_GameJniFacade_putXmlPath(JNIEnv *env, jclass c, jstring path) {
    char message[1100], a[1024];
    snprintf(message, sizeof message, "putXmlPath(%s)", text(env, path, a, sizeof a));
    report(env, message);
}

JNIEXPORT void JNICALL Java_su_priritia_gifty_PlatformMethods_initWithPlatformClass(JNIEnv *env, jobject platform) {
    report(env, "initWithPlatformClass()");
}
