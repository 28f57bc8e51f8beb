/*
 * Inflates the drawer's list and close button and forwards both to the host: a list click closes
 * the drawer, then passes the row position to the registered FragmentDrawerListener, while the
 * close button calls the host activity as OnNavigationDrawerCloseClick. setUp must run before any
 * click, since it stores the drawer and the container view the list handler closes.
 */
package com.melbedex.radiolite.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbedex.radiolite.R;

/**
 * The navigation drawer: Home, Rate the app, Sleep timer (positions 0, 1, 2) and a close button.
 */
public class FragmentDrawer extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Needs setUp and setDrawerListener to have run, or the fields used here are still
                // null.
                mDrawerLayout.closeDrawer(containerView);
                drawerListener.onDrawerItemSelected(view, position);
            }
        });
        // The host activity must implement OnNavigationDrawerCloseClick, or the cast throws when
        // the button is pressed.
        layout.findViewById(R.id.drawerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnNavigationDrawerCloseClick) getActivity()).onNavigationCloseClick();
            }
        });
        return layout;
    }

    // Joins the toolbar's navigation button to the drawer that holds this fragment's view.
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is the id of this drawer's container in the activity layout, the view
        // closeDrawer needs later.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so the toolbar icon follows the drawer as it slides;
        // syncState then matches the icon to the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }
}
