/* Stand-in for a bike's Bluetooth controller (the radio peer of the BluetoothKit stand-in): advertises, checks the auth frame and the encrypted commands, keeps lock/lamp/security state and notifies 5A frames; see README. */
package standin.bike;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.bluetooth.kit.CommandAction;

import cn.hutool.core.util.HexUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * One bike per vehicle of the seed file stubs/vehicles.json (read once, relative to the working directory).
 * State lives in memory for the life of the class loader (reset puts it back). Radio-side methods are called by
 * the BluetoothKit stand-in; the state getters, setRadioOn and reset are for tests. The seed's mileages are in km;
 * the bike reports metres. A linked bike reports its state once a second, and at once after a command.
 */
public class StandInBike {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcf099");
    public static final UUID WRITE_CHARACTER = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcf099");
    public static final UUID NOTIFY_CHARACTER = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcf099");

    private static final String SEED = "stubs/vehicles.json";
    private static final Logger LOG = Logger.getLogger("standin.bike");
    /**
     * Fixed readings. A real controller measures its satellites, GPS battery and signal, but this
     * stub always reports these values.
     */
    private static final int SATELLITES = 9;
    private static final int GPS_BATTERY = 100;
    private static final int GSM_STRENGTH = 25;
    private static List<StandInBike> bikes;

    /** The connected phone as the bike sees it; the bike calls it with its notifications and when its radio goes off. */
    public interface Central {
        void onNotify(UUID service, UUID character, byte[] value);

        void onLinkLost();
    }

    private final String ccuCode;
    private final String mac;
    private final byte p0;
    private final byte p1;
    private final int batteryLevel;
    private final int voltage;
    private final int electricity;
    private final float mileTrip;
    private final float mileTotal;
    private final double lat;
    private final double lng;

    private boolean radioOn = true;
    private boolean locked = true;
    private boolean lampOn;
    private boolean flashLampOn;
    private boolean securityOn = true;
    private CommandAction lastCommand;

    private Central central;
    private boolean authenticated;
    private boolean notifying;
    private int counter;

    private StandInBike(JSONObject seed) {
        ccuCode = seed.getString("ccuCode");
        mac = seed.getString("mac");
        int password = Integer.parseInt(seed.getString("blePassword"), 16);
        p0 = (byte) (password >> 8);
        p1 = (byte) password;
        batteryLevel = seed.getIntValue("batteryLevel");
        voltage = seed.getIntValue("voltage");
        electricity = seed.getIntValue("electricity");
        mileTrip = seed.getFloatValue("mileTrip");
        mileTotal = seed.getFloatValue("mileTotal");
        lat = seed.getDoubleValue("lat");
        lng = seed.getDoubleValue("lng");
    }

