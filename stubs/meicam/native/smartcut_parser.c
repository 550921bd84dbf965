/*
 * Stand-in for the native part of the Meishe engine's smart-cut parser (the native methods of
 * com.meicam.sdk.NvsSmartCutParser), which can't be had here. It runs no detection model: each
 * media file handed to detectMediaFiles is reported started and then finished, with the path
 * where a detection result would be written, through the parser's notify methods.
 * Built by the pom with gcc into target/native and loaded by the engine stand-in's init.
 */
#include <jni.h>
#include <stdio.h>

static jlong next_task_id = 1;

JNIEXPORT jboolean JNICALL Java_com_meicam_sdk_NvsSmartCutParser_nativeInit(JNIEnv *env, jclass clazz,
        jobject parser, jobject scheme, jstring modelPath, jstring configPath, jint flag)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_meicam_sdk_NvsSmartCutParser_nativeClose(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jboolean JNICALL Java_com_meicam_sdk_NvsSmartCutParser_nativeSetMaxThreadCount(JNIEnv *env,
        jobject parser, jint threadCount)
{
    return threadCount > 0 ? JNI_TRUE : JNI_FALSE;
}

/* Nothing runs after detectMediaFiles returns, so there is nothing to cancel. */
JNIEXPORT void JNICALL Java_com_meicam_sdk_NvsSmartCutParser_nativeCancelAllTasks(JNIEnv *env, jobject parser)
{
}

JNIEXPORT jboolean JNICALL Java_com_meicam_sdk_NvsSmartCutParser_nativeDetectMediaFiles(JNIEnv *env,
        jobject parser, jobject detectData)
{
    jclass listClass = (*env)->GetObjectClass(env, detectData);
    jmethodID size = (*env)->GetMethodID(env, listClass, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    jclass parserClass = (*env)->GetObjectClass(env, parser);
    jmethodID started = (*env)->GetMethodID(env, parserClass, "notifyDetectStarted", "(Ljava/lang/String;J)V");
    jmethodID finished = (*env)->GetMethodID(env, parserClass, "notifyDetectFinished",
            "(Ljava/lang/String;Ljava/lang/String;)V");
    jfieldID mediaPathField = (*env)->GetFieldID(env,
            (*env)->FindClass(env, "com/meicam/sdk/NvsSmartCutParser$NvsDetectData"), "mediaPath", "Ljava/lang/String;");
    jint count = (*env)->CallIntMethod(env, detectData, size);
    for (jint i = 0; i < count; i++) {
        jobject data = (*env)->CallObjectMethod(env, detectData, get, i);
        jstring mediaPath = (jstring) (*env)->GetObjectField(env, data, mediaPathField);
        if (mediaPath == NULL) {
            return JNI_FALSE;
        }
        (*env)->CallVoidMethod(env, parser, started, mediaPath, next_task_id++);
        const char *path = (*env)->GetStringUTFChars(env, mediaPath, NULL);
        char resultPath[4096];
        snprintf(resultPath, sizeof(resultPath), "%s.sdc", path);
        (*env)->ReleaseStringUTFChars(env, mediaPath, path);
        (*env)->CallVoidMethod(env, parser, finished, mediaPath, (*env)->NewStringUTF(env, resultPath));
        if ((*env)->ExceptionCheck(env)) {
            return JNI_FALSE;
        }
    }
    return JNI_TRUE;
}
