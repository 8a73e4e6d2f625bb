/*
 * Gathers the app's shared constants: two integer page sizes; the TYPE_FRAGMENT_* keys that
 * GenericActivity and GenericVerticalActivity compare with equals against the "TYPE" intent extra
 * to pick which fragment to create; and enums that pair a string id with string and drawable
 * resource ids for list categories, storage card kinds and alarm volume levels. AppEnvironment
 * holds one API root per environment, and APP_ROADLENS_ENVIRONMENT selects the active one, RELEASE
 * as shipped. Only StorageCardEnum can look up resources from a string id. The other enums expose
 * only getters, or nothing beyond their names.
 */
package com.tordalia.roadlens;

public class Constants {


    public static final int PAGE_SIZE = 50;
    public static final int PAGE_SIZE_FLUX = 10;

    /**
     * Each key's value equals its own field name, including the keys further down the class, so
     * every key is distinct and at most one branch in a host activity can match.
     */
    public static String TYPE_FRAGMENT_VIDEO = "TYPE_FRAGMENT_VIDEO";
    public static String TYPE_FRAGMENT_SURFACEVIEW = "TYPE_FRAGMENT_SURFACEVIEW";
    public static String TYPE_FRAGMENT_PHOTO = "TYPE_FRAGMENT_PHOTO";
    //远程下载界面
    public static String TYPE_FRAGMENT_DOWN = "TYPE_FRAGMENT_DOWN";
    public static String TYPE_FRAGMENT_DOWNLOADEDLIST = "TYPE_FRAGMENT_DOWNLOADEDLIST";
    public static String TYPE_FRAGMENT_UPLOAD = "TYPE_FRAGMENT_UPLOAD";
    public static String TYPE_FRAGMENT_RECORDED = "TYPE_FRAGMENT_RECORDED";


    /**
     * 每个按钮代表一个页面
     */
    public enum BtnCategory {

        /**
         * These constants carry no id or resource data; only their names and declaration order
         * identify them.
         */
        BTN_LINK,
        BTN_SETTING,
        BTN_PHOTO_MANAGER,
        BTN_CAMERCA,
        BTN_SHOT,
    }

    /**
     * 视频支付类型 瞬时包 流量包
     */
    public enum PayCategory {
        PAY_TYPE_GLANCE_PKG,
        PAY_TYPE_FLOW_PKG
    }

    /**
     * Implemented by DownloadedCategoryEnum. getId returns the string type id, and getName returns
     * an Android string resource id, not display text.
     */
    public interface CategoryInterface {
        String getId();

        int getName();
    }

    public static String TYPE_FRAGMENT_SETTING = "TYPE_FRAGMENT_SETTING";
    public static String TYPE_FRAGMENT_CHANGEPASSWORD = "TYPE_FRAGMENT_CHANGEPASSWORD";
    public static String TYPE_FRAGMENT_FLUX_BUY_RECORD = "TYPE_FRAGMENT_FLUX_BUY_RECORD";
    public static String TYPE_FRAGMENT_FLUX_BUY_LIST = "TYPE_FRAGMENT_FLUX_BUY_LIST";
    public static String TYPE_FRAGMENT_FLUX_RECORD = "TYPE_FRAGMENT_FLUX_RECORD";
    public static String TYPE_FRAGMENT_DAY_FLUX_RECORD = "TYPE_FRAGMENT_DAY_FLUX_RECORD";
    public static String TYPE_FRAGMENT_PAY = "TYPE_FRAGMENT_PAY";
    public static String TYPE_FRAGMENT_GLANCE_PKG = "TYPE_FRAGMENT_GLANCE_PKG";
    public static String TYPE_FRAGMENT_GLANCE_PKG_RECORD = "TYPE_FRAGMENT_GLANCE_PKG_RECORD";
    public static String TYPE_FRAGMENT_CAREYES_VOLUME = "TYPE_FRAGMENT_CAREYES_VOLUME";
    public static String TYPE_FRAGMENT_SHORT_PUSH = "TYPE_FRAGMENT_SHORT_PUSH";
    public static String TYPE_FRAGMENT_TEST_CONFIG = "TYPE_FRAGMENT_TEST_CONFIG";

    /**
     * Maps storage type ids "0" to "5" to a title string and an icon drawable. It has the same
     * getId and getName as CategoryInterface but does not implement it, so it cannot be passed
     * where that interface is expected.
     */
    public enum StorageCardEnum {
        TYPE_SHOT_PHONE("0", R.string.shot_phone, R.drawable.shot_phone),
        TYPE_SHOT_BLUETOOTH("1", R.string.shot_bluetooth, R.drawable.shot_bluetooth),
        TYPE_SHOT_OBD("2", R.string.shot_obd, R.drawable.shot_obd),
        TYPE_SHOT_RECORDED("3", R.string.shot_recorded, R.drawable.shot_recorded),
        TYPE_SHOT_PARKING("4", R.string.shot_parking, R.drawable.shot_parking),
        TYPE_SHOT_EMERGENCY("5", R.string.shot_emergency, R.drawable.shot_emergency);

