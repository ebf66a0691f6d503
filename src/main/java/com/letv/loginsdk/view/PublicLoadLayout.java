/*
 * Builds a page as a FrameLayout that holds the inflated layout and, above it, a full-size overlay
 * with a centred ProgressBar. Pages must come from createPage: the plain constructor leaves
 * mLoadingView null, and loading or finish would then throw NullPointerException.
 */
package com.letv.loginsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Page wrapper: holds the page's layout with a loading overlay on top of it. loading(...) shows the
 * overlay, finish() hides it.
 */
public class PublicLoadLayout extends FrameLayout {

    /**
     * ARGB black with alpha 0x33 (51 of 255, about 20%), which dims the page without hiding it.
     */
    private static final int DIM_COLOR = 0x33000000;

    private FrameLayout mLoadingView;

    public PublicLoadLayout(Context context) {
        super(context);
    }

    /**
     * Inflates layoutId into a new PublicLoadLayout, so the layout's ids are found through the
     * page once it is the activity's content view.
     */
    public static PublicLoadLayout createPage(Context context, int layoutId) {
        PublicLoadLayout page = new PublicLoadLayout(context);
        // attachToRoot true puts the layout's views straight into the page, with FrameLayout
        // params built from the layout's attributes.
        LayoutInflater.from(context).inflate(layoutId, page, true);
        page.mLoadingView = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        page.mLoadingView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        page.mLoadingView.setVisibility(View.GONE);
        // Added after the inflated content, so it is drawn over it.
        page.addView(page.mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    /**
     * Shows the loading overlay. With blockPage the page is dimmed and takes no touches until
     * finish(); without it only the progress spinner is shown and the page stays usable.
     */
    public void loading(boolean blockPage) {
        mLoadingView.setBackgroundColor(blockPage ? DIM_COLOR : 0);
        // A clickable overlay consumes touches, so nothing under it gets them; when it is not
        // clickable, touches fall through to the page.
        mLoadingView.setClickable(blockPage);
        mLoadingView.setVisibility(View.VISIBLE);
        // Keeps the overlay on top even if views were added to the page after createPage.
        mLoadingView.bringToFront();
    }

    /**
     * Hides the loading overlay.
     */
    public void finish() {
        mLoadingView.setVisibility(View.GONE);
    }
}
