/*
 * Gathers constants shared across the proxy code: negative integer exception codes,
 * three-character string codes marked as TSP dialog codes, certificate car-type keys, media keys,
 * and small enums for ID kind, dialog kind, certification environment, network state and
 * certificate content type. Nothing here holds state, so callers read the static fields and enum
 * constants directly. Only DialogType carries behaviour: a name check that lets a caller test a
 * string before turning it into a constant.
 */
package com.sellevo.proxy.define;

/**
 * proxy base define
 */
public class CommonTypeDefine {
    /**
     * CA证书失效
     */
    public static final int EXCEPTION_CODE_CERT_INVALID = -1;

    /**
     * 本地错误
     */
    public static final int EXCEPTION_CODE_LOCAL = -2;

    /**
     * 网络请求结果错误
     */
    public static final int EXCEPTION_CODE_TSP_RESPONSE_INVALID = -3;

    /**
     * 获取ucs服务器地址失败
     */
    public static final int EXCEPTION_CODE_GET_UCS_HOST_FAILED = -4;

    /**
     * 上传失败
     */
    public static final int EXCEPTION_CODE_UPLOAD_FAILED = -5;

    /**
     * 下载文件失败
     */
    public static final int EXCEPTION_CODE_DOWNLOAD_FAILED = -6;

    /**
     * 网络连接超时
     */
    public static final int EXCEPTION_CODE_NETWORK_TIMEOUT = -7;

    /**
     * 网络请求失败
     */
    public static final int EXCEPTION_CODE_NETWORK_REQUEST_FAILED = -8;

    /**
     * 未知服务端返回exception
     */
    public static final int EXCEPTION_CODE_REMOTE_EXCEPTION = -9;

    /**
     * 请求参数错误
     */
    public static final int EXCEPTION_CODE_PARAMS_INVALID = -10;

    /**
     * 不可用的网络
     */
    public static final int EXCEPTION_CODE_NETWORK_UNREACHABLE = -11;

    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_NETWORK_UNREACHABLE = "W01";

    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_TSP_FILAED = "D01";
    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_TUID_NOTEXIST = "D02";

    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_TSP_INACTIVE = "J01";

    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_TSP_EXPIRE = "J02";

    /**
     * TSP dialog
     */
    public static final String EXCEPTION_STR_TSP_INEXPORE = "J03";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_ARREARAGE = "Z01";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_TOKEN_FAILED = "Z02";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_TOKEN_TIMEOUT = "Z03";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_TOKEN_EXPIRE = "Z04";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_VID_INVALID = "Z05";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_REQUEST_VIN_TIMEOUT = "Z06";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_VID_EXPIRE = "Z07";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_REQUEST_VIN_ERROR = "Z08";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_OTHER_ERROR = "Z09";

    /**
     * UNICOM TSP dialog
     */
    public static final String EXCEPTION_STR_UNICOM_TSP_FAILD = "Z10";

    /**
     * 证书车型
     */
    public static final String strCA_C211_CarType_1 = "CA_C211_CARTYPE_1";
    /**
     * Together with the key above, these nine keys share the prefix CA_C211_CARTYPE_ and differ
     * only in their trailing digit, 1 to 9, so each added key needs a new digit to stay distinct.
     */
    public static final String strCA_C211_CarType_2 = "CA_C211_CARTYPE_2";
    public static final String strCA_C211_CarType_3 = "CA_C211_CARTYPE_3";
    public static final String strCA_C211_CarType_4 = "CA_C211_CARTYPE_4";
    public static final String strCA_C211_CarType_5 = "CA_C211_CARTYPE_5";
    public static final String strCA_C211_CarType_6 = "CA_C211_CARTYPE_6";
    public static final String strCA_C211_CarType_7 = "CA_C211_CARTYPE_7";
    public static final String strCA_C211_CarType_8 = "CA_C211_CARTYPE_8";
    public static final String strCA_C211_CarType_9 = "CA_C211_CARTYPE_9";

    /**
     * 多媒体 相关
     */
    public static final String MEDIA_TYPE = "SELLEVO_MEDIA_TYPE";
    public static final String MEDIA_CONTENT = "SELLEVO_MEDIA_CONTENT";

    /**
     * id Type
     */
    public enum IDType {
        TUID, // app login OK
        UUID, // 没有app 用户
        ICCID // tbox
    }


    /**
     * contains() matches against these constant names, not their ordinals, so renaming a constant
     * changes which strings are accepted.
     */
    public enum DialogType {
        TSPCONNECTFAILURE,
        TUID_NOT_EXISTS,
        NETWORK_UNREACHABLE,
        UNICOM_TSP_FAILD,
        UNICOM_TSP_ARREARAGE,  //欠款
        UNICOM_TSP_TOKEN_FAILED,  //AccessToken获取失败
        UNICOM_TSP_TOKEN_TIMEOUT, //AccessToken获取超时
        UNICOM_TSP_TOKEN_EXPIRE,  //AccessToken过期
        UNICOM_TSP_VID_INVALID,  //虚拟标识符invalid，

        UNICOM_TSP_REQUEST_VIN_TIMEOUT,//从虚拟号码获取车机Vin码请求超时
        UNICOM_TSP_VID_EXPIRE,  //OpenID已过期
        UNICOM_TSP_REQUEST_VIN_ERROR,//从虚拟号码获取车辆Vin码出错
        UNICOM_TSP_OTHER_ERROR;  //TSP其他错误

        /**
         * Scans every constant and compares its name() with type exactly, so the check is
         * case-sensitive: "NETWORK_UNREACHABLE" returns true, while "network_unreachable" returns
         * false. A null or empty argument matches nothing and yields false, whereas
         * DialogType.valueOf throws for an unknown name, so checking here first lets a caller
         * avoid that exception.
         */
        public static boolean contains(String type) {
            for (DialogType value : DialogType.values()) {
                if (value.name().equals(type)) {
                    return true;
                }
            }
            // Reached only after all thirteen constants fail to match, which includes null, empty
            // and wrongly cased input.
            return false;
        }
    }

    public enum CertificationEnvironment {
        INCALL, // 入网
        PREPROD, // 预生产
        DEMO, // 示范运营
    }

    /**
     * 联网类型
     */
    public enum NetWorkState {
        INTERNAL_TBOX,// TBox 主卡内部网络TCP
        EXTERNAL_TBOX,// TBox 副卡外部网络HTTPS
        WIFI_EXTERNAL_TBOX,
        NONE,// 无网络
        /**
         * UNKNOWN is a separate constant from NONE, so code that switches on this enum must handle
         * both rather than treating an unknown state as no network.
         */
        UNKNOWN,
        WIFI// WiFi
    }

    //证书类型
    public enum ContentType {
        /**
         * The order of declaration fixes ordinal(): CER is 0, KEY is 1 and BKS is 2, so reordering
         * these constants changes any value derived from their ordinals.
         */
        CER,
        KEY,
        BKS
    }
}
