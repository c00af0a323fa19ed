package com.dalvevio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.assembly.AbstractDatagramFactory;
import com.dalvevio.data.assembly.PlugDeviceDatagramFactory;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.parser.DataParser0x110A;
import com.dalvevio.data.parser.DataParser0x1333;
import com.dalvevio.standin.StandIns;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's framing, the login reply and the device list, through the SDK's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLayerTest {
    /** The cloud the app connects to at its start, so that no failed connection resets the session. */
    private static StandIns cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandIns.Options options = new StandIns.Options();
        options.lan = false;
        cloud = StandIns.start(options);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    private static byte[] body(byte[] frame, ProtocolHeader header) {
        byte[] content = new byte[ByteUtils.getPackageContentLen(frame)];
        assertEquals(0, NativeApis.disassemblyPackage(frame, header, content));
        return content;
    }

    @Test
    public void requestBuiltByFactoryIsFramedAndReadBack() {
        SeeTimeSmartSDK.getInstance().setUid(0x01020304);
        byte[] frame = ServerDatagramFactory.build0x1333(7, 1, 20);

        assertEquals(44 + 6, frame.length);
        assertEquals((byte) 0xFE, frame[0]);
        assertEquals((byte) 0xF0, frame[1]);
        assertEquals(50, (frame[2] & 0xFF) | (frame[3] & 0xFF) << 8);
        ProtocolHeader header = new ProtocolHeader();
        byte[] content = body(frame, header);
        assertEquals(0x1333, header.getBusinessCode());
        assertEquals("3", header.getProtocolVersion());
        assertEquals(0x01020304, header.getIdFromRelationId());
        assertArrayEquals(new byte[]{4, 3, 2, 1, 1, 20}, content);

        byte[] broken = Arrays.copyOf(frame, frame.length);
        broken[39] = 0;
        assertTrue(NativeApis.disassemblyPackage(broken, new ProtocolHeader(), content) != 0);
        assertTrue(NativeApis.disassemblyPackage(Arrays.copyOf(frame, 43), new ProtocolHeader(), new byte[0]) != 0);
    }

    @Test
    public void preLoginRequestsKeepThePhoneMac() {
        byte[] mac = {1, 2, 3, 4, 5, 6};
        SeeTimeSmartSDK.getInstance().setPhoneMac(mac);

        byte[] frame = ServerDatagramFactory.build0x1106_2_50("alice@example.com");

        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, SeeTimeSmartSDK.getInstance().getPhoneMac());
        ProtocolHeader header = new ProtocolHeader();
        body(frame, header);
        assertArrayEquals(mac, Arrays.copyOf(header.getRelationId(), 6));
    }

    @Test
    public void loginReplySetsSessionUidAndKey() {
        short serial = 4711;
        Request request = new Request();
        request.setSerial(serial);
        request.setTag(new OgeLoginInfoBean("alice@example.com", "secret"));
        DataManager.addRequest(serial, request);
        byte[] key = new byte[32];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i + 1);
        }
        byte[] reply = new byte[300];
        BytesIO io = new BytesIO(reply);
        io.put(0x11223344).put(987654).put(key).put(new byte[32]).put((byte) 0).put((byte) 0)
                .put(new byte[8]).put((short) 0).put("gw", 32).put((short) 1).put((byte) 0)
                .put("gw2", 32).put((short) 2).put((byte) 0).put(new byte[]{1, 0, 0, 127})
                .put((short) StandIns.CLOUD_PORT).put((byte) 0).put((short) 30).put((short) 5).put("token", 32);
        ProtocolHeader header = new ProtocolHeader();
        header.setSerial(serial);

        new DataParser0x110A().parse(header, reply);

        assertEquals(0x11223344, SeeTimeSmartSDK.getInstance().getSessionId());
        assertEquals(987654, SeeTimeSmartSDK.getInstance().getUid());
        assertArrayEquals(key, SeeTimeSmartSDK.getInstance().getCommunicationkey());
        assertEquals("token", SeeTimeSmartSDK.getInstance().getAccessToken());
        assertEquals(3, SeeTimeSmartSDK.getInstance().getLoginType());
    }

    private static byte[] record(int main, int sub, int did, String name, int userType, byte[] encryptedPassword) {
        byte[] record = new byte[228];
        new BytesIO(record).put((byte) main).put((byte) sub).put(did)
                .put(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66}).put((short) 0).put((byte) 1)
                .put(name, 32).put(new byte[32]).put((byte) userType).put(encryptedPassword);
        return record;
    }

    @Test
    public void deviceListRecordsBecomeModelsWithTheirPasswords() throws Exception {
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 7);
        SeeTimeSmartSDK.getInstance().setCommunicationkey(key);
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = Arrays.copyOf("pw123456".getBytes("UTF-8"), 32);

        byte[] list = new byte[2 + 3 * 228];
        new BytesIO(list).put((short) 3).put(record(8, 2, 1001, "Lamp", 1, aes.doFinal(plain)))
                .put(record(99, 1, 1002, "Unknown", 0, new byte[32]))
                .put(record(1, 1, 1003, "Plug", 0, aes.doFinal(plain)));

        List<OgeCommonDeviceModel> models = new DataParser0x1333().parse(new ProtocolHeader(), list);

        assertEquals(2, models.size());
        assertTrue(models.get(0) instanceof OgeLightModel);
        assertEquals(1001, models.get(0).getDeviceID());
        assertEquals("Lamp", models.get(0).getDeviceName());
        assertEquals("11:22:33:44:55:66", models.get(0).getDeviceMAC().toUpperCase());
        assertEquals("pw123456", models.get(0).getPasswrodDecrypt());
        assertTrue(models.get(1) instanceof OgeSwitchModel);
        assertEquals("pw123456", models.get(1).getPasswrodDecrypt());
        assertEquals(1, models.get(1).getServerState());
    }

    @Test
    public void bytesAreLittleEndianAndFieldsFixedWidth() {
        assertArrayEquals(new byte[]{0x34, 0x12}, ByteUtils.intToBytes(0x1234, 2));
        assertEquals(0x04030201, ByteUtils.bytesToInt(new byte[]{1, 2, 3, 4, 9, 9}));
        assertEquals(6, ByteUtils.getPackageContentLen(new byte[]{(byte) 0xFE, (byte) 0xF0, 50, 0}));

        byte[] raw = new byte[4 + 2 + 8 + 4];
        BytesIO out = new BytesIO(raw);
        out.put(0x0A0B0C0D).put((short) -2).put("abc", 8).put(new byte[]{1, 0, (byte) 168, (byte) 192});
        assertEquals(18, out.getPosition());
        assertEquals(0x0D, raw[0]);
        BytesIO in = new BytesIO(raw);
        assertEquals(0x0A0B0C0D, in.getInt());
        assertEquals(-2, in.getShort());
        assertEquals("abc", in.getString(8));
        assertEquals("192.168.0.1", in.getIPString());

        byte[] truncated = new byte[3];
        new BytesIO(truncated).put("abcdef", 3);
        assertEquals("abc", new String(truncated));
        assertNull(ByteUtils.getMacBytes("not a mac"));
    }

    @Test
    public void datesKeepTheirMilliseconds() {
        Date date = new Date(1700000000789L);

        byte[] bytes = AbstractDatagramFactory.getDateBytes(date);

        assertEquals(0x07, bytes[6]);
        assertEquals((byte) 0x89, bytes[7]);
        assertEquals(date, AbstractDatagramFactory.parseDateFromBytes(bytes));
    }

    @Test
    public void applianceTimingsCarryTheirDescription() {
        OgeSwitchModel plug = new OgeSwitchModel();
        plug.setDeviceID(0x0A0B0C0D);
        OgeIrApplianceTiming timing = new OgeIrApplianceTiming();
        timing.setActionContent("1_0_5");
        timing.setActionContentLength((short) 5);
        timing.setActionDesp("Morning");
        timing.setActionDespLength((short) 7);
        timing.setActionStruct(new byte[0]);

        for (byte[] frame : Arrays.asList(PlugDeviceDatagramFactory.build0x0201_0x12("12345678", plug, timing),
                PlugDeviceDatagramFactory.build0x0201_0x13("12345678", plug, timing))) {
            String content = new String(body(frame, new ProtocolHeader()), StandardCharsets.ISO_8859_1);
            assertTrue(content, content.contains("1_0_5\u0007\u0000Morning"));
        }
    }
}
