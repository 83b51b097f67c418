/*
 * Holds the ad lists for each placement, parsed by Gson, and hands out the entries of each list in
 * turn. Each get method advances its own cursor, wraps it to 0 past the end, and recurses to the
 * next entry when the picked model's needJumpNext draw says to skip. initData runs after parsing:
 * it resolves finalAdType for every entry, fills in missing sizes for the native and interaction
 * lists from the SizeProvider, and seeds the splash cursor on the preferred splash type.
 */
package com.norrovex.starryadbase.superModel;

import com.adlib.core.AdSettings;
import com.adlib.core.AdType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdSuperInfo {

    @SerializedName("rv")
    public List<AdModel> videos;

    @SerializedName("splash")
    public List<AdModel> splash;

    @SerializedName("banner")
    public List<AdModel> banners;

    /**
     * Being transient, this field is skipped by Gson under its default settings, so parsing leaves
     * offerWalls null and getOfferWallModel then returns null.
     */
    @SerializedName("offerwall")
    public transient List<AdModel> offerWalls;

    @SerializedName("adg")
    public String adg;

    @SerializedName("ad_close")
    public int ad_close = 0;

    @SerializedName("dialog")
    public List<AdModel> natives;

    @SerializedName("native")
    public List<AdModel> nativeBanners;

    @SerializedName("pop")
    public List<AdModel> interactions;

    @SerializedName("popDialog")
    public List<AdModel> interactionDialogs;

    /**
     * Each cursor starts at -1, so the first call advances it to index 0. All of them except
     * currentOfferWallIndex are transient and are therefore ignored by Gson.
     */
    private transient int currentNativeBannerIndex = -1;
    private transient int currentNativesIndex = -1;
    private transient int currentVideoIndex = -1;
    private transient int currentBannerIndex = -1;
    /**
     * This one is not transient, so Gson reads and writes it under the name currentOfferWallIndex.
     */
    private int currentOfferWallIndex = -1;
    private transient int currentInteractionIndex = -1;
    private transient int currentInteractionDialogIndex = -1;
    private transient int currentSplashIndex = -1;

    /**
     * reset overrides the increment and forces index 0. For example, with 3 videos and the cursor
     * at 2, the cursor becomes 3, fails the range check and wraps to 0. A skipped entry leads to a
     * call with reset false, so the reset applies only to the first pick. The method returns once
     * some entry's draw does not skip.
     */
    public AdModel getVideoModel(boolean reset) {
        if (videos == null || videos.size() == 0) return null;
        currentVideoIndex += 1;
        currentVideoIndex = reset ? 0: currentVideoIndex;
        if (currentVideoIndex < 0 || currentVideoIndex >= videos.size()) {
            currentVideoIndex = 0;
        }
        AdModel info = videos.get(currentVideoIndex);

        if (info.needJumpNext("showVideoAd")) {
            return getVideoModel(false);
        }

        return info;
    }

    public AdModel getNativeBannerModel(boolean reset) {
        if (nativeBanners == null || nativeBanners.size() == 0) return null;
        currentNativeBannerIndex += 1;
        currentNativeBannerIndex = reset ? 0: currentNativeBannerIndex;
        if (currentNativeBannerIndex < 0 || currentNativeBannerIndex >= nativeBanners.size()) {
            currentNativeBannerIndex = 0;
        }
        AdModel info = nativeBanners.get(currentNativeBannerIndex);
        if (info.needJumpNext("showBannerAd")) {
            return getNativeBannerModel(false);
        }
        return info;
    }

    /**
     * Uses the same rotation as getVideoModel, but needJumpNext logs the caller's tag.
     */
    public AdModel getNativeModel(boolean reset, String tag) {
        if (natives == null || natives.size() == 0) return null;
        currentNativesIndex += 1;
        currentNativesIndex = reset ? 0: currentNativesIndex;
        if (currentNativesIndex < 0 || currentNativesIndex >= natives.size()) {
            currentNativesIndex = 0;
        }
        AdModel info = natives.get(currentNativesIndex);
        if (info.needJumpNext(tag)) {
            return getNativeModel(false, tag);
        }
        return info;
    }

    /**
     * Logged with the tag showBannerOldAd, which is distinct from the showBannerAd tag used by
     * getNativeBannerModel.
     */
    public AdModel getBannerModel(boolean reset) {
        if (banners == null || banners.size() == 0) return null;
        currentBannerIndex += 1;
        currentBannerIndex = reset ? 0: currentBannerIndex;
        if (currentBannerIndex < 0 || currentBannerIndex >= banners.size()) {
            currentBannerIndex = 0;
        }
        AdModel info = banners.get(currentBannerIndex);
        if (info.needJumpNext("showBannerOldAd")) {
            return getBannerModel(false);
        }
        return info;
    }

    /**
     * The cursor may have been seeded by initData. reset true ignores that seed and returns entry
     * 0.
     */
    public AdModel getSplashModel(boolean reset) {
        if (splash == null || splash.size() == 0) return null;
        currentSplashIndex += 1;
        currentSplashIndex = reset ? 0: currentSplashIndex;
        if (currentSplashIndex < 0 || currentSplashIndex >= splash.size()) {
            currentSplashIndex = 0;
        }
        AdModel info = splash.get(currentSplashIndex);
        if (info.needJumpNext("showSplashAd")) {
            return getSplashModel(false);
        }
        return info;
    }

    public AdModel getInteractionModel(boolean reset) {
        if (interactions == null || interactions.size() == 0) return null;
        currentInteractionIndex += 1;
        currentInteractionIndex = reset ? 0: currentInteractionIndex;
        if (currentInteractionIndex < 0 || currentInteractionIndex >= interactions.size()) {
            currentInteractionIndex = 0;
        }
        AdModel info = interactions.get(currentInteractionIndex);
        if (info.needJumpNext("showInteractionAd")) {
            return getInteractionModel(false);
        }
        return info;
    }

    public AdModel getInteractionDialogModel(boolean reset) {
        if (interactionDialogs == null || interactionDialogs.size() == 0) return null;
        currentInteractionDialogIndex += 1;
        currentInteractionDialogIndex = reset ? 0: currentInteractionDialogIndex;
        if (currentInteractionDialogIndex < 0 || currentInteractionDialogIndex >= interactionDialogs.size()) {
            currentInteractionDialogIndex = 0;
        }
        AdModel info = interactionDialogs.get(currentInteractionDialogIndex);
        if (info.needJumpNext("showInteractionDialogAd")) {
            return getInteractionDialogModel(false);
        }
        return info;
    }

    public AdModel getOfferWallModel(boolean reset) {
        if (offerWalls == null) return null;
        currentOfferWallIndex += 1;
        currentOfferWallIndex = reset ? 0: currentOfferWallIndex;
        if (currentOfferWallIndex < 0 || currentOfferWallIndex >= offerWalls.size()) {
            currentOfferWallIndex = 0;
        }
        AdModel info = offerWalls.get(currentOfferWallIndex);
        if (info.needJumpNext("showOfferWallAd")) {
            return getOfferWallModel(false);
        }
        return info;
    }

    /**
     * Mutates the shared AdModel objects in place, so models returned by the getters afterwards
     * carry finalAdType and the filled sizes.
     */
    public void initData(AdSettings.SizeProvider sizeProvider) {
        if (natives != null) {
            for (int i = 0; i < natives.size(); i ++) {
                AdModel model = natives.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);

                // If either dimension is 0, both are replaced. A model with width 320 and height 0
                // ends up with the provider's native width and height, not 320.
                if (model.width == 0 || model.height == 0) {
                    AdSettings.AdSize adSize = sizeProvider.sizesFor(model.finalAdType).nativeSize();
                    model.width = adSize.width;
                    model.height = adSize.height;
                }
            }
        }

        if (nativeBanners != null) {
            for (int i = 0; i < nativeBanners.size(); i ++) {
                AdModel model = nativeBanners.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
                if (model.width == 0 || model.height == 0) {
                    AdSettings.AdSize adSize = sizeProvider.sizesFor(model.finalAdType).nativeBannerSize();
                    model.width = adSize.width;
                    model.height = adSize.height;
                }
            }
        }

        if (interactions != null) {
            for (int i = 0; i < interactions.size(); i ++) {
                AdModel model = interactions.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
                if (model.width == 0 || model.height == 0) {
                    AdSettings.AdSize adSize = sizeProvider.sizesFor(model.finalAdType).interactionSize();
                    model.width = adSize.width;
                    model.height = adSize.height;
                }
            }
        }

        if (interactionDialogs != null) {
            for (int i = 0; i < interactionDialogs.size(); i ++) {
                AdModel model = interactionDialogs.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
                if (model.width == 0 || model.height == 0) {
                    AdSettings.AdSize adSize = sizeProvider.sizesFor(model.finalAdType).interactionDialogSize();
                    model.width = adSize.width;
                    model.height = adSize.height;
                }
            }
        }

        // Videos, banners and offer walls only get their type resolved. Their width and height
        // stay as parsed.
        if (videos != null) {
            for (int i = 0; i < videos.size(); i ++) {
                AdModel model = videos.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
            }
        }

        if (banners != null) {
            for (int i = 0; i < banners.size(); i ++) {
                AdModel model = banners.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
            }
        }

        if (offerWalls != null) {
            for (int i = 0; i < offerWalls.size(); i ++) {
                AdModel model = offerWalls.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
            }
        }

        if (splash != null) {
            // Stays -1 when nothing matches. The index is stored one before it, since
            // getSplashModel(false) advances first: it returns the preferred entry, else entry 0.
            int preferredIndex = -1;
            // A null preferred type matches nothing, so preferredIndex stays -1 and the cursor is
            // set to -2. The first advance gives -1, which the range check wraps to 0.
            AdType type = sizeProvider.preferredSplashType;
            for (int i = 0; i < splash.size(); i ++) {
                AdModel model = splash.get(i);
                model.finalAdType = AdType.fromValue(model.adTypeValue);
                // The loop does not stop at a match, so the last matching entry wins. With types
                // a, b, b and b preferred, preferredIndex is 2 and the cursor is set to 1. The
                // next getSplashModel(false) then advances to 2, unless that entry's draw skips
                // it.
                if (type != null && model.finalAdType.typeName().equalsIgnoreCase(type.typeName())) {
                    preferredIndex = i;
                }
            }
            // Runs on every initData call while splash is non-null, overwriting any rotation
            // progress made before.
            this.currentSplashIndex = preferredIndex - 1;
        }
    }
}
