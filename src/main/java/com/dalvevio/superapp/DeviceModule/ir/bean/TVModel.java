/*
 * Holds one IR code string per TV remote key, read from and written to JSON through Gson's
 * field-name mapping, where SerializedName gives keys such as "ch+", "vol-" and the digits "0" to
 * "9" their own JSON names. The CodeSetValue getters pick one code per function, falling back to a
 * second field when the first is empty, and getBackCodeSetKey reports which field that fallback
 * chose. The two static lookups translate in opposite directions between the JSON key names and
 * the localized labels from string resources, so a label produced by one can be turned back into a
 * key by the other. The nested TVBean carries a single key with its code, display name and a
 * compress flag, and its equality and hash use the key alone.
 */
package com.dalvevio.superapp.DeviceModule.ir.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalvevio.superapp.R;

import java.io.Serializable;

/**
 * Every field is a nullable String code for one button; none has a default, so any key absent from
 * the parsed JSON stays null, and callers must check with TextUtils.isEmpty or similar before
 * sending it.
 */
public class TVModel implements Serializable {


    /**
     * Without SerializedName the JSON key is the field name itself by default, so "power" here is
     * also the key that getNameOfTheKey and getIrKey use.
     */
    private String power;
    private String poweroff;
    private String up;
    private String down;
    private String left;
    private String right;
    private String ok;
    private String enter;
    private String back;
    private String menu;
    /**
     * The JSON names for channel and volume step keys contain '+' and '-', which are not legal in
     * Java identifiers, so these four fields are mapped explicitly; the same strings are the keys
     * in getNameOfTheKey and getIrKey.
     */
    @SerializedName("ch+")
    private String channelAdd;
    @SerializedName("ch-")
    private String channelSub;
    @SerializedName("vol+")
    private String volAdd;
    @SerializedName("vol-")
    private String volSub;
    private String mute;
    /**
     * Mapped from the JSON keys "_o" and "_z"; neither static lookup handles these two keys, so
     * getNameOfTheKey returns an empty label for them.
     */
    @SerializedName("_o")
    private String auxiliaryOne;
    @SerializedName("_z")
    private String auxiliaryTwo;
    private String red;
    private String green;
    private String yellow;
    private String blue;
    private String sleep;
    private String cancle;
    private String last;
    private String live;
    /**
     * Stored under the literal key "--/-", which both static lookups pass through unchanged
     * instead of looking up a resource.
     */
    @SerializedName("--/-")
    private String slash;
    /**
     * The ten digit keys "0" to "9" map to channel_0 to channel_9; getNameOfTheKey and getIrKey
     * translate each digit to and from its own section5 row label.
     */
    @SerializedName("0")
    private String channel_0;
    @SerializedName("1")
    private String channel_1;
    @SerializedName("2")
    private String channel_2;
    @SerializedName("3")
    private String channel_3;

    @SerializedName("4")
    private String channel_4;
    @SerializedName("5")
    private String channel_5;
    @SerializedName("6")
    private String channel_6;
    @SerializedName("7")
    private String channel_7;
    @SerializedName("8")
    private String channel_8;
    @SerializedName("9")
    private String channel_9;
    /**
     * The JSON key contains a '/', so it must be mapped explicitly; getTVCodeSetValue prefers this
     * field and falls back to audio_model.
     */
    @SerializedName("tv_normal/radio")
    private String tv_radio;
    private String audio_model;

    private String recall;
    private String guide;
    private String fav;
    private String info;
    private String exit;
    private String teletext;
    private String subtitle;

    private String freeze;
    private String screen16x9;
    private String signal;

    private String track;

    private String favourite;

    /**
     * Returns the power field, not poweroff, so a model that only has a poweroff code yields null
     * here.
     */
    public String getOnCodeSetValue() {
        return power;
    }

    /**
     * Same as getMute; kept so every function the caller sends has a CodeSetValue getter with the
     * same shape.
     */
    public String getMuteCodeSetValue() {
        return getMute();
    }

