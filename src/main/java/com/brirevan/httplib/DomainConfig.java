/*
 * Holds network constants: environment ids, two parallel sets of production host names, string
 * keys for domain types, data center codes, IM gateway entries with fallbacks, and a list of HTTPS
 * hosts. Every member is an interface constant, so it is implicitly public, static and final and
 * needs no instance. The constant references cannot change, but the contents of the arrays and of
 * the shared THIRD_HTTPS_DOMAIN_ARRAY list can be changed by any caller for the whole process.
 */
package com.brirevan.httplib;

import java.util.ArrayList;
import java.util.List;

public interface DomainConfig {
    /**
     * Values run 1 to 6 and then 9; 7 and 8 are not assigned here. ENV_ID in the domain sets holds
     * the official id as the String "1", so comparing it with these ints needs a conversion such
     * as Integer.parseInt.
     */
    interface DomainIdConfig {
        //正式环境
        int OFFICIAL_ENV = 1;
        //灰度环境
        int GREY_ENV = 2;
        //开发环境
        int DEVELOP_ENV = 3;
        //集测环境
        int MOUDULE_ENV = 4;
        //性能环境
        int INTEGRATION_ENV = 5;

        //IM3环境
        int IM_VERSION_3_ENV = 6;
        //IMSDK预集成环境
        int PRE_INTEGRATION_ENV = 9;

    }

    /**
     * Host names for one production deployment, one constant per service. WEATHER_DOMAIN and
     * SPORT_DOMAIN hold the same host, as do CHAT_DOMAIN and WATCH_DOMAIN. Each is a separate
     * literal, so editing one of a pair leaves the other unchanged.
     */
    interface AppFormalDomain {
        //当前环境名
        public static final String DNV_NAME = "正式环境";
        //当前环境id
        public static final String ENV_ID = "1";
        //入口域名
        public static final String GATEWAY_DOMAIN = "api.watch.watchcloud.example";
        //天气域名
        public static final String WEATHER_DOMAIN = "sport.watch.watchcloud.example";
        //互动域名
        public static final String CHAT_DOMAIN = "watch.watchcloud.example";
        //活动域名
        public static final String ACTIVITY_DOMAIN = "act.watchcloud.example";
        //积分域名
        public static final String POINTS_DOMAIN = "points.watchcloud.example";
        //第三方域名
        public static final String THIRD_PARTY_DOMAIN = "thirdparty.watch.watchcloud.example";
        //手表控制域名
        public static final String WATCH_DOMAIN = "watch.watchcloud.example";
        //运动域名
        public static final String SPORT_DOMAIN = "sport.watch.watchcloud.example";
        //定位域名
        public static final String LOCATION_DOMAIN = "location.watch.watchcloud.example";
        //游戏域名
        public static final String GAME_DOMAIN = "game.watch.watchcloud.example";
        //商城域名
        public static final String STORE_DOMAIN = "store.watch.watchcloud.example";
        //主题域名
        public static final String THEME_DOMAIN = "theme.watch.watchcloud.example";
        //朋友圈域名
        public static final String MOMENT_DOMAIN = "moment.watch.watchcloud.example";
        //路线域名
        public static final String ROUTE_DOMAIN = "route.watchcloud.example";
        //大数据域名
        public static final String BIG_DATA_DOMAIN = "watchda.corpnet.example";
    }

