// Stand-in for the com.dropdownlistview widget (plain UI code with no published artifact): a
// ListView with pull-to-refresh and load-more. With setDropDownStyle(true) a header row shows
// 下拉刷新 / 正在刷新... / the text given to onDropDownComplete; pulling the list down from its first
// row (a drag of PULL_DISTANCE_DP or more, then release) calls OnDropDownListener.onDropDown().
// With setOnBottomStyle(true) a footer row shows 加载更多 / 正在加载... / 没有更多了; clicking it, or
// scrolling to the bottom when setAutoLoadOnBottom(true), calls the bottom listener while there is
// more. appendData adds the rows to the list's BaseListAdapter.
package com.dropdownlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class DropDownListView extends ListView {
    private static final int PULL_DISTANCE_DP = 60;

    public interface OnDropDownListener {
        void onDropDown();
    }

    private final TextView headerView;
    private final FrameLayout footerLayout;
    private final TextView footerView;
    private boolean dropDownStyle;
    private boolean onBottomStyle;
    private boolean autoLoadOnBottom;
    private boolean showFooterWhenNoMore;
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnDropDownListener onDropDownListener;
    private OnClickListener onBottomListener;
    private float downY;
    private boolean pulling;
    private boolean pulled;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = newRowText(context, "下拉刷新");
        footerView = newRowText(context, "加载更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore) {
                    loadMore();
                }
            }
        });
        footerLayout = new FrameLayout(context);
        footerLayout.addView(footerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onBottomStyle && autoLoadOnBottom && hasMore && firstVisibleItem > 0
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private static TextView newRowText(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(text);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dropDownStyle && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pulling = getFirstVisiblePosition() == 0;
                    pulled = false;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pulling && ev.getY() - downY >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                        pulled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean dropDown = pulled && getFirstVisiblePosition() == 0 && onDropDownListener != null;
                    pulling = false;
                    pulled = false;
                    if (dropDown) {
                        onDropDownListener.onDropDown();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pulling = false;
                    pulled = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        if (loading || onBottomListener == null) {
            return;
        }
        loading = true;
        updateFooter();
        onBottomListener.onClick(footerView);
    }

    private void updateFooter() {
        if (loading) {
            footerView.setText("正在加载...");
            footerView.setVisibility(VISIBLE);
        } else if (hasMore) {
            footerView.setText("加载更多");
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setText("没有更多了");
            footerView.setVisibility(showFooterWhenNoMore ? VISIBLE : GONE);
        }
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setDropDownStyle(boolean dropDownStyle) {
        if (this.dropDownStyle == dropDownStyle) {
            return;
        }
        this.dropDownStyle = dropDownStyle;
        if (dropDownStyle) {
            addHeaderView(headerView, null, false);
        } else {
            removeHeaderView(headerView);
        }
    }

    public void setOnBottomStyle(boolean onBottomStyle) {
        if (this.onBottomStyle == onBottomStyle) {
            return;
        }
        this.onBottomStyle = onBottomStyle;
        if (onBottomStyle) {
            addFooterView(footerLayout, null, false);
        } else {
            removeFooterView(footerLayout);
        }
    }

    public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
        this.showFooterWhenNoMore = showFooterWhenNoMore;
        updateFooter();
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        this.onDropDownListener = listener;
    }

    public void setOnBottomListener(OnClickListener listener) {
        this.onBottomListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setHasMoreItem(boolean hasMoreItem) {
        setHasMore(hasMoreItem);
    }

    public void prepareRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
    }

    public void finishLoading() {
        refreshing = false;
        loading = false;
        updateFooter();
    }

    public void onLastPageLoaded() {
        setHasMore(false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void appendData(boolean hasData, List<?> data) {
        if (!hasData) {
            return;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        ((BaseListAdapter) adapter).addData((List) data);
    }

    public void onDropDownComplete(CharSequence text) {
        refreshing = false;
        headerView.setText(text);
    }

    public void onBottomComplete() {
        loading = false;
        updateFooter();
    }
}
