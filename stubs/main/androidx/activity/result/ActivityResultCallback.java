// Stand-in for AndroidX ActivityResultCallback (the activity AAR needs R classes that only an
// Android Gradle build links).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
