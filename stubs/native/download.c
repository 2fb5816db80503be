/*
 * Stand-in for the absent JNI library libdownload.so, behind
 * com.solmera.owl.util.Download.applyPatchToOldApk(old, patch, out): hands on to Debian's bsdiff
 * tools, running "/usr/bin/bspatch old out patch" and waiting for it. Returns 0 when bspatch
 * succeeds, non-zero otherwise.
 */
#include <jni.h>
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

static const char BSPATCH[] = "/usr/bin/bspatch";

static char *copy_string(JNIEnv *env, jstring s) {
	if (s == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL) {
		return NULL;
	}
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static int run_bspatch(char *old, char *out, char *patch) {
	pid_t pid = fork();
	if (pid < 0) {
		return -1;
	}
	if (pid == 0) {
		char *argv[] = { (char *) BSPATCH, old, out, patch, NULL };
		execv(BSPATCH, argv);
		_exit(127);
	}
	int status;
	while (waitpid(pid, &status, 0) < 0) {
		if (errno != EINTR) {
			return -1;
		}
	}
	if (WIFEXITED(status)) {
		return WEXITSTATUS(status);
	}
	return -1;
}

JNIEXPORT jint JNICALL Java_com_solmera_owl_util_Download_applyPatchToOldApk(JNIEnv *env, jobject self,
		jstring oldPath, jstring patchPath, jstring outPath) {
	char *old = copy_string(env, oldPath);
	char *patch = copy_string(env, patchPath);
	char *out = copy_string(env, outPath);
	int result = -1;
	if (old != NULL && patch != NULL && out != NULL) {
		result = run_bspatch(old, out, patch);
	}
	free(old);
	free(patch);
	free(out);
	return result;
}
