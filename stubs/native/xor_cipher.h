/*
 * Stand-in for the cipher shared by the absent JNI libraries libcrypt.so and libsdkcrypt.so
 * (com.solmera.framework.util.crypt.Crypt and com.solmera.sdk.utils.Crypt, EncryptJni).
 * The stand-ins' own cipher, a fixed contract undone by the server stand-in:
 * out[i] = raw[i] ^ key[i % keyLen] for i < rawLen; returns rawLen, or -1 (writing nothing)
 * when outCap < rawLen. Bad arrays or ranges give -1 or a Java exception, never a crash.
 */
#ifndef OWL_XOR_CIPHER_H
#define OWL_XOR_CIPHER_H

#include <jni.h>
#include <stdlib.h>

/* Arguments in the order the callers pass them: (raw, rawLen, out, outCap, key). */
static jint xor_encrypt(JNIEnv *env, jbyteArray raw, jint rawLen, jbyteArray out, jint outCap,
		jbyteArray key) {
	if (raw == NULL || out == NULL || key == NULL || rawLen < 0 || outCap < rawLen) {
		return -1;
	}
	jsize keyLen = (*env)->GetArrayLength(env, key);
	if (keyLen <= 0) {
		return -1;
	}
	if (rawLen == 0) {
		return 0;
	}
	jbyte *buf = malloc((size_t) rawLen);
	jbyte *k = malloc((size_t) keyLen);
	if (buf == NULL || k == NULL) {
		free(buf);
		free(k);
		return -1;
	}
	/* The Region calls check the ranges and raise ArrayIndexOutOfBoundsException on bad ones. */
	(*env)->GetByteArrayRegion(env, raw, 0, rawLen, buf);
	(*env)->GetByteArrayRegion(env, key, 0, keyLen, k);
	if (!(*env)->ExceptionCheck(env)) {
		for (jint i = 0; i < rawLen; i++) {
			buf[i] ^= k[i % keyLen];
		}
		(*env)->SetByteArrayRegion(env, out, 0, rawLen, buf);
	}
	free(buf);
	free(k);
	return (*env)->ExceptionCheck(env) ? -1 : rawLen;
}

/* A new Java byte[] holding the given ASCII key. */
static jbyteArray key_array(JNIEnv *env, const char *key, jsize len) {
	jbyteArray a = (*env)->NewByteArray(env, len);
	if (a != NULL) {
		(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) key);
	}
	return a;
}

#endif