    public static synchronized List<StandInBike> all() {
        if (bikes == null) {
            String text;
            try {
                text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read the vehicle seed " + SEED, e);
            }
            JSONArray array = JSON.parseArray(text);
            List<StandInBike> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(new StandInBike(array.getJSONObject(i)));
            }
            bikes = Collections.unmodifiableList(list);
            ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "stand-in bikes");
                thread.setDaemon(true);
                return thread;
            });
            clock.scheduleAtFixedRate(() -> bikes.forEach(bike -> {
                try {
                    bike.report();
                } catch (RuntimeException e) {
                    LOG.warning(bike.ccuCode + ": report failed: " + e);
                }
            }), 1, 1, TimeUnit.SECONDS);
        }
        return bikes;
    }

    /** The bike whose CCU code is given (case-insensitive), or null. */
    public static StandInBike get(String ccuCode) {
        for (StandInBike bike : all()) {
            if (bike.ccuCode.equalsIgnoreCase(ccuCode)) {
                return bike;
            }
        }
        return null;
    }

    /** The bike with this Bluetooth address (case-insensitive), or null. */
    public static StandInBike byMac(String mac) {
        for (StandInBike bike : all()) {
            if (bike.mac.equalsIgnoreCase(mac)) {
                return bike;
            }
        }
        return null;
    }

    /** Every bike as seeded: radio on, locked, lamps off, security on (its links are the phone's business). */
    public static void reset() {
        for (StandInBike bike : all()) {
            synchronized (bike) {
                bike.radioOn = true;
                bike.locked = true;
                bike.lampOn = false;
                bike.flashLampOn = false;
                bike.securityOn = true;
                bike.lastCommand = null;
            }
        }
    }

    public String getCcuCode() {
        return ccuCode;
    }

    public String getMac() {
        return mac;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized boolean isLampOn() {
        return lampOn;
    }

    public synchronized boolean isFlashLampOn() {
        return flashLampOn;
    }

    public synchronized boolean isSecurityOn() {
        return securityOn;
    }

    /** The last command that was accepted (also FOUND and RESET_CENTRAL, which change little), or null. */
    public synchronized CommandAction getLastCommand() {
        return lastCommand;
    }

    public synchronized boolean isConnected() {
        return central != null;
    }

    public synchronized boolean isRadioOn() {
        return radioOn;
    }

    /** Off: no adverts, no connections, and a connected phone loses the link. */
    public synchronized void setRadioOn(boolean on) {
        radioOn = on;
        if (!on && central != null) {
            Central lost = central;
            central = null;
            LOG.info(ccuCode + ": radio off, link dropped");
            lost.onLinkLost();
        }
    }

    /** A connected bike stops advertising. */
    public synchronized boolean isAdvertising() {
        return radioOn && central == null;
    }

    /** Flags, then one manufacturer item: P0 P1 and the CCU code in ASCII; zero-padded to 62 bytes like Android's record. */
    public byte[] getScanRecord() {
        byte[] code = ccuCode.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(62);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) (3 + code.length)).put((byte) 0xFF).put(p0).put(p1).put(code);
        return record.array();
    }

    public synchronized boolean connect(Central phone) {
        if (!isAdvertising()) {
            return false;
        }
        central = phone;
        authenticated = false;
        notifying = false;
        LOG.info(ccuCode + ": connected");
        return true;
    }

    public synchronized void disconnect(Central phone) {
        if (central == phone) {
            central = null;
            LOG.info(ccuCode + ": disconnected");
        }
    }

    public boolean hasWriteCharacter(UUID service, UUID character) {
        return SERVICE.equals(service) && WRITE_CHARACTER.equals(character);
    }

    public boolean hasNotifyCharacter(UUID service, UUID character) {
        return SERVICE.equals(service) && NOTIFY_CHARACTER.equals(character);
    }

    /** The phone enabled notifications; an authenticated link gets the current state at once. */
    public synchronized void enableNotify(Central phone) {
        if (central != phone) {
            return;
        }
        notifying = true;
        if (authenticated) {
            notifyState();
        }
    }

    /** One value written to WRITE_CHARACTER: the auth frame, or an encrypted command once authenticated. */
    public synchronized void write(Central phone, byte[] value) {
        if (central != phone) {
            return;
        }
        byte[] authRecord = new byte[17];
        byte[] code = ccuCode.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(code, 0, authRecord, 0, Math.min(code.length, 15));
        authRecord[15] = p0;
        authRecord[16] = p1;
        if (Arrays.equals(value, BleConnectionKit.INSTANCE.nb_encrypt(authRecord))) {
            authenticated = true;
            counter = ((p0 & 0xff) << 8) | (p1 & 0xff);
            LOG.info(ccuCode + ": authenticated");
            return;
        }
        if (!authenticated) {
            LOG.warning(ccuCode + ": frame before authentication ignored: " + HexUtil.encodeHexStr(value));
            return;
        }
        CommandAction action = decodeCommand(BleConnectionKit.INSTANCE.nb_decode(value));
        if (action == null) {
            return;
        }
        switch (action) {
            case LOCK_ON:
                locked = true;
                securityOn = true;
                break;
            case LOCK_OFF:
                locked = false;
                securityOn = false;
                break;
            case LAMP_ON:
                lampOn = true;
                break;
            case LAMP_OFF:
                lampOn = false;
                break;
            case FLASH_LAMP_ON:
                flashLampOn = true;
                break;
            case FLASH_LAMP_OFF:
                flashLampOn = false;
                break;
            case SECURITY_OFF:
                securityOn = false;
                break;
            case RESET_CENTRAL:
                lampOn = false;
                flashLampOn = false;
                break;
            default:
                break;
        }
        lastCommand = action;
        LOG.info(ccuCode + ": " + action + " -> locked=" + locked + " lamp=" + lampOn + " flashLamp=" + flashLampOn
                + " security=" + securityOn);
        notifyState();
    }

    /**
     * plain = signed command (2 + plain[1] bytes, the last one the checksum), optionally 0x08 and an 8-byte
     * user id, then the 2-byte counter, which must be the previous one plus one.
     */
    private CommandAction decodeCommand(byte[] plain) {
        String hex = HexUtil.encodeHexStr(plain);
        int n = plain.length - 2;
        if (n < 3) {
            LOG.warning(ccuCode + ": short frame ignored: " + hex);
            return null;
        }
        int received = ((plain[n] & 0xff) << 8) | (plain[n + 1] & 0xff);
        int expected = (counter + 1) & 0xffff;
        if (received != expected) {
            LOG.warning(ccuCode + ": counter " + received + " instead of " + expected + ", frame ignored: " + hex);
            return null;
        }
        counter = received;
        int length = 2 + (plain[1] & 0xff);
        int tail = n - length;
        if (!(tail == 0 || (tail == 9 && plain[length] == 0x08))) {
            LOG.warning(ccuCode + ": bad frame length, ignored: " + hex);
            return null;
        }
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += plain[i] & 0xff;
        }
        if ((sum & 0xff) != (plain[length - 1] & 0xff)) {
            LOG.warning(ccuCode + ": bad checksum, ignored: " + hex);
            return null;
        }
        String command = HexUtil.encodeHexStr(Arrays.copyOf(plain, length - 1));
        for (CommandAction action : CommandAction.values()) {
            if (action.getCommand().equalsIgnoreCase(command)) {
                return action;
            }
        }
        LOG.warning(ccuCode + ": unknown command ignored: " + hex);
        return null;
    }

    private synchronized void report() {
        if (authenticated) {
            notifyState();
        }
    }

    /** GPS, battery, status and switches frames, if the phone enabled notifications. */
    private void notifyState() {
        if (central == null || !notifying) {
            return;
        }
        ByteBuffer gps = ByteBuffer.allocate(19).put((byte) 0x5A).put((byte) 0x01)
                .putDouble(lng).putDouble(lat).put((byte) SATELLITES);
        ByteBuffer battery = ByteBuffer.allocate(19).put((byte) 0x5A).put((byte) 0x02)
                .putShort((short) electricity).putShort((short) voltage)
                .put((byte) batteryLevel).put((byte) batteryLevel)
                .putFloat(mileTrip * 1000).putFloat(mileTotal * 1000)
                .put((byte) GPS_BATTERY).put((byte) 0).put((byte) GSM_STRENGTH);
        ByteBuffer status = ByteBuffer.allocate(18).put((byte) 0x5A).put((byte) 0x04)
                .put((byte) (locked ? 0 : 1));
        byte[] switches = {0x5A, 0x06, (byte) (lampOn ? 1 : 0), (byte) (flashLampOn ? 1 : 0), (byte) (securityOn ? 1 : 0)};
        for (byte[] frame : new byte[][]{gps.array(), battery.array(), status.array(), switches}) {
            central.onNotify(SERVICE, NOTIFY_CHARACTER, encrypt(frame));
        }
    }

    /**
     * nb_encrypt(plain ‖ P1) without its last byte (the phone puts it back from P1). The phone takes a frame
     * that starts with 0x5A as plain, so such an encrypted frame is sent plain instead.
     */
    private byte[] encrypt(byte[] plain) {
        byte[] keyed = Arrays.copyOf(plain, plain.length + 1);
        keyed[plain.length] = p1;
        byte[] frame = Arrays.copyOf(BleConnectionKit.INSTANCE.nb_encrypt(keyed), plain.length);
        return frame[0] == 0x5A ? plain : frame;
    }
}
