/* Stand-in for the native unitypatch library (engine hooks, device only): HookInit logs its
   arguments. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_r2_labs_unitypatch_UnityPatch_HookInit(JNIEnv *env, jclass cls, jint debug,
        jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7,
        jstring a8, jstring a9, jstring a10, jstring a11, jstring a12) {
    jstring args[] = {a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12};
    printf("unitypatch HookInit debug=%d", (int) debug);
    for (int i = 0; i < 12; i++) {
        const char *s = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
        printf(" %s", s ? s : "null");
        if (s) (*env)->ReleaseStringUTFChars(env, args[i], s);
    }
    printf("\n");
    fflush(stdout);
}
