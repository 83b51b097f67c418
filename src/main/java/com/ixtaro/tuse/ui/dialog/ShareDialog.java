/*
 * Bottom sheet with two grids: social platforms in the first, and extra actions (an optional
 * favorite, then more) in the second. Tapping an item records AppNative.shareStart, maps the item
 * type to a Platform and Extra for OnShareListener or calls onMore, then dismisses. The dismiss
 * listener set in the constructor calls OnFinishListener only when no command was dispatched.
 * Cancel, outside taps and unmapped types therefore count as closing without sharing. The static
 * show method wires both listeners before displaying.
 */
package com.ixtaro.tuse.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.ShareEntityBuilder;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.ui.listgroup.CommonAdapter;
import com.ixtaro.tuse.ui.listgroup.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseBottomDialog {

    private OnShareListener mOnShareListener;
    private OnFinishListener onFinishListener;

    private ShareEntityBuilder mBuilder;

    /**
     * Set true just before an item is dispatched and set back to false only for unmapped types;
     * the dismiss listener reads it to tell a share from a plain close.
     */
    private boolean onCommandFlag;

    public ShareDialog(Context context, ShareEntityBuilder builder) {
        super(context);
        // The listener reads the fields at dismiss time, so listeners assigned after construction,
        // as show does, are still seen.
        setOnDismissListener(dialog -> {
            if(onFinishListener != null && !onCommandFlag){
                onFinishListener.onFinish();
            }
        });
        mBuilder =  builder;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });

        List<ShareItem> shareItems = ShareItem.initList();
        List<ShareItem> actionItems = ShareItem.initActions(mBuilder.showWXFavorite);
        // Both grids use the larger list size as their column count so their cells share one
        // width. Five share items and one or two actions give five columns, leaving the action
        // items under the first columns.
        int column = Math.max(shareItems.size(), actionItems.size());
        initRecyclerView(view.findViewById(R.id.rlView), shareItems, column);
        initRecyclerView(view.findViewById(R.id.rlView2), actionItems, column);
        return view;
    }

    private void setSelectType(boolean select, RelativeLayout rlSelect, View ivSelect) {
        rlSelect.setSelected(select);
        ivSelect.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    private void initRecyclerView(final RecyclerView rv, List<ShareItem> data, int column) {
        rv.setLayoutManager(new GridLayoutManager(mContext, column));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final CommonAdapter adapter = new CommonAdapter<ShareItem>(mContext, R.layout.item_share, data) {

            @Override
            protected void convert(ViewHolder viewHolder, ShareItem item, int position) {
                TextView tvItem = ((TextView) viewHolder.getView(R.id.tvItem));
                tvItem.setCompoundDrawablesWithIntrinsicBounds(0, item.imgRes, 0, 0);
                tvItem.setText(item.strRes);
                viewHolder.itemView.setOnClickListener(v -> {
                    // Without a share listener the tap is ignored and the dialog stays open.
                    if (mOnShareListener == null) return;
                    AppNative.shareStart = System.currentTimeMillis();
                    // Marked before the call so the dismiss below does not also report onFinish.
                    onCommandFlag = true;
                    switch (item.type) {
                        case ShareItem.TYPE_WX_FAVORITE:
                            mOnShareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_FAVORITE);
                            break;
                        case ShareItem.TYPE_WX_SESSION:
                            mOnShareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_SESSION);
                            break;
                        case ShareItem.TYPE_WX_TIMELINE:
                            mOnShareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_TIMELINE);
                            break;
                        case ShareItem.TYPE_QQ:
                            mOnShareListener.onShare(Platform.QQ, Platform.Extra.QQ_FRIEND);
                            break;
                        case ShareItem.TYPE_QZONE:
                            mOnShareListener.onShare(Platform.QQ, Platform.Extra.QQ_QZONE);
                            break;
                        case ShareItem.TYPE_SINA:
                            mOnShareListener.onShare(Platform.SINA, Platform.Extra.SINA_SHARE);
                            break;
                        case ShareItem.TYPE_MORE:
                            mOnShareListener.onMore();
                            break;
                        default:
                            // Types with no mapping dismiss like a cancel, so onFinish fires.
                            onCommandFlag = false;
                            break;
                    }
                    dismiss();
                });
            }
        };
        rv.setAdapter(adapter);

    }

    public static ShareDialog show(Context context, ShareEntityBuilder builder,
                                   OnShareListener onShareListener, OnFinishListener onFinishListener) {
        ShareDialog dialog = new ShareDialog(context, builder);
        dialog.mOnShareListener = onShareListener;
        dialog.onFinishListener = onFinishListener;
        dialog.show();
        // Returns the shown dialog so callers can dismiss it themselves.
        return dialog;
    }

    public interface OnShareListener {
        void onShare(Platform platform, Platform.Extra extra);
        void onMore();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * One grid cell: a type code dispatched by the click handler, plus drawable and string
     * resource ids for the icon drawn above the label.
     */
    private static class ShareItem {
        private static final int TYPE_WX_FAVORITE = 3;
        private static final int TYPE_WX_SESSION = 1;
        private static final int TYPE_WX_TIMELINE = 2;
        private static final int TYPE_QQ = 4;
        private static final int TYPE_QZONE = 6;
        private static final int TYPE_LINE = 7;
        private static final int TYPE_REFRESH = 8;
        private static final int TYPE_SINA = 5;
        private static final int TYPE_MORE = 9;

        private int type;
        private int imgRes;
        private int strRes;

        public ShareItem(int type, int imgRes, int strRes) {
            this.type = type;
            this.imgRes = imgRes;
            this.strRes = strRes;
        }

        /**
         * Fixed order of the first grid: session, timeline, QQ, Sina, Qzone, always five items.
         */
        public static List<ShareItem> initList() {
            List<ShareItem> list = new ArrayList<>();
            list.add(new ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session));
            list.add(new ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline));
            list.add(new ShareItem(TYPE_QQ, R.drawable.ic_share_qq, R.string.dialog_share_qq));
            list.add(new ShareItem(TYPE_SINA, R.drawable.ic_share_sina, R.string.dialog_share_sina));
            list.add(new ShareItem(TYPE_QZONE, R.drawable.ic_share_qzone, R.string.dialog_share_zone));
            return list;
        }

        /**
         * Holds one item, or two with the favorite first when showWXFavorite is true; the
         * builder's flag decides which.
         */
        public static List<ShareItem> initActions(boolean showWXFavorite) {
            List<ShareItem> list = new ArrayList<>();

            if (showWXFavorite) {
                list.add(new ShareItem(TYPE_WX_FAVORITE, R.drawable.ic_share_favorite, R.string.dialog_share_wx_favorite));
            }

            list.add(new ShareItem(TYPE_MORE, R.drawable.ic_share_more, R.string.dialog_share_more));
            return list;
        }
    }
}
