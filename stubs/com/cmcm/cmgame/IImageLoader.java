// Stand-in for the game centre SDK's image loader hook (com.cmcm.cmgame, not served).
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(Context context, String imageUrl, ImageView imageView, int defaultImageId);
}
