/*
 * Holds the views of one child row in the drawer list and fills them from a SubMenu: a highlight
 * background when selected, else white, then the name, then an icon fetched by Picasso from its
 * URL or a default star when none is given. The layout field is protected so the adapter in the
 * same package can attach the row's click listener.
 */
package com.solvonix.kvc.view.drawer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.squareup.picasso.Picasso;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.SubMenu;

public class SubMenuViewHolder extends ChildViewHolder {

    private TextView mSubMenuTextView;
    private ImageView mIconImageView;
    protected LinearLayout mSubMenLayout;

    public SubMenuViewHolder(View itemView) {
        super(itemView);
        mSubMenuTextView = (TextView) itemView.findViewById(R.id.subMenuNameTextView);
        mSubMenLayout = (LinearLayout)itemView.findViewById(R.id.subMenLayout);
        mIconImageView = (ImageView)itemView.findViewById(R.id.subIconImageView);
    }

    /**
     * Binds the sub menu's selection background, name and icon.
     *
     * @param ingredient Sub menu to be bound.
     */
    public void bind(SubMenu ingredient, Context context) {

        // Both branches set a colour, so a recycled row never keeps the highlight of the entry it
        // showed before.
        if(ingredient.isSelected()){
            mSubMenLayout.setBackgroundColor(context.getResources().getColor(R.color.nav_selected_backgroun_color));
        }else{
            mSubMenLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        mSubMenuTextView.setText(ingredient.getName());
        String iconUrl = ingredient.getIcon();
        // A null or empty URL skips the network load; otherwise the star shows until the image
        // arrives.
        if(!TextUtils.isEmpty(iconUrl)){
            Picasso.with(context).load(iconUrl).placeholder(R.drawable.star_nav_default).into(mIconImageView);
        }else{
            mIconImageView.setImageResource(R.drawable.star_nav_default);
        }
    }
}
