/*
 * Checks that copying a device-info response into a cached bicycle bean carries its lock flag
 * across: a response with lockStatus false must leave the bean's lockStatus field false.
 */
package com.lorvirio.cloud.room.entity;

import static org.junit.Assert.assertFalse;

import com.lorvirio.cloud.apis.response.BicycleInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPBicycleBeanTest {

    /** The cached vehicle keeps the lock state the device reported. */
    @Test
    public void deviceInfoOfAnUnlockedBicycleIsKeptUnlocked() {
        BicycleInfoResponse info = new BicycleInfoResponse();
        info.setLockStatus(false);
        SPBicycleBean bean = new SPBicycleBean();
        bean.setDeviceInfo(info);
        assertFalse(bean.lockStatus);
    }
}
