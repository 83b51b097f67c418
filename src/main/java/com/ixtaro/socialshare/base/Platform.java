/*
 * Platforms and their share or pay targets, where each Extra is bound to one Platform when the
 * enum is built. The managers reject an Extra whose platform differs from their own before doing
 * any other work.
 */
package com.ixtaro.socialshare.base;

/**
 * 支持的平台
 */
public enum Platform {
    WEIXIN, QQ, SINA, ALI;

    /**
     * 平台下的具体去向（微信好友、朋友圈……），每一项属于一个平台
     */
    public enum Extra {
        WX_SESSION(WEIXIN),
        WX_TIMELINE(WEIXIN),
        WX_FAVORITE(WEIXIN),
        QQ_FRIEND(QQ),
        QQ_QZONE(QQ),
        SINA_SHARE(SINA),
        PAY_ALI(ALI);

        private final Platform platform;

        Extra(Platform platform) {
            this.platform = platform;
        }

        /**
         * True only for the platform this extra belongs to, e.g. QQ_QZONE.isSupported(QQ).
         */
        public boolean isSupported(Platform platform) {
            return this.platform == platform;
        }
    }
}
