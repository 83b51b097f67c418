// Stand-in for the game centre SDK's com.cmcm.cmgame.GameView (not served): the SDK's game list,
// which here is always empty.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameView extends FrameLayout {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the view with the game list: no games, so the empty text shows.
     */
    public void inflate(Activity activity) {
        removeAllViews();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<>()));
        TextView empty = new TextView(activity);
        empty.setText("暂无游戏");
        empty.setGravity(Gravity.CENTER);
        addView(list);
        addView(empty);
        list.setEmptyView(empty);
    }
}
