/*
 * Shows a fixed list of stored User accounts in a list view, one account_row per user, with the
 * email, a logged-in or logged-out status and a photo loaded by Picasso. The constructor copies
 * the given users into the adapter's own list, so later changes to the caller's list don't show
 * here. Taps on a row and on its delete icon both go to the single UserClickListener, which tells
 * them apart by an action code.
 */
package com.solvonix.kvc.adapterrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the users, filled once by the constructor and read by position in
     * getCount, getItem and getView.
     */
    private List<User> users = new ArrayList();
    /**
     * Created from mContext on the first getView call and reused after that.
     */
    private LayoutInflater inflater;
    private UserClickListener userClickListener; // handles login/delete clicks
    /**
     * Action codes passed as the third argument of onUserClick: 0 when the row itself is tapped, 1
     * when its delete icon is tapped.
     */
    private int LOGINACTION = 0;
    private int DELETEACTION = 1;
    private Context mContext;

    public AccountListAdapter(List<User> users, Context mContext, UserClickListener userClickListener) {
        this.users.addAll(users);
        this.mContext = mContext;
        this.userClickListener = userClickListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids run from 0 to getCount() - 1.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (inflater == null)
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused as it is, and only a missing view is inflated; every field
        // below is then rewritten for the current user.
        if (view == null && inflater != null)
            view = inflater.inflate(R.layout.account_row, null);

        TextView emailaddress = (TextView) view.findViewById(R.id.emailaddress);
        TextView status = (TextView) view.findViewById(R.id.status);
        ImageView userimage = (ImageView) view.findViewById(R.id.user_image);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.user_row);
        ImageView deleteimage = (ImageView) view.findViewById(R.id.delete_id);

        final User user = users.get(position);

        emailaddress.setText(user.getEmail());

        // getKey() must not return null here. A key that is blank after trimming, such as "  ",
        // counts as logged out.
        if (user.getKey().trim().isEmpty()) {
            status.setText("Logged Out");
        } else {
            status.setText("Logged In");
        }

        String imageLink = user.getPhotoUrl();
        String imageName = user.getPhotoName(); // image file name

        // The image URL is the base link joined to the file name; if either part is null the text
        // "null" becomes part of the URL. An account without a photo has both parts empty, and
        // Picasso refuses an empty path, so it gets no path and shows the placeholder.
        String imageUrl = imageLink + imageName;
        Picasso.with(mContext).load(imageUrl.isEmpty() ? null : imageUrl).placeholder(R.drawable.user)
                .error(R.drawable.user).into(userimage);

        // Both listeners are set again on every call, so a recycled row always reports its current
        // position and user.
        linearLayout.setOnClickListener(v -> userClickListener.onUserClick(position, user, LOGINACTION));
        deleteimage.setOnClickListener(v -> userClickListener.onUserClick(position, user, DELETEACTION));

        return view;
    }


    public interface UserClickListener {
        void onUserClick(int i, User user, int action);
    }


}
