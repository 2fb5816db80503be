/*
 * Stand-in for the absent JNI library libsdkcrypt.so, behind com.solmera.sdk.utils.Crypt:
 * GetSDKKeyJni gives the 16 ASCII bytes "owl.sdkcrypt.key"; EncryptJni is the stand-ins' XOR
 * cipher (xor_cipher.h), the same as libcrypt's.
 */
#include <jni.h>
#include "xor_cipher.h"

static const char SDK_KEY[] = "owl.sdkcrypt.key";

JNIEXPORT jbyteArray JNICALL Java_com_solmera_sdk_utils_Crypt_GetSDKKeyJni(JNIEnv *env, jobject self) {
	return key_array(env, SDK_KEY, 16);
}

JNIEXPORT jint JNICALL Java_com_solmera_sdk_utils_Crypt_EncryptJni(JNIEnv *env, jobject self,
		jbyteArray rawData, jint dwLen, jbyteArray resultData, jint szSafeLen, jbyteArray keyCode) {
	return xor_encrypt(env, rawData, dwLen, resultData, szSafeLen, keyCode);
}
