/*
 * Checks BLE framing and parsing on fixed bytes: encrypted and plain status frames read by
 * DeviceParser, the encrypt and decode round trip of a command frame, the auth frame built from an
 * advert, and the signed form of several commands. Each parser test sets the two-byte key first,
 * and blockingFirst takes the first DeviceInfo emitted for a frame. Later frames on the same
 * parser update the object the first call returned, which is why info is still asserted after
 * those calls.
 */
package com.lorvirio.bluetooth.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.util.HexUtil;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.bluetooth.kit.CommandAction;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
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
        // Read big-endian, 0x0102 is 1 * 256 + 2 = 258 and 0x0E10 is 14 * 256 + 16 = 3600.
        assertEquals(258, info.electricity);
        assertEquals(3600, info.voltage);
        assertEquals(80, info.batteryLevel);
        // 3FC00000 and 437A0000 are the IEEE 754 single-precision patterns for 1.5 and 250.0, so a
        // zero delta is exact.
        assertEquals(1.5f, info.trip, 0f);
        assertEquals(250f, info.total, 0f);
        assertEquals(20, info.gsmStrength);
    }

    @Test
    public void commandFrameDecodesBackToSignedCommandAndCounter() {
        byte[] body = HexUtil.decodeHex("A107010004000000AD1235");
        // nb_encrypt gets a copy, so body stays intact for the comparison even if the call alters
        // its argument.
        byte[] frame = BleConnectionKit.INSTANCE.nb_encrypt(body.clone());
        // The fixed expected bytes pin the cipher output, and decoding that output must give back
        // the original body, so encrypt and decode are checked as inverses.
        assertEquals("057D1C1778029C53F05E62", HexUtil.encodeHexStr(frame, false));
        assertEquals("A107010004000000AD1235", HexUtil.encodeHexStr(BleConnectionKit.INSTANCE.nb_decode(frame), false));
    }

    @Test
    public void readsGpsStatusAndSpeedFramesAndSkipsShortOnes() {
        DeviceParser parser = new DeviceParser();
        parser.setPassword(new byte[]{0x12, 0x34});
        // 2 header bytes, two 8-byte doubles and 1 count byte make 19, which fills the buffer
        // exactly; ByteBuffer writes the doubles big-endian.
        byte[] gps = ByteBuffer.allocate(19).put((byte) 0x5A).put((byte) 0x01)
                .putDouble(121.4737).putDouble(31.2304).put((byte) 9).array();
        DeviceInfo info = parser.analyzingFromBle(gps).blockingFirst();
        assertEquals(121.4737, info.lng, 0);
        assertEquals(31.2304, info.lat, 0);
        assertEquals(9, info.moonNumber);
        // This five-byte GPS frame is far shorter than the 19 bytes the fields need, and the
        // earlier latitude must survive it unchanged.
        parser.analyzingFromBle(HexUtil.decodeHex("5A01000000")).blockingFirst();
        assertEquals(31.2304, info.lat, 0);

        // 5A 04 | unlocked | key 11..44 | three 2-byte blocks | gps speed 12 | course 270 | speed 25 | gear 2
        parser.analyzingFromBle(HexUtil.decodeHex("5A0401112233445566778899000C010E1902")).blockingFirst();
        assertFalse(info.lockStatus);
        assertEquals("11223344", info.lockKey);
        assertEquals(12, info.gpsSpeed);
        assertEquals(270, info.gpsCourse);
        assertEquals(25, info.speed);
        assertEquals(2, info.shift);
        // Only the byte after 5A 04 differs, 00 here against 01 above, and lockStatus turns from
        // false to true.
        parser.analyzingFromBle(HexUtil.decodeHex("5A0400112233445566778899000C010E1902")).blockingFirst();
        assertTrue(info.lockStatus);

        parser.analyzingFromBle(HexUtil.decodeHex("5A05000000000100")).blockingFirst();
        assertTrue(info.overSpeed);
    }

    /** The status frame's key is the 4 bytes before the blocks in the screens' parser too. */
    @Test
    public void screensParserReadsTheFourByteLockKey() {
        com.lorvirio.cloud.apis.response.DeviceParser parser = new com.lorvirio.cloud.apis.response.DeviceParser();
        parser.setPassword(new byte[]{0x12, 0x34});
        assertEquals("11223344", parser.analyzingFromBle(HexUtil.decodeHex("5A0401112233445566778899000C010E1902")).blockingFirst().lockKey);
    }

    /** Auth = nb_encrypt(ccuId zero-padded to 15 ‖ P0 P1) from the advert's 0xFF item; a command ends with its byte sum. */
    @Test
    public void authFrameComesFromTheAdvertAndCommandsCarryTheirChecksum() {
        byte[] advert = ByteBuffer.allocate(62).put(HexUtil.decodeHex("02010612FF1234"))
                .put("860000000000001".getBytes(StandardCharsets.US_ASCII)).array();
        assertEquals("964BB211E6323052504844222031C74361",
                HexUtil.encodeHexStr(BleConnectionKit.INSTANCE.genAuthenticationV2(advert), false));
        assertEquals("A107010004000000AD", CommandAction.LOCK_OFF.getSignedCommand());
        assertEquals("D107010000002000F9", CommandAction.LAMP_OFF.getSignedCommand());
        assertEquals("B50201B8", CommandAction.RESET_CENTRAL.getSignedCommand());
    }
}
