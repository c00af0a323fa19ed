package com.dalvevio.common;

import java.util.regex.Pattern;

/**
 * 类描述：账号等输入的格式校验。Every check gives false for null. The text is checked as it is;
 * callers trim it first where they want to.
 */
public class RegexUtils {

    /**
     * name@domain: the name is letters, digits and . _ % + - (no leading, trailing or double dot),
     * the domain is dot-separated labels of letters, digits and inner hyphens, ending in a label
     * of at least 2 letters. E.g. "a.b@mail.example.com" passes, "a@b", "a@@b.com" and "a b@c.com"
     * do not.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    /**
     * The national number without the country code, which is chosen apart (COUNTRY_CODE): 7 to 15
     * digits and nothing else, 15 being the longest number the E.164 plan allows. E.g.
     * "13812345678" and "07911123456" pass, "+8613812345678", "138 1234 5678" and "12345" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("[0-9]{7,15}");

    /**
     * A user id: a positive whole number of at most 10 digits without leading zero (0 means no
     * user). Values past the int range still pass; the caller's parseInt catches them.
     */
    private static final Pattern UID = Pattern.compile("[1-9][0-9]{0,9}");

    /**
     * Chinese characters: the CJK unified ideographs, their extension A and the compatibility
     * ideographs. Chinese punctuation such as "，" is not counted.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u3400-\u4DBF\u4E00-\u9FFF\uF900-\uFAFF]");

    /**
     * 邮箱格式是否正确
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 手机号格式是否正确
     */
    public static boolean isMobileNO(String mobile) {
        // Only ASCII digits count; full-width digits fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否含有中文：true if at least one character is Chinese, e.g. "客厅-Light" gives true.
     */
    public static boolean isContainChinese(String str) {
        // find() looks anywhere in the text. Characters outside the basic plane, e.g. extension B,
        // are surrogate pairs and are not found.
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 是否为 uid
     */
    public static boolean isUid(String uid) {
        // E.g. "42" passes; "0", "042" and "12345678901" do not.
        return uid != null && UID.matcher(uid).matches();
    }
}
