/*
 * Hosts a favorites fragment and a saved-searches fragment in a ViewPager and keeps a bottom
 * navigation bar in step with it. setupViewPager fills a SectionsPagerAdapter and links both
 * directions: tapping a nav item moves the pager, and each page change runs selectTab, which
 * unchecks the previous nav item and checks the one at the page index. After setup, an intent
 * extra savedsearches set to true opens page 1.
 */
package com.elnedor.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.favorites.FavoritesFragment;
import com.elnedor.android.favorites.SavedSearchesFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FavoritesAndSavedSearchesViewActivity extends BaseActivity {

    /**
     * Maps nav item ids to pager pages; any other id returns false, so that item is not shown as
     * selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public final boolean onNavigationItemSelected(MenuItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            switch (item.getItemId()) {
                case R.id.remote_home:
                    ViewPager viewPager = findViewById(R.id.viewPager);
                    viewPager.setCurrentItem(0);
                    return true;

                case R.id.recent_notifications:
                    viewPager = findViewById(R.id.viewPager);
                    viewPager.setCurrentItem(2);
                    return true;

            }
            return false;
        }

    };
    /**
     * Nav item checked by the last selectTab call; null until the first page change.
     */
    private MenuItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_and_saved_searches_view);
        setupWindowAndFonts();
    }

    private void setupWindowAndFonts() {
        // Setup toolbar title and back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.SCREEN_FAVORITESANDSAVEDSEARCHES_TITLE));

        setupViewPager();

        // Runs after setupViewPager, so the adapter and page listener are attached;
        // setCurrentItem(1) then fires onPageSelected, and selectTab checks nav item 1.
        if(getIntent().getBooleanExtra("savedsearches", false)){
            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        Intrinsics.checkNotNull(item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The Up arrow acts as back with a slide-right transition; the call still falls
            // through to super.
            super.onBackPressed();

            overridePendingTransition(
                    R.anim.trans_right_in,
                    R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter over two index-aligned lists that addFragment fills before the adapter is set
     * on the pager; page positions follow insertion order.
     */
    public final class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        public final void addFragment(Fragment fragment, String title) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(title, "title");
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public SectionsPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
            Intrinsics.checkNotNullParameter(fragmentManager, "manager");
        }

    }

    /**
     * Unchecks the item chosen last time, or item 0 when none is recorded yet, then checks the
     * item at position and records it; position must be a valid menu index, e.g. 1 for saved
     * searches.
     */
    private final void selectTab(int position) {
        if (this.selectedItem != null) {
            MenuItem previousItem = this.selectedItem;
            if (previousItem != null) {
                previousItem.setChecked(false);
            }
        } else {
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            Intrinsics.checkNotNull(bottomNavigationView);
            Menu menu = bottomNavigationView.getMenu();
            MenuItem item = menu.getItem(0);
            item.setChecked(false);
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        Intrinsics.checkNotNull(bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem item = menu.getItem(position);
        item.setChecked(true);
        this.selectedItem = item;
    }

    private final void setupViewPager() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        Intrinsics.checkNotNull(bottomNavigationView);
        // Nav taps drive the pager, and the page listener added below drives the nav check marks.
        bottomNavigationView.setOnNavigationItemSelectedListener(this.navListener);
        androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "supportFragmentManager");
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(manager);

        // The order of the addFragment calls fixes the page indices: favorites at 0, saved
        // searches at 1.
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        String title = getResources().getString(R.string.MY_FAVORITES);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.MY_FAVORITES)");
        adapter.addFragment(favoritesFragment, title);

        SavedSearchesFragment savedSearchesFragment = new SavedSearchesFragment();
        String title2 = getResources().getString(R.string.SAVED_SEARCHES);
        Intrinsics.checkNotNullExpressionValue(title2, "resources.getString(R.string.SAVED_SEARCHES)");
        adapter.addFragment(savedSearchesFragment, title2);


        ViewPager viewPager = findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener((new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fires for swipes and for setCurrentItem calls, including those from the nav listener
            // and the savedsearches extra.
            @Override
            public void onPageSelected(int position) {
                FavoritesAndSavedSearchesViewActivity.this.selectTab(position);
            }
        }));
    }
}
