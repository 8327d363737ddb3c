package com.lorvirio.bluetooth.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.util.HexUtil;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceParserTest {

    /** An encrypting bike sends nb_encrypt(frame ‖ P1) without its last byte; the parser restores and reads it. */
    @Test
    public void decodesEncryptedSwitchFrame() {
        DeviceParser parser = new DeviceParser();
        parser.setPassword(new byte[]{0x12, 0x34});
        DeviceInfo info = parser.analyzingFromBle(HexUtil.decodeHex("F47BE11184")).blockingFirst();
        assertTrue(info.lampOpen);
        assertFalse(info.flashLampOpen);
        assertTrue(info.security);
    }

    @Test
    public void readsPlainBatteryFrameBigEndian() {
        DeviceParser parser = new DeviceParser();
        parser.setPassword(new byte[]{0x12, 0x34});
        // 5A 02 | electricity 0x0102 | voltage 0x0E10 | level 80 | - | trip 1.5f | total 250.0f | gps 90 | - | gsm 20
        byte[] frame = HexUtil.decodeHex("5A0201020E1050003FC00000437A00005A0014");
        DeviceInfo info = parser.analyzingFromBle(frame).blockingFirst();
        assertEquals(258, info.electricity);
        assertEquals(3600, info.voltage);
        assertEquals(80, info.batteryLevel);
        assertEquals(1.5f, info.trip, 0f);
        assertEquals(250f, info.total, 0f);
        assertEquals(20, info.gsmStrength);
    }

    @Test
    public void commandFrameDecodesBackToSignedCommandAndCounter() {
        byte[] body = HexUtil.decodeHex("A107010004000000AD1235");
        byte[] frame = BleConnectionKit.INSTANCE.nb_encrypt(body.clone());
        assertEquals("057D1C1778029C53F05E62", HexUtil.encodeHexStr(frame, false));
        assertEquals("A107010004000000AD1235", HexUtil.encodeHexStr(BleConnectionKit.INSTANCE.nb_decode(frame), false));
    }
}
