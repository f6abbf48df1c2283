// Stand-in for the maker's activation analytics, written for this project: it only logs.
package com.smart.system.commonlib.analysis;

import android.app.Application;
import android.util.Log;

public class ActiveReporter {

    public static void report(Application app) {
        Log.i("ActiveReporter", "report active " + app.getPackageName());
    }
}
