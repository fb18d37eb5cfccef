/* Stand-in for the vendor's libFlipEngine.so (not available): FlipI(buf, w, h, type, mode) mirrors
 * each row of an int-per-pixel picture (type 0x2001) left to right, in place. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_rensabex_FlipEngine_FlipI(JNIEnv *env, jclass cls,
        jintArray buf, jint w, jint h, jint type, jint mode) {
    jint *p = (*env)->GetIntArrayElements(env, buf, NULL);
    for (int y = 0; y < h; y++) {
        jint *row = p + y * w;
        for (int x = 0; x < w / 2; x++) {
            jint t = row[x];
            row[x] = row[w - 1 - x];
            row[w - 1 - x] = t;
        }
    }
    (*env)->ReleaseIntArrayElements(env, buf, p, 0);
}
