/*
 * Feeds the navigation drawer's expandable list: the base adapter holds the parent items and asks
 * this class to inflate and bind rows. Parent rows use MainMenuViewHolder, with one of its two
 * bind methods chosen by model type. Child rows use SubMenuViewHolder, and a tap on a child is
 * passed, with its list position, to the listener stored in mSubMenuClickListener.
 */
package com.solvonix.kvc.view.drawer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.solvonix.kvc.PublicNavMenuData;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.NavMenuData;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.SubMenuClickListener;

import java.util.List;

public class NavListAdapter extends ExpandableRecyclerAdapter<MainMenuViewHolder, SubMenuViewHolder> {

    private LayoutInflater mInflator;
    private Context mContext;
    /**
     * Public and set by the caller after construction; it must be non-null before any child row is
     * tapped, since the click handler calls it directly.
     */
    public SubMenuClickListener mSubMenuClickListener;


    public NavListAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);

        mContext = context;
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public MainMenuViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View recipeView = mInflator.inflate(R.layout.row_mainmenu_view, viewGroup, false);
        return new MainMenuViewHolder(recipeView);
    }

    @Override
    public SubMenuViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View ingredientView = mInflator.inflate(R.layout.row_submenu_view, viewGroup, false);

        return new SubMenuViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(MainMenuViewHolder recipeViewHolder, int position, ParentListItem parentListItem) {


        // Any parent item that is not NavMenuData is cast to PublicNavMenuData, so the list may
        // hold only these two types; any other type throws ClassCastException here.
        if(parentListItem instanceof NavMenuData){
            NavMenuData recipe = (NavMenuData)parentListItem;
            recipeViewHolder.bind(recipe, mContext);
        }else{
            PublicNavMenuData recipe = (PublicNavMenuData)parentListItem;
            recipeViewHolder.bindPublic(recipe, mContext);
        }

    }

    @Override
    public void onBindChildViewHolder(SubMenuViewHolder subMenuViewHolder, int position, Object childListItem) {

        // Children must be SubMenu instances; the cast throws otherwise.
        final SubMenu subMenu = (SubMenu)childListItem;
        subMenuViewHolder.bind(subMenu,mContext);

        // A new listener replaces the old one on each bind, so a recycled row reports the SubMenu
        // and position from its latest bind.
        subMenuViewHolder.mSubMenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSubMenuClickListener.setSubMenuClicked(subMenu,position);
            }
        });

    }
}
