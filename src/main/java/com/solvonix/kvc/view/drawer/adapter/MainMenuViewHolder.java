/*
 * Holds the views of one top-level drawer row and fills them from one of two menu models,
 * NavMenuData through bind or PublicNavMenuData through bindPublic, with identical steps. Those
 * steps set the name, a selected or white background, a plus or minus indicator shown only when
 * the entry has children, and an icon loaded by Picasso or a default star. The expandable-list
 * base class calls setExpanded and onExpansionToggled, and the second swaps the indicator image
 * and spins it half a turn over 200 ms. bind reads isExpanded, so the state the base class holds
 * decides which indicator a recycled row shows.
 */
package com.solvonix.kvc.view.drawer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.squareup.picasso.Picasso;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.PublicNavMenuData;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.NavMenuData;

public class MainMenuViewHolder extends ParentViewHolder {

    /**
     * Start and end angles, in degrees, of the indicator spin; 180 is half a turn.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private TextView mRecipeTextView;
    private ImageView mIconImageView;
    private ImageView expandImageView;
    protected LinearLayout mainMenuLayout;

    public MainMenuViewHolder(View itemView) {

        super(itemView);
        mRecipeTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
        mIconImageView = (ImageView)itemView.findViewById(R.id.mainIconImageView);
        expandImageView = (ImageView)itemView.findViewById(R.id.mainMenuExpandImageView);
        mainMenuLayout = (LinearLayout)itemView.findViewById(R.id.mainMenuLayout);

    }

    /**
     * Binds the menu's name, selection background, expand indicator and icon.
     * @param navMenuData the menu entry to show
     * @param context context used for colors and image loading
     */
    public void bind(NavMenuData navMenuData, Context context)
    {
        MainMenu mainMenu = navMenuData.getMainMenu();
        mRecipeTextView.setText(mainMenu.getName());
        if(mainMenu.isSelected()){
            // The selected colour is read through Resources.getColor and white through
            // ContextCompat; both give a colour int for the background, and setting one in every
            // case stops a recycled row keeping an old highlight.
            mainMenuLayout.setBackgroundColor(context.getResources().getColor(R.color.nav_selected_backgroun_color));
        }else{
            mainMenuLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        // An entry without children hides the indicator with GONE, so it takes no space; otherwise
        // the minus icon marks an expanded row and the plus icon a collapsed one.
        if(!mainMenu.isChildren()){
            expandImageView.setVisibility(View.GONE);
        }else{
            expandImageView.setVisibility(View.VISIBLE);
            if (isExpanded()) {
                expandImageView.setImageResource(R.drawable.ic_remove_grey_600_18dp);
            } else {
                expandImageView.setImageResource(R.drawable.ic_add_grey_600_18dp);
            }
        }
        String iconUrl = mainMenu.getIcon();
        // TextUtils.isEmpty is true for null and empty alike, so both show the default star with
        // no network request; with a URL the star stays as placeholder until Picasso's load
        // finishes.
        if(!TextUtils.isEmpty(iconUrl)){
            Picasso.with(context).load(iconUrl).placeholder(R.drawable.star_nav_default).into(mIconImageView);
        }else{
            mIconImageView.setImageResource(R.drawable.star_nav_default);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {

        super.setExpanded(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        // Runs only on API 11 and up; below that, neither the icon nor the rotation changes on
        // toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotateAnimation;
            if (expanded) { // rotate counterclockwise
                // When expanded is true, the image turns from 180 to 0 degrees about its centre
                // (0.5 of its own width and height), and the plus icon is set before the spin
                // starts.
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                expandImageView.setImageResource(R.drawable.ic_add_grey_600_18dp);
            } else { // rotate clockwise
                // When expanded is false, the turn starts at -180, so it runs the other way,
                // ending at 0 with the minus icon.
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                expandImageView.setImageResource(R.drawable.ic_remove_grey_600_18dp);
            }

            rotateAnimation.setDuration(200);
            // setFillAfter keeps the last frame; that frame is 0 degrees, the same as the
            // unrotated image, so no tilt is left behind.
            rotateAnimation.setFillAfter(true);
            expandImageView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Same steps as bind for the public menu model, so a change to either method needs the same
     * change in the other to keep rows alike.
     */
    public void bindPublic(PublicNavMenuData navMenuData, Context context) {
        PublicMainMenu mainMenu = navMenuData.getMainMenu();
        mRecipeTextView.setText(mainMenu.getName());
        if(mainMenu.isSelected()){
            mainMenuLayout.setBackgroundColor(context.getResources().getColor(R.color.nav_selected_backgroun_color));
        }else{
            mainMenuLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        if(!mainMenu.isChildren()){
            expandImageView.setVisibility(View.GONE);
        }else{
            expandImageView.setVisibility(View.VISIBLE);
            if (isExpanded()) {
                expandImageView.setImageResource(R.drawable.ic_remove_grey_600_18dp);
            } else {
                expandImageView.setImageResource(R.drawable.ic_add_grey_600_18dp);
            }
        }
        String iconUrl = mainMenu.getIcon();
        if(!TextUtils.isEmpty(iconUrl)){
            Picasso.with(context).load(iconUrl).placeholder(R.drawable.star_nav_default).into(mIconImageView);
        }else{
            mIconImageView.setImageResource(R.drawable.star_nav_default);
        }
    }
}
