/*
 * Holds the configuration payload the server returns and converts it to and from JSON through
 * JsonUtils. The top level carries a Cfg object and a raw crystal-ball list. Cfg nests a
 * SearchDTO, the home tabs as CrystalBallPos entries, promotion entries as CpsEntryBean items, and
 * ball items. Gson fills fields by their SerializedName keys, so a key absent from the JSON leaves
 * its field at the initializer value. getCfg and Cfg.getSearch create empty objects on first
 * access when the JSON lacked them, so callers read defaults instead of handling null.
 */
package com.smart.app.jijia.xin.light.worldStory.network.resp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallBean;
import com.smart.system.commonlib.data.BaseData;
import com.smart.system.commonlib.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * Keep stops code shrinking from renaming or removing this class and its fields, which
 * reflection-based JSON mapping depends on.
 */
@Keep
public class CfgGetResponse extends BaseData {
    /**
     * 配置
     */
    @Expose
    @SerializedName("cfg")
    public Cfg cfg;

    /**
     * 水晶球的配置信息
     */
    @Expose
    @SerializedName("crystalBall")
    public List<Object> crystalBallList;

    /**
     * Gson can build the object through this no-argument constructor; any key missing from the
     * JSON leaves its field null.
     */
    public CfgGetResponse() {
    }

    /**
     * Passes the flag to BaseData; toString prints the inherited isDefault value alongside the
     * other fields.
     */
    public CfgGetResponse(boolean isDefault) {
        super(isDefault);
    }

    /**
     * Passes the concrete class to JsonUtils, so nested Cfg, SearchDTO and CrystalBallPos objects
     * are built from their declared field types, while the crystalBall array, typed as
     * List<Object>, stays as generic JSON values rather than typed beans.
     */
    public static CfgGetResponse parseJson(String jsonStr) {
        return JsonUtils.fromJson(jsonStr, CfgGetResponse.class);
    }

    public static String toJsonString(CfgGetResponse cfg) {
        return JsonUtils.toJson(cfg);
    }

    /**
     * Replaces a missing cfg with an empty Cfg and stores it, so later calls and toString see the
     * same instance. Every setting then reads its field default, for example a carousel duration
     * of 5000 ms.
     */
    public Cfg getCfg() {
        if (cfg == null) {
            cfg = new Cfg();
        }

        return cfg;
    }

    @Override
    public String toString() {
        return "CfgGetResponse{" +
                "isDefault=" + isDefault +
                ", cfg=" + cfg +
                ", crystalBallList=" + crystalBallList +
                '}';
    }

    /**
     * Search switches arrive as integers, and only the exact value 1 counts as on, so 0, 2 or an
     * absent key all read as off.
     */
    @Keep
    public static class SearchDTO {
        @Expose
        @SerializedName("adConfig")
        private Map<String, String> adConfig;
        @Expose
        @SerializedName("enable")
        private int enable = 0;
        @Expose
        @SerializedName("hotListEnable")
        private int hotListEnable = 0;

        /**
         * Stays null when the JSON has no adConfig object, including on the empty SearchDTO that
         * Cfg.getSearch creates.
         */
        public Map<String, String> getAdConfig() {
            return adConfig;
        }

        public boolean getEnable() {
            return enable == 1;
        }

        public boolean isHotListEnable() {
            return hotListEnable == 1;
        }

        @Override
        public String toString() {
            return "SearchDTO{" +
                    "enable=" + enable +
                    ", hotListEnable=" + hotListEnable +
                    ", adConfig=" + adConfig +
                    '}';
        }
    }

    /**
     * Application settings. Gson builds Cfg through its implicit no-argument constructor, so the
     * initializers below become the values used whenever the server omits a key.
     */
    @Keep
    public static class Cfg {
        /**
         * 搜索配置
         */
        @Expose
        @SerializedName("searchCfg")
        private SearchDTO search;

        /**
         * 弹窗广告展示的时间间隔
         */
        @Expose
        @SerializedName("dialogAdTimeInterval")
        public long dialogAdTimeInterval;

        /**
         * 水晶球首页-tab的配置信息
         */
        @Expose
        @SerializedName("tabPos")
        public List<CrystalBallPos> tabItemList;

        /**
         * qq号
         */
        @Expose
        @SerializedName("qq")
        private String qq;

        /**
         * qq跳转用的key
         */
        @Expose
        @SerializedName("qqKey")
        private String qqKey;

        /**
         * 未成年，自动打开
         */
        @Expose
        @SerializedName("minorsModeAutoShow")
        private boolean minorsModeAutoShow = false;

        /**
         * 建议反馈的网页链接
         */
        @Expose
        @SerializedName("feedbackUrl")
        private String feedbackUrl;

        @Expose
        @SerializedName("cpsEntryEnable")
        private boolean cpsEntryEnable = false;

        /**
         * Each CpsEntryBean decides for itself, through isActiveAt, whether it should show at a
         * given moment.
         */
        @Expose
        @SerializedName("cpsEntryList")
        private List<CpsEntryBean> cpsEntryList;

        /**
         * 微信客服-企业id
         */
        @Expose
        @SerializedName("wxCorpId")
        private String wxCorpId;

        /**
         * 微信客服-客服链接
         */
        @Expose
        @SerializedName("wxCustomerServiceUrl")
        private String wxCustomerServiceUrl;

        /**
         * 水晶球轮播间隔，单位：毫秒
         */
        @Expose
        @SerializedName("ballCarouselDuration")
        private int ballsCarouselDuration = 5000;

