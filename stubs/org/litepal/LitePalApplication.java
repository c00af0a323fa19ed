// Stand-in for LitePal 1.x (org.litepal.LitePalApplication): an Application base class that only
// remembers the application context, which the stand-in DataSupport uses to open its SQLite file.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this; // base context is attached later; the database is opened lazily
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** Application context recorded by the newest LitePalApplication, or null if none was created. */
    public static Context getContext() {
        // Null if unset; LitePal 1.x throws instead.
        return sContext;
    }
}