        private String typeId;
        private int name;
        private int drawableResc;

        private StorageCardEnum(String typeId, int name, int drawableResc) {
            this.typeId = typeId;
            this.name = name;
            this.drawableResc = drawableResc;
        }

        public String getId() {
            return this.typeId;
        }

        public int getName() {
            return this.name;
        }

        public int getDrawableResc() {
            return this.drawableResc;
        }

        /**
         * Searches values() in order and returns the name of the first entry whose typeId equals
         * the argument. An unknown id falls back to shot_phone: "4" gives shot_parking, and "9"
         * gives shot_phone. A null argument matches nothing, because equals is called on the
         * stored id, so it also gets the fallback without throwing.
         */
        public static int getTypeString(String typeId) {
            int name = R.string.shot_phone;
            StorageCardEnum[] msgs = values();

            for (StorageCardEnum msg : msgs) {
                if (msg.typeId.equals(typeId)) {
                    name = msg.name;
                    break;
                }
            }

            return name;
        }

        /**
         * Uses the same search as getTypeString but returns the icon. An unmatched id returns
         * downloaded_picture, which none of these constants uses: "2" gives shot_obd, and "7"
         * gives downloaded_picture.
         */
        public static int getRescString(String typeId) {
            int drawableResc = R.drawable.downloaded_picture;
            StorageCardEnum[] msgs = values();

            for (StorageCardEnum msg : msgs) {
                if (msg.typeId.equals(typeId)) {
                    drawableResc = msg.drawableResc;
                    break;
                }
            }

            return drawableResc;
        }
    }

    /**
     * Ids run from "1" to "4". The three video kinds share the downloaded_video icon and differ
     * only in their title string. No lookup by id is defined here, unlike StorageCardEnum.
     */
    public enum DownloadedCategoryEnum implements CategoryInterface {
        TYPE_IMAGE("1", R.string.downloaded_image, R.drawable.downloaded_picture),
        TYPE_SMALL_VIDEO("2", R.string.downloaded_small_video, R.drawable.downloaded_video),
        TYPE_VIDEO("3", R.string.downloaded_cycle_video, R.drawable.downloaded_video),
        TYPE_SHORT_VIDEO("4", R.string.downloaded_stop_image, R.drawable.downloaded_video);

        private String typeId;
        private int name;
        private int drawableResc;

        private DownloadedCategoryEnum(String typeId, int name, int drawableResc) {
            this.typeId = typeId;
            this.name = name;
            this.drawableResc = drawableResc;
        }

        @Override
        public String getId() {
            return this.typeId;
        }

        @Override
        public int getName() {
            return this.name;
        }

        public int getDrawableResc() {
            return this.drawableResc;
        }
    }

    public enum UrlCategory {
        TYPE_IMAGE_URL, TYPE_VIDEO_URL
    }

    /**
     * 告警音设置
     */
    public enum CareyeVolumeType {
        /**
         * type holds the lowercase token for each level, and content holds the string resource for
         * its label.
         */
        SILENT("silent", R.string.roadlens_careyes_silent),   // 静音
        LOW("low", R.string.roadlens_careyes_low),                // 低
        MEDIUM("medium", R.string.roadlens_careyes_medium),   // 中
        HIGH("high", R.string.roadlens_careyes_high);            // 高

        private String type;
        private int content;

        private CareyeVolumeType(String type, int content) {
            this.type = type;
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public int getContent() {
            return content;
        }
    }

    /**
     * APP_ROADLENS_ENVIRONMENT, declared below and set to RELEASE, selects which of these
     * constants is active.
     */
    public enum AppEnvironment {
        /**正式环境*/
        RELEASE("https://api-release.example/saasapi/saasapi"),
        /**测试环境*/
        BETA("https://api-beta.example/vxxdcw/saasapi/saasapi"),
        /**研发环境*/
        DEV("http://192.168.1.31:19080/saasapi/saasapi");

        /**
         * Fixed per constant: it is set only in the constructor and read only through
         * getPlantRoot.
         */
        private String PLANT_ROOT;

        private AppEnvironment(String PLANT_ROOT) {
            this.PLANT_ROOT = PLANT_ROOT;
        }

        /**
         * 获取地址
         * @return 返回地址
         */
        public String getPlantRoot() {
            return PLANT_ROOT;
        }
    }

    /**
     * 配置环境
     */
    public static AppEnvironment APP_ROADLENS_ENVIRONMENT = AppEnvironment.RELEASE;

    /**
     * 配置apk的公共名称
     */
    public static String APP_NAME = "sampleroadlensapp";
}
