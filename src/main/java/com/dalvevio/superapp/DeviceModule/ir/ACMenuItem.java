/*
 * Builds the menu entries that the infrared remote screens and the plug and fan control screens
 * display. ACMenuItem is a mutable holder for a label, a normal and a selected icon resource, one
 * value or an array of values with labels, an integer type code, a visibility flag and an optional
 * class. Every static factory reads localized strings from the given Context and returns a new
 * ArrayList each time it is called, so no state is shared between calls or between lists. Callers
 * change items afterwards through the setters; selection only affects what getSelectValue returns.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Context;

import com.dalvevio.superapp.ControlModule.fan.FanControlRecordActivity;
import com.dalvevio.superapp.ControlModule.fan.FanPowerConsumerQueryActivity;
import com.dalvevio.superapp.ControlModule.fan.FanTimingListActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.DeviceControlRecordActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugTimingListActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PowerConsumerQueryActivity;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public class ACMenuItem {
    /**
     * Label shown for the item. The int constructor fills it with the decimal form of its value.
     */
    private String text;
    /**
     * Icon drawable for the normal state. It is 0 when an item is built without one, as the type 6
     * and type 7 items in createConfigMenus are.
     */
    private int resId;
    /**
     * Icon drawable for the selected state. It stays 0 for constructors that do not take it, such
     * as the one with a label, an icon and two arrays.
     */
    private int resSelectId;
    /**
     * Starts false. This flag alone decides whether getSelectValue returns value or 0.
     */
    private boolean selected;
    /**
     * Codes offered by a multi-choice entry. In createBrandMatchMenus and createControlMenus each
     * code has a label at the same index in valuesString, but the fan and TV factories pass an
     * empty array with one or two labels.
     */
    private int[] values;
    /**
     * Single code carried by the item, returned through getValue and, while selected, through
     * getSelectValue.
     */
    private int value;
    private String[] valuesString;
    /**
     * Type code, 1 unless changed. Shown code also uses 2, 3 and 4 in createLearnMenus, 5 in the
     * int constructor, and 6 and 7 in createConfigMenus.
     */
    private int type = 1;
    /**
     * Class stored through setClazz. Only the plug and fan control factories set it, so items from
     * the other factories return null from getClazz.
     */
    private Class mClazz;
    /**
     * Starts true. createConfigMenus sets it to false on two rows, which still stay in the list.
     */
    private boolean isVisiable = true;
    /**
     * Plain integer id. No shown code sets it, so it reads 0 unless a caller assigns one.
     */
    private int id;

    /**
     * Leaves every field at its default: type 1, visible, not selected, null text and arrays.
     * createConfigMenus fills such items through setters.
     */
    public ACMenuItem() {
    }

    public ACMenuItem(String text, int resId, int resSelectId) {
        super();
        this.text = text;
        this.resId = resId;
        this.resSelectId = resSelectId;
    }

    /**
     * Keeps the number both as value and as text, for example 26 gives value 26 and text "26". The
     * type becomes 5.
     */
    public ACMenuItem(int t) {
        super();
        this.value = t;
        this.text = t + "";
        type = 5;
    }

    /**
     * Same as the label and two icons form, with a single code added. The type stays 1.
     */
    public ACMenuItem(String text, int resId, int resSelectId, int value) {
        super();
        this.text = text;
        this.resId = resId;
        this.resSelectId = resSelectId;
        this.value = value;
    }

    /**
     * Used by most remote factories. It sets no selected icon, so resSelectId stays 0.
     */
    public ACMenuItem(String text, int resId, int[] values, String[] valuesString) {
        super();
        this.text = text;
        this.resId = resId;
        this.values = values;
        this.valuesString = valuesString;
    }

    /**
     * createLearnMenus uses this form and then calls setType, because no constructor takes both
     * arrays and a type.
     */
    public ACMenuItem(String text, int resId, int resSelectId, int[] values, String[] valuesString) {
        super();
        this.text = text;
        this.resId = resId;
        this.resSelectId = resSelectId;
        this.values = values;
        this.valuesString = valuesString;
    }

    /**
     * Only constructor that takes the type directly. createConfigMenus uses it for its power rows
     * (type 1) and mode rows (type 2).
     */
    public ACMenuItem(String text, int resId, int resSelectId, int value, int type) {
        super();
        this.text = text;
        this.resId = resId;
        this.resSelectId = resSelectId;
        this.value = value;
        this.type = type;
    }

    /**
     * Label and icon only. The plug and fan control factories use this form and then attach a
     * class.
     */
    public ACMenuItem(String text, int resId) {
        super();
        this.text = text;
        this.resId = resId;
    }

    public boolean isVisiable() {
        return isVisiable;
    }

    public void setVisiable(boolean isVisiable) {
        this.isVisiable = isVisiable;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Class getClazz() {
        return mClazz;
    }

    public void setClazz(Class clazz) {
        mClazz = clazz;
    }

    /**
     * Returns 0 whenever the item is not selected. For example, the cool row in createConfigMenus
     * has value 2, so it yields 2 when selected and 0 otherwise. The power off row has value 0, so
     * it yields 0 either way.
     */
    public int getSelectValue() {
        if (selected) {
            return value;
        } else {
            return 0;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResSelectId() {
        return resSelectId;
    }

    public void setResSelectId(int resSelectId) {
        this.resSelectId = resSelectId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public String[] getValuesString() {
        return valuesString;
    }

    public void setValuesString(String[] valuesString) {
        this.valuesString = valuesString;
    }

    /**
     * Four fixed entries. Three of them carry the single code 2 with one label. The power toggle
     * entry carries codes 0 and 1, paired with the section1 row1 and row2 labels in that order.
     */
    public static List<ACMenuItem> createBrandMatchMenus(Context context) {
        List<ACMenuItem> items = new ArrayList<>();
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section1_row2), R.drawable.power_off, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section1_row2)}));
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row1), R.drawable.ac_icon_cool, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section2_row1)}));// 制冷
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section1_row1), R.drawable.ac_icon_power, new int[]{0, 1}, new String[]{context.getString(R.string.Infrared_study_section1_row1), context.getString(R.string.Infrared_study_section1_row2)}));//开/关
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row2), R.drawable.ac_icon_hot, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section2_row2)}));// 制热
        return items;
    }

    /**
     * isSwitch picks the label of the first entry and drops the third. For example, true gives
     * three entries (switch, pan, model) and false gives four (power, pan, start or stop, model).
     * Every values array here is empty.
     */
    public static List<ACMenuItem> createFANBrandMatchMenus(Context context, boolean isSwitch) {
        List<ACMenuItem> items = new ArrayList<>();
        if (isSwitch) {
            items.add(new ACMenuItem(context.getString(R.string.Infrared_remote_switch), R.drawable.ac_icon_power, new int[]{}, new String[]{context.getString(R.string.Infrared_remote_switch)}));//开/关
        } else {
            items.add(new ACMenuItem(context.getString(R.string.Infrared_fan_add_brand_match_button1), R.drawable.ac_icon_power, new int[]{}, new String[]{context.getString(R.string.Infrared_fan_add_brand_match_button1)}));//开/关
        }
        items.add(new ACMenuItem(context.getString(R.string.Infrared_fan_add_brand_match_button2), R.drawable.fan_button_pan, new int[]{}, new String[]{context.getString(R.string.Infrared_fan_add_brand_match_button2)}));//台扇
        if (!isSwitch) {
            items.add(new ACMenuItem(context.getString(R.string.Infrared_fan_add_brand_match_button3), R.drawable.power_off, new int[]{}, new String[]{context.getString(R.string.Infrared_fan_add_brand_match_button3), context.getString(R.string.Infrared_study_section1_row2)}));// 开/停
        }
        items.add(new ACMenuItem(context.getString(R.string.Infrared_fan_add_brand_match_button4), R.drawable.fan_button_model, new int[]{}, new String[]{context.getString(R.string.Infrared_fan_add_brand_match_button4)}));
        return items;
    }

    /**
     * Four fixed entries (power, mute, previous and next program), each with an empty values array
     * and one label equal to its text.
     */
    public static List<ACMenuItem> createTVBrandMatchMenus(Context context, int type) {
        List<ACMenuItem> items = new ArrayList<>();
        items.add(new ACMenuItem(context.getString(R.string.Infrared_remote_switch), R.drawable.power_on, new int[]{}, new String[]{context.getString(R.string.Infrared_remote_switch)}));//开/关
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_add_brand_match_button2), R.drawable.tv_icon_mute_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_add_brand_match_button2)}));//电视静音
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_add_brand_match_button3), R.drawable.tv_program_last_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_add_brand_match_button3)}));//上一个节目
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_add_brand_match_button4), R.drawable.tv_program_next_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_add_brand_match_button4)}));//下一个节目

        return items;
    }

    /**
     * Nine entries in the listed order. The digits entry appears twice in a row, so positions
     * after it shift by one compared with a list without the repeat.
     */
    public static List<ACMenuItem> creatTVControlMenus(Context context) {
        List<ACMenuItem> items = new ArrayList<>();
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_menu), R.drawable.tv_menu_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_menu)}));//菜单
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_collect), R.drawable.tv_collect_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_collect)}));//喜爱
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_study_section3_row1), R.drawable.tv_icon_mute_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_study_section3_row1)}));//静音
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_recall), R.drawable.tv_back_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_recall)}));//返回
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_cancel), R.drawable.tv_cancel_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_cancel)}));//取消
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_track), R.drawable.tv_track_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_track)}));//音轨
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_study_section5), R.drawable.tv_digital_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_study_section5)}));//数字
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_study_section5), R.drawable.tv_digital_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_study_section5)}));//数字
        items.add(new ACMenuItem(context.getString(R.string.Infrared_TV_remote_sleep), R.drawable.tv_standby_normal, new int[]{}, new String[]{context.getString(R.string.Infrared_TV_remote_sleep)}));//休眠
        return items;
    }

    public static List<ACMenuItem> createControlMenus(Context context) {
        List<ACMenuItem> items = new ArrayList<>();
        // Mode entry: codes 1 to 5. Code 1 is labelled with the section4 row0 string, and codes 2
        // to 5 with the section2 row1 to row4 labels.
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2), R.drawable.ac_icon_mode, new int[]{1, 2, 3, 4, 5}, new String[]{context.getString(R.string.Infrared_study_section4_row0), context.getString(R.string.Infrared_study_section2_row1), context.getString(R.string.Infrared_study_section2_row2), context.getString(R.string.Infrared_study_section2_row3), context.getString(R.string.Infrared_study_section2_row4)}));// 模式
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row1), R.drawable.ac_icon_cool, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section2_row1)}));// 制冷
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row2), R.drawable.ac_icon_hot, new int[]{3}, new String[]{context.getString(R.string.Infrared_study_section2_row2)}));// 制热
        // Fan speed entry: codes 1 to 4. The row0 label sits last, so code 4 maps to the row0
        // string, while codes 1 to 3 map to rows 1 to 3.
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section4), R.drawable.ac_icon_fanspeed, new int[]{1, 2, 3, 4}, new String[]{context.getString(R.string.Infrared_study_section4_row1), context.getString(R.string.Infrared_study_section4_row2), context.getString(R.string.Infrared_study_section4_row3), context.getString(R.string.Infrared_study_section4_row0)}));// 风速
        // The two swing entries carry single codes, 1 for up and down and 2 for left and right.
        items.add(new ACMenuItem(context.getString(R.string.Infrared_remote_updown), R.drawable.swing2_select, new int[]{1}, new String[]{context.getString(R.string.Infrared_remote_updown)}));// 上下摆风
        items.add(new ACMenuItem(context.getString(R.string.Infrared_remote_rightleft), R.drawable.swing_select, new int[]{2}, new String[]{context.getString(R.string.Infrared_remote_rightleft)}));// 左右摆风
        return items;
    }

    /**
     * Seven entries, each with a normal and a selected icon. The type is set after construction: 2
     * for the four mode entries, 3 for fan speed and 4 for the two swing entries.
     */
    public static List<ACMenuItem> createLearnMenus(Context context) {
        List<ACMenuItem> items = new ArrayList<>();
        ACMenuItem acItem;

        // The four mode entries carry codes 2 to 5 in the order cool, heat, dry, fan. These match
        // the codes used by the mode rows in createConfigMenus.
        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section2_row1), R.drawable.cool_normal, R.drawable.cool_select, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section2_row1)});
        acItem.setType(2);
        items.add(acItem);


        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section2_row2), R.drawable.hot_normal, R.drawable.hot_select, new int[]{3}, new String[]{context.getString(R.string.Infrared_study_section2_row2)});
        acItem.setType(2);
        items.add(acItem);

        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section2_row3), R.drawable.dry_normal, R.drawable.dry_select, new int[]{4}, new String[]{context.getString(R.string.Infrared_study_section2_row3)});
        acItem.setType(2);
        items.add(acItem);

        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section2_row4), R.drawable.fan_normal, R.drawable.fan_select, new int[]{5}, new String[]{context.getString(R.string.Infrared_study_section2_row4)});
        acItem.setType(2);
        items.add(acItem);

        // Unlike the fan speed entry in createControlMenus, here codes run 0 to 3 and the row0
        // label sits at index 0, so the code equals the label row.
        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section4), R.drawable.fan_speed_4_normal, R.drawable.fan_speed_4_select, new int[]{0, 1, 2, 3}, new String[]{context.getString(R.string.Infrared_study_section4_row0), context.getString(R.string.Infrared_study_section4_row1), context.getString(R.string.Infrared_study_section4_row2), context.getString(R.string.Infrared_study_section4_row3)});
        acItem.setType(3);
        items.add(acItem);

        // Both swing entries reuse the section5 row1 string as their only choice label, while the
        // entry text differs.
        acItem = new ACMenuItem(context.getString(R.string.Infrared_remote_updown), R.drawable.swing2_normal, R.drawable.swing2_select, new int[]{1}, new String[]{context.getString(R.string.Infrared_study_section5_row1)});
        acItem.setType(4);
        items.add(acItem);

        acItem = new ACMenuItem(context.getString(R.string.Infrared_remote_rightleft), R.drawable.swing_normal, R.drawable.swing_select, new int[]{2}, new String[]{context.getString(R.string.Infrared_study_section5_row1)});
        acItem.setType(4);
        items.add(acItem);

        return items;
    }

    /**
     * Returns twelve items in two groups. Each group opens with a type 6 item that carries only a
     * heading text and closes with an empty type 7 item. A caller walking the list by position
     * must count these items and the hidden rows too.
     */
    public static List<ACMenuItem> createConfigMenus(Context context) {
        List<ACMenuItem> items = new ArrayList<>();
        ACMenuItem acItem;

        acItem = new ACMenuItem();
        acItem.setType(6);
        acItem.setText(context.getString(R.string.Infrared_study_section1));
        items.add(acItem);

        // On row with value 1 and off row with value 0, both type 1, sharing the power_off normal
        // icon and the power_on selected icon.
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section1_row1), R.drawable.power_off, R.drawable.power_on, 1, 1));
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section1_row2), R.drawable.power_off, R.drawable.power_on, 0, 1));
        // Two more off rows identical to the visible one are added with visibility false, so the
        // power group holds four rows between its header and closer.
        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section1_row2), R.drawable.power_off, R.drawable.power_on, 0, 1);
        acItem.setVisiable(false);
        items.add(acItem);

        acItem = new ACMenuItem(context.getString(R.string.Infrared_study_section1_row2), R.drawable.power_off, R.drawable.power_on, 0, 1);
        acItem.setVisiable(false);
        items.add(acItem);

        // Closing item for the power group. It has no text, no icons and no values.
        acItem = new ACMenuItem();
        acItem.setType(7);
        items.add(acItem);

        acItem = new ACMenuItem();
        acItem.setType(6);
        acItem.setText(context.getString(R.string.Infrared_study_section2));
        items.add(acItem);

        // Mode rows, type 2, with single values 2 to 5 for cool, heat, dry and fan.
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row1), R.drawable.cool_normal, R.drawable.cool_select, 2, 2));
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row2), R.drawable.hot_normal, R.drawable.hot_select, 3, 2));
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row3), R.drawable.dry_normal, R.drawable.dry_select, 4, 2));
        items.add(new ACMenuItem(context.getString(R.string.Infrared_study_section2_row4), R.drawable.fan_normal, R.drawable.fan_select, 5, 2));

        acItem = new ACMenuItem();
        acItem.setType(7);
        items.add(acItem);

        return items;
    }

    /**
     * 插座控制
     */
    public static List<ACMenuItem> createPlugControlMenus(Context context, boolean enableElec, boolean enableIR) {
        // Timer and control record entries are always added. The power query and infrared entries
        // depend on the flags, so the list holds two to four items. For example, enableElec false
        // and enableIR true gives timer, record, infrared. Each item stores its class through
        // setClazz and has no values.
        List<ACMenuItem> items = new ArrayList<>();
        ACMenuItem acItem = new ACMenuItem(context.getString(R.string.TimerView_Title), R.drawable.icon_dingshi);// 定时
        acItem.setClazz(PlugTimingListActivity.class);
        items.add(acItem);
        acItem = new ACMenuItem(context.getString(R.string.ControlRecordView_Title), R.drawable.icon_kzjl);// 开关记录
        acItem.setClazz(DeviceControlRecordActivity.class);
        items.add(acItem);

        if (enableElec) {
            acItem = new ACMenuItem(context.getString(R.string.ElectView_Title),
                    R.drawable.icon_dlcx);// 电量查询
            acItem.setClazz(PowerConsumerQueryActivity.class);
            items.add(acItem);
        }
        if (enableIR) {
            acItem = new ACMenuItem(context.getString(R.string.MainControlView_Control_IR),
                    R.drawable.icon_ir_control);// 红外控制
            acItem.setClazz(IRDeviceListActivity.class);
            items.add(acItem);
        }
        return items;
    }

    /**
     * 插座开合控制
     */
    public static List<ACMenuItem> createPlugControlSwitchMenus(Context context, int switchNum) {
        // Builds one toggle per switch, labelled in order from the switch_nums string array. The
        // closed icon is the normal one and the open icon is the selected one. A switchNum of 0 or
        // less gives an empty list. switchNum must not exceed the array length, or array[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] array = context.getResources().getStringArray(R.array.switch_nums);
        List<ACMenuItem> items = new ArrayList<>();
        for (int i = 0; i < switchNum; i++) {
            ACMenuItem acItem = new ACMenuItem(array[i], R.drawable.select_kaiguan_close);
            acItem.setResSelectId(R.drawable.select_kaiguan_open);
            items.add(acItem);
        }
        return items;
    }

    /**
     * 风扇控制
     */
    public static List<ACMenuItem> createFanControlMenus(Context context) {
        // Three fixed entries, mirroring the first three plug entries but with the fan timer,
        // record and power query classes. No flags are read, so all three are always present.
        List<ACMenuItem> items = new ArrayList<>();
        ACMenuItem acItem = new ACMenuItem(context.getString(
                R.string.TimerView_Title),
                R.drawable.icon_dingshi);// 定时
        acItem.setClazz(FanTimingListActivity.class);

        items.add(acItem);
        acItem = new ACMenuItem(context.getString(R.string.ControlRecordView_Title), R.drawable.icon_kzjl);
        acItem.setClazz(FanControlRecordActivity.class);

        items.add(acItem);
        acItem = new ACMenuItem(context.getString(R.string.ElectView_Title), R.drawable.icon_dlcx);
        acItem.setClazz(FanPowerConsumerQueryActivity.class);

        items.add(acItem);
        return items;
    }

}
