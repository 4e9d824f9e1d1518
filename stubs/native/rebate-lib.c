/*
 * Stand-in for the native library rebate-lib that com.pridebex.libs.CKHelper loads (not to be had here).
 * Built by the Maven build with gcc into target/native/librebate-lib.so. Each of the four functions
 * returns the value of an environment setting, or null when that setting is unset.
 */
#include <jni.h>
#include <stdlib.h>

static jstring fromEnv(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL Java_com_pridebex_libs_CKHelper_stringFromJNI(JNIEnv *env, jobject self) {
    return fromEnv(env, "CKHELPER_STRING");
}

JNIEXPORT jstring JNICALL Java_com_pridebex_libs_CKHelper_getApiKey(JNIEnv *env, jobject self) {
    return fromEnv(env, "CKHELPER_API_KEY");
}

JNIEXPORT jstring JNICALL Java_com_pridebex_libs_CKHelper_getVersion(JNIEnv *env, jobject self) {
    return fromEnv(env, "CKHELPER_VERSION");
}

JNIEXPORT jstring JNICALL Java_com_pridebex_libs_CKHelper_getCACertificate(JNIEnv *env, jobject self) {
    return fromEnv(env, "CKHELPER_CA_CERTIFICATE");
}
