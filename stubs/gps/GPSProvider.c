/*
 * Stand-in for the game's GPS library, GPSProvider.dll. The game itself can't be had here, so
 * this library reads the player's position from a text file instead: "x y heading", the heading
 * in degrees. The file is named by the environment variable JNAV_GPS_FILE, gps.txt in the working
 * directory by default. Each call of GameGps.getPos sets the fields x, y, rot (radians) and errno
 * (0, or 1 when the file is missing or unreadable), then waits a few milliseconds as a device
 * would.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>

JNIEXPORT void JNICALL Java_GameGps_getPos(JNIEnv *env, jobject obj)
{
    const char *name = getenv("JNAV_GPS_FILE");
    float x, y, heading;
    int failed = 1;
    FILE *file = fopen(name ? name : "gps.txt", "r");
    if (file) {
        failed = fscanf(file, "%f %f %f", &x, &y, &heading) != 3;
        fclose(file);
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    if (!failed) {
        (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "x", "F"), x);
        (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "y", "F"), y);
        (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "rot", "F"), heading * 3.14159265f / 180);
    }
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "errno", "I"), failed);
    struct timespec pause = {0, 5000000};
    nanosleep(&pause, NULL);
}
