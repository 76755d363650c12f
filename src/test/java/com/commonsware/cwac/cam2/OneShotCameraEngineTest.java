/*
 * Checks that buildInstance gives OneShotClassicCameraEngine for CLASSIC and a CameraTwoEngine for
 * CAMERA2, and that it hands back the same instance for a repeated id. It also checks that a null
 * id falls back to the classic instance under Robolectric.
 */
package com.commonsware.cwac.cam2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneShotCameraEngineTest {

    @Test
    public void buildInstanceGivesOneEnginePerKind() {
        Context context = RuntimeEnvironment.getApplication();
        CameraEngine classic = OneShotCameraEngine.buildInstance(context, CameraEngine.ID.CLASSIC);
        assertEquals(OneShotClassicCameraEngine.class, classic.getClass());
        // assertSame compares identity, so an equal but newly built engine would fail.
        assertSame(classic, OneShotCameraEngine.buildInstance(context, CameraEngine.ID.CLASSIC));
        CameraEngine two = OneShotCameraEngine.buildInstance(context, CameraEngine.ID.CAMERA2);
        assertTrue(two instanceof CameraTwoEngine);
        assertSame(two, OneShotCameraEngine.buildInstance(context, CameraEngine.ID.CAMERA2));
        // no id: DeviceMatcher finds no Camera2 support here
        assertSame(classic, OneShotCameraEngine.buildInstance(context, null));
    }
}