        /**
         * 水晶球 列表
         */
        @Expose
        @SerializedName("balls")
        private List<BallBean> balls;

        /**
         * 启动时是否上报自定义活跃
         */
        @Expose
        @SerializedName("launchUploadCustomActive")
        private boolean launchUploadCustomActive = false;

        /**
         * 自定义活跃上报-上报次数
         */
        @Expose
        @SerializedName("uploadCustomActiveFrequency")
        private int uploadCustomActiveFrequency = 2;

        /**
         * 自定义活跃上报-两次上报的间隔时间，（毫秒）
         */
        @Expose
        @SerializedName("uploadCustomActiveDuration")
        private int uploadCustomActiveDuration = 30 * 1000;

        /**
         * 自定义活跃上报-次日的上报次数
         */
        @Expose
        @SerializedName("uploadCustomActiveNextDayFrequency")
        private int uploadCustomActiveNextDayFrequency = 2;

        /**
         * 自定义活跃上报-次日两次上报的间隔时间，（毫秒）
         */
        @Expose
        @SerializedName("uploadCustomActiveNextDayDuration")
        private int uploadCustomActiveNextDayDuration = 30 * 1000;

        /**
         * 上传日志间隔，毫秒，定时执行
         */
        @Expose
        @SerializedName("uploadLogInterval")
        private long uploadLogInterval = 2 * 60 * 60 * 1000;

        /**
         * Creates and keeps an empty SearchDTO on first access, so callers never get null and both
         * search switches read as off.
         */
        public SearchDTO getSearch() {
            if (search == null) {
                search = new SearchDTO();
            }
            return search;
        }

        public String getQq() {
            return qq;
        }

        public String getQqKey() {
            return qqKey;
        }

        public boolean isMinorsModeAutoShow() {
            return minorsModeAutoShow;
        }

        public String getFeedbackUrl() {
            return feedbackUrl;
        }

        public List<CpsEntryBean> getCpsEntryList() {
            return cpsEntryList;
        }

        public boolean isCpsEntryEnable() {
            return false;
        }

        public String getWxCorpId() {
            return wxCorpId;
        }

        public String getWxCustomerServiceUrl() {
            return wxCustomerServiceUrl;
        }

        /**
         * Returns 5000 ms, that is five seconds per ball, when the key is absent.
         */
        public int getBallsCarouselDuration() {
            return ballsCarouselDuration;
        }

        public List<BallBean> getBalls() {
            return balls;
        }

        public boolean isLaunchUploadCustomActive() {
            return launchUploadCustomActive;
        }

        public int getUploadCustomActiveFrequency() {
            return uploadCustomActiveFrequency;
        }

        /**
         * Both upload-interval getters return milliseconds, and the 30 * 1000 default comes to
         * 30000 ms, or 30 seconds.
         */
        public int getUploadCustomActiveDuration() {
            return uploadCustomActiveDuration;
        }

        public int getUploadCustomActiveNextDayFrequency() {
            return uploadCustomActiveNextDayFrequency;
        }

        public int getUploadCustomActiveNextDayDuration() {
            return uploadCustomActiveNextDayDuration;
        }

        /**
         * The default 2 * 60 * 60 * 1000 is 7,200,000 ms, two hours. The product fits in int
         * before it widens to long.
         */
        public long getUploadLogInterval() {
            return uploadLogInterval;
        }

        @Override
        public String toString() {
            return "Cfg{" +
                    "search=" + search +
                    ", dialogAdTimeInterval=" + dialogAdTimeInterval +
                    ", tabItemList=" + tabItemList +
                    ", qq='" + qq + '\'' +
                    ", qqKey='" + qqKey + '\'' +
                    ", minorsModeAutoShow=" + minorsModeAutoShow +
                    ", feedbackUrl='" + feedbackUrl + '\'' +
                    ", cpsEntryEnable=" + cpsEntryEnable +
                    ", cpsEntryList=" + cpsEntryList +
                    ", wxCorpId='" + wxCorpId + '\'' +
                    ", wxCustomerServiceUrl='" + wxCustomerServiceUrl + '\'' +
                    ", ballsCarouselDuration=" + ballsCarouselDuration +
                    ", balls=" + balls +
                    '}';
        }
    }

    /**
     * A home tab entry linking its name and id to the crystal-ball ids shown under it. selected
     * stays TAB_UNSELECTED when the key is missing.
     */
    @Keep
    public static class CrystalBallPos {
        /**
         * Named values for the selected field, compared against the integer the server sends.
         */
        public static final int TAB_UNSELECTED = 0;
        public static final int TAB_SELECTED = 1;

        /**
         * Tab名称
         */
        @Expose
        @SerializedName("typeName")
        public String typeName;

        /**
         * Tab对应id
         */
        @Expose
        @SerializedName("typeId")
        public String typeId;

        /**
         * 是否显示为选中项，1为选中，其他为未选中
         */
        @Expose
        @SerializedName("selected")
        public int selected = TAB_UNSELECTED;

        /**
         * 需要显示在当前Tab的水晶球信息
         */
        @Expose
        @SerializedName("crystalBallId")
        public List<String> crystalBallIds;

        @Override
        public String toString() {
            return "CrystalBallPos{" +
                    "typeName='" + typeName + '\'' +
                    ", typeId='" + typeId + '\'' +
                    ", selected='" + selected + '\'' +
                    ", crystalBallIds=" + crystalBallIds +
                    '}';
        }
    }
}
