/*
 * Stand-in for the app's native library "ffmpeg-checker" (its .so is not part of the project). A plain stand-in:
 * NativeLoader.native_setup does nothing here. Built by the build with gcc into target/native.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_rendazo_videomaker_videoeditor_activity_NativeLoader_native_1setup(JNIEnv *env, jclass cls, jobject context) {
}
