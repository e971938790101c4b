package com.solvonix.kvc.view.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.home.WebViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen with three tabs backed by web views: the QR code menu, the notice menu and the
 * calendar sub menu.
 */
public class TabViewFragment extends MasterFragment {

    private static final String TAG = TabViewFragment.class.getSimpleName();

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    private List<MainMenu> mTabMenuList;
    private SubMenu mCalendarSubMenu;

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_view, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((NavHomeActivity)getActivity()).setTitle("Home");

        // Rebuilt on each view creation so tabs never pick up menus from an earlier pass; a tab
        // whose menu is missing keeps null, and its page shows the error text.
        mTabMenuList = new ArrayList<>(Arrays.asList((MainMenu) null, null));
        // collect the QR code and notice main menus for the tabs
        for (MainMenu menu : MainMenu.getAll()) {
            String menuName = menu.getName();
            // Tab 0 takes the "QR Code" menu and tab 1 the "Notice" menu, whatever the stored order.
            if (menuName.equalsIgnoreCase(mContext.getString(R.string.menu_qr_code)) || menuName.equalsIgnoreCase(mContext.getString(R.string.menu_notice))) {
                mTabMenuList.set(menuName.equalsIgnoreCase(mContext.getString(R.string.menu_qr_code)) ? 0 : 1, menu);
            }

            // look through the sub menus for the calendar sub menu
            if (menu.isChildren()) {
                for (SubMenu subMenu : menu.getSubMenuByMainMenu()) {
                    if (subMenu.getName().equalsIgnoreCase(mContext.getString(R.string.menu_calendar))) {
                        // If several sub menus match, the last one wins; if none match, the
                        // calendar tab gets null.
                        mCalendarSubMenu = subMenu;
                    }
                }
            }
        }

        // Adding tabs
        mTabLayout.addTab(mTabLayout.newTab().setText("QR Code"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Notice"));
        // Three tabs are added, so getCount is 3 and the adapter's case 3 is never reached.
        mTabLayout.addTab(mTabLayout.newTab().setText("Calendar"));

        // Gravity set: this means every tab should appear in the tab layout instead of only a few visible with scrolling effect
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // create object of custom PagerAdapter class
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), mTabLayout.getTabCount());
        mViewpager.setAdapter(adapter);

        // Together with the tab listener below, this keeps swipes and tab taps in step in both
        // directions.
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A fragment inside a pager can be resumed while hidden, so onResume is called again once
        // it becomes visible.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden pages skip the back key and title setup so they do not take focus from the page
        // shown.
        if (!getUserVisibleHint()) {
            return;
        }
        onBackPressed();
        ((NavHomeActivity)getActivity()).setTitle("Home");
    }

    // this is for enabling back button of device so that clicking on that leaves the app like other applications
    // otherwise the fragment goes back within the tab fragments.
    private void onBackPressed() {
        // The view must hold focus to receive key events, so focus is requested before the
        // listener is set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP keeps a single press from firing twice.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }else{
                    return false;
                }
            }
        });
    }


    // PagerAdapter
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return WebViewFragment.newInstance(mTabMenuList.get(0));
                case 1:
                    return WebViewFragment.newInstance(mTabMenuList.get(1));
                case 2:
                    return WebViewFragment.newInstance(mCalendarSubMenu);
                case 3:
                    return WebViewFragment.newInstance(mTabMenuList.get(2));
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
