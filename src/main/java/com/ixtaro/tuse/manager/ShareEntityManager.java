package com.ixtaro.tuse.manager;

import android.text.TextUtils;

import com.ixtaro.socialshare.model.ShareEntityBuilder;
import com.ixtaro.socialshare.model.ShareType;
import com.ixtaro.tuse.model.ShareInfo;

/**
 * 把游戏或网页传来的分享数据转成分享内容
 */
public class ShareEntityManager {

    /**
     * With a url the share is a web page (title, des, link, icon as its picture); without one the
     * icon itself is shared as a picture. bs (scaleSize) shrinks the picture when it is read, and
     * showWXFavorite adds WeChat favourites to the panel. A null ShareInfo gives null.
     */
    public static ShareEntityBuilder shareWebImage(ShareInfo info) {
        if (info == null)
            return null;
        return new ShareEntityBuilder()
                .setType(TextUtils.isEmpty(info.url) ? ShareType.PIC : ShareType.WEB)
                .setTitle(info.title)
                .setContent(info.des)
                .setWebUrl(info.url)
                .setImgUrlOrPath(info.icon)
                .setImageScale(info.scaleSize)
                .showWXFavorite(info.showWXFavorite);
    }
}
