/*
 * Connects the library's AliveDaysManager to the app's LocalStore: initAliveDays installs a
 * storage that keeps one string under the alive_days key, then initializes the manager with the
 * application context. The storage is installed before init, so the manager already has it when it
 * starts. The two getters return the manager's counts unchanged.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.system.commonlib.data.AliveDaysManager;
import com.smart.system.commonlib.data.AliveDaysRecorder;

public class AliveDaysUtils {

    public static void initAliveDays() {
        AliveDaysManager.getInstance().setStorage(new AliveDaysRecorder.Storage() {

            @Override
            public String read() {
                return LocalStore.getString("alive_days", null);
            }

            @Override
            public boolean write(String val) {
                // Always reports success; whether putString actually stored the value is not
                // checked.
                LocalStore.putString("alive_days", val);
                return true;
            }
        });
        AliveDaysManager.getInstance().init(MyApplication.getContext());
    }

    public static int getAliveDays() {
        return AliveDaysManager.getInstance().getAliveDays();
    }

    public static int getLaunchDays() {
        return AliveDaysManager.getInstance().getLaunchDays();
    }
}
