/*
 * Stand-in for the native library Jvkio32 behind Jkio (client-side file I/O).
 * Not a rebuild of it: the real library registers the product with a licence
 * server, which can't be had here. This stand-in, like a licence server that
 * always refuses, never accepts PVK_register, and every file call answers as an
 * unregistered library does: -1 (or the string "null" for a read), with
 * PVK_geterrno() giving EACCES. No setting or parameter makes it pass.
 *
 * Build (the Maven build does this; JAVA_HOME is the JDK's folder):
 *   gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o libJvkio32.so Jvkio32.c
 * and start the client with -Djava.library.path=<folder of libJvkio32.so>.
 */
#include <errno.h>
#include <jni.h>

static int lastErrno = 0;

static jint refuse(void)
{
    lastErrno = EACCES;
    return -1;
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1register(JNIEnv *env, jobject self, jstring productCode, jint pvxVersion)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1open(JNIEnv *env, jobject self, jstring fileName)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1close(JNIEnv *env, jobject self, jint fd)
{
    return refuse();
}

JNIEXPORT jstring JNICALL Java_Jkio_PVK_1read(JNIEnv *env, jobject self, jint fd, jint nbytes)
{
    refuse();
    return (*env)->NewStringUTF(env, "null");
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1write(JNIEnv *env, jobject self, jint fd, jstring str, jint match, jstring eob, jint size)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1seek(JNIEnv *env, jobject self, jint fd, jstring loc, jint from, jint bytePos)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1remove(JNIEnv *env, jobject self, jint fd, jstring search, jint match)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1setpos(JNIEnv *env, jobject self, jint fd, jlong position)
{
    return refuse();
}

JNIEXPORT jlong JNICALL Java_Jkio_PVK_1getpos(JNIEnv *env, jobject self, jint fd)
{
    return refuse();
}

JNIEXPORT jint JNICALL Java_Jkio_PVK_1geterrno(JNIEnv *env, jobject self)
{
    return lastErrno;
}
