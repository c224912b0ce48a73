/*
 * Stand-in for the native library MARLIN (libMARLIN.so) that MARLIN_JNIUtil loads.
 * The real library hides the app's own strings; this stand-in holds none of them:
 * a, c and e return empty strings.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_almevio_vpn_utils_MARLIN_1JNIUtil_a(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_almevio_vpn_utils_MARLIN_1JNIUtil_c(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_almevio_vpn_utils_MARLIN_1JNIUtil_e(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
