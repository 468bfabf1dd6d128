/*
 * Shows a paged intro screen and auto-advances it. The activity is launched with optional image
 * URLs and an optional sort value, and builds one PageFragment per URL, or five bundled drawables
 * when no URL is given. It hosts them in a MyViewPager with an "n/total" counter. A handler
 * re-posts autoSlideTask three seconds after each time the pager comes to rest. The page listener
 * writes currentPage and userSliding, and the task reads them to decide whether to move on. The
 * done text on the last page opens TabActivity, and a single page instead shows a back image that
 * closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    private String[] urls;
    private int sort;
    private MyViewPager viewPager;
    private TextView indexText;
    private TextView doneText;
    private ImageView backImage;
    private List<Fragment> pages;
    private boolean userSliding = false;
    protected Handler handler = new Handler();
    private int currentPage;
    /**
     * The varargs become the "urls" array extra; no "sort" extra is set, so onCreate reads -1.
     */
    public static void start(Context context, String... urls) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("urls", urls);
        context.startActivity(intent);
    }
    /**
     * Same as start, plus a sort value that onCreate forwards unchanged to every URL page.
     */
    public static void startSorted(Context context,int sort, String... urls) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("sort",sort);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        urls = getIntent().getStringArrayExtra("urls");
        // Defaults to -1 when the activity was opened through start.
        sort = getIntent().getIntExtra("sort",-1);
        indexText = findViewById(R.id.tvIndex);
        doneText = findViewById(R.id.tvDone);
        backImage = findViewById(R.id.ivBack);
        viewPager = findViewById(R.id.viewpager);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TabActivity; this activity is not finished here, so it stays on the back
                // stack.
                TabActivity.start(WelcomeActivity.this);
            }
        });
        viewPager.setSlide(true);

        pages = new ArrayList<>();
        // A null or empty URL array falls back to five bundled drawables; otherwise each URL gets
        // its own page, which is told the total page count and the sort value.
        if (null == urls || urls.length <= 0) {
            pages.add(PageFragment.newImage(R.drawable.bg_welcom1));
            pages.add(PageFragment.newImage(R.drawable.bg_welcom2));
            pages.add(PageFragment.newImage(R.drawable.bg_welcom3));
            pages.add(PageFragment.newImage(R.drawable.bg_welcom4));
            pages.add(PageFragment.newImage(R.drawable.bg_welcom5));
        } else {
            for (int i = 0; i < urls.length; i++) {
                pages.add(PageFragment.newUrl(urls[i],urls.length,sort));
            }
        }
        // Only one URL gives a single page here, because the fallback always has five. In that
        // case the counter is hidden and the back image closes the screen.
        if(pages.size()<=1){
            indexText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The counter starts on the first page, for example "1/5" with the bundled images.
        indexText.setText(1+"/"+pages.size());
        // Returns the fragments built above by position, so page order is the order of the URLs.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive offset means the pager is between pages, which blocks the auto task.
                // An offset of zero means it has settled, so any pending task is removed and one
                // new task is posted. This keeps exactly one task queued and continues
                // auto-advance after every page change.
                if (positionOffset > 0) {//拖拽viewpager的过程
                    userSliding = true;
                } else {
                    userSliding = false;
                    handler.removeCallbacks(autoSlideTask);
                    handler.postDelayed(autoSlideTask, 3000);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that autoSlideTask knows which page follows. With 5 pages, position 4
                // shows "5/5" and reveals the done text.
                currentPage = position;
                userSliding = false;
                indexText.setText((position+1)+"/"+pages.size());
                if(position==pages.size()-1) {
                    doneText.setVisibility(View.VISIBLE);
                } else {
                    doneText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Schedules the first automatic advance; later ones are posted from onPageScrolled.
        handler.postDelayed(autoSlideTask, 3000);
    }
    /**
     * Runs on the main-thread handler and moves the pager to the next page. It does nothing on the
     * last page or while userSliding is set.
     */
    protected Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            if (currentPage < pages.size() - 1) {
                if (!userSliding) {
                    // Only moves the pager; the settle that follows triggers onPageScrolled, which
                    // posts the next run.
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending autoSlideTask so it cannot touch the pager after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One pager page that shows either a bundled drawable or an image loaded from a URL, chosen
     * from its arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public static class PageFragment extends Fragment {

        /**
         * Stores the drawable id under "inageId", the same key onActivityCreated reads, so the two
         * must stay identical.
         */
        public static Fragment newImage(int imageId){
            Fragment fragment = new PageFragment();
            Bundle arg = new Bundle();
            arg.putInt("inageId", imageId);
            fragment.setArguments(arg);
            return fragment;
        }

        /**
         * URL pages never set "inageId"; "size" is the total page count and "sort" is passed
         * through for the tap event.
         */
        public static Fragment newUrl(String url,int size,int sort){
            Fragment fragment = new PageFragment();
            Bundle arg = new Bundle();
            arg.putString("urls", url);
            arg.putInt("size", size);
            arg.putInt("sort",sort);
            fragment.setArguments(arg);
            return fragment;
        }

        private View imageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The inflated root is kept so onActivityCreated can look up R.id.image inside it.
            imageView = inflater.inflate(R.layout.fragment_welcom,container,false);
            return imageView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ImageView imageView = this.imageView.findViewById(R.id.image);

            // The -1 default marks a URL page, because only newImage sets this key.
            int id = getArguments().getInt("inageId", -1);
            if (id != -1) {
                imageView.setImageResource(id);
            } else {
                // Shows bg_welcom1 as a placeholder while the URL image loads.
                GlideLoader.with(this)
                        .load(getArguments().getString("urls"))
                        .placeholder(R.drawable.bg_welcom1)
                        .into(imageView);
                // Only a single-page URL screen makes the image tappable; the default of 1 also
                // applies when "size" is absent.
                if(getArguments().getInt("size",1) == 1){
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {
                            // Posts an MdlEventBus built from 45064 and the page's sort (-1 when
                            // launched without one), then closes the host activity.
                            EventBusUtils.post(new MdlEventBus(45064,getArguments().getInt("sort",-1)));
                            getActivity().finish();
                        }
                    });
                }
            }
        }
    }
}
