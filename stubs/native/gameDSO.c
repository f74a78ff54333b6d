/*
 * Stand-in for the game's native engine, libgameDSO (the engine is not part of this project).
 * It implements each native method that the Java code calls and logs its name and arguments
 * through android.util.Log under the tag "gameDSO", so a run shows what the engine was told.
 * nativeUpdate, called every frame, stays silent.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	if (log == NULL)
		return;
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "gameDSO");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

#define JNI(name) JNIEXPORT void JNICALL Java_com_rentevo_cartoonwars_gunner_JNINatives_##name

JNI(nativeInit__IILjava_lang_String_2)(JNIEnv *env, jclass cls, jint w, jint h, jstring dir)
{
	const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
	engine_log(env, "nativeInit(%d, %d, %s)", w, h, path);
	(*env)->ReleaseStringUTFChars(env, dir, path);
}

JNI(nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
	engine_log(env, "nativeResize(%d, %d)", w, h);
}

JNI(nativeUpdate)(JNIEnv *env, jclass cls)
{
}

JNI(nativeOnDestory)(JNIEnv *env, jclass cls)
{
	engine_log(env, "nativeOnDestory()");
}

JNI(nativeOnPause)(JNIEnv *env, jclass cls)
{
	engine_log(env, "nativeOnPause()");
}

JNI(nativeOnResume)(JNIEnv *env, jclass cls)
{
	engine_log(env, "nativeOnResume()");
}

JNI(nativeOnEvent)(JNIEnv *env, jclass cls, jint event)
{
	engine_log(env, "nativeOnEvent(%d)", event);
}

JNI(nativeOnTouch)(JNIEnv *env, jclass cls, jint type, jfloat x, jfloat y, jint id)
{
	engine_log(env, "nativeOnTouch(%d, %.1f, %.1f, %d)", type, x, y, id);
}

JNI(nativeDeposit)(JNIEnv *env, jclass cls, jint price, jboolean success)
{
	engine_log(env, "nativeDeposit(%d, %s)", price, success ? "true" : "false");
}

JNI(nativeRentevoCPIAward)(JNIEnv *env, jclass cls, jint type, jint value)
{
	engine_log(env, "nativeRentevoCPIAward(%d, %d)", type, value);
}

JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeResponseIAP(JNIEnv *env, jclass cls, jstring pid, jint index)
{
	const char *id = (*env)->GetStringUTFChars(env, pid, NULL);
	engine_log(env, "NativeResponseIAP(%s, %d)", id, index);
	(*env)->ReleaseStringUTFChars(env, pid, id);
}
