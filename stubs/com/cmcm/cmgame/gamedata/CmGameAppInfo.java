// Stand-in for the game centre SDK's com.cmcm.cmgame.gamedata.CmGameAppInfo (not served): the app's
// ids for the SDK, which the stand-in has no use for and does not keep.
package com.cmcm.cmgame.gamedata;

public class CmGameAppInfo {

    public void setAppId(String appId) {
    }

    public void setAppHost(String appHost) {
    }

    public void setTtInfo(TTInfo ttInfo) {
    }

    public static class TTInfo {

        public void setRewardVideoId(String rewardVideoId) {
        }

        public void setFullVideoId(String fullVideoId) {
        }

        public void setExpressInteractionId(String expressInteractionId) {
        }
    }
}
