package crashlytics.unity;

import android.content.Context;
import android.util.Log;

import resources.ResourceUtils;

public class UnityVersionProvider implements UnityVersionSource {

  public static String unityVersion = null;
  public static boolean unityVersionLoaded = false;

  public final Context context;

  public UnityVersionProvider(Context context) {
    this.context = context;
  }

  /**
   * Looks up the Unity Version from the app resources.
   *
   * @return the unity version, or null if not present
   */
  public String getUnityVersion() {
    // bulkhead the context behind a synchronized block for thread safety.
    synchronized (UnityVersionProvider.class) {
      // The cache lives in statics shared by all instances and is guarded by the class lock. The
      // loaded flag is set only when the resource exists, so a missing resource is looked up again
      // on every call and null is returned.
      if (unityVersionLoaded) {
        return unityVersion;
      }

      final int id = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.unity_version", "string");
      // An id of 0 is treated as no such resource.
      if (id != 0) {
        unityVersion = context.getResources().getString(id);
        unityVersionLoaded = true;

        final String initMessage = "Unity Editor version is: " + unityVersion;
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
          Log.v("FirebaseCrashlytics", initMessage, null);
        }
      }
      return unityVersion;
    }
  }

}
