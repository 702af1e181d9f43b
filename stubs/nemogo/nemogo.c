/*
 * Stand-in for libnemoGO_ICS.so, the native Java ME virtual machine that Framework1 drives.
 *
 * It implements the JNI methods that the Java code declares (Framework1's natives and
 * BaseMIDPActivity's setIMEISI and shouldVRKeypadShow). It runs no MIDlet: it keeps what it is
 * told (the start arguments, whether it is usable, the events posted, the editor result, the
 * alarm, ...), prints each call on stderr, draws nothing and never calls back into Java.
 * NemoGoState (beside this file) reads what it kept, for the tests.
 * Plain C, built by the pom with gcc for the machine it runs on.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int g_start_count = 0;
static int g_usable = 0;
static int g_sdk = 0;
static int g_width = 0;
static int g_height = 0;
static int g_backlight = 0;
static int g_mode = 0;
static char *g_sdcard = NULL;
static char **g_args = NULL;
static int g_arg_count = 0;

static int g_event_count = 0;
static int g_event_type = -1;
static int g_event_x = 0;
static int g_event_y = 0;

static int g_closed = 0;
static int g_close_pause = 0;
static int g_canvas_closed = 0;

static int g_editor_type = 0;
static int g_editor_len = 0;
static char *g_editor_text = NULL;

static int g_alarm_id = -1;
static int g_errbox_done = 0;
static int g_record_fail = 0;
static int g_record_id = -1;
static int g_player_id = -1;
static int g_player_fail = 0;
static int g_player_bytes = 0;

static char *g_imei = NULL;
static char *g_imsi = NULL;

/* A copy of a Java string (NULL for null) that the stand-in keeps. */
static char *copy_string(JNIEnv *env, jstring s)
{
	const char *chars;
	char *copy;

	if (s == NULL)
		return NULL;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	copy = malloc(strlen(chars) + 1);
	strcpy(copy, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static void keep_event(int type, int x, int y)
{
	g_event_type = type;
	g_event_x = x;
	g_event_y = y;
	g_event_count++;
}

/* ---- framework.Framework1 ---- */

JNIEXPORT jint JNICALL Java_com_valvalio_GP_HML_framework_Framework1_startFramework(JNIEnv *env,
		jobject self, jint sdkVer, jint width, jint height, jobjectArray startupArgs,
		jint backLightTime, jint mode, jstring sdcardPath)
{
	int i;

	for (i = 0; i < g_arg_count; i++)
		free(g_args[i]);
	free(g_args);
	g_args = NULL;
	g_arg_count = startupArgs == NULL ? 0 : (*env)->GetArrayLength(env, startupArgs);
	if (g_arg_count > 0)
		g_args = calloc(g_arg_count, sizeof(char *));
	for (i = 0; i < g_arg_count; i++) {
		jstring arg = (jstring) (*env)->GetObjectArrayElement(env, startupArgs, i);
		g_args[i] = copy_string(env, arg);
		(*env)->DeleteLocalRef(env, arg);
	}
	free(g_sdcard);
	g_sdcard = copy_string(env, sdcardPath);

	g_sdk = sdkVer;
	g_width = width;
	g_height = height;
	g_backlight = backLightTime;
	g_mode = mode;
	g_start_count++;
	g_usable = 1;
	g_closed = 0;

	fprintf(stderr, "nemogo: startFramework(sdk=%d, %dx%d, backlight=%d, mode=%d, sdcard=%s)",
			sdkVer, width, height, backLightTime, mode, g_sdcard ? g_sdcard : "(null)");
	for (i = 0; i < g_arg_count; i++)
		fprintf(stderr, " arg[%d]=%s", i, g_args[i] ? g_args[i] : "(null)");
	fprintf(stderr, "\n");
	return 0;
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_postInteger(JNIEnv *env,
		jobject self, jint type, jint xPos, jint yPos)
{
	keep_event(type, xPos, yPos);
	fprintf(stderr, "nemogo: postInteger(%d, %d, %d)\n", type, xPos, yPos);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_postFloat(JNIEnv *env,
		jobject self, jint type, jfloat xPos, jfloat yPos)
{
	keep_event(type, (int) xPos, (int) yPos);
	fprintf(stderr, "nemogo: postFloat(%d, %f, %f)\n", type, xPos, yPos);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_postDouble(JNIEnv *env,
		jobject self, jint type, jdouble xPos, jdouble yPos)
{
	keep_event(type, (int) xPos, (int) yPos);
	fprintf(stderr, "nemogo: postDouble(%d, %f, %f)\n", type, xPos, yPos);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_postNone(JNIEnv *env,
		jobject self, jint type)
{
	keep_event(type, 0, 0);
	fprintf(stderr, "nemogo: postNone(%d)\n", type);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_closeCanvas(JNIEnv *env,
		jobject self)
{
	g_canvas_closed++;
	fprintf(stderr, "nemogo: closeCanvas()\n");
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_closeFramework(JNIEnv *env,
		jobject self, jboolean isPause)
{
	g_closed = 1;
	g_close_pause = isPause ? 1 : 0;
	g_usable = 0;
	fprintf(stderr, "nemogo: closeFramework(isPause=%d)\n", g_close_pause);
}

JNIEXPORT jboolean JNICALL Java_com_valvalio_GP_HML_framework_Framework1_isUsable(JNIEnv *env,
		jobject self)
{
	fprintf(stderr, "nemogo: isUsable() = %d\n", g_usable);
	return g_usable ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_notifyMMIEditorDone(JNIEnv *env,
		jobject self, jint editType, jint dataLen, jstring reserved)
{
	free(g_editor_text);
	g_editor_text = copy_string(env, reserved);
	g_editor_type = editType;
	g_editor_len = dataLen;
	fprintf(stderr, "nemogo: notifyMMIEditorDone(%d, %d, %s)\n", editType, dataLen,
			g_editor_text ? g_editor_text : "(null)");
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_nativetriggerAlarmPush(JNIEnv *env,
		jobject self, jint alarmId)
{
	g_alarm_id = alarmId;
	fprintf(stderr, "nemogo: nativetriggerAlarmPush(%d)\n", alarmId);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_notifyErrBoxDone(JNIEnv *env,
		jobject self)
{
	g_errbox_done++;
	fprintf(stderr, "nemogo: notifyErrBoxDone()\n");
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_nativetriggerRecordStopped(JNIEnv *env,
		jobject self, jint isFail, jint recordId)
{
	g_record_fail = isFail;
	g_record_id = recordId;
	fprintf(stderr, "nemogo: nativetriggerRecordStopped(%d, %d)\n", isFail, recordId);
}

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_framework_Framework1_nativetriggerAudioPlayerComplete(JNIEnv *env,
		jobject self, jint playerId, jint isFail, jint playedbytes)
{
	g_player_id = playerId;
	g_player_fail = isFail;
	g_player_bytes = playedbytes;
	fprintf(stderr, "nemogo: nativetriggerAudioPlayerComplete(%d, %d, %d)\n", playerId, isFail, playedbytes);
}

/* ---- midp.BaseMIDPActivity ---- */

JNIEXPORT void JNICALL Java_com_valvalio_GP_HML_midp_BaseMIDPActivity_setIMEISI(JNIEnv *env,
		jobject self, jstring imei, jstring imsi)
{
	free(g_imei);
	free(g_imsi);
	g_imei = copy_string(env, imei);
	g_imsi = copy_string(env, imsi);
	fprintf(stderr, "nemogo: setIMEISI(%s, %s)\n", g_imei ? g_imei : "(null)", g_imsi ? g_imsi : "(null)");
}

/* The stand-in has no device list that wants the on-screen keypad. */
JNIEXPORT jboolean JNICALL Java_com_valvalio_GP_HML_midp_BaseMIDPActivity_shouldVRKeypadShow(JNIEnv *env,
		jobject self)
{
	fprintf(stderr, "nemogo: shouldVRKeypadShow() = 0\n");
	return JNI_FALSE;
}

/* ---- com.valvalio.nemogo.NemoGoState (tests only) ---- */

JNIEXPORT jint JNICALL Java_com_valvalio_nemogo_NemoGoState_startCount(JNIEnv *env, jclass cls)
{
	return g_start_count;
}

JNIEXPORT jboolean JNICALL Java_com_valvalio_nemogo_NemoGoState_usable(JNIEnv *env, jclass cls)
{
	return g_usable ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_valvalio_nemogo_NemoGoState_startupArgs(JNIEnv *env, jclass cls)
{
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jobjectArray args = (*env)->NewObjectArray(env, g_arg_count, stringClass, NULL);
	int i;

	for (i = 0; i < g_arg_count; i++) {
		if (g_args[i] != NULL) {
			jstring arg = (*env)->NewStringUTF(env, g_args[i]);
			(*env)->SetObjectArrayElement(env, args, i, arg);
			(*env)->DeleteLocalRef(env, arg);
		}
	}
	return args;
}

JNIEXPORT jintArray JNICALL Java_com_valvalio_nemogo_NemoGoState_screen(JNIEnv *env, jclass cls)
{
	jint values[2];
	jintArray screen = (*env)->NewIntArray(env, 2);

	values[0] = g_width;
	values[1] = g_height;
	(*env)->SetIntArrayRegion(env, screen, 0, 2, values);
	return screen;
}

JNIEXPORT jstring JNICALL Java_com_valvalio_nemogo_NemoGoState_sdcardPath(JNIEnv *env, jclass cls)
{
	return g_sdcard == NULL ? NULL : (*env)->NewStringUTF(env, g_sdcard);
}

JNIEXPORT jintArray JNICALL Java_com_valvalio_nemogo_NemoGoState_lastEvent(JNIEnv *env, jclass cls)
{
	jint values[3];
	jintArray event = (*env)->NewIntArray(env, 3);

	values[0] = g_event_type;
	values[1] = g_event_x;
	values[2] = g_event_y;
	(*env)->SetIntArrayRegion(env, event, 0, 3, values);
	return event;
}

JNIEXPORT jint JNICALL Java_com_valvalio_nemogo_NemoGoState_eventCount(JNIEnv *env, jclass cls)
{
	return g_event_count;
}

JNIEXPORT jstring JNICALL Java_com_valvalio_nemogo_NemoGoState_editorText(JNIEnv *env, jclass cls)
{
	return g_editor_text == NULL ? NULL : (*env)->NewStringUTF(env, g_editor_text);
}

JNIEXPORT jint JNICALL Java_com_valvalio_nemogo_NemoGoState_alarmId(JNIEnv *env, jclass cls)
{
	return g_alarm_id;
}

JNIEXPORT jboolean JNICALL Java_com_valvalio_nemogo_NemoGoState_closed(JNIEnv *env, jclass cls)
{
	return g_closed ? JNI_TRUE : JNI_FALSE;
}
