package com.ixtaro.tuse.ui.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tuse.R;

/**
 * 简单标题栏：返回按钮和居中标题。
 * The title may be set before the view exists (in initTitleBar) or later (a web page's title);
 * either way the shown text follows the last call.
 */
public class TitleBarSimple {

    private CharSequence title;
    private int titleRes;
    private TextView tvTitle;

    public static TitleBarSimple newInstance() {
        return new TitleBarSimple();
    }

    public TitleBarSimple setTitle(int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
        if (tvTitle != null) {
            tvTitle.setText(titleRes);
        }
        return this;
    }

    public TitleBarSimple setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Inflates the bar for activity; its back control finishes the activity.
     */
    View createView(Activity activity, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ui_title_bar_simple, parent, false);
        tvTitle = view.findViewById(R.id.tvTitleBarTitle);
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
        } else {
            tvTitle.setText(title);
        }
        view.findViewById(R.id.ivTitleBarBack).setOnClickListener(v -> activity.finish());
        return view;
    }
}
