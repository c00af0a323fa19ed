/*
 * Holds the infrared code strings for each key of a fan remote, and maps between key identifiers
 * and display labels. Gson fills the fields from JSON, and the `@SerializedName` tags route keys
 * such as "fanspeed+" and "timer-" onto camel-case fields. The `*CodeSetValue` methods choose the
 * code to send for each action, and power-off falls back to the power code. The static
 * `getNameOfTheKey` turns a key into a label, and `getIrKey` turns some of those labels back into
 * keys. The nested `FanBean` carries one key entry and treats two entries as equal by key alone.
 */
package com.dalvevio.superapp.DeviceModule.ir.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalvevio.superapp.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FANModel implements Serializable {


    /**
     * These constants equal the JSON key names, and both static lookups compare them
     * case-insensitively.
     */
    public static final String FANSPEED = "fanspeed";
    public static final String FANSPEEDADD = "fanspeed+";
    public static final String FANSPEEDSUB = "fanspeed-";
    public static final String MODE = "mode";
    public static final String OSCILLATION = "oscillation";
    public static final String POWER = "power";
    public static final String POWEROFF = "poweroff";

    /**
     * Starts as an empty map, so `getKeyValues` never returns null unless `setKeyValues` was
     * handed null; no other method of this class reads or writes it.
     */
    private Map<String, String> keyValues = new HashMap<>();
    public String getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(String fanspeed) {
        this.fanspeed = fanspeed;
    }

    /**
     * The annotation is needed because "fanspeed+" cannot be a Java identifier; without it Gson
     * would look for the JSON key "fanspeedAdd".
     */
    @SerializedName("fanspeed+")
    private String fanspeedAdd;

    public String getFanspeedAdd() {
        return fanspeedAdd;
    }

    public void setFanspeedAdd(String fanspeedAdd) {
        this.fanspeedAdd = fanspeedAdd;
    }
    @SerializedName("fanspeed-")
    private String fanspeedSub;

    public String getFanspeedSub() {
        return fanspeedSub;
    }

    public void setFanspeedSub(String fanspeedSub) {
        this.fanspeedSub = fanspeedSub;
    }
    /**
     * These fields have no annotation, so Gson matches them by their field names "fanspeed" and
     * "mode".
     */
    private String fanspeed;
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getOscillation() {
        return oscillation;
    }

    public void setOscillation(String oscillation) {
        this.oscillation = oscillation;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPoweroff() {
        return poweroff;
    }

    public void setPoweroff(String poweroff) {
        this.poweroff = poweroff;
    }

    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getTimerAdd() {
        return timerAdd;
    }

    public void setTimerAdd(String timerAdd) {
        this.timerAdd = timerAdd;
    }

    public String getTimerSub() {
        return timerSub;
    }

    public void setTimerSub(String timerSub) {
        this.timerSub = timerSub;
    }

    public String getLamp() {
        return lamp;
    }

    public void setLamp(String lamp) {
        this.lamp = lamp;
    }

    /**
     * Of these, only `oscillation`, `power` and `poweroff` have key constants; `getNameOfTheKey`
     * names `mute`, `anion`, `timer` and `lamp` by literal strings instead.
     */
    private String mute;
    private String oscillation;
    private String power;
    private String poweroff;

    private String anion;
    private String timer;
    @SerializedName("timer+")
    private String timerAdd;
    @SerializedName("timer-")
    private String timerSub;

    private String lamp;

    public Map<String, String> getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(Map<String, String> keyValues) {
        this.keyValues = keyValues;
    }

    public String getOnCodeSetValue(){
        return power;
    }
    public String getOffCodeSetValue(){
        // `TextUtils.isEmpty` is true for both null and "", so a remote whose JSON has no separate
        // off code reuses the power code: if poweroff is "" and power is "X", the result is "X".
        return  TextUtils.isEmpty(poweroff)?power:poweroff;
    }
    public String getOscillationCodeSetValue(){
        return getOscillation();
    }
    public String getModeCodeSetValue(){
        return getMode();
    }



    /**
     * Branches are tested in order with `equalsIgnoreCase`, so "POWER" and "power" get the same
     * label. The step keys accept both the JSON form "fanspeed+" and the field-name form
     * "fanspeedAdd". A null key fails every comparison and falls through to "". Only the power and
     * power-off labels come from string resources and so follow the device locale; the rest are
     * fixed literals.
     */
    public static String getNameOfTheKey(Context context, String key) {
        if (FANSPEED.equalsIgnoreCase(key)) {
            return "风速";
        } else if (FANSPEEDADD.equalsIgnoreCase(key) || "fanspeedAdd".equalsIgnoreCase(key)) {
            return "风速+";
        } else if (FANSPEEDSUB.equalsIgnoreCase(key) || "fanspeedSub".equalsIgnoreCase(key)) {
            return "风速-";
        } else if ("".equalsIgnoreCase(key)) {
            return "";
        } else if (MODE.equalsIgnoreCase(key)) {
            return "模式";
        } else if ("mute".equalsIgnoreCase(key)) {
            return "静音";
        } else if (OSCILLATION.equalsIgnoreCase(key)) {
            return "摆风";
        } else if (POWER.equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_study_section1_row1);
        } else if (POWEROFF.equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_study_section1_row2);
        } else if ("anion".equalsIgnoreCase(key)) {
            return "阴离子";
        } else if ("timer".equalsIgnoreCase(key)) {
            return "定时";
        } else if ("timer+".equalsIgnoreCase(key) || "timerAdd".equalsIgnoreCase(key)) {
            return "定时+";
        } else if ("timer-".equalsIgnoreCase(key) || "timerSub".equalsIgnoreCase(key)) {
            return "定时-";
        } else if ("lamp".equalsIgnoreCase(key)) {
            return "灯";
        } else {
            return "";
        }
    }

    /**
     * Only fan speed, its step keys, power, power-off, mode and oscillation map back; labels that
     * `getNameOfTheKey` produces for mute, anion, timer and lamp give "". The power labels are
     * read from resources at call time, so they match only text produced under the same locale.
     */
    public static String getIrKey(Context context, String key) {
        if ("风速".equalsIgnoreCase(key)) {
            return FANSPEED;
        } else if (context.getResources().getString(R.string.Infrared_study_section1_row1).equalsIgnoreCase(key)) {
            return POWER;
        } else if (context.getResources().getString(R.string.Infrared_study_section1_row2).equalsIgnoreCase(key)) {
            return POWEROFF;
        } else if ("模式".equalsIgnoreCase(key)) {
            return MODE;
        } else if ("摆风".equalsIgnoreCase(key)) {
            return OSCILLATION;
        } else if ("风速+".equalsIgnoreCase(key)) {
            return FANSPEEDADD;
        } else if ("风速-".equalsIgnoreCase(key)) {
            return FANSPEEDSUB;
        } else {
            return "";
        }
    }

    /**
     * Carries one key's data: its identifier, code value, display name and a compress flag.
     */
    public static class FanBean implements Serializable {
        private String key;
        private String value;
        private String name;
        private boolean isCompress;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCompress() {
            return isCompress;
        }

        public void setCompress(boolean compress) {
            isCompress = compress;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FanBean fanBean = (FanBean) o;
            // Equality looks only at `key`, so beans that differ only in value, name or flag are
            // equal, and a `HashSet` keeps the first one added. Two null keys count as equal.
            return key != null ? key.equals(fanBean.key) : fanBean.key == null;
        }

        @Override
        public int hashCode() {
            // Hashing also uses only `key`, with 0 for null, which keeps it consistent with
            // `equals`.
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "FanBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", name='" + name + '\'' +
                    ", isCompress=" + isCompress +
                    '}';
        }

    }
}
