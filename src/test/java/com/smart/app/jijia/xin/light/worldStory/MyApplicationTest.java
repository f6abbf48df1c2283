/*
 * Checks that Robolectric builds the app's own Application class, that it serves as the static
 * context, and that start-up stores a day record.
 */
package com.smart.app.jijia.xin.light.worldStory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startsFromTheManifestAndRecordsTheDay() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getContext());
        // A null default makes this fail unless start-up wrote the key.
        assertNotNull(LocalStore.getString("alive_days", null));
    }
}
