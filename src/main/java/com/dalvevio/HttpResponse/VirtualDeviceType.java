/*
 * Holds one device type record as a serializable tree: each node carries identifiers, display
 * names and an icon, and nests child types of the same class in its sub-list. Two nested bean
 * groups hang off each node: per-language description text and extra resource entries, each with a
 * type and a content string. The language lookup reads the app's current language code and returns
 * the matching description bean. Three resource getters read one resource's content and turn any
 * missing link in the chain into an empty string.
 */
package com.dalvevio.HttpResponse;

import android.text.TextUtils;

import com.dalvevio.MyApplication;

import java.io.Serializable;
import java.util.List;

public class VirtualDeviceType implements Serializable{
    private String TypeID;
    private int DevTypeValue;
    private int Sort;
    /**
     * Boxed so it can stay null until one of the two setters runs; the int getter below unboxes
     * it.
     */
    private Integer mainType;
    private String CompanyCode;
    private String ProductProperty;
    private String TypeValue;
    private String TypeName;
    private String ICO;
    private String TypeEnglishName;
    private String DevConfigWay;
    private String SupportCountryCodes;
    private MultilingualDescribesBean MultilingualDescribes;
    private ExtResourcesBean ExtResources;
    /**
     * Child types of the same class, so records form a tree of any depth; null when no children
     * were set.
     */
    private List<VirtualDeviceType> SubList;
    public static final String PASS_KEY = "VirtualDeviceType";

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public int getDevTypeValue() {
        return DevTypeValue;
    }

    public void setDevTypeValue(int devTypeValue) {
        DevTypeValue = devTypeValue;
    }


    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public void setMainType(Integer mainType) {
        this.mainType = mainType;
    }

