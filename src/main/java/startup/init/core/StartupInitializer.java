package startup.init.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.umeng.commonsdk.UMConfigure;

/**
 * The app's first start-up step, run by the application before anything else: settings that must
 * be in place before any SDK is touched. It starts nothing and collects nothing.
 */
public class StartupInitializer {

    /**
     * The analytics and push SDK log only in a debuggable build.
     */
    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        UMConfigure.setLogEnabled(debuggable);
    }
}
