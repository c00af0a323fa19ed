/*
 * Holds an air-conditioner state (power, mode, temperature, fan speed, swing, timer) and converts
 * it to and from several forms: the V1 and V3 key strings, a five-byte array through getParams and
 * setParams, and V3-style keys parsed back into a state by parseKeyToACState. The modes and fans
 * arrays link string tokens to numeric codes: mode n maps to modes[n - 1] and fan speed n to
 * fans[n]. equals and hashCode cover only power, mode, temperature, fanSpeed and swing.
 */
package com.dalvevio.uilib.accontrol;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ACState implements Serializable {
    public static final int AC_POWER_OFF = 0;
    public static final int AC_POWER_ON = 1;

    /**
     * Mode codes 1 to 5, counting AC_MODE_FAN below, index modes[mode - 1]. Mode 0 with power on
     * means on with no mode and encodes as "on".
     */
    public static final int AC_MODE_AUTO = 1;
    public static final int AC_MODE_COOL = 2;
    public static final int AC_MODE_HEAT = 3;
    public static final int AC_MODE_DRY = 4;

    /**
     * In V3 keys swing splits into two tokens: UP_DOWN and ALL write u1, and LEFT_RIGHT and ALL
     * write l1.
     */
    public static final int AC_SWING_NONE = 0;
    public static final int AC_SWING_UP_DOWN = 1;
    public static final int AC_SWING_LEFT_RIGHT = 2;
    public static final int AC_SWING_ALL = 3;
    public static final int AC_MODE_FAN = 5;

    /**
     * Each has six underscore-separated parts in the V3 layout, with a fixed swing token in fourth
     * place and "*" in every other place.
     */
    public static String key1 = "*_*_*_u0_*_*";
    public static String key2 = "*_*_*_u1_*_*";
    public static String key3 = "*_*_*_l0_*_*";
    public static String key4 = "*_*_*_l1_*_*";

    private static String modes[] = {"a", "r", "h", "d", "w"};
    private static String fans[] = {"s0", "s1", "s2", "s3"};

    private boolean isCompress = false;//是否压缩格式
    private boolean containsStar = false;
    private int power;//开关
    private int mode;//模式
    private int temperature;//温度
    private int fanSpeed;//风速
    private int swing;//扫风
    private int timer;
    private String irCode;
    private String irKey;
    private boolean isOnlyOn;


    public ACState() {
    }

    /**
     * Writes "a" plus a mode letter, with the temperature only for cool and heat: cool at 26 gives
     * "ar26" and dry gives "ad". Power other than 0 or 1, or power on with a mode outside 0..5,
     * gives "".
     */
    public String getIrkeyV1() {
        StringBuffer sb = new StringBuffer();
        if (power == ACState.AC_POWER_OFF) {
            sb.append("off");
        } else if (power == ACState.AC_POWER_ON) {
            if (mode == 0) {
                sb.append("on");
            } else {
                switch (mode) {
                    case AC_MODE_AUTO:
                        sb.append("aa");
                        break;
                    case AC_MODE_COOL:
                        sb.append("ar").append(temperature);
                        break;
                    case AC_MODE_HEAT:
                        sb.append("ah").append(temperature);
                        break;
                    case AC_MODE_DRY:
                        sb.append("ad");
                        break;
                    case AC_MODE_FAN:
                        sb.append("aw");
                        break;
                }
            }
        }
        return sb.toString();
    }

    public void setOnlyOn(boolean isOnlyOn) {
        this.isOnlyOn = isOnlyOn;
    }

    /**
     * Builds mode_fan_temperature_upDown_leftRight_p0. For cool (2), fan 1, 24 degrees and swing
     * UP_DOWN it takes modes[1] "r" and fans[1] "s1", giving "r_s1_24_u1_l0_p0".
     */
    public String getIrKeyV3() {
        try {
            StringBuffer sb = new StringBuffer();
            if (power == ACState.AC_POWER_OFF) {
                sb.append("off");
            } else if (power == ACState.AC_POWER_ON) {
                if (mode == 0) {
                    sb.append("on");
                } else {
                    if (this.mode == 0) {
                        this.mode = 1;
                    }
                    // A mode outside 1..5 or a fanSpeed outside 0..3 throws here, and the catch
                    // below turns that into "".
                    sb.append(modes[this.mode - 1]);
                    sb.append("_");
                    sb.append(fans[fanSpeed]).append("_");
                    // Dry leaves the temperature field empty, e.g. "d_s0__u0_l0_p0".
                    if (this.mode != ACState.AC_MODE_DRY) {
                        sb.append(temperature);
                    }
                    sb.append("_");
                    // Writes empty swing fields instead, e.g. "r_s1_24___p0".
                    if (containsStar) {
                        sb.append("_").append("_");
                    } else {
                        if (this.swing == AC_SWING_NONE || this.swing == ACState.AC_SWING_LEFT_RIGHT) {
                            sb.append("u0").append("_");
                        } else {
                            sb.append("u1").append("_");
                        }
                        if (this.swing == AC_SWING_NONE || this.swing == ACState.AC_SWING_UP_DOWN) {
                            sb.append("l0").append("_");
                        } else {
                            sb.append("l1").append("_");
                        }
                    }
                    sb.append("p0");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The result comes from power and mode alone.
     */
    public boolean isOnlyOn() {
        return this.power == AC_POWER_ON && this.mode == 0;
    }

    public ACState(int power, int mode, int temperature, int fanSpeed, int swing, int timer) {
        this.power = power;
        this.mode = mode;
        this.temperature = temperature;
        this.fanSpeed = fanSpeed;
        this.swing = swing;
        this.timer = timer;

    }


    /**
     * Leaves out timer, irCode, irKey, isCompress and containsStar, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ACState acState = (ACState) o;

        if (power != acState.power) return false;
        if (mode != acState.mode) return false;
        if (temperature != acState.temperature) return false;
        if (fanSpeed != acState.fanSpeed) return false;
        return swing == acState.swing;

    }

    @Override
    public int hashCode() {
        int result = power;
        result = 31 * result + mode;
        result = 31 * result + temperature;
        result = 31 * result + fanSpeed;
        result = 31 * result + swing;
        return result;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getSwing() {
        return swing;
    }

    public void setSwing(int swing) {
        this.swing = swing;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public String getIrCode() {
        return irCode;
    }

    public void setIrCode(String irCode) {
        this.irCode = irCode;
    }

    /**
     * Arrays.toString yields "[1, 2, 3]", so the stored code is "1, 2, 3", with the separators
     * kept.
     */
    public void setIrCode(int[] regionArray) {
        this.irCode = Arrays.toString(regionArray).replace("[", "").replace("]", "");
    }

    public String getIrKey() {
        return irKey;
    }

    public void setIrKey(String irKey) {
        this.irKey = irKey;
    }

    @Override
    public String toString() {
        return "ACState{" +
                "power=" + power +
                ", mode=" + mode +
                ", temperature=" + temperature +
                ", fanSpeed=" + fanSpeed +
                ", swing=" + swing +
                ", timer=" + timer +
                ", irCode='" + irCode + '\'' +
                ", irKey='" + irKey + '\'' +
                ", modes=" + Arrays.toString(modes) +
                ", fans=" + Arrays.toString(fans) +
                '}';
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public boolean isContainsStar() {
        return containsStar;
    }

    public void setContainsStar(boolean containsStar) {
        this.containsStar = containsStar;
    }

    /**
     * Reads the V3 layout back: "r_s1_24_u1_l0_p0" splits into r, s1, 24, u1, l0, p0 and gives
     * power on, mode 2, fan 1, 24 degrees and swing UP_DOWN. A key with fewer than five parts, or
     * with a non-numeric temperature, throws.
     */
    public static ACState parseKeyToACState(String key, String irCode) {
        ACState acState = new ACState();
        acState.setCompress(true);
        acState.setIrCode(irCode);
        if ("off".equalsIgnoreCase(key)) {
            acState.setPower(AC_POWER_OFF);
        } else if ("on".equalsIgnoreCase(key)) {
            acState.setPower(AC_POWER_ON);
        } else {
            acState.setPower(AC_POWER_ON);
            String irKeys[] = key.split("_");
            // An unknown token gets index 0, so it becomes mode 1 or fan 0 rather than an error.
            acState.setMode(getIndexOfString(irKeys[0], modes) + 1);
            acState.setFanSpeed(getIndexOfString(irKeys[1], fans));
            // split keeps inner empty strings, so a dry key yields "" here and temperature 0.
            if (TextUtils.isEmpty(irKeys[2])) {
                acState.setTemperature(0);
            } else {
                acState.setTemperature(Integer.parseInt(irKeys[2]));
            }
            // Any token other than u0 means up-down is on, and any token other than l0 means
            // left-right is on.
            String up = irKeys[3];
            String down = irKeys[4];
            if (up.equals("u0")) {
                if (down.equals("l0")) {
                    acState.setSwing(AC_SWING_NONE);
                } else {
                    acState.setSwing(AC_SWING_LEFT_RIGHT);
                }
            } else {
                if (down.equals("l0")) {
                    acState.setSwing(AC_SWING_UP_DOWN);
                } else {
                    acState.setSwing(AC_SWING_ALL);
                }
            }
        }
        return acState;
    }

    /**
     * Case-insensitive linear search. No match returns 0, the same result as a match on the first
     * entry.
     */
    public static int getIndexOfString(String key, String strings[]) {
        for (int i = 0; i < strings.length; i++) {
            if (key.equalsIgnoreCase(strings[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据params设置数据
     *
     * @param params
     */
    public void setParams(byte[] params) {
        // Byte order is power, mode, temperature, fanSpeed, swing. A shorter array leaves the
        // remaining fields unchanged, and an empty one throws at params[0]. Bytes are signed, so
        // an unsigned 255 reads as -1.
        if (params == null) {
            return;
        }
        this.power = params[0];
        if (params.length > 1) { this.mode = params[1]; }
        if (params.length > 2) { this.temperature = params[2]; }
        if (params.length > 3) { this.fanSpeed = params[3]; }
        if (params.length > 4) { this.swing = params[4]; }

    }

    /**
     * 根据当前状态获取params
     *
     * @return
     */
    public byte[] getParams() {
        // Uses the same order as setParams. Each cast keeps only the low 8 bits, so a temperature
        // of 200 is stored as -56 and reads back as -56.
        byte[] result = new byte[5];
        result[0] = (byte) power;
        result[1] = (byte) mode;
        result[2] = (byte) temperature;
        result[3] = (byte) fanSpeed;
        result[4] = (byte) swing;
        return result;
    }
}
