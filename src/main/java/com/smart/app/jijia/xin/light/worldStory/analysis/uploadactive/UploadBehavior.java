/*
 * Declares the activation-report operations: a first activation upload, a daily upload for day 1
 * through 7, a launch upload, and a version code check.
 */
package com.smart.app.jijia.xin.light.worldStory.analysis.uploadactive;

import androidx.annotation.IntRange;

import com.smart.app.jijia.xin.light.worldStory.detail.UniqueId;

public interface UploadBehavior {
    UploadResult uploadActive(UniqueId uniqueId);

    UploadResult uploadForDay(@IntRange(from = 1, to = 7) int day, UniqueId uniqueId);

    UploadResult uploadOnLaunch(UniqueId uniqueId);

    boolean isVersionSupported(long versionCode);
}
