/*
 * Turns a list of banner models into one ImageView per banner inside a ViewPager that fills this
 * layout. The caller's CycleViewListener loads each image and handles its clicks. A Handler
 * runnable advances the pager one page every INTERVAL ms and wraps from the last page to the
 * first. startTimerTask and stopTimerTask share that single Runnable, so the timer is moving only
 * while one post of it is pending.
 */
package cn.dramerix.loan.widget.cyclead;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one ImageView per banner, moved on to the next (and back to the first after the
 * last) every few seconds while the timer runs.
 */
public class CycleViewPager extends FrameLayout {
    /**
     * Delay in milliseconds both before the first move and between later moves.
     */
    private static final int INTERVAL = 4000;
    private ViewPager viewPager;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * view, and timerTask touches the pager there.
     */
    private Handler handler = new Handler();

    public interface CycleViewListener {
        void displayImage(String imageURL, ImageView imageView, int position);

        void onImageClick(SerializModel info, int position, View imageView);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(final List<SerializModel> infos, final CycleViewListener listener) {
        final List<ImageView> imageViews = new ArrayList<>();
        // Every view is built up front and kept in imageViews; the adapter only attaches and
        // detaches these same objects.
        for (int i = 0; i < infos.size(); i++) {
            // Final copies are captured so each click listener reports its own banner and index,
            // not the loop's last values.
            final int position = i;
            final SerializModel info = infos.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(info, position, v);
                }
            });
            // Image loading is left to the listener and is requested before the view is ever
            // attached.
            listener.displayImage(info.getImage(), iv, position);
            imageViews.add(iv);
        }
        // Each call installs a new adapter, replacing the pages of any earlier call.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is returned as the page key, which isViewFromObject matches by
                // identity.
                View v = imageViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter yet, count is 0; with 0 or 1 pages nothing moves, but the task still
            // reposts itself.
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                // Example: with 3 pages on page 2, (2 + 1) % 3 = 0 goes back to the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Reposting keeps the cycle going until stopTimerTask removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void startTimerTask() {
        // Removing any pending post first means repeated starts leave one post and do not speed
        // the cycle up.
        stopTimerTask();
        handler.postDelayed(timerTask, INTERVAL);
    }

    public void stopTimerTask() {
        handler.removeCallbacks(timerTask);
    }
}
