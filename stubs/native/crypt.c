/*
 * Stand-in for the absent JNI library libcrypt.so, behind com.solmera.framework.util.crypt.Crypt:
 * GetKeyJni gives the 16 ASCII bytes "owl.crypt.stub.k"; EncryptJni is the stand-ins' XOR cipher
 * (xor_cipher.h), which the server stand-in undoes; Md5File gives the lower-case hex MD5 of a file
 * (RFC 1321, written here), or null when the file cannot be read.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include "xor_cipher.h"

static const char KEY[] = "owl.crypt.stub.k";

JNIEXPORT jbyteArray JNICALL Java_com_solmera_framework_util_crypt_Crypt_GetKeyJni(JNIEnv *env, jobject self) {
	return key_array(env, KEY, 16);
}

/* The Java parameter names differ; callers pass (raw, rawLen, out, outCap, key). */
JNIEXPORT jint JNICALL Java_com_solmera_framework_util_crypt_Crypt_EncryptJni(JNIEnv *env, jobject self,
		jbyteArray raw, jint rawLen, jbyteArray out, jint outCap, jbyteArray key) {
	return xor_encrypt(env, raw, rawLen, out, outCap, key);
}

/* ---- MD5 (RFC 1321) ---- */

typedef struct {
	uint32_t h[4];
	uint64_t len;
	uint8_t buf[64];
	size_t used;
} md5_ctx;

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

static const uint8_t R[64] = {
	7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
	5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
	4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
	6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_block(md5_ctx *c, const uint8_t *p) {
	uint32_t m[16];
	for (int i = 0; i < 16; i++) {
		m[i] = (uint32_t) p[i * 4] | (uint32_t) p[i * 4 + 1] << 8 | (uint32_t) p[i * 4 + 2] << 16
				| (uint32_t) p[i * 4 + 3] << 24;
	}
	uint32_t a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3];
	for (int i = 0; i < 64; i++) {
		uint32_t f;
		int g;
		if (i < 16) {
			f = (b & cc) | (~b & d);
			g = i;
		} else if (i < 32) {
			f = (d & b) | (~d & cc);
			g = (5 * i + 1) % 16;
		} else if (i < 48) {
			f = b ^ cc ^ d;
			g = (3 * i + 5) % 16;
		} else {
			f = cc ^ (b | ~d);
			g = (7 * i) % 16;
		}
		uint32_t t = a + f + K[i] + m[g];
		a = d;
		d = cc;
		cc = b;
		b = b + (t << R[i] | t >> (32 - R[i]));
	}
	c->h[0] += a;
	c->h[1] += b;
	c->h[2] += cc;
	c->h[3] += d;
}

static void md5_init(md5_ctx *c) {
	c->h[0] = 0x67452301;
	c->h[1] = 0xefcdab89;
	c->h[2] = 0x98badcfe;
	c->h[3] = 0x10325476;
	c->len = 0;
	c->used = 0;
}

static void md5_update(md5_ctx *c, const uint8_t *p, size_t n) {
	c->len += n;
	while (n > 0) {
		size_t take = 64 - c->used < n ? 64 - c->used : n;
		memcpy(c->buf + c->used, p, take);
		c->used += take;
		p += take;
		n -= take;
		if (c->used == 64) {
			md5_block(c, c->buf);
			c->used = 0;
		}
	}
}

static void md5_final(md5_ctx *c, uint8_t out[16]) {
	uint64_t bits = c->len * 8;
	uint8_t pad[72] = { 0x80 };
	size_t padLen = (c->used < 56 ? 56 : 120) - c->used;
	for (int i = 0; i < 8; i++) {
		pad[padLen + i] = (uint8_t) (bits >> (8 * i));
	}
	md5_update(c, pad, padLen + 8);
	for (int i = 0; i < 16; i++) {
		out[i] = (uint8_t) (c->h[i / 4] >> (8 * (i % 4)));
	}
}

JNIEXPORT jstring JNICALL Java_com_solmera_framework_util_crypt_Crypt_Md5File(JNIEnv *env, jobject self,
		jstring filename) {
	if (filename == NULL) {
		return NULL;
	}
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	if (path == NULL) {
		return NULL;
	}
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, filename, path);
	if (f == NULL) {
		return NULL;
	}
	md5_ctx c;
	md5_init(&c);
	uint8_t buf[8192];
	size_t n;
	while ((n = fread(buf, 1, sizeof buf, f)) > 0) {
		md5_update(&c, buf, n);
	}
	int failed = ferror(f);
	fclose(f);
	if (failed) {
		return NULL;
	}
	uint8_t digest[16];
	md5_final(&c, digest);
	char hex[33];
	for (int i = 0; i < 16; i++) {
		snprintf(hex + i * 2, 3, "%02x", digest[i]);
	}
	return (*env)->NewStringUTF(env, hex);
}
