/*
 * Holds one infrared code set with its metadata and two JSON strings of key-to-code pairs, and
 * turns them into maps for lookup only when needed. Each detail lookup method first calls
 * parseDetailCommands, which parses originalCodeSet when compressType is 0 and compressCodeSet
 * otherwise, and caches the result in detailCommands. getOriginCodeSetVauleByIrKey instead parses
 * originalCodeSet into originDetailCommands. Lookups go by key name, with fallbacks to older key
 * formats for heating and cooling values and to other u and l variants for air-conditioner keys.
 * getTobeSendCodeset produces a bare copy that carries only the reverse and compress settings.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import com.dalvevio.common.L;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OgeInfraredCodeSet implements Serializable {

    public final static String TAG = "OgeInfraredCodeSet";

    /**
     * Valid values for isReverseCode; getTobeSendCodeset resets any other value to
     * REVERSE_CODE_NO.
     */
    public static final int REVERSE_CODE_NO = 0;//正向原码
    public static final int REVERSE_CODE_YES = 1;//反向码
    public static final int CODESET_V1 = 1;
    public static final int CODESET_V2 = 2;
    public static final int CODESET_V3 = 3;
    public static final int CODESET_V4 = 4;

    /**
     * Valid values for compressType. When parsing, 0 selects originalCodeSet and any other value
     * selects compressCodeSet; getTobeSendCodeset resets unknown values to COMPRESS_TYPE_FIRST.
     */
    public static final int COMPRESS_TYPE_NO = 0;//无压缩
    public static final int COMPRESS_TYPE_FIRST = 1;//第1种压缩类型
    public static final int COMPRESS_TYPE_SECOND = 2;//第2种压缩类型

    public static final int COMBINATION_CODE_NO = 0;//非组合码
    public static final int COMBINATION_CODE_YES = 1;//组合码

    public static final int CODE__TYPE_SYSTEM = 1;//系统码
    public static final int CODE_TYPE_USER = 2;//用户码




    private int codeSetID;//服务器中数据库的id
    private String codeSetVersion;//红外码库的版本号
    private int applianceType;//所属的电器类型
    private int codeSetType;//码库类型

    private int isCombinationCode;//组合码 是否为组合码版本（0：非组合码；1：组合码）
    private int isReverseCode;//反向码 （0：非反向，1：反向）
    private int codeSetKeyCount = 0;

    /**
     * With the default of 0, a freshly built instance parses originalCodeSet.
     */
    private int compressType = 0;// compressType压缩类型（0:无压缩 1：第1种压缩类型 2：第2种压缩类型）

    private int keyCodeType;// 码值类型
    private String compressCodeSet;//压缩码库
    private String originalCodeSet;//原始码库
    private String remark;//备注
    private int codeFrom;//码库来源
    private String updateTime;//更新时间
    private String createTime;//创建时间

    /**
     * Cache filled by parseDetailCommands. An empty map counts as unparsed, so a code set whose
     * JSON has no keys is parsed again on every lookup.
     */
    private Map<String, String> detailCommands;//将码值解析后放入此map中
    /**
     * Cache filled by parseOrginDetailCommands, with the same rule that an empty map counts as
     * unparsed.
     */
    private Map<String, String> originDetailCommands;//将原始码值解析后放入此map中


    public OgeInfraredCodeSet() {
    }

    //isReverseCode 反向码（0：非反向，1：反向）
    //compressType 压缩类型（0:无压缩 1：第1种压缩类型 2：第2种压缩类型）
    public OgeInfraredCodeSet(int isReverseCode, int compressType) {
        this.isReverseCode = isReverseCode;
        this.compressType = compressType;
    }

    /**
     * Normalises this object's own isReverseCode and compressType in place before copying them, so
     * out-of-range values are rewritten on the source too; compressType 5, for example, becomes 1
     * both here and in the returned set. The copy carries no code strings or other fields.
     */
    public OgeInfraredCodeSet getTobeSendCodeset() {
        if (isReverseCode != REVERSE_CODE_NO && isReverseCode != REVERSE_CODE_YES) {
            //无效值，设置为原码
            isReverseCode = REVERSE_CODE_NO;
        }
        if (compressType != COMPRESS_TYPE_NO && compressType != COMPRESS_TYPE_FIRST && compressType != COMPRESS_TYPE_SECOND) {
            //无效值，设置为第1种压缩类型
            compressType = COMPRESS_TYPE_FIRST;
        }
        OgeInfraredCodeSet set = new OgeInfraredCodeSet(isReverseCode, compressType);
        return set;
    }

    /**
     * 将码值解析放入map中
     */
    public Map<String, String> parseDetailCommands() {
        Map<String, String> detailCommands_temp = new HashMap<>();
        if (detailCommands == null || detailCommands.isEmpty()) {
            //解析码值
            try {
                JSONObject jsonObject;
                // Any nonzero compressType, not only the two defined ones, takes the compressed
                // string.
                if (compressType == COMPRESS_TYPE_NO) {
                    jsonObject = new JSONObject(originalCodeSet);
                } else {
                    jsonObject = new JSONObject(compressCodeSet);
                }
                Iterator<?> it = jsonObject.keys();
                while (it.hasNext()) {//遍历jsonObject数据，添加到Map对象
                    String key = it.next().toString();
                    String value = jsonObject.getString(key);
                    detailCommands_temp.put(key, value);
                }
                setDetailCommands(detailCommands_temp);
            } catch (JSONException e) {
                e.printStackTrace();
                L.e(TAG, "parseDetailCommands解析错误" + compressCodeSet);
            }
        }
        return detailCommands_temp;
    }

    /**
     * Static helper that parses the given string whatever any instance's compressType is, and
     * caches nothing; bad JSON gives an empty map instead of an exception.
     */
    public static Map<String, String> parseCompressCode(String compressCodeSet) {
        Map<String, String> detailCommands_temp = new HashMap<>();
        //解析码值
        try {
            JSONObject jsonObject = new JSONObject(compressCodeSet);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {//遍历jsonObject数据，添加到Map对象
                String key = it.next().toString();
                String value = jsonObject.getString(key);
                detailCommands_temp.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            L.e(TAG, "parseCompressCode" + compressCodeSet);
        }
        return detailCommands_temp;
    }

    /**
     * 解析原始码库
     */
    public void parseOrginDetailCommands() {
        if (originDetailCommands == null || originDetailCommands.isEmpty()) {
            //将原码解析
            try {
                JSONObject jsonObject = new JSONObject(originalCodeSet);
                Iterator<?> it = jsonObject.keys();
                Map<String, String> detailCommands_temp = new HashMap<>();
                while (it.hasNext()) {//遍历jsonObject数据，添加到Map对象
                    String key = it.next().toString();
                    String value = jsonObject.getString(key);
                    detailCommands_temp.put(key, value);
                }
                setOriginDetailCommands(detailCommands_temp);
            } catch (JSONException e) {
                e.printStackTrace();
                L.e(TAG, "parseDetailCommands解析错误" + originalCodeSet);
            }
        }
    }

    public Map<String, String> getDetailCommands() {
        return detailCommands;
    }

    public void setDetailCommands(Map<String, String> detailCommands) {
        this.detailCommands = detailCommands;
    }


    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public int getCodeFrom() {
        return codeFrom;
    }

    public void setCodeFrom(int codeFrom) {
        this.codeFrom = codeFrom;
    }

    public int getCodeSetID() {
        return codeSetID;
    }

    public void setCodeSetID(int codeSetID) {
        this.codeSetID = codeSetID;
    }

    public int getCodeSetKeyCount() {
        return codeSetKeyCount;
    }

    public void setCodeSetKeyCount(int codeSetKeyCount) {
        this.codeSetKeyCount = codeSetKeyCount;
    }


    public int getCodeSetType() {
        return codeSetType;
    }

    public void setCodeSetType(int codeSetType) {
        this.codeSetType = codeSetType;
    }

    public String getCodeSetVersion() {
        return codeSetVersion;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    public String getCompressCodeSet() {
        return compressCodeSet;
    }

    public void setCompressCodeSet(String compressCodeSet) {
        this.compressCodeSet = compressCodeSet;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsCombinationCode() {
        return isCombinationCode;
    }

    public void setIsCombinationCode(int isCombinationCode) {
        this.isCombinationCode = isCombinationCode;
    }

    public int getIsReverseCode() {
        return isReverseCode;
    }

    public void setIsReverseCode(int isReverseCode) {
        this.isReverseCode = isReverseCode;
    }

    public String getOriginalCodeSet() {
        return originalCodeSet;
    }

    public void setOriginalCodeSet(String originalCodeSet) {
        this.originalCodeSet = originalCodeSet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getKeyCodeType() {
        return keyCodeType;
    }

    public void setKeyCodeType(int keyCodeType) {
        this.keyCodeType = keyCodeType;
    }

    /**
     * The null check catches a failed first parse. A missing or empty off entry also becomes an
     * empty string, so the method returns an empty string rather than null.
     */
    public String getOffCodeSetValue() {
        String offValue = null;
        parseDetailCommands();
        if (detailCommands == null) {
            return "";
        }
        offValue = detailCommands.get("off");
        if (TextUtils.isEmpty(offValue)) {
            offValue = "";
        }
        return offValue;
    }

    /**
     * Same as getOffCodeSetValue but for the on key, except that any exception during parsing or
     * lookup is also caught and turned into an empty string.
     */
    public String getOnCodeSetValue() {
        String onValue = null;
        try {
            parseDetailCommands();
            if (detailCommands == null) {
                return "";
            }
            onValue = detailCommands.get("on");
            if (TextUtils.isEmpty(onValue)) {
                onValue = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            onValue = "";
        }
        return onValue;
    }

    /**
     * Tries the newer key form of ar plus the value first, then the older pattern: cold 26 looks
     * up ar26 and then r_s0_26_u0_l0_p0. Unlike the on and off getters, it returns null when
     * nothing matches.
     */
    public String getCoolCodeSetValue(int cold) {
        String result = null;
        parseDetailCommands();
        if (detailCommands == null) {
            return null;
        }
        result = detailCommands.get("ar" + cold);
        if (TextUtils.isEmpty(result)) {
            //说明是老红外码库，则使用老的寻找方式
            result = detailCommands.get("r_s" + 0 + "_" + cold + "_" + "u" + 0 + "_l0_p0");
        }
        return result;
    }

    /**
     * Mirrors getCoolCodeSetValue with the ah and h_s prefixes: hot 20 tries ah20, then
     * h_s0_20_u0_l0_p0.
     */
    public String getHotCodeSetValue(int hot) {
        String result = null;
        parseDetailCommands();
        if (detailCommands == null) {
            return null;
        }
        result = detailCommands.get("ah" + hot);
        if (TextUtils.isEmpty(result)) {
            result = detailCommands.get("h_s" + 0 + "_" + hot + "_" + "u" + 0 + "_l0_p0");
        }
        return result;
    }

    /**
     * 通过irKey 获取按键的值
     */
    public String getCodeSetVauleByIrKey(String irKey) {
        String result = null;
        parseDetailCommands();
        if (detailCommands == null) {
            return null;
        }
        result = detailCommands.get(irKey);
        return result;
    }

    /**
     * 通过irKey 获取按键的值，不是精确匹配 主要用于空调控制，因为有用户码和lx码的区别
     * 查找顺序
     * U0_L0
     * U0_L1
     * U1_L1
     * U1_L0
     */
    public String getCodeSetVauleByIrKeyNotStrict(String irKey) {
        String result = null;
        parseDetailCommands();
        if (detailCommands == null) {
            return null;
        }
        result = detailCommands.get(irKey);
        if (TextUtils.isEmpty(result)) {
            result = detailCommands.get(irKey.replace("u0_l0", "u0_l1"));
            if (TextUtils.isEmpty(result)) {
                result = detailCommands.get(irKey.replace("u0_l0", "u1_l1"));
                if (TextUtils.isEmpty(result)) {
                    result = detailCommands.get(irKey.replace("u0_l0", "u1_l0"));
                    L.e(TAG, "getCodeSetVauleByIrKeyNotStrict result3=" + result);
                } else {
                    L.e(TAG, "getCodeSetVauleByIrKeyNotStrict result2=" + result);
                }
            } else {
                L.e(TAG, "getCodeSetVauleByIrKeyNotStrict result1=" + result);
            }
        } else {
            L.e(TAG, "getCodeSetVauleByIrKeyNotStrict result=" + result);
        }
        return result;
    }

    /**
     * Reads from the separate raw-code map, so it ignores compressType and the compressed string.
     */
    public String getOriginCodeSetVauleByIrKey(String irKey) {
        String result = null;
        parseOrginDetailCommands();
        result = originDetailCommands.get(irKey);
        return result;
    }


    public Map<String, String> getOriginDetailCommands() {
        return originDetailCommands;
    }

    public void setOriginDetailCommands(Map<String, String> originDetailCommands) {
        this.originDetailCommands = originDetailCommands;
    }

    @Override
    public String toString() {
        return "OgeInfraredCodeSet{" +
                "applianceType=" + applianceType +
                ", codeSetID=" + codeSetID +
                ", codeSetVersion='" + codeSetVersion + '\'' +
                ", codeSetType=" + codeSetType +
                ", isCombinationCode=" + isCombinationCode +
                ", isReverseCode=" + isReverseCode +
                ", codeSetKeyCount=" + codeSetKeyCount +
                ", compressType=" + compressType +
                ", keyCodeType=" + keyCodeType +
                ", compressCodeSet='" + compressCodeSet + '\'' +
                ", originalCodeSet='" + originalCodeSet + '\'' +
                ", remark='" + remark + '\'' +
                ", codeFrom=" + codeFrom +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", detailCommands=" + detailCommands +
                ", originDetailCommands=" + originDetailCommands +
                '}';
    }
}
