/*
 * Holds a light scene as LitePal persists it: a serial, a name, a 10-byte RGBWT buffer, a style
 * code, a modify stamp and the owning device ID. In RGBWT, bytes 0–5 hold R, G and B, bytes 6–7
 * hold W and bytes 8–9 hold T, each as a 2-byte value on a 0–2048 scale. The getters and setters
 * convert between that scale and 0–100 (W, T) or 0–255 (RGB) through get0_2048Num and getNum. The
 * accessors that call the default initialiser create the 10-byte default buffer when it is null.
 * Other helpers write raw channel bytes and build per-channel value lists for a device.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.data.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeLightScene extends DataSupport implements Serializable {
    private static final String TAG = "OgeLightScene";
    /**
     * (byte) 255 is stored as -1, which is also what hashCode returns for a scene whose serial was
     * never set.
     */
    private byte serial = (byte) 255;
    private String name;
    private byte[] RGBWT;
    /**
     * 0x00为静态呈现
     * 0x01为流动呈现，
     * 0x02为渐变呈现，
     * 0x03为呼吸呈现，
     * 0x04为闪烁呈现，
     * 0x07炫彩模式
     */
    private byte style = (byte) 0x00;
    private int lastModify;

    private int id;
    private int did;
    private boolean reseted;

    /**
     * Returns the stored field, which LitePal does not save; the overload below ignores this field
     * and computes W from the colour values instead.
     */
    public int getBaseW() {
        return baseW;
    }

    public int getBaseW(double levelInSeekbar) {
        int bestW = getBestWByRGB(levelInSeekbar);
        return bestW;
    }

    public void setBaseW(int baseW) {
        this.baseW = baseW;
    }

    @Column(ignore = true)
    private int baseW;


    /**
     * Style 0x06, and any code not listed, shows the same "bright" label as 0x00.
     */
    public String getStyleString(Context context) {
        switch (style) {
            case 0x00://常亮
                return context.getResources().getString(R.string.Light_Control_Effect_Bright);
            case 0x01://流动
                return context.getResources().getString(R.string.Light_Control_Effect_Stream);
            case 0x02://渐变
                return context.getResources().getString(R.string.Show_msg_gradient);
            case 0x03://呼吸
                return context.getResources().getString(R.string.Light_Control_Effect_Breathe);
            case 0x04://闪烁
                return context.getResources().getString(R.string.Light_Control_Effect_Flashing);
            case 0x06:
                return context.getResources().getString(R.string.Light_Control_Effect_Bright);
            case 0x07://炫彩
                return context.getResources().getString(R.string.Light_Control_Effect_Colorful);
        }
        return context.getResources().getString(R.string.Light_Control_Effect_Bright);
    }

    public boolean isReseted() {
        return reseted;
    }

    public void setReseted(boolean reseted) {
        this.reseted = reseted;
    }

    public int getLastModify() {
        return lastModify;
    }

    public void setLastModify(int lastModify) {
        this.lastModify = lastModify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null or empty name. The built-in scene keys become localized strings, and
     * any other name is returned as it is.
     */
    public String getNameSpecial(Context context) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals("s_sweet")) {
            return context.getString(R.string.s_sweet);
        } else if (name.equals("s_romantic")) {
            return context.getString(R.string.s_romantic);
        } else if (name.equals("s_read")) {
            return context.getString(R.string.s_read);
        } else if (name.equals("s_sleep")) {
            return context.getString(R.string.s_sleep);
        } else if (name.equals("s_bright")) {
            return context.getString(R.string.s_bright);
        } else if (name.equals("s_comfort")) {
            return context.getString(R.string.s_comfort);
        } else if (name.equals("s_fresh")) {
            return context.getString(R.string.s_fresh);
        } else if (name.equals("s_warm")) {
            return context.getString(R.string.s_warm);
        } else if (name.equals("s_blue")) {
            return context.getString(R.string.s_blue);
        } else if (name.equals("s_green")) {
            return context.getString(R.string.s_green);
        } else if (name.equals("s_red")) {
            return context.getString(R.string.s_red);
        } else if (name.equals("s_white")) {
            return context.getString(R.string.s_white);
        } else if (name.equals("s_yellow")) {
            return context.getString(R.string.s_yellow);
        } else if (name.equals("s_purple")) {
            return context.getString(R.string.s_purple);
        } else if (name.equals("s_cyan")) {
            return context.getString(R.string.s_cyan);
        } else if (name.equals("s_flash")) {
            return context.getString(R.string.s_flash);
        } else if (name.equals("s_alternate")) {
            return context.getString(R.string.s_alternate);
        } else if (name.equals("s_stream")) {
            return context.getString(R.string.s_stream);
        }
        return name;
    }

    public byte[] getRGBWT() {
        // Default layout: R, G and B each as a 2-byte value, then W and T.
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        return RGBWT;
    }

    public void setRGBWT(byte[] RGBWT) {
        this.RGBWT = RGBWT;
    }

    public byte getSerial() {
        return serial;
    }

    public void setSerial(byte serial) {
        this.serial = serial;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    /**
     * A device ID of 0 returns a fresh empty list without querying the database.
     */
    public static final List<OgeLightScene> findByDid(int did) {
        if (did == 0) {
            return new ArrayList<>();
        }
        return where("did = ?", did + "").find(OgeLightScene.class);
    }

    public static void deleteByDid(int did) {
        deleteAll(OgeLightScene.class, "did=?", did + "");
    }

    /**
     * W is scaled from 0–2048 down to 0–100 and clamped at 100; for example, a stored 1024 gives
     * (1024.5 × 100) / 2048 ≈ 50.
     */
    public int getW() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] buf = new byte[]{RGBWT[6], RGBWT[7]};
        int tmp = ByteUtils.bytesToInt(buf);
        int i = getNum(tmp, 0);
        return i <= 100 ? i : 100;
    }

    /**
     * Averages the first len raw bytes as unsigned values and scales the result to a percentage;
     * len must be positive. For example, with len 3 and bytes 255, 255 and 0: 510 / 3 = 170, then
     * 170 × 100 / 255 = 66.
     */
    public int getValue(int len) {
        int addValue = 0;
        for (int x = 0; x < len; x++) {
            addValue += RGBWT[x] & 0xFF;
        }
        return addValue / len * 100 / 255;
    }

    /**
     * Returns the unscaled 0–2048 W value.
     */
    public int getWOrgin() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] buf = new byte[]{RGBWT[6], RGBWT[7]};
        int tmp = ByteUtils.bytesToInt(buf);

        return tmp;
    }

    /**
     * Unlike getW, the scaled T value is not clamped.
     */
    public int getT() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] buf = new byte[]{RGBWT[8], RGBWT[9]};
        int tmp = ByteUtils.bytesToInt(buf);
        int i = getNum(tmp, 0);
        return i;
    }

    /**
     * Expects a temperature of 0–100 and stores it scaled to 0–2048; for example, 50 becomes 1024.
     */
    public void setT(int temp) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        int x_0_2048 = get0_2048Num(temp, 0);
        byte[] buf = ByteUtils.intToBytes(x_0_2048, 2);
        RGBWT[8] = buf[0];
        RGBWT[9] = buf[1];
    }

    /**
     * Writes the value as given, without scaling. A null buffer is first reset to the default and
     * saved to this scene's row through LitePal's update.
     */
    public void setWhiteT(int temp) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(this.id);
        }
        byte[] buf = ByteUtils.intToBytes(temp, 2);
        RGBWT[8] = buf[0];
        RGBWT[9] = buf[1];
    }

    public int getBestWByRGB(double v) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        int w = getW();
        // With v = 0 the stored W is returned. Otherwise W comes from the mean of R, G and B (6144
        // is 3 × 2048), times v. For example, R = G = B = 2048 with v = 0.5 gives 1024, which
        // scales to 50.
        if (v != 0) {
            byte[] buf1 = new byte[]{RGBWT[0], RGBWT[1]};
            byte[] buf2 = new byte[]{RGBWT[2], RGBWT[3]};
            byte[] buf3 = new byte[]{RGBWT[4], RGBWT[5]};
            int rtmp = ByteUtils.bytesToInt(buf1);
            int gtmp = ByteUtils.bytesToInt(buf2);
            int btmp = ByteUtils.bytesToInt(buf3);
            w = (int) ((rtmp + gtmp + btmp) / 6144.0 * v * 2048);
            int i = getNum(w, 0);
            return i;
        }
        return w;
    }

    /**
     * Same formula as getBestWByRGB, but kept as a double on the 0–2048 scale and not converted to
     * 0–100.
     */
    public double getBestWByRGBOrgin(double v) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        double w = getWOrgin();
        if (v != 0) {
            byte[] buf1 = new byte[]{RGBWT[0], RGBWT[1]};
            byte[] buf2 = new byte[]{RGBWT[2], RGBWT[3]};
            byte[] buf3 = new byte[]{RGBWT[4], RGBWT[5]};
            int rtmp = ByteUtils.bytesToInt(buf1);
            int gtmp = ByteUtils.bytesToInt(buf2);
            int btmp = ByteUtils.bytesToInt(buf3);
            w = (rtmp + gtmp + btmp) / 6144.0 * v * 2048;
            return w;
        }
        return w;
    }

    public void setW(int w) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // Only values above 100 are clamped; the clamped value is then scaled to 0–2048.
        int w2 = w > 100 ? 100 : w;
        int x_0_2048 = get0_2048Num(w2, 0);
        byte[] buf = ByteUtils.intToBytes(x_0_2048, 2);
        RGBWT[6] = buf[0];
        RGBWT[7] = buf[1];
    }

    /**
     * Stores w unscaled in bytes 6–7, the raw counterpart of setW.
     */
    public void setWhiteW(int w) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(this.id);
        }
        byte[] buf = ByteUtils.intToBytes(w, 2);
        RGBWT[6] = buf[0];
        RGBWT[7] = buf[1];
    }

    /**
     * Reuses bytes 0–1 as an index–value pair. For type 0, i + 1 goes into byte 0; for any other
     * type, i does. Byte 1 receives the low 8 bits of value.
     */
    public void setValueW(int value, int i, byte type) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(this.id);

        }
        try {
            int y = value * 255 / 100;
            if ((type & 0xFF) == 0x00) {
                RGBWT[0] = (byte) (i + 1);
            } else {
                RGBWT[0] = (byte) i;
            }
            RGBWT[1] = (byte) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAfterValueW(int value, int i, byte[] data, int len) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(this.id);
        }
        try {
            int y = value * 255 / 100;
            byte[] buf = ByteUtils.intToBytes(value, 1);
            // Byte 7 of data is the color byte of selector 0, the same byte getDeviceValueList
            // reads. When it is non-zero and i is 0, the value is written to the first len
            // channels; otherwise channel i - 1 gets it. Exceptions are printed, and any bytes
            // already written stay.
            if (((data[7]) & 0xFF) != 0 && i == 0) {
                // 写入所有通道
                for (int x = 0; x < len; x++) {
                    RGBWT[x] = buf[0];
                }
            } else {
                RGBWT[i - 1] = buf[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other initialisers, a null buffer here becomes 8 zero bytes.
     */
    public void setSwitchByIndex(int index, boolean isClick) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // Index 0 sets state 2 if clicked and 1 otherwise. Any other index ignores isClick and
        // toggles: state 2 if the previous byte 0 was 0x01, otherwise 1.
        if (index == 0) {
            RGBWT[0] = (byte) index;
            RGBWT[1] = (byte) (isClick ? 0x02 : 0x01);
        } else {
            byte i0 = RGBWT[0];
            RGBWT[0] = (byte) index;
            RGBWT[1] = (byte) (i0 == 0x01 ? 0x02 : 0x01);
        }

    }

    public int[] getRGB() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] buf1 = new byte[]{RGBWT[0], RGBWT[1]};
        byte[] buf2 = new byte[]{RGBWT[2], RGBWT[3]};
        byte[] buf3 = new byte[]{RGBWT[4], RGBWT[5]};
        // Each channel is scaled from 0–2048 to 0–255.
        int rtmp = getNum(ByteUtils.bytesToInt(buf1), 1);
        int gtmp = getNum(ByteUtils.bytesToInt(buf2), 1);
        int btmp = getNum(ByteUtils.bytesToInt(buf3), 1);
        return new int[]{rtmp, gtmp, btmp};
    }


    /**
     * Rounds to the nearest step; for example, type 0 with 50 gives 1024, and type 1 with 128
     * gives 1028. Unknown types return 0.
     */
    public int get0_2048Num(int value, int type) {
        switch (type) {
            case 0:
                //value 0-100
                return (int) (2048.0 * value / 100.0 + 0.5);
            case 1:
                //value 0-255
                return (int) (2048.0 * value / 255.0 + 0.5);
        }
        return 0;
    }

    /**
     * Inverse of get0_2048Num, truncating toward zero; for example, 1028 with type 1 gives (1028.5
     * × 255) / 2048 ≈ 128, so a round trip keeps the input.
     */
    private int getNum(int value, int type) {
        if (type == 0) {
            return (int) (((value + 0.5) * 100) / 2048);
        } else if (type == 1) {
            return (int) (((value + 0.5) * 255) / 2048);
        }
        return 0;
    }

    /**
     * Expects each channel as 0–255 and writes it as a 2-byte 0–2048 value.
     */
    public void setRGB(int r, int g, int b) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        L.i(TAG, "setRGB:" + "R=" + r + "g=" + g + "b=" + b);
        int r_0_2048 = get0_2048Num(r, 1);
        int g_0_2048 = get0_2048Num(g, 1);
        int b_0_2048 = get0_2048Num(b, 1);
        byte[] bufR = ByteUtils.intToBytes(r_0_2048, 2);
        byte[] bufG = ByteUtils.intToBytes(g_0_2048, 2);
        byte[] bufB = ByteUtils.intToBytes(b_0_2048, 2);
        L.i(TAG, "setRGB:" + "R=" + r_0_2048 + "g=" + g_0_2048 + "b=" + b_0_2048);
        RGBWT[0] = bufR[0];
        RGBWT[1] = bufR[1];
        RGBWT[2] = bufG[0];
        RGBWT[3] = bufG[1];
        RGBWT[4] = bufB[0];
        RGBWT[5] = bufB[1];
    }

    public List<OgeLightValue> getDeviceValueList(byte[] data, int channelCount) {
        try {
            List<OgeLightValue> result = null;
            result = new ArrayList<>();

            // Produces channelCount + 1 entries (the all-channel selector at 0, then each channel)
            // plus one trailing empty entry. For entry i, the ID sits at data[i*3+5..i*3+6] and
            // the color at data[i*3+7].
            for (int i = 0; i < channelCount + 1; i++) {
                OgeLightValue tmp = new OgeLightValue();
                int color = data[i * 3 + 1 + 6] & 0xFF;
                //第一个灯珠选择器是全开的
                if (i == 0) {
                    // A zero color on the all-channel selector drops that entry from the list.
                    if (color == 0) {
                        continue;
                    }
                    int addValue = 0;
                    for (int x = 0; x < channelCount; x++) {
                        addValue += RGBWT[x] & 0xFF;
                    }
                    // The all-channel progress is the integer mean of the first channelCount raw
                    // bytes.
                    tmp.setProgress((addValue / channelCount));
                } else {
                    tmp.setProgress(RGBWT[i - 1] & 0xFF);
                }
                //设置ID信息
                {
                    byte[] buf = new byte[2];
                    buf[0] = data[i * 3 + 5];
                    buf[1] = data[i * 3 + 6];
                    int id = ByteUtils.bytesToInt(buf);
                    tmp.setId(id);
                }
                //设置颜色信息
                {
                    tmp.setColor(color);
                }
                result.add(tmp);
            }
            result.add(new OgeLightValue());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "OgeLightScene{" +
                "id=" + id +
                ", serial=" + serial +
                ", name='" + name + '\'' +
                ", RGBWT=" + Arrays.toString(RGBWT) +
                ", style=" + style +
                ", lastModify=" + lastModify +
                ", deviceID=" + did +
                ", reseted=" + reseted +
                ", baseW=" + baseW +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeLightScene that = (OgeLightScene) o;

        // Only the serial decides equality, so scenes from different devices that share a serial
        // count as equal in sets and lists.
        return serial == that.serial;
    }

    @Override
    public int hashCode() {
        return (int) serial;
    }

    /**
     * The record is 32 bytes: serial (1), name (16), RGBWT (10), style (1) and last modify (4).
     * The device ID comes from the model.
     */
    public void fillScene(byte[] scenebyte, OgeCommonDeviceModel deviceModel) {
        BytesIO in = new BytesIO(scenebyte);
        this.setSerial(in.get());
        this.setName(in.getString(16));
        this.setRGBWT(in.getBytes(10));
        this.setStyle(in.get());
        this.setLastModify(in.getInt());
        this.setDid(deviceModel.getDeviceID());
    }

    /**
     * Copies the ID, device, name, reset flag and a new copy of RGBWT. Serial, style, lastModify
     * and baseW keep their defaults. RGBWT must be non-null and no longer than 10 bytes.
     */
    public OgeLightScene copy() {
        OgeLightScene scene = new OgeLightScene();
        scene.id = this.id;
        scene.did = this.did;
        scene.RGBWT = new byte[10];
        for (int i = 0; i < this.RGBWT.length; i++) {
            scene.RGBWT[i] = this.RGBWT[i];
        }

        scene.reseted = this.reseted;
        scene.name = this.name;
        return scene;
    }
}
