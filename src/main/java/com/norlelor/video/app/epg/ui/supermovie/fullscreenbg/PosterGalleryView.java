/*
 * Shows a looping horizontal strip of movie posters in a custom ViewPager, and keeps a shared
 * ColorCoverView and the two edge strips tinted to the poster in front. The movie list is wrapped
 * with a copy of its last item in front and its first item at the end, so real index i sits at
 * pager position i+1. selectMovieAt turns real indices into pager positions and uses the padding
 * pages when focus wraps across an end; onPageScrollStateChanged jumps from a padding page back to
 * its real twin once the scroll settles. The adapter reuses PosterView instances and, on
 * setPrimaryItem, calls refreshColor, which has the front poster recolor the cover and copies that
 * color onto the edges. setColorView must be called before pages are built, or the posters get a
 * null cover.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.home.widget.BasePagerAdapter;
import com.norlelor.video.app.epg.home.widget.ViewPager;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PosterGalleryView extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static final String TAG = "superMovie/PosterGalleryView";
    public static final int VIEW_PAGE_SCROLL_DURATION = 700;
    private ColorCoverView colorView;
    private View leftEdge;
    private View leftEdgeCover;
    private PosterAdapter adapter;
    private PosterChangeListener posterChangeListener;
    /**
     * Real index of the last selected movie, not a pager position; the wrap rules in selectMovieAt
     * compare against it.
     */
    private int selectIndex;
    private View rightEdge;
    private View rightEdgeCover;
    private ViewPager viewPager;
    private List<Movie> movieList;
    /**
     * The padded list the adapter reads. For [A,B,C] it holds [C,A,B,C,A], with size equal to the
     * real size plus 2.
     */
    private final List<Movie> loopMovies = new ArrayList();

    public interface PosterChangeListener {
        void onPosterScrollFinish();
    }

    public PosterGalleryView(@NonNull Context context) {
        this(context, null);
    }

    public PosterGalleryView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public PosterGalleryView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.epg_super_movie_poster_gallery_view, this);
        this.viewPager = (ViewPager) findViewById(R.id.posterViewPager);
        this.leftEdge = findViewById(R.id.posterLeftEdge);
        this.leftEdgeCover = findViewById(R.id.posterLeftEdgeCover);
        this.rightEdge = findViewById(R.id.posterRightEdge);
        this.rightEdgeCover = findViewById(R.id.posterRightEdgeCover);
        this.viewPager.setScrollDuration(700);
        this.viewPager.addOnPageChangeListener(this);
    }

    class PosterAdapter extends BasePagerAdapter {
        private PosterView currentPoster;
        /**
         * Detached posters wait here for reuse and are taken back in first-in, first-out order.
         */
        private final LinkedList<PosterView> recycledPosters = new LinkedList<>();

        private PosterView acquirePoster() {
            if (!this.recycledPosters.isEmpty()) {
                return this.recycledPosters.remove();
            }
            return new PosterView(PosterGalleryView.this.getContext());
        }

        /**
         * A poster is queued at most once, so acquirePoster cannot hand out the same view twice.
         */
        private void releasePoster(PosterView posterView) {
            if (this.recycledPosters.isEmpty() || !this.recycledPosters.contains(posterView)) {
                this.recycledPosters.add(posterView);
            }
        }

        @Override
        public int getCount() {
            // 0 when there are no movies, else the padded size including both copies.
            if (PosterGalleryView.this.loopMovies == null || PosterGalleryView.this.loopMovies.isEmpty()) {
                return 0;
            }
            return PosterGalleryView.this.loopMovies.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            Movie movie = PosterGalleryView.this.loopMovies.get(position);
            PosterView posterView = acquirePoster();
            posterView.setColorView(PosterGalleryView.this.colorView);
            viewGroup.addView(posterView, -1, -1);
            posterView.loadImage(movie.getPosterUrl(), false);
            return posterView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            PosterView posterView = (PosterView) object;
            posterView.setColorView(null);
            posterView.clearImage();
            viewGroup.removeView(posterView);
            releasePoster(posterView);
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
            this.currentPoster = (PosterView) object;
            PosterGalleryView.this.refreshColor();
        }

        public PosterView getCurrentPoster() {
            return this.currentPoster;
        }
    }

    /**
     * If the front poster's bitmap has not loaded yet, updateColorView changes nothing, and the
     * edges take the cover's previous color until a later call.
     */
    private void refreshColor() {
        PosterView currentPoster = this.adapter.getCurrentPoster();
        if (currentPoster == null) {
            return;
        }
        currentPoster.updateColorView();
        int color = this.colorView.getColor();
        this.leftEdge.setBackgroundColor(color);
        this.rightEdge.setBackgroundColor(color);
    }

    // The last and first movies are added around the list so the pager can loop.
    private void setMovieList(List<Movie> list) {
        // movieList keeps the real list for index checks, while loopMovies is rebuilt from it. A
        // null or empty list leaves loopMovies empty, so the adapter reports 0 pages. A single
        // movie [A] becomes [A,A,A].
        this.movieList = list;
        this.loopMovies.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        this.loopMovies.add(list.get(list.size() - 1));
        this.loopMovies.addAll(list);
        this.loopMovies.add(list.get(0));
    }

    /**
     * Selects with direction 130 and no animation, so neither wrap rule in selectMovieAt applies
     * and the pager lands on position index+1.
     */
    public void bindData(List<Movie> list, int index) {
        // The first call creates and attaches the adapter; later calls reuse it and only notify it
        // that the data changed. index is a real index into list.
        setMovieList(list);
        PosterAdapter posterAdapter = this.adapter;
        if (posterAdapter == null) {
            this.adapter = new PosterAdapter();
            this.viewPager.setAdapter(this.adapter);
        } else {
            posterAdapter.notifyDataSetChanged();
        }
        selectMovieAt(index, View.FOCUS_DOWN, false);
        LogUtils.d(TAG, "bindData: ");
    }

    public boolean isEdgeVisible() {
        // Only the left edge is checked, since setEdgeVisible always changes all four edge views
        // together.
        return this.leftEdge.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Worked with [A,B,C] padded to size 5: settling on position 0 jumps to 3 (real C) and
        // settling on 4 jumps to 1 (real A), both without animation so the jump does not show. The
        // listener is told on every idle state, not only after a jump.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Jump from a padding page back to the matching real page.
            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem == 0) {
                this.viewPager.setCurrentItem(this.loopMovies.size() - 2, false);
            } else if (currentItem == this.loopMovies.size() - 1) {
                this.viewPager.setCurrentItem(1, false);
            }
            if (this.posterChangeListener != null) {
                this.posterChangeListener.onPosterScrollFinish();
            }
            LogUtils.d(TAG, "onPageScrollStateChanged: scrollIdel selectIndex = " + this.selectIndex);
        }
    }

    /**
     * index is a real index. direction is a focus direction: 17 is left and 66 is right.
     */
    public void selectMovieAt(int index, int direction, boolean smoothScroll) {
        int item;
        // Wrap from the first movie left to the last: with 3 movies, selectIndex 0, index 2 and
        // FOCUS_LEFT gives position 0, the front copy of C, so the pager slides left instead of
        // running all the way across. Wrap from the last right to the first gives position 4, the
        // end copy of A. Any other case uses index+1.
        if (this.movieList != null && !this.movieList.isEmpty()) {
            if (this.selectIndex == 0 && index == this.movieList.size() - 1 && direction == View.FOCUS_LEFT) {
                item = 0;
            } else if (this.selectIndex == this.movieList.size() - 1 && index == 0 && direction == View.FOCUS_RIGHT) {
                item = this.loopMovies.size() - 1;
            } else {
                item = index + 1;
            }
            LogUtils.d(TAG, "selectMovieAt: selectIndex = " + this.selectIndex + " , index = " + index);
            // Updated before the move, so the next call compares against this selection.
            this.selectIndex = index;
            this.viewPager.setCurrentItem(item, smoothScroll);
            return;
        }
        LogUtils.e(TAG, "selectMovieAt: movie list is empty");
    }

    public void setColorView(ColorCoverView colorCoverView) {
        this.colorView = colorCoverView;
    }

    /**
     * The same alpha goes to both edge strips and their covers.
     */
    public void setEdgeAlpha(float alpha) {
        this.leftEdge.setAlpha(alpha);
        this.leftEdgeCover.setAlpha(alpha);
        this.rightEdge.setAlpha(alpha);
        this.rightEdgeCover.setAlpha(alpha);
    }

    public void setEdgeVisible(boolean visible) {
        this.leftEdge.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.leftEdgeCover.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.rightEdge.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.rightEdgeCover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPosterChangeListener(PosterChangeListener posterChangeListener) {
        this.posterChangeListener = posterChangeListener;
    }

    /**
     * Returns early when the visibility is unchanged, so repeat calls do nothing.
     */
    public void setPosterVisible(boolean visible) {
        LogUtils.d(TAG, "setPosterVisible: visible = " + visible);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (this.viewPager.getVisibility() == visibility) {
            return;
        }
        this.viewPager.setVisibility(visibility);
    }
}