    public String getMenuCodeSetValue() {
        return getMenu();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so back="" with recall="A1" returns
     * "A1"; if both are empty the recall value (null or "") is returned, and the caller must still
     * check it.
     */
    public String getBackCodeSetValue() {
        return TextUtils.isEmpty(back) ? recall : back;
    }

    /**
     * Prefers exit and falls back to live, with the same null-or-empty test as the back getter;
     * when exit is empty the returned code is the one stored under the "live" key.
     */
    public String getOpenCodeSetValue() {
        return TextUtils.isEmpty(exit) ? live : exit;
    }


    /**
     * Prefers the "tv_normal/radio" code and otherwise returns audio_model, whose key
     * getNameOfTheKey labels with the TVAV resource.
     */
    public String getTVCodeSetValue() {
        return TextUtils.isEmpty(tv_radio) ? audio_model : tv_radio;
    }

    /**
     * Mirrors the test in getBackCodeSetValue exactly, so the key returned here always names the
     * field whose code that method returned; with back=null and recall="A1" both methods agree on
     * "recall". Changing one condition without the other breaks that pairing.
     */
    public String getBackCodeSetKey() {
        return TextUtils.isEmpty(back) ? "recall" : "back";
    }

    public String getCancle() {
        return cancle;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getSlash() {
        return slash;
    }

    public void setSlash(String slash) {
        this.slash = slash;
    }

    public String getTv_radio() {
        return tv_radio;
    }

    public void setTv_radio(String tv_radio) {
        this.tv_radio = tv_radio;
    }

    public String getAudio_model() {
        return audio_model;
    }

    public void setAudio_model(String audio_model) {
        this.audio_model = audio_model;
    }

    public String getRecall() {
        return recall;
    }

    public void setRecall(String recall) {
        this.recall = recall;
    }

    public String getChannel_0() {
        return channel_0;
    }

    public void setChannel_0(String channel_0) {
        this.channel_0 = channel_0;
    }

    public String getChannel_1() {
        return channel_1;
    }

    public void setChannel_1(String channel_1) {
        this.channel_1 = channel_1;
    }

    public String getChannel_2() {
        return channel_2;
    }

    public void setChannel_2(String channel_2) {
        this.channel_2 = channel_2;
    }

    public String getChannel_3() {
        return channel_3;
    }

    public void setChannel_3(String channel_3) {
        this.channel_3 = channel_3;
    }

    public String getChannel_4() {
        return channel_4;
    }

    public void setChannel_4(String channel_4) {
        this.channel_4 = channel_4;
    }

    public String getChannel_5() {
        return channel_5;
    }

    public void setChannel_5(String channel_5) {
        this.channel_5 = channel_5;
    }

    public String getChannel_6() {
        return channel_6;
    }

    public void setChannel_6(String channel_6) {
        this.channel_6 = channel_6;
    }

    public String getChannel_7() {
        return channel_7;
    }

    public void setChannel_7(String channel_7) {
        this.channel_7 = channel_7;
    }

    public String getChannel_8() {
        return channel_8;
    }

    public void setChannel_8(String channel_8) {
        this.channel_8 = channel_8;
    }

    public String getChannel_9() {
        return channel_9;
    }

    public void setChannel_9(String channel_9) {
        this.channel_9 = channel_9;
    }

    public String getChannelAdd() {
        return channelAdd;
    }

    public void setChannelAdd(String channelAdd) {
        this.channelAdd = channelAdd;
    }

    public String getChannelSub() {
        return channelSub;
    }

    public void setChannelSub(String channelSub) {
        this.channelSub = channelSub;
    }

    public String getVolAdd() {
        return volAdd;
    }

    public void setVolAdd(String volAdd) {
        this.volAdd = volAdd;
    }

    public String getVolSub() {
        return volSub;
    }

    public void setVolSub(String volSub) {
        this.volSub = volSub;
    }

    public String getAuxiliaryOne() {
        return auxiliaryOne;
    }

    public void setAuxiliaryOne(String auxiliaryOne) {
        this.auxiliaryOne = auxiliaryOne;
    }

    public String getAuxiliaryTwo() {
        return auxiliaryTwo;
    }

    public void setAuxiliaryTwo(String auxiliaryTwo) {
        this.auxiliaryTwo = auxiliaryTwo;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getBlue() {
        return blue;
    }

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getGreen() {
        return green;
    }

    public void setGreen(String green) {
        this.green = green;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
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

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getScreen16x9() {
        return screen16x9;
    }

    public void setScreen16x9(String screen16x9) {
        this.screen16x9 = screen16x9;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTeletext() {
        return teletext;
    }

    public void setTeletext(String teletext) {
        this.teletext = teletext;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getYellow() {
        return yellow;
    }

    public void setYellow(String yellow) {
        this.yellow = yellow;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /**
     * Maps a JSON key name to a localized button label by comparing it, ignoring case, against
     * each known key in turn; "Vol+" and "vol+" both give the section3_row2 label. The literal is
     * the receiver of equalsIgnoreCase, so a null key matches nothing and falls through to the
     * empty string rather than throwing.
     */
    public static String getNameOfTheKey(Context context, String key) {
        if ("0".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row0);
        }
        if ("1".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row1);
        }
        if ("2".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row2);
        }
        if ("3".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row3);
        }
        if ("4".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row4);
        }
        if ("5".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row5);
        }
        if ("6".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row6);
        }
        if ("7".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row7);
        }
        if ("8".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row8);
        }
        if ("9".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section5_row9);
        }
        // The two back-style keys get different labels, recall and cancel, which matches the two
        // fields getBackCodeSetKey can report.
        if ("recall".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_recall);
        }
        if ("back".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_cancel);
        }
        if ("ch+".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section2_row2);
        }
        if ("ch-".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section2_row1);
        }
        // The arrow keys and ok are all section4 rows (up row1, down row2, left row3, right row4,
        // ok row5); getIrKey checks the same rows, so each label goes back to its key.
        if ("down".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section4_row2);
        }
        if ("left".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section4_row3);
        }
        if ("right".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section4_row4);
        }
        if ("up".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section4_row1);
        }
        if ("menu".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_menu);
        }
        // The mute label is reused from a resource also shown for brand matching, and getIrKey
        // checks that same resource to return "mute", so the round trip still holds.
        if ("mute".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_add_brand_match_button2);
        }
        if ("ok".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section4_row5);
        }
        // power and poweroff use the TV-specific section1 resources here; getIrKey checks
        // differently named section1 resources, so a round trip for these two keys holds only when
        // the two pairs of strings are the same text.
        if ("power".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section1_row1);
        }
        if ("poweroff".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section1_row2);
        }
        // sleep and menu have labels here, but getIrKey has no branch for their labels, so
        // converting such a label back gives "".
        if ("sleep".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_sleep);
        }
        if ("vol+".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section3_row2);
        }
        if ("vol-".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_study_section3_row3);
        }
        // audio_model is labelled with the TVAV resource; the "tv_normal/radio" key has no branch
        // and gets "".
        if ("audio_model".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_TVAV);
        }
        // Returned as-is with no resource lookup, so this label is the same in every locale;
        // getIrKey passes it back unchanged.
        if ("--/-".equalsIgnoreCase(key)) {
            return "--/-";
        }
        if ("live".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_remote_switch);
        }
        if ("track".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_track);
        }
        if ("favourite".equalsIgnoreCase(key)) {
            return context.getResources().getString(R.string.Infrared_TV_remote_collect);
        }

        // Any key not listed, including null, the "_o" and "_z" keys and the color keys, gives an
        // empty label, so callers cannot tell an unknown key from a known one with an empty string
        // resource.
        return "";
    }

    /**
     * Reverse of getNameOfTheKey: matches a displayed label, ignoring case, against each resource
     * string in order and returns the JSON key of the first match. Each branch reads the resource
     * again, so the result follows the current locale; if two resources hold the same text, the
     * earlier branch wins. A null label matches nothing and gives "".
     */
    public static String getIrKey(Context context, String key) {
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row0).equalsIgnoreCase(key)) {
            return "0";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row1).equalsIgnoreCase(key)) {
            return "1";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row2).equalsIgnoreCase(key)) {
            return "2";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row3).equalsIgnoreCase(key)) {
            return "3";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row4).equalsIgnoreCase(key)) {
            return "4";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row5).equalsIgnoreCase(key)) {
            return "5";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row6).equalsIgnoreCase(key)) {
            return "6";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row7).equalsIgnoreCase(key)) {
            return "7";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row8).equalsIgnoreCase(key)) {
            return "8";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section5_row9).equalsIgnoreCase(key)) {
            return "9";
        }
        // ch+ is tested against section2_row2 and ch- against section2_row1, the same pairing
        // getNameOfTheKey uses, so the two channel labels map back to the right keys.
        if (context.getResources().getString(R.string.Infrared_TV_study_section2_row2).equalsIgnoreCase(key)) {
            return "ch+";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section2_row1).equalsIgnoreCase(key)) {
            return "ch-";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section4_row2).equalsIgnoreCase(key)) {
            return "down";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section4_row3).equalsIgnoreCase(key)) {
            return "left";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section4_row4).equalsIgnoreCase(key)) {
            return "right";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section4_row1).equalsIgnoreCase(key)) {
            return "up";
        }
        if (context.getResources().getString(R.string.Infrared_study_section1_row1).equalsIgnoreCase(key)) {
            return "power";
        }
        if (context.getResources().getString(R.string.Infrared_study_section1_row2).equalsIgnoreCase(key)) {
            return "poweroff";
        }
        if (context.getResources().getString(R.string.Infrared_TV_add_brand_match_button2).equalsIgnoreCase(key)) {
            return "mute";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section3_row2).equalsIgnoreCase(key)) {
            return "vol+";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section3_row3).equalsIgnoreCase(key)) {
            return "vol-";
        }
        if (context.getResources().getString(R.string.Infrared_TV_study_section4_row5).equalsIgnoreCase(key)) {
            return "ok";
        }
        // Compared with the literal text rather than a resource, matching the unchanged label
        // getNameOfTheKey produces for this key.
        if ("--/-".equalsIgnoreCase(key)) {
            return "--/-";
        }

        // These checks come after the digit, direction and volume ones, so a cancel or recall
        // label that happened to equal one of those earlier strings would resolve to the earlier
        // key instead.
        if (context.getResources().getString(R.string.Infrared_TV_remote_cancel).equalsIgnoreCase(key)) {
            return "back";
        }
        if (context.getResources().getString(R.string.Infrared_TV_remote_recall).equalsIgnoreCase(key)) {
            return "recall";
        }
        if (context.getResources().getString(R.string.Infrared_remote_switch).equalsIgnoreCase(key)) {
            return "live";
        }
        if (context.getResources().getString(R.string.Infrared_TV_remote_TVAV).equalsIgnoreCase(key)) {
            return "audio_model";
        }

        if (context.getResources().getString(R.string.Infrared_TV_remote_track).equalsIgnoreCase(key)) {
            return "track";
        }

        if (context.getResources().getString(R.string.Infrared_TV_remote_collect).equalsIgnoreCase(key)) {
            return "favourite";
        }

        // Labels with no branch, including the sleep and menu labels and any text typed by a user,
        // give "".
        return "";
    }


    /**
     * Pairs one key name with its code string and display name; key, value and name are set
     * separately and may be null until set.
     */
    public static class TVBean implements Serializable {
        private String key;
        private String value;
        private String name;
        /**
         * Exposed as isCompress and setCompress; nothing in this class reads it, and it takes no
         * part in equals or hashCode.
         */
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

        /**
         * Two beans are equal when their keys are equal, whatever their value, name or flag, so a
         * HashSet keeps only the first bean added for a key and List.contains finds a bean by key
         * alone.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // getClass is compared rather than instanceof, so an instance of a subclass is never
            // equal to a plain TVBean even with the same key.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            TVBean fanBean = (TVBean) o;

            // Two beans whose keys are both null count as equal.
            return key != null ? key.equals(fanBean.key) : fanBean.key == null;
        }

        /**
         * Uses only the key, matching equals, and gives 0 for a null key, so all key-less beans
         * land in the same hash bucket.
         */
        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "FanBean{"
                    + "key='" + key + '\''
                    + ", value='" + value + '\''
                    + ", name='" + name + '\''
                    + ", isCompress=" + isCompress
                    + '}';
        }
    }

}
