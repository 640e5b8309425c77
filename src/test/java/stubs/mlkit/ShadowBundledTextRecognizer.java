/*
 * zbc throws before doing anything, so every start attempt fails the same way.
 */
package stubs.mlkit;

import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

/**
 * Host side of ML Kit's bundled text recognition under Robolectric. The recognizer's start loads
 * its native OCR engine (libmlkit_google_ocr_pipeline, built for Android), which cannot load on
 * the JVM: the UnsatisfiedLinkError ends ML Kit's pool thread and the recognition Task never
 * completes. Here the start fails as the module reports its own start failures, with a
 * RemoteException, which ML Kit hands to the Task as MlKitException "Failed to init text recognizer".
 * The recognizer (zba, the module's start in zbc) is a Binder, hence ShadowBinder.
 */
@Implements(className = "com.google.mlkit.vision.text.bundled.common.zba", isInAndroidSdk = false)
public class ShadowBundledTextRecognizer extends ShadowBinder {
    @Implementation
    public void zbc() throws RemoteException {
        throw new RemoteException("the native OCR engine does not load on the JVM");
    }
}
