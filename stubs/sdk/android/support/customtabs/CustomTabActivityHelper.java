/*
 * Stand-in for CustomTabActivityHelper from Google's custom-tabs sample (not part of any support
 * library that can be had here): only its fallback interface, used where no custom tab opens.
 */
package android.support.customtabs;

import android.app.Activity;
import android.net.Uri;

public class CustomTabActivityHelper {

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
