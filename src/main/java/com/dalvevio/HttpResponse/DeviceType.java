/*
 * Serializable description of a device type that can nest child types through SubList, with nested
 * beans for extra resources and for CN and EN text sets. The localized getters read a language
 * code through MyApplication, lowercase it and treat an empty code as "en". They then choose
 * between the CN and EN data, with "en" taking EN and "cn" taking CN. Each localized getter and
 * both resource getters catch any exception, print its stack trace and return an empty string.
 * mainType is set only by the setMainType overloads, which must run before getMainType.
 */
package com.dalvevio.HttpResponse;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.List;

public class DeviceType implements Serializable {
    public static final String PASS_KEY = "DeviceType";
    private String TypeValue;//类型编号
    private String TypeName;//类型名称
    private String ICO;//图标
    private String EnglishName;//英文名称
    private String ProductProperty;//设备属性
    private String CompanyCode;//厂商代码
    private String DevConfigWay;
    /**
     * Kept as one string; getDocHelpUrl upper-cases it and searches it for the language code as a
     * substring, so no separator format is parsed.
     */
    private String SupportCountryCodes;
    private ExtResourcesBean ExtResources;
    /**
     * Children of the same type, so types can form a tree of any depth; stays null when unset and
     * is returned without copying.
     */
    private List<DeviceType> SubList;
    /**
     * Source of the CN and EN text sets that getDocHelpUrl and the two recover getters choose
     * between.
     */
    private MultilingualDescribesBean MultilingualDescribes;
    /**
     * Boxed, so it stays null until a setMainType overload runs.
     */
    private Integer mainType;//主类型 默认是1开头

    /**
     * Stores the value as given, null included, with no range check.
     */
    public void setMainType(Integer mainType) {
        this.mainType = mainType;
    }

