/* Stand-in for the vendor's libEffectEngine.so (not available). createEffect(type) hands out a
 * handle (none for effect 0), doEffectI(handle, argb, w, h) changes the ARGB ints in place,
 * ReleaseEffect(handle) frees it. Done for real: grayscale 11, binary 12, x-rays 13, negative 14,
 * mirror 22 (left to right) and 23 (top to bottom), brown 30 and 1839 45 as sepia. Other effects
 * leave the picture as it is. */
#include <jni.h>

#define SLOTS 64
static int types[SLOTS];
static int used[SLOTS];

JNIEXPORT jint JNICALL Java_com_rensabex_EffectEngine_createEffect(JNIEnv *env, jclass cls, jint type) {
    if (type == 0) return 0;
    for (int i = 0; i < SLOTS; i++) {
        if (!used[i]) {
            used[i] = 1;
            types[i] = type;
            return i + 1;
        }
    }
    return 0;
}

static int gray(jint c) {
    return (((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 150 + (c & 0xFF) * 29) >> 8;
}

static jint rgb(jint c, int r, int g, int b) {
    if (r > 255) r = 255;
    if (g > 255) g = 255;
    if (b > 255) b = 255;
    return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
}

JNIEXPORT jint JNICALL Java_com_rensabex_EffectEngine_doEffectI(JNIEnv *env, jclass cls,
        jint handle, jintArray image, jint w, jint h) {
    if (handle < 1 || handle > SLOTS || !used[handle - 1]) return -1;
    int type = types[handle - 1];
    jint *p = (*env)->GetIntArrayElements(env, image, NULL);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint *q = p + y * w + x, c = *q;
            int g = gray(c);
            switch (type) {
            case 11: *q = rgb(c, g, g, g); break;
            case 12: g = g < 128 ? 0 : 255; *q = rgb(c, g, g, g); break;
            case 13: g = 255 - g; *q = rgb(c, g, g, g); break;
            case 14: *q = (c & 0xFF000000) | (~c & 0xFFFFFF); break;
            case 22: if (x < w / 2) { *q = p[y * w + w - 1 - x]; p[y * w + w - 1 - x] = c; } break;
            case 23: if (y < h / 2) { *q = p[(h - 1 - y) * w + x]; p[(h - 1 - y) * w + x] = c; } break;
            case 30: case 45: *q = rgb(c, g * 393 / 351, g * 349 / 351, g * 272 / 351); break;
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, image, p, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rensabex_EffectEngine_ReleaseEffect(JNIEnv *env, jclass cls, jint handle) {
    if (handle >= 1 && handle <= SLOTS) used[handle - 1] = 0;
    return 0;
}