    /**
     * Uses the same constant names as AppFormalDomain for a second production deployment, with
     * most hosts in an -sa form. ACTIVITY_DOMAIN, THIRD_PARTY_DOMAIN and BIG_DATA_DOMAIN keep the
     * AppFormalDomain values. DNV_NAME and ENV_ID are identical in both sets, so neither one alone
     * tells the two deployments apart. The same weather/sport and chat/watch pairs share a host
     * here too.
     */
    interface AppSaFormalDomain {
        //当前环境名
        public static final String DNV_NAME = "正式环境";
        //当前环境id
        public static final String ENV_ID = "1";
        //入口域名
        public static final String GATEWAY_DOMAIN = "api-sa.watchcloud.example";
        //天气域名
        public static final String WEATHER_DOMAIN = "sport-sa.watchcloud.example";
        //互动域名
        public static final String CHAT_DOMAIN = "watch-sa.watchcloud.example";
        //活动域名
        public static final String ACTIVITY_DOMAIN = "act.watchcloud.example";
        //积分域名
        public static final String POINTS_DOMAIN = "points-sa.watchcloud.example";
        //第三方域名
        public static final String THIRD_PARTY_DOMAIN = "thirdparty.watch.watchcloud.example";
        //手表控制域名
        public static final String WATCH_DOMAIN = "watch-sa.watchcloud.example";
        //运动域名
        public static final String SPORT_DOMAIN = "sport-sa.watchcloud.example";
        //定位域名
        public static final String LOCATION_DOMAIN = "location-sa.watchcloud.example";
        //游戏域名
        public static final String GAME_DOMAIN = "game-sa.watchcloud.example";
        //商城域名
        public static final String STORE_DOMAIN = "store-sa.watchcloud.example";
        //主题域名
        public static final String THEME_DOMAIN = "theme-sa.watchcloud.example";
        //朋友圈域名
        public static final String MOMENT_DOMAIN = "moment-sa.watchcloud.example";
        //路线域名
        public static final String ROUTE_DOMAIN = "route-sa.watchcloud.example";
        //大数据域名
        public static final String BIG_DATA_DOMAIN = "watchda.corpnet.example";
    }

    /**
     * Key strings, not host names, one per domain type; each value is camelCase and all values
     * differ from one another. The third-party key is named THIRD_DOMAIN here, but
     * THIRD_PARTY_DOMAIN in the host sets. SSO, H5, IM join, backup IM and emoji keys have no
     * matching host constant in those sets.
     */
    interface DomainNameConfig {
        String ACTIVITY_DOMAIN = "activityDomain";
        String CHAT_DOMAIN = "chatDomain";
        String GATEWAY_DOMAIN = "gatewayDomain";
        String LOCATION_DOMAIN = "locationDomain";
        String POINTS_DOMAIN = "pointsDomain";
        String GAME_DOMAIN = "gameDomain";
        String SPORT_DOMAIN = "sportDomain";
        String STORE_DOMAIN = "storeDomain";
        String BIG_DATA_DOMAIN = "bigdataDomain";
        String THIRD_DOMAIN = "thirdDomain";
        String THEME_DOMAIN = "themeDomain";
        String MOMENT_DOMAIN = "momentDomain";
        String SSO_DOMAIN = "ssoDomain";
        String H5_DOMAIN="h5Domain";
        String ROUTE_DOMAIN="routeDomain";
        String WEATHER_DOMAIN="weatherDomain";
        String WATCH_DOMAIN="watchDomain";

        /**
         * Official and grey join hosts get separate keys here, while ImDomain keeps both gateway
         * values as literal constants.
         */
        String IM_JOIN_DOMAIN="imJoinDomain";//正式IM加入域名
        String IM_JOIN_GREY_DOMAIN="imJoinGreyDomain";//灰度IM加入域名

        /**
         * The value is spelled differently from the constant name, so matching must use the value
         * itself, not a string rebuilt from the name.
         */
        String IM_BACK_UP_DOMAIN="imBakcupDomainList";//备用IM域名;

        //emoji
        String EMOJI_DOMAIN = "emojiDomain";
    }

    /**
     * Two data center code strings; compare them with equals, since == on strings tests identity.
     */
    interface DataCenterCofig {

        public static final String ASIA_DATA_CENTER = "CN_BJ";
        public static final String EUROPE_DATA_CENTER = "DE_FRA";
    }

    /**
     * Entries carry a port after a colon, unlike the bare host names elsewhere in this interface.
     */
    public interface ImDomain {
        String FORMAL_DOMAIN = "gw.im.watchcloud.example:8000";
        /**
         * Grey counterpart of FORMAL_DOMAIN; its standby array GRAY_STANDBY is empty, unlike
         * FORMAL_STANDBY.
         */
        String GREY_DOMAIN = "gw.beta.im.watchcloud.example:8000";

        /**
         * Three fallbacks for the official gateway. Two are numeric address entries on ports 1883
         * and 8000, and they come first in array order. FORMAL_DOMAIN itself is last, so the
         * primary gateway is repeated inside its own standby list.
         */
        String[] FORMAL_STANDBY = {"203.0.113.10:1883","203.0.113.10:8000",FORMAL_DOMAIN};
        /**
         * An empty array, not null: a loop over it runs zero times, and reading index 0 throws
         * ArrayIndexOutOfBoundsException.
         */
        String[] GRAY_STANDBY = {};
    }