    /**
     * Parses the first two characters of the type value, e.g. "1203" gives 12 and "0501" gives 5,
     * since parseInt drops the leading zero.
     */
    public void setMainType(String TypeValue) {
        try {
            this.mainType = Integer.parseInt(TypeValue.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends here with mainType set to 1: null input, fewer than two characters
            // as in "7", or non-digits as in "A1".
            this.mainType = 1;
        }
    }


    /**
     * Unboxes the field to int, so a setMainType overload must have run first or a
     * NullPointerException follows.
     */
    public int getMainType() {
        return mainType;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getProductProperty() {
        return ProductProperty;
    }

    public void setProductProperty(String productProperty) {
        ProductProperty = productProperty;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public void setTypeValue(String typeValue) {
        TypeValue = typeValue;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }


    public String getICO() {
        return ICO;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public String getDevConfigWay() {
        return DevConfigWay;
    }

    public void setDevConfigWay(String devConfigWay) {
        DevConfigWay = devConfigWay;
    }

    public String getSupportCountryCodes() {
        return SupportCountryCodes;
    }

    public void setSupportCountryCodes(String supportCountryCodes) {
        SupportCountryCodes = supportCountryCodes;
    }

    public MultilingualDescribesBean getMultilingualDescribes() {
        return MultilingualDescribes;
    }

    public void setMultilingualDescribes(MultilingualDescribesBean MultilingualDescribes) {
        this.MultilingualDescribes = MultilingualDescribes;
    }

    public ExtResourcesBean getExtResources() {
        return ExtResources;
    }

    public void setExtResources(ExtResourcesBean ExtResources) {
        this.ExtResources = ExtResources;
    }

    public List<DeviceType> getSubList() {
        return SubList;
    }

    public void setSubList(List<DeviceType> subList) {
        SubList = subList;
    }

    //支持的语言
    public final static String CN = "cn";
    /**
     * These codes are compared with equalsIgnoreCase below, so "FR" and "fr" match the same
     * constant.
     */
    public final static String EN = "en";
    public final static String FR = "fr";
    public final static String DE = "de";
    public final static String IT = "it";
    public final static String ES = "es";


    /**
     * 获取帮助文档
     */
    public String getDocHelpUrl() {
        // The try covers the whole lookup, so a failure anywhere, even inside MyApplication, ends
        // in the empty-string return below.
        try {
            // A null language code throws at toLowerCase, before the empty check, and so returns
            // an empty string rather than taking the "en" default.
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            // Only an empty code gets this default, which then takes the EN branch just below.
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "en";
            }
            // "en" and "cn" are checked before SupportCountryCodes, so those two never depend on
            // that list.
            if (isEn(languageCode)) {
                return getMultilingualDescribes().getEN().getConfigRedirect();
            }
            if (isZh(languageCode)) {
                return getMultilingualDescribes().getCN().getConfigRedirect();
            }

            // Substring test on upper-cased text: with SupportCountryCodes "FR,DE" and language
            // "de", "DE" is found and an EN redirect is returned.
            if (getSupportCountryCodes() != null && getSupportCountryCodes().toUpperCase().contains(languageCode.toUpperCase())) {
                // Every branch of this chain, the final else included, returns the EN
                // ConfigRedirect, so any listed language gets the same link as "en".
                if (FR.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getConfigRedirect();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getConfigRedirect();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getConfigRedirect();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getConfigRedirect();
                } else {
                    return getMultilingualDescribes().getEN().getConfigRedirect();
                }
            } else {
                // Reached when SupportCountryCodes is null or lacks the code, e.g. "ja" against
                // "FR,DE", giving the CN redirect instead.
                return getMultilingualDescribes().getCN().getConfigRedirect();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备名字
     */
    public String getTypeNameFromMultilingualDescribes(Context context) {
        // Reads the TypeName and EnglishName fields rather than MultilingualDescribes, so a null
        // text bean does not affect the result here.
        try {
            // A null context is replaced with the application instance; the language code below
            // comes from MyApplication in either case.
            if (context == null) context = MyApplication.getInstance();
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "en";
            }
            if (isEn(languageCode)) {
                return getEnglishName();
            }
            // Only "cn" returns TypeName; every other code, whether in SupportCountryCodes or not,
            // returns EnglishName, e.g. "fr" gives the English name.
            if (isZh(languageCode)) {
                return getTypeName();
            }
            if (getSupportCountryCodes() != null && getSupportCountryCodes().toUpperCase().contains(languageCode.toUpperCase())) {
                if (FR.equalsIgnoreCase(languageCode)) {
                    return getEnglishName();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return getEnglishName();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return getEnglishName();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return getEnglishName();
                } else {
                    return getEnglishName();
                }
            } else {
                return getEnglishName();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备恢复出厂恢复简介
     */
    public String getSTARecoverFromMultilingualDescribes(Context context) {
        try {
            // Same language resolution as getDocHelpUrl, but SupportCountryCodes is never
            // consulted in this method.
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "en";
            }

            // Returns STAConfigDesp: "cn" reads the CN set, while "en" and every other code, such
            // as "de" or "ja", read the EN set.
            if (isEn(languageCode)) {
                return getMultilingualDescribes().getEN().getSTAConfigDesp();
            }
            if (isZh(languageCode)) {
                return getMultilingualDescribes().getCN().getSTAConfigDesp();
            }
            // When MultilingualDescribes is null the else branch still calls getEN on it, which
            // throws, so the method returns an empty string.
            if (MultilingualDescribes != null) {
                if (FR.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getSTAConfigDesp();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getSTAConfigDesp();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getSTAConfigDesp();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getSTAConfigDesp();
                } else {
                    return getMultilingualDescribes().getEN().getSTAConfigDesp();
                }
            } else {
                return getMultilingualDescribes().getEN().getSTAConfigDesp();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备恢复出厂恢复简介
     */
    public String getAPRecoverFromMultilingualDescribes(Context context) {
        try {
            // Mirrors getSTARecoverFromMultilingualDescribes step for step, but returns
            // APConfigDesp from the chosen text set.
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "en";
            }

            if (isEn(languageCode)) {
                return getMultilingualDescribes().getEN().getAPConfigDesp();
            }
            // Only "cn" reaches the CN set; for example "it" falls through to the EN APConfigDesp.
            if (isZh(languageCode)) {
                return getMultilingualDescribes().getCN().getAPConfigDesp();
            }
            if (MultilingualDescribes != null) {
                if (FR.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getAPConfigDesp();
                } else if (DE.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getAPConfigDesp();
                } else if (IT.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getAPConfigDesp();
                } else if (ES.equalsIgnoreCase(languageCode)) {
                    return getMultilingualDescribes().getEN().getAPConfigDesp();
                } else {
                    return getMultilingualDescribes().getEN().getAPConfigDesp();
                }
            } else {
                return getMultilingualDescribes().getEN().getAPConfigDesp();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the Recovery resource's Content; a null ExtResources or Recovery is caught and gives
     * an empty string, while a Recovery with null Content returns null.
     */
    public String getSTARecoverResource() {
        try {
            return getExtResources().getRecovery().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备大图
     */
    public String getDeviceBigPic() {
        // Same chain through DeviceInfo: a missing ExtResources gives an empty string, but a
        // DeviceInfo whose Content is null returns null.
        try {
            return getExtResources().getDeviceInfo().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Case-insensitive match against CN, so "CN" and "cn" both pass; a null argument gives false.
     */
    private boolean isZh(String languageCode) {
        return CN.equalsIgnoreCase(languageCode);
    }

    /**
     * Same test against EN; each caller runs it before isZh.
     */
    private boolean isEn(String languageCode) {
        return EN.equalsIgnoreCase(languageCode);
    }

    /**
     * Three resource entries of the same ExtResBean shape; getSTARecoverResource reads Recovery
     * and getDeviceBigPic reads DeviceInfo.
     */
    public static class ExtResourcesBean implements Serializable {


        private ExtResBean ConfigNetwork;

        private ExtResBean Recovery;
        private ExtResBean DeviceInfo;

        public ExtResBean getConfigNetwork() {
            return ConfigNetwork;
        }

        public void setConfigNetwork(ExtResBean ConfigNetwork) {
            this.ConfigNetwork = ConfigNetwork;
        }

        public ExtResBean getRecovery() {
            return Recovery;
        }

        public void setRecovery(ExtResBean Recovery) {
            this.Recovery = Recovery;
        }

        public ExtResBean getDeviceInfo() {
            return DeviceInfo;
        }

        public void setDeviceInfo(ExtResBean DeviceInfo) {
            this.DeviceInfo = DeviceInfo;
        }

        /**
         * Pairs a Type string with a Content string; the resource getters above return only
         * Content.
         */
        public static class ExtResBean implements Serializable {

            private String Type;
            private String Content;

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }
    }

    /**
     * One DespBean per slot, CN and EN; a null slot makes any getter that reads it return an empty
     * string through its catch.
     */
    public static class MultilingualDescribesBean implements Serializable {

        private DespBean CN;
        private DespBean EN;

        public DespBean getCN() {
            return CN;
        }

        public void setCN(DespBean CN) {
            this.CN = CN;
        }

        public DespBean getEN() {
            return EN;
        }

        public void setEN(DespBean EN) {
            this.EN = EN;
        }

        /**
         * Text set for one slot: getDocHelpUrl reads ConfigRedirect, and the two recover getters
         * read STAConfigDesp and APConfigDesp.
         */
        public static class DespBean implements Serializable {

            private String devName;
            private String APPrefix;
            private String APConfigDesp;
            private String STAConfigDesp;
            private String ConfigRedirect;

            public String getDevName() {
                return devName;
            }

            public void setDevName(String devName) {
                this.devName = devName;
            }

            public String getAPPrefix() {
                return APPrefix;
            }

            public void setAPPrefix(String APPrefix) {
                this.APPrefix = APPrefix;
            }

            public String getAPConfigDesp() {
                return APConfigDesp;
            }

            public void setAPConfigDesp(String APConfigDesp) {
                this.APConfigDesp = APConfigDesp;
            }

            public String getSTAConfigDesp() {
                return STAConfigDesp;
            }

            public void setSTAConfigDesp(String STAConfigDesp) {
                this.STAConfigDesp = STAConfigDesp;
            }

            public String getConfigRedirect() {
                return ConfigRedirect;
            }

            public void setConfigRedirect(String ConfigRedirect) {
                this.ConfigRedirect = ConfigRedirect;
            }
        }
    }


}
