/*
 * Stand-in for the native library "symemex" that net.symemex.android.security.Digest loads (not
 * part of the first commit, not served by any registry). It computes a plain MD5 digest (RFC 1321)
 * of the bytes it is given. A context is a heap block that contextFinal leaves in place, so that
 * hash can be asked again after more input.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint32_t state[4];
    uint64_t count;
    unsigned char buffer[64];
} md5_context;

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};

static const int R[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
    5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
    6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_init(md5_context *ctx) {
    ctx->state[0] = 0x67452301;
    ctx->state[1] = 0xefcdab89;
    ctx->state[2] = 0x98badcfe;
    ctx->state[3] = 0x10325476;
    ctx->count = 0;
}

static void md5_block(md5_context *ctx, const unsigned char *block) {
    uint32_t w[16], a = ctx->state[0], b = ctx->state[1], c = ctx->state[2], d = ctx->state[3];
    int i;
    for (i = 0; i < 16; i++) {
        w[i] = block[i * 4] | (block[i * 4 + 1] << 8) | (block[i * 4 + 2] << 16) | ((uint32_t) block[i * 4 + 3] << 24);
    }
    for (i = 0; i < 64; i++) {
        uint32_t f, t;
        int g;
        if (i < 16) {
            f = (b & c) | (~b & d);
            g = i;
        } else if (i < 32) {
            f = (d & b) | (~d & c);
            g = (5 * i + 1) % 16;
        } else if (i < 48) {
            f = b ^ c ^ d;
            g = (3 * i + 5) % 16;
        } else {
            f = c ^ (b | ~d);
            g = (7 * i) % 16;
        }
        t = d;
        d = c;
        c = b;
        f = a + f + K[i] + w[g];
        b = b + ((f << R[i]) | (f >> (32 - R[i])));
        a = t;
    }
    ctx->state[0] += a;
    ctx->state[1] += b;
    ctx->state[2] += c;
    ctx->state[3] += d;
}

static void md5_update(md5_context *ctx, const unsigned char *data, size_t length) {
    size_t used = (size_t) (ctx->count % 64);
    ctx->count += length;
    while (length > 0) {
        size_t n = 64 - used < length ? 64 - used : length;
        memcpy(ctx->buffer + used, data, n);
        used += n;
        data += n;
        length -= n;
        if (used == 64) {
            md5_block(ctx, ctx->buffer);
            used = 0;
        }
    }
}

/* Writes the digest of everything given so far; ctx itself is not changed. */
static void md5_final(const md5_context *ctx, unsigned char out[16]) {
    md5_context copy = *ctx;
    unsigned char pad[72] = {0x80};
    uint64_t bits = ctx->count * 8;
    size_t padLength = (size_t) ((ctx->count % 64) < 56 ? 56 - ctx->count % 64 : 120 - ctx->count % 64);
    int i;
    for (i = 0; i < 8; i++) {
        pad[padLength + i] = (unsigned char) (bits >> (8 * i));
    }
    md5_update(&copy, pad, padLength + 8);
    for (i = 0; i < 16; i++) {
        out[i] = (unsigned char) (copy.state[i / 4] >> (8 * (i % 4)));
    }
}

static jbyteArray to_array(JNIEnv *env, const md5_context *ctx) {
    unsigned char digest[16];
    jbyteArray result = (*env)->NewByteArray(env, 16);
    md5_final(ctx, digest);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, 16, (const jbyte *) digest);
    }
    return result;
}

/* The digest of no bytes. */
JNIEXPORT jbyteArray JNICALL Java_net_symemex_android_security_Digest_getTokenForTest(JNIEnv *env, jclass cls) {
    md5_context ctx;
    md5_init(&ctx);
    return to_array(env, &ctx);
}

JNIEXPORT jlong JNICALL Java_net_symemex_android_security_Digest_contextInit(JNIEnv *env, jclass cls) {
    md5_context *ctx = (md5_context *) malloc(sizeof(md5_context));
    if (ctx != NULL) {
        md5_init(ctx);
    }
    return (jlong) (intptr_t) ctx;
}

JNIEXPORT void JNICALL Java_net_symemex_android_security_Digest_contextUpdate(JNIEnv *env, jclass cls, jlong contextPtr, jbyteArray input) {
    jsize length;
    jbyte *bytes;
    if (input == NULL) {
        return;
    }
    length = (*env)->GetArrayLength(env, input);
    bytes = (*env)->GetByteArrayElements(env, input, NULL);
    if (bytes != NULL) {
        md5_update((md5_context *) (intptr_t) contextPtr, (const unsigned char *) bytes, (size_t) length);
        (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    }
}

JNIEXPORT jbyteArray JNICALL Java_net_symemex_android_security_Digest_contextFinal(JNIEnv *env, jclass cls, jlong contextPtr) {
    return to_array(env, (md5_context *) (intptr_t) contextPtr);
}
