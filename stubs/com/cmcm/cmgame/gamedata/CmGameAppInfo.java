// Stand-in for the game centre SDK's com.cmcm.cmgame.gamedata.CmGameAppInfo (not served): the app's
// ids for the SDK, kept as given.
package com.cmcm.cmgame.gamedata;

public class CmGameAppInfo {
    private String appId;
    private String appHost;
    private TTInfo ttInfo;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public void setTtInfo(TTInfo ttInfo) {
        this.ttInfo = ttInfo;
    }

    public static class TTInfo {
        private String rewardVideoId;
        private String fullVideoId;
        private String expressInteractionId;

        public void setRewardVideoId(String rewardVideoId) {
            this.rewardVideoId = rewardVideoId;
        }

        public void setFullVideoId(String fullVideoId) {
            this.fullVideoId = fullVideoId;
        }

        public void setExpressInteractionId(String expressInteractionId) {
            this.expressInteractionId = expressInteractionId;
        }
    }
}