    /**
     * Parses the first two characters as an integer, so "0312" gives substring "03" and main type
     * 3. A null string, one shorter than two characters, or non-digits such as "A1" throws inside
     * the try, prints the stack trace and falls back to 1.
     */
    public void setMainType(String typeStr) {
        try {
            mainType = Integer.parseInt(typeStr.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
            mainType = 1;
        }
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException if neither setter has run yet.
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

    public String getTypeEnglishName() {
        return TypeEnglishName;
    }

    public void setTypeEnglishName(String typeEnglishName) {
        TypeEnglishName = typeEnglishName;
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

    public void setMultilingualDescribes(MultilingualDescribesBean multilingualDescribes) {
        MultilingualDescribes = multilingualDescribes;
    }

    public ExtResourcesBean getExtResources() {
        return ExtResources;
    }

    public void setExtResources(ExtResourcesBean extResources) {
        ExtResources = extResources;
    }

    public List<VirtualDeviceType> getSubList() {
        return SubList;
    }

    public void setSubList(List<VirtualDeviceType> subList) {
        SubList = subList;
    }

    /**
     * One description bean per language slot; a slot is null unless it was set.
     */
    public static class MultilingualDescribesBean implements Serializable{

        /**
         * DE : {"APConfigDesp":"德国","STAConfigDesp":"德国","APPrefix":"德国","ConfigRedirect":"德国"}
         * FR : {"APConfigDesp":"法国","STAConfigDesp":"法国","APPrefix":"法国","ConfigRedirect":"法国"}
         * IT : {"APConfigDesp":"大利","STAConfigDesp":"大利","APPrefix":"大利","ConfigRedirect":"大利"}
         * ES : {"APConfigDesp":"西班牙","STAConfigDesp":"西班牙","APPrefix":"西班牙","ConfigRedirect":"西班牙"}
         * CN : {"APConfigDesp":"中国","STAConfigDesp":"中国","APPrefix":"中国","ConfigRedirect":"中国"}
         * EN : {"APConfigDesp":"美国","STAConfigDesp":"美国","APPrefix":"美国","ConfigRedirect":"美国"}
         */

        private DespBean JA;
        private DespBean DE;
        private DespBean FR;
        private DespBean IT;
        private DespBean ES;
        private DespBean CN;
        private DespBean EN;

        public DespBean getJA() {
            return JA;
        }

        public void setJA(DespBean ja) {
            this.JA = ja;
        }

        public DespBean getDE() {
            return DE;
        }

        public void setDE(DespBean DE) {
            this.DE = DE;
        }

        public DespBean getFR() {
            return FR;
        }

        public void setFR(DespBean FR) {
            this.FR = FR;
        }

        public DespBean getIT() {
            return IT;
        }

        public void setIT(DespBean IT) {
            this.IT = IT;
        }

        public DespBean getES() {
            return ES;
        }

        public void setES(DespBean ES) {
            this.ES = ES;
        }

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
         * Plain text fields for one language, including numbered variants of the AP and STA
         * descriptions; any of them may be null.
         */
        public static class DespBean implements Serializable{
            /**
             * APConfigDesp : 德国
             * STAConfigDesp : 德国
             * APPrefix : 德国
             * ConfigRedirect : 德国
             */

            private String APConfigDesp;
            private String APConfigDesp2;
            private String STAConfigDesp;
            private String STAConfigDesp2;
            private String STAConfigDesp3;
            private String APPrefix;
            private String ConfigRedirect;
            private String DevName;

            public String getAPConfigDesp2() {
                return APConfigDesp2;
            }

            public void setAPConfigDesp2(String APConfigDesp2) {
                this.APConfigDesp2 = APConfigDesp2;
            }

            public String getSTAConfigDesp2() {
                return STAConfigDesp2;
            }

            public void setSTAConfigDesp2(String STAConfigDesp2) {
                this.STAConfigDesp2 = STAConfigDesp2;
            }

            public String getSTAConfigDesp3() {
                return STAConfigDesp3;
            }

            public void setSTAConfigDesp3(String STAConfigDesp3) {
                this.STAConfigDesp3 = STAConfigDesp3;
            }

            public String getDevName() {
                return DevName;
            }

            public void setDevName(String DevName) {
                this.DevName = DevName;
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

    /**
     * Holds four resource slots, each a type and content pair; the getters at the end of the outer
     * class read content from the recovery, AP config and device info slots.
     */
    public static class ExtResourcesBean implements Serializable{


        /**
         * APConfig : {"Type":"","Content":"德国"}
         * ConfigNetwork : {"Type":"","Content":"德国"}
         * Recovery : {"Type":"","Content":"德国"}
         */

        private ExtResBean APConfig;
        private ExtResBean ConfigNetwork;
        private ExtResBean Recovery;
        private ExtResBean DeviceInfo;

        public ExtResBean getAPConfig() {
            return APConfig;
        }

        public void setAPConfig(ExtResBean APConfig) {
            this.APConfig = APConfig;
        }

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

        public void setDeviceInfo(ExtResBean deviceInfo) {
            DeviceInfo = deviceInfo;
        }

        /**
         * A single resource: a type string plus its content string.
         */
        public static class ExtResBean  implements Serializable{
            /**
             * Type :
             * Content : 德国
             */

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
     * Lowercases the app language code and compares it case-insensitively: fr, de, it and es map
     * to their own slots, cn or zh map to CN, ja to JA, and en or iw to EN. Any other code, such
     * as "ko", falls through to a new empty bean. A matched slot that was never set is returned as
     * null, not as an empty bean.
     */
    public MultilingualDescribesBean.DespBean getDespBeanFromMultilingualDescribes() {
        try {
            // The code is lowercased before the empty check, so a null code throws here, the empty
            // catch swallows it, and the method returns the empty bean; the "en" default applies
            // only to an empty string.
            String languageCode = MyApplication.getInstance().getLanguageArea().getLanguageCode().toLowerCase();
            if(TextUtils.isEmpty(languageCode)) {
                languageCode = "en";
            }
            // Constants go first in each comparison, so a null multilingual field fails only at
            // the getter call, which the catch also turns into the empty bean.
            if(FR.equalsIgnoreCase(languageCode)){
                return MultilingualDescribes.getFR();
            } else if(DE.equalsIgnoreCase(languageCode)){
                return MultilingualDescribes.getDE();
            } else if(IT.equalsIgnoreCase(languageCode)){
                return MultilingualDescribes.getIT();
            } else if(ES.equalsIgnoreCase(languageCode)){
                return MultilingualDescribes.getES();
            } else if(CN.equalsIgnoreCase(languageCode) || ZH.equalsIgnoreCase(languageCode) ){
                return MultilingualDescribes.getCN();
            } else if(JA.equalsIgnoreCase(languageCode) ){
                return MultilingualDescribes.getJA();
            }else if(EN.equalsIgnoreCase(languageCode) || IW.equalsIgnoreCase(languageCode)){
                return MultilingualDescribes.getEN();
            }
        }catch (Exception e){

        }
        // Fallback for unmatched codes and for any exception; all of its fields are null.
        return new MultilingualDescribesBean.DespBean();

    }

    /**
     * Language codes are compared with equalsIgnoreCase, so the casing of these constants does not
     * change which slot is picked.
     */
    public static final String CN = "cn";
    public static final String ZH = "ZH";
    public static final String JA = "ja";
    public static final String EN = "en";
    public static final String IW = "iw";
    public static final String FR = "fr";
    public static final String DE = "de";
    public static final String IT = "it";
    public static final String ES = "es";


    /**
     * A null resources bean or null recovery slot throws inside the try and yields ""; a set slot
     * whose content is null still returns null.
     */
    public String getSTARecoverResource(){
        try {
            return ExtResources.getRecovery().getContent();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Same chain as the recovery getter, but it reads the AP config slot.
     */
    public String getAPConfigResource(){
        try {
            return ExtResources.getAPConfig().getContent();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Reads the device info slot; unlike the other two getters, it prints the stack trace before
     * returning "".
     */
    public String getDeviceBigPic(){
        try {
            return ExtResources.getDeviceInfo().getContent();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Matches only "cn", ignoring case; unlike the language lookup above, it does not accept "zh".
     */
    private boolean isZh(String languageCode) {
        return "cn".equalsIgnoreCase(languageCode);
    }

    private boolean isEn(String languageCode) {
        return "en".equalsIgnoreCase(languageCode);
    }
}
