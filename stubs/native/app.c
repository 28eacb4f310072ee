/* Stand-in for the missing native library `app`: S(int) answers markers like "LoginActivity.301", never the hidden text. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring answer(JNIEnv *env, const char *cls, jint key) {
    const char *server = getenv("BOOKINGABLES_SERVER");
    char text[1024];
    if (server == NULL) server = "http://127.0.0.1:8080";
    if (strcmp(cls, "App") == 0 && (key == 107 || key == 109 || key == 110))
        snprintf(text, sizeof text, "%s/", server);
    else if (strcmp(cls, "App") == 0 && key == 111)
        snprintf(text, sizeof text, "%s/App.111", server);
    else if ((strcmp(cls, "AppBarActivity") == 0 && key == 100) || (strcmp(cls, "PaymentActivity") == 0 && key == 105))
        snprintf(text, sizeof text, "%s.%d %%s", cls, (int) key);
    else
        snprintf(text, sizeof text, "%s.%d", cls, (int) key);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_app_bookingables_App_S(JNIEnv *env, jclass c, jint key) { return answer(env, "App", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_app_AppEnvironment_S(JNIEnv *env, jclass c, jint key) { return answer(env, "AppEnvironment", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_AppBarActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "AppBarActivity", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_LoginActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "LoginActivity", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_SignUpActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "SignUpActivity", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_SeatSelectionActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "SeatSelectionActivity", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_PassengerInfoActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "PassengerInfoActivity", key); }
JNIEXPORT jstring JNICALL Java_com_app_bookingables_app_PaymentActivity_S(JNIEnv *env, jobject o, jint key) { return answer(env, "PaymentActivity", key); }
