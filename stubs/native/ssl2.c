/*
 * Stand-in for the pen vendor's native library "ssl2" (loaded by
 * cn.com.lorderex.yibijishi.bluetooth.utils.BleCore), which is not available. It keeps the calls the
 * app makes working: op 0x9F32A1C7 opens a session and returns a non-zero handle (java.lang.Long),
 * op 0xCAFEBABE frees it (returns NULL), op 0x1B2C3D4E "transforms" an outgoing packet and returns
 * a copy of it unchanged (the pen stand-in reads plain frames). Other ops and b() return NULL.
 * Built by the Maven build: gcc -shared -fPIC ... -o target/native/libssl2.so.
 */
#include <jni.h>

#define OP_OPEN      0x9F32A1C7LL
#define OP_FREE      0xCAFEBABELL
#define OP_TRANSFORM 0x1B2C3D4ELL

static jlong next_handle = 0;

JNIEXPORT jobject JNICALL
Java_cn_com_lorderex_yibijishi_bluetooth_utils_BleCore_a(JNIEnv *env, jclass cls, jlong op, jlong handle,
                                                        jbyteArray data, jbyteArray extra)
{
    (void) cls; (void) handle; (void) extra;
    if (op == OP_OPEN) {
        jlong n = __sync_add_and_fetch(&next_handle, 1);
        jclass longClass = (*env)->FindClass(env, "java/lang/Long");
        if (longClass == NULL) return NULL;
        jmethodID valueOf = (*env)->GetStaticMethodID(env, longClass, "valueOf", "(J)Ljava/lang/Long;");
        if (valueOf == NULL) return NULL;
        return (*env)->CallStaticObjectMethod(env, longClass, valueOf, n);
    }
    if (op == OP_TRANSFORM && data != NULL) {
        jsize len = (*env)->GetArrayLength(env, data);
        jbyteArray out = (*env)->NewByteArray(env, len);
        if (out == NULL) return NULL;
        jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
        if (src == NULL) return NULL;
        (*env)->SetByteArrayRegion(env, out, 0, len, src);
        (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
        return out;
    }
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_cn_com_lorderex_yibijishi_bluetooth_utils_BleCore_b(JNIEnv *env, jclass cls, jlong handle, jint arg)
{
    (void) env; (void) cls; (void) handle; (void) arg;
    return NULL;
}
