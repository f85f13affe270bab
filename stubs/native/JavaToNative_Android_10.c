/*
 * A plain stand-in of the game engine (libJavaToNative_Android_10), which is not part of this code. It holds
 * the two native calls that launcher declares: NativeCallback reports what it receives on stderr, and
 * crashMeHarder crashes the process on purpose.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_cyvotec_PuppyPayDay_launcher_launcher_NativeCallback(
		JNIEnv *env, jclass cls, jstring szMethodName, jobjectArray params, jint iNumParams)
{
	const char *name = (*env)->GetStringUTFChars(env, szMethodName, NULL);
	fprintf(stderr, "NativeCallback %s with %d params\n", name, (int) iNumParams);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, szMethodName, name);
}

JNIEXPORT void JNICALL Java_com_cyvotec_PuppyPayDay_launcher_launcher_crashMeHarder(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "crashMeHarder\n");
	fflush(stderr);
	abort();
}
