/* Stand-in for the vendor's libCSConvEngine.so (not available): converts camera frames.
 * Arguments are read in the order the callers pass them: src, dst, source type, target type, w, h.
 * 0x1013 is NV21 (Y plane, then V,U pairs), 0x1001 is YV12 (Y, V, U planes, 16-aligned strides),
 * 0x2001 is an Android colour int 0xAARRGGBB. Other pairs leave dst as it is. */
#include <jni.h>
#include <string.h>

#define NV21 0x1013
#define YV12 0x1001
#define ARGB 0x2001

static int clamp(int v) { return v < 0 ? 0 : (v > 262143 ? 262143 : v); }

JNIEXPORT void JNICALL Java_com_rensabex_CSConvEngine_convertBI(JNIEnv *env, jclass cls,
        jbyteArray src, jintArray dst, jint st, jint dt, jint w, jint h) {
    if (st != NV21 || dt != ARGB) return;
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jint *out = (*env)->GetIntArrayElements(env, dst, NULL);
    const unsigned char *yuv = (const unsigned char *) in;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int Y = yuv[y * w + x] - 16;
            if (Y < 0) Y = 0;
            int c = w * h + (y >> 1) * w + (x & ~1);
            int V = yuv[c] - 128, U = yuv[c + 1] - 128;
            int r = clamp(1192 * Y + 1634 * V);
            int g = clamp(1192 * Y - 833 * V - 400 * U);
            int b = clamp(1192 * Y + 2066 * U);
            out[y * w + x] = (int) (0xFF000000u | ((r >> 10) << 16) | ((g >> 10) << 8) | (b >> 10));
        }
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, dst, out, 0);
}

JNIEXPORT void JNICALL Java_com_rensabex_CSConvEngine_convertBB(JNIEnv *env, jclass cls,
        jbyteArray src, jbyteArray dst, jint st, jint dt, jint w, jint h) {
    if (st != YV12 || dt != NV21) return;
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    int yStride = (w + 15) & ~15, uvStride = ((yStride / 2) + 15) & ~15;
    const jbyte *v = in + yStride * h, *u = v + uvStride * (h / 2);
    for (int r = 0; r < h; r++) memcpy(out + r * w, in + r * yStride, w);
    for (int r = 0; r < h / 2; r++) {
        for (int c = 0; c < w / 2; c++) {
            out[w * h + r * w + 2 * c] = v[r * uvStride + c];
            out[w * h + r * w + 2 * c + 1] = u[r * uvStride + c];
        }
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
}
