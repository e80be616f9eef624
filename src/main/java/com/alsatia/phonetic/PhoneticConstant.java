/*
 * Holds the numeric result codes and string names shared by the phonetic-training feature, plus a
 * server base URL and the endpoint URLs built from it. The code constants are fixed. The URL
 * fields are mutable statics, and setUrl is the only shown way to change the base and rebuild the
 * three derived endpoints together.
 */
package com.alsatia.phonetic;

public class PhoneticConstant {

    /**
     * 500
     */
    public static final int CODE_500 = 500;

    /**
     * 您已开通音标特训服务！
     */
    public static final int CODE_SERVICE_OPENED = 11001;

    /**
     * 您尚未开通音标特训服务！
     */
    public static final int CODE_SERVICE_NOT_OPENED = 11002;

    public static final int CODE_GENERATION_PLAN = 11003;

    /**
     * 已为你生成了特训计划，不能再次生成
     */
    public static final int CODE_GENERATION_PLAN_FAIL = 11004;

    /**
     * 开启 {0} 特训失败，未找到可特训的 {1}!
     */
    public static final int CODE_OPEN_MEARSURE_FAIL = 11005;

    /**
     * "已开通特训: "
     */
    public static final int CODE_ALREADY_OPENED_EXPER = 11006;

    /**
     * 因 {0} 尚未掌握，只能按特训知识顺序训练！
     */
    public static final int CODE_DO_IN_ORDER = 11007;

    /**
     * 该训练已完成!
     */
    public static final int CODE_HAS_BEEEN_DONE = 11008;

    /**
     * 测试已结束!
     */
    public static final int CODE_WITHOUT_EXERCISES = 11009;

    /**
     * 您尚未选择答案，不是正确答案
     */
    public static final int CODE_ANSWER_IS_EMPTY = 11010;

    public static final int CODE_CORRECTION_ERROR = 11011;

    /**
     * 今天已完成 {0} 个音标单词练习
     */
    public static final int WRITE_WORD_COUNT = 11012;

    /**
     * 缓存失败!
     */
    public static final int CODE_CACHE_FAIL = 11013;

    public static final int CODE_PROMO_CODE = 11015;

    /**
     * 单词
     */
    public static final String P_EXAMPLES_TAG_NAME_W = "单词";
    /**
     * 词组
     */
    public static final String P_EXAMPLES_TAG_NAME_WG = "词组";
    /**
     * 句子
     */
    public static final String P_EXAMPLES_TAG_NAME_S = "句子";
    /**
     * 对话
     */
    public static final String P_EXAMPLES_TAG_NAME_D = "对话";

    /**
     * "音标"
     */
    public static final String P_PHONETIC_SYMBOL = "P_PhoneticSymbol";
    /**
     * "重音"
     */
    public static final String P_STRESS = "P_Stress";
    /**
     * "语调"
     */
    public static final String P_INTONATION = "P_Intonation";
    /**
     * "连读"
     */
    public static final String P_LIASION = "P_Liasion";


    /**
     * 尚未匹配到知识点
     */
    public static final int CODE_NOT_FIND_RESOURCE = 11404;

    /**
     * 服务已到期！
     */
    public static final int CODE_SERVICE_EXPIRED = 11101;

    /**
     * 音标URL
     */
    public static String PHONETIC_URL = "http://192.168.1.154:55263/";
    /**
     * These are computed once, at class initialisation, from the default base; assigning
     * PHONETIC_URL alone would leave them on the old base, so setUrl reassigns all three.
     */
    public static String PHONETIC_BOOK_INFO = PHONETIC_URL + "phoneticBook/info";
    /**
     * The %s marks are String.format-style placeholders; formatting MODULE_KNOWLEDGES_POINTS with
     * "a" and "b" gives the base followed by phoneticBook/knowledgePoints/a/b.
     */
    public static String MODULE_KNOWLEDGES = PHONETIC_URL + "phoneticBook/moduleKnowledges/%s";
    public static String MODULE_KNOWLEDGES_POINTS = PHONETIC_URL + "phoneticBook/knowledgePoints/%s/%s";

    /**
     * The argument is joined unchanged, so it needs its trailing slash: a base ending in "/" gives
     * base + "phoneticBook/info", while one without it runs the path straight onto the host or
     * port.
     */
    public static void setUrl(String url){
        PhoneticConstant.PHONETIC_URL = url;
        PhoneticConstant.PHONETIC_BOOK_INFO = PhoneticConstant.PHONETIC_URL + "phoneticBook/info";
        PhoneticConstant.MODULE_KNOWLEDGES = PhoneticConstant.PHONETIC_URL + "phoneticBook/moduleKnowledges/%s";
        PhoneticConstant.MODULE_KNOWLEDGES_POINTS = PhoneticConstant.PHONETIC_URL + "phoneticBook/knowledgePoints/%s/%s";
    }
}