    /**
     * Host names only, with no scheme or port. Production hosts are mixed with i18n and gzucloud
     * prefixed hosts and with hosts carrying develop, module and alpha segments. A final array
     * fixes only the reference, so an element write anywhere changes it for every reader. The
     * THIRD_HTTPS_DOMAIN_ARRAY below is one shared ArrayList that starts empty. ArrayList is
     * unsynchronized, so adding to it from several threads at once needs outside locking.
     */
    String[] HTTPS_DOMAIN_ARRAY = new String[]{
            "watch.watchcloud.example",
            "store.watch.watchcloud.example",
            "talentshow.watch.watchcloud.example",
            "points.watchcloud.example",
            "oauth.watch.watchcloud.example",
            "open.watch.watchcloud.example",
            "chat.watch.watchcloud.example",
            "location.watch.watchcloud.example",
            "thirdparty.watch.watchcloud.example",
            "game.watch.watchcloud.example",
            "weather.watch.watchcloud.example",
            "act.watchcloud.example",
            "energybean.watch.watchcloud.example",
            "static.watch.watchcloud.example",
            "sport.watch.watchcloud.example",
            "moment.watch.watchcloud.example",
            "www.watch.watchcloud.example",
            "pay.paycloud.example",
            "www.pay.paycloud.example",
            "article.paycloud.example",
            "upload-file.paycloud.example",
            "admin.article.paycloud.example",
            "oper.paycloud.example",
            "user.paycloud.example",
            "gray.paycloud.example",
            "account.watchcloud.example",
            "admin.corpnet.example",
            "account.corpcom.example",
            "appoffice.watchcloud.example",
            "account.corpnet.example",
            "account.global.watchcloud.example",
            "pay.corpcom.example",
            "paduser.padcloud.example",
            "mark.corpnet.example",
            "sms.watchcloud.example",
            "theme.watch.watchcloud.example",
            "accountm.corpnet.example",
            "yun.kidcloud.example",
            "wxcrm.watchcloud.example",
            "oauth.watchcloud.example",
            "accountsea.corpnet.example",
            "account.kidcloud.example",
            "open.watchcloud.example",
            "i18n.watch.watchcloud.example",
            "i18n.points.watchcloud.example",
            "i18n.weather.watch.watchcloud.example",
            "i18n.static.watch.watchcloud.example",
            "i18n.location.watch.watchcloud.example",
            "i18n.open.watch.watchcloud.example",
            "i18n.act.watchcloud.example",
            "i18n.chat.watch.watchcloud.example",
            "i18n.thirdparty.watch.watchcloud.example",
            "i18n.store.watch.watchcloud.example",
            "i18n.oauth.watch.watchcloud.example",
            "i18n.sport.watch.watchcloud.example",
            "i18n.game.watch.watchcloud.example",
            "resource.watch.watchcloud.example",
            "down.im.watchcloud.example",
            "storefs.watch.watchcloud.example",
            "storefs-pvt.watch.watchcloud.example",
            "bucket1.qiniucdn.example",
            "actcdn.watchcloud.example",
            "qiniu.video.down.im.watchcloud.example",
            "watchcdn-pvt.watchcloud.example",
            "watchcdn.watchcloud.example",
            "api.watch.watchcloud.example",
            "watch.develop.watchcloud.example",
            "www.watch.develop.watchcloud.example",
            "test3.watchcloud.example",
            "static.module.watch.watchcloud.example",
            "i18n.oauth.develop.watchcloud.example",
            "points.develop.watchcloud.example",
            "location.develop.watchcloud.example",
            "act.alpha.watchcloud.example",
            "i18n.open.alpha.watchcloud.example",
            "i18n.static.alpha.watchcloud.example",
            "theme.watch.module.watchcloud.example",
            "chat.alpha.watchcloud.example",
            "game.module.watch.watchcloud.example",
            "store.module.watchcloud.example",
            "i18n.game.alpha.watchcloud.example",
            "theme.watch.develop.watchcloud.example",
            "i18n.gw.im.module.watchcloud.example",
            "open.alpha.watchcloud.example",
            "act.develop.watchcloud.example",
            "gzucloud.account.watchcloud.example",
            "i18n.static.module.watchcloud.example",
            "game.develop.watch.watchcloud.example",
            "i18n.account.develop.watchcloud.example",
            "points.module.watchcloud.example",
            "sport.develop.watch.watchcloud.example",
            "theme.watch.alpha.watchcloud.example",
            "i18n.store.develop.watchcloud.example",
            "gzucloud.account.global.watchcloud.example",
            "i18n.thirdparty.develop.watchcloud.example",
            "i18n.thirdparty.module.watchcloud.example",
            "location.alpha.watchcloud.example",
            "oauth.alpha.watchcloud.example",
            "test.corpnet.example",
            "gzucloud.i18n.watch.watchcloud.example",
            "i18n.game.develop.watchcloud.example",
            "i18n.location.module.watchcloud.example",
            "gzucloud.game.watch.watchcloud.example",
            "ts.shop.paycloud.example",
            "i18n.alpha.watchcloud.example",
            "pay.test.paycloud.example",
            "i18n.oauth.alpha.watchcloud.example",
            "i18n.develop.watchcloud.example",
            "i18n.act.alpha.watchcloud.example",
            "gzucloud.thirdparty.watch.watchcloud.example",
            "gzucloud.chat.watch.watchcloud.example",
            "i18n.open.develop.watchcloud.example",
            "chat.module.watchcloud.example",
            "test-https.corpnet.example",
            "i18n.module.watchcloud.example",
            "i18n.thirdparty.alpha.watchcloud.example",
            "location.module.watchcloud.example",
            "oauth.develop.watchcloud.example",
            "i18n.sport.module.watchcloud.example",
            "i18n.chat.module.watchcloud.example",
            "thirdparty.alpha.watchcloud.example",
            "i18n.chat.alpha.watchcloud.example",
            "sport.alpha.watch.watchcloud.example",
            "gzucloud.watch.watchcloud.example",
            "i18n.sport.develop.watchcloud.example",
            "thirdparty.module.watchcloud.example",
            "gzucloud.sport.watch.watchcloud.example",
            "ite.corpnet.example",
            "act.module.watchcloud.example",
            "i18n.open.module.watchcloud.example",
            "points.alpha.watchcloud.example",
            "i18n.location.develop.watchcloud.example",
            "store.develop.watchcloud.example",
            "i18n.chat.develop.watchcloud.example",
            "i18n.push.im.module.watchcloud.example",
            "i18n.account.module.watchcloud.example",
            "static.develop.watch.watchcloud.example",
            "watch.module.watchcloud.example",
            "i18n.location.alpha.watchcloud.example",
            "acttest.watchcloud.example",
            "i18n.act.module.watchcloud.example",
            "open.develop.watchcloud.example",
            "i18n.points.develop.watchcloud.example",
            "i18n.points.module.watchcloud.example",
            "i18n.gw.im.develop.watchcloud.example",
            "i18n.store.module.watchcloud.example",
            "open.module.watchcloud.example",
            "static.alpha.watch.watchcloud.example",
            "i18n.store.alpha.watchcloud.example",
            "gzucloud.store.watch.watchcloud.example",
            "i18n.sport.alpha.watchcloud.example",
            "watch.alpha.watchcloud.example",
            "gzucloud.points.watchcloud.example",
            "chat.develop.watchcloud.example",
            "gzucloud.static.watch.watchcloud.example",
            "thirdparty.develop.watchcloud.example",
            "i18n.game.module.watchcloud.example",
            "i18n.oauth.module.watchcloud.example",
            "i18n.static.develop.watchcloud.example",
            "i18n.act.develop.watchcloud.example",
            "game.alpha.watch.watchcloud.example",
            "store.alpha.watchcloud.example",
            "oauth.module.watchcloud.example",
            "gzucloud.location.watch.watchcloud.example",
            "sport.module.watch.watchcloud.example",
            "i18n.push.im.develop.watchcloud.example",
            "api.module.watch.watchcloud.example",
    };
    //第三方需要配置https的域名列表
    List<String> THIRD_HTTPS_DOMAIN_ARRAY = new ArrayList<>();

}
