/*
 * A ViewAnimator that shows one of four children: content, empty, error or loading. Each child is
 * sorted by id as it is added, and a child without one of the three state ids becomes the content.
 * The empty, error and loading views are built on first show, either by inflating a declared
 * ViewStub in place or by inflating the layout from the attributes or the static defaults and
 * adding it. Every show call goes through showChild, which posts the switch, so the last request
 * before the post runs wins. Clicks on the empty and error views go to a ContentViewClickListener.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ViewAnimator;

import com.sccngitv.rzd.R;

/**
 * Base View which has many states: loading, error, empty and content
 */
public class ContentView extends ViewAnimator implements View.OnClickListener {
    public static final String TAG = ContentView.class.getSimpleName();

    public interface ContentViewClickListener {
	void onEmptyViewClick(View emptyView);
	void onErrorViewClick(View errorView);
    }

    // Empty View id: R.id.view_empty
    // Error View id: R.id.view_error
    // Loading View id: R.id.view_loading
    private static int defaultEmptyResId = R.layout.share_layout_empty;
    /**
     * The defaults are copied into each instance by init, so changing them affects only
     * ContentViews created afterwards.
     */
    private static int defaultErrorResId = R.layout.share_layout_error;
    private static int defaultLoadingResId = R.layout.share_albumlist5_loading;

    private View contentView;// Content view
    private View emptyView;// view_empty
    private View errorView;// view_error
    private View loadingView;// view_loading
    
    private int emptyResId;
    private int errorResId;
    private int loadingResId;
    
    private ContentViewClickListener contentListener;

    // Index of the child to display, applied in a posted runnable
    private volatile int displayedChildIndex;
    /**
     * Applies the index saved by showChild on the UI thread; -1 from indexOfChild, meaning the
     * view is not a child of this layout, leaves the current child shown.
     */
    private final Runnable showChildRunnable = new Runnable() {
	@Override
	public void run() {
	    if (displayedChildIndex < 0) {
		return;
	    }
	    setDisplayedChild(displayedChildIndex);
	}
    };

    public ContentView(Context context) {
	super(context);
	init(context, null);
    }

    public ContentView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context, attrs);
    }

    @SuppressLint("ResourceType")
    private View inflateLayout(@LayoutRes int layoutResId) {
	// A zero id means no layout, so the caller gets null and the state is not shown; the view is
	// inflated without attaching so the caller can add it.
	if (layoutResId > 0) {
	    return LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
	}
	return null;
    }

    @SuppressLint("ResourceType")
    private View inflateStub(View stub, @LayoutRes int defaultResId) {
	ViewStub viewStub = (ViewStub) stub;
	// if view-stub layout id is not set
	if (viewStub.getLayoutResource() <= 0 && defaultResId > 0) {
	    viewStub.setLayoutResource(defaultResId);
	}
	return viewStub.inflate();
    }

    /**
     * Called from both add paths; the duplicate check also returns early when a show method has
     * already stored the view in its field before calling addView.
     */
    private void registerChildView(View child) {
	// Do not add duplicate view
	if (emptyView == child || errorView == child || loadingView == child
		|| contentView == child) {
            return;
        }

	// ContentView must only has one content child!
	if (emptyView == null && child.getId() == R.id.view_empty) {
	    emptyView = child;
	} else if (errorView == null && child.getId() == R.id.view_error) {
	    errorView = child;
	} else if (loadingView == null && child.getId() == R.id.view_loading) {
	    loadingView = child;
        } else if (contentView == null) {
            contentView = child;
        } else {
	    Log.e(TAG, "ContentView can has one content child view only");
	}
    }

    private View showChild(View child) {
	if (child == null) {
	    return null;
	}
	displayedChildIndex = indexOfChild(child);
	// Dropping the pending runnable before posting means that, for example, showLoadingView
	// followed by showContentView in the same frame displays only the content; the child is
	// returned before it is actually displayed.
	removeCallbacks(showChildRunnable);
	post(showChildRunnable);
	return child;
    }
    
    public static void setDefaultEmptyResId(int emptyResId) {
	ContentView.defaultEmptyResId = emptyResId;
    }
    
    public static void setDefaultErrorResId(int errorResId) {
	ContentView.defaultErrorResId = errorResId;
    }
    
    public static void setDefaultLoadingResId(int loadingResId) {
	ContentView.defaultLoadingResId = loadingResId;
    } 

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        registerChildView(child);
        super.addView(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        registerChildView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public boolean canScrollVertically(int direction) {
	return super.canScrollVertically(direction) || ScrollUtils.canScroll(getFirstVisibleChild(), direction);
    }

    protected View getFirstVisibleChild() {
	final int childCount = getChildCount();
	// Scans from the highest index down, so it returns the last-added visible child, which is
	// drawn on top.
	for (int i = childCount - 1; i >= 0; --i) {
	    View child = getChildAt(i);
	    if (child.getVisibility() == View.VISIBLE) {
		return child;
	    }
	}
	return null;
    }

    /**
     * Reads the empty, error and loading layouts from the attributes.
     *
     * @param context context
     * @param attrs   attrs
     */
    protected void init(Context context, AttributeSet attrs) {
        // Without attributes the default empty, error and loading layouts are used.
        emptyResId = defaultEmptyResId;
        errorResId = defaultErrorResId;
        loadingResId = defaultLoadingResId;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.norlelor.video.lib.share.R.styleable.ContentView);
            // Indices 0, 1 and 2 of the styleable are read as the empty, error and loading
            // layouts; an unset attribute keeps the static default.
            emptyResId = a.getResourceId(0, defaultEmptyResId);
            errorResId = a.getResourceId(1, defaultErrorResId);
            loadingResId = a.getResourceId(2, defaultLoadingResId);
            a.recycle();
        }
    }

    @Override
    public void onClick(View v) {
	if (v == errorView){
	    if (null != contentListener)
		contentListener.onErrorViewClick(errorView);
	} else if (v == emptyView) {
	    if (null != contentListener)
		contentListener.onEmptyViewClick(emptyView);
	}
    }

    public void setContentListener(ContentViewClickListener contentListener) {
	this.contentListener = contentListener;
    }

    public View showContentView() {
	return showChild(contentView);
    }

    public View showEmptyView() {
	// A stub is inflated once and the field then holds the inflated view, so later calls skip
	// straight to showing it.
	if (emptyView instanceof ViewStub) {
	    emptyView = inflateStub(emptyView, emptyResId);
	} else if (emptyView == null) {
	    emptyView = inflateLayout(emptyResId);
	    if (emptyView != null) {
		addView(emptyView);
	    }
	}
	if (emptyView != null) {
	    // The listener is set on every show, so a view added in XML also routes its clicks to
	    // onClick.
	    emptyView.setOnClickListener(this);
	}
	return showChild(emptyView);
    }

    public View showErrorView() {
	if (errorView instanceof ViewStub) {
	    errorView = inflateStub(errorView, errorResId);
	} else if (errorView == null) {
	    errorView = inflateLayout(errorResId);
	    if (errorView != null) {
		addView(errorView);
	    }
	}
	if (errorView != null) {
	    errorView.setOnClickListener(this);
	}
	return showChild(errorView);
    }

    public View showLoadingView() {
	if (loadingView instanceof ViewStub) {
	    loadingView = inflateStub(loadingView, loadingResId);
	} else if (loadingView == null) {
	    loadingView = inflateLayout(loadingResId);
	    if (loadingView != null) {
		addView(loadingView);
	    }
	}
	// Unlike the empty and error views, the loading view gets no click listener.
	return showChild(loadingView);
    }
}
