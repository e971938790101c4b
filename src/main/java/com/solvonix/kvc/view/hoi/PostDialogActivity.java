/*
 * A full-screen dialog where the user enters a title, picks images and posts them to the server.
 * The attachment icon checks camera and storage permissions before opening the image picker, and
 * the picked images are shown in a two-column grid and kept in InitialImage. Pressing Post
 * validates the title and runs HeavyFunctionToSendData. Its onPreExecute shows a progress dialog,
 * doInBackground shrinks each image, encodes it as Base64 PNG and wraps the list as JSON with the
 * title and the user's key, and onPostExecute sends these through the Retrofit API. A non-empty
 * response closes the dialogs and shows the server's status and message. Otherwise an error dialog
 * is shown.
 */
package com.solvonix.kvc.view.hoi;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvonix.kvc.R;
import com.solvonix.kvc.ServerResponseForAddEvent;
import com.solvonix.kvc.adapterrecyclerview.SelectedImageAdapter;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.eventhelper.ImageHelper;
import com.solvonix.kvc.model.eventhelper.SelectedImages;
import com.solvonix.kvc.util.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PostDialogActivity extends DialogFragment implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.recycler_view_image)
    RecyclerView mRecycleview_image;

    @BindView(R.id.attachement)
    ImageView attachement;

    @BindView(R.id.post_title)
    EditText title;

    @BindView(R.id.post_btn)
    Button post;

    @BindView(R.id.cancel_btn)
    Button cancel;

    String mLoadURL ="https://connect-app.example/api/hoi-message-list?token=YOUR_TOKEN";
    SelectedImageAdapter mImageAdapter;
    /**
     * Replaced, not added to, on each successful pick. It is read on a worker thread by
     * doInBackground, so with no pick an empty image list is posted.
     */
    ArrayList<ImageEntry> InitialImage = new ArrayList<>();
    /**
     * Created by showProgressDialog and closed by dismissDialog on both the success and the
     * failure path.
     */
    private MaterialDialog mProgressDialog;
    Context mContext;
    Context context;

    private static final int RC_CAMERA_AND_STORAGE = 122;
    private static final String TAG = PostDialogActivity.class.getSimpleName();


    public PostDialogActivity() {
    }

    /**
     * The progress and result dialogs need mContext; onAttach sets it too, for an instance the
     * system rebuilt with the empty constructor.
     */
    public PostDialogActivity(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Setting the window layout to MATCH_PARENT both ways makes the dialog fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitle("Post");

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_post_pop_up, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        mRecycleview_image.setHasFixedSize(true);

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 2);
        mRecycleview_image.setLayoutManager(mGridLayoutManager);
        // Keeps up to 20 off-screen thumbnail views without rebinding them.
        mRecycleview_image.setItemViewCacheSize(20);
        mRecycleview_image.setDrawingCacheEnabled(true);
        mRecycleview_image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        attachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodRequiresTwoPermission();

            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Uploading image in Background task*/
                if(!validation())
                    return;
                // The title is the task's only argument and arrives in doInBackground as
                // aMessage[0]. A new task is built on each tap because an AsyncTask can run only
                // once.
                new HeavyFunctionToSendData().execute(title.getText().toString());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * Returns false and marks the field when the title is blank after trimming, for example three
     * spaces. Otherwise it clears any earlier error mark and returns true.
     */
    private boolean validation() {
        if(title.getText().toString().trim().isEmpty()){
            title.setError("No title");
            return false;
        }else{
            title.setError(null);
            return true;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*Method to handle results of requesting permissions.*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. When all are granted, it also re-runs the method annotated with the
        // matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both permissions must be held. If either is missing, the whole pair is requested with the
     * rationale text, and the picker opens only after a later grant.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_STORAGE)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
           pickImages();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage),
                    RC_CAMERA_AND_STORAGE, perms);
        }
    }

    /* To handle permissions' callbacks*/

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The image picker opens from methodRequiresTwoPermission, which EasyPermissions runs once
        // both are granted.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged. The picker is not opened and no message is shown.
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }


    private void pickImages(){
        // The picker is started on the host activity. MyPickListener receives its result and fills
        // the grid.
        Picker picker = new Picker.Builder(getActivity(), new MyPickListener(), R.style.MIP_theme).build();

        picker.startActivity();
    }


    private class MyPickListener implements Picker.PickListener {
        @Override
        public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
            // A new adapter replaces the old one each time, so the grid shows only the latest
            // pick.
            mImageAdapter = new SelectedImageAdapter(images, getActivity(), getActivity());

            mRecycleview_image.setAdapter(mImageAdapter);

            // The list the adapter shows is also the source for the upload.
            InitialImage = images;
        }

        @Override
        public void onCancel() {

        }
    }

    public static List<User> getAll() {
        return new Select()
                .from(User.class)
                .execute();
    }

    /* Method to change high resolution image to low resolution. Gives Bitmap in return*/
    private Bitmap getImageBitmap(String path) {
        // Decodes in two passes. The first reads only the size. Then the scale doubles until one
        // more halving would drop either side below 200 pixels. For a 4000x3000 photo the scale
        // goes 1, 2, 4, 8 and stops, because 3000/8/2 = 187 is under 200, giving about 500x375.
        int width = 200, height = 200;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, bitmapOptions);

        int imageHeight = bitmapOptions.outHeight;
        int imageWidth = bitmapOptions.outWidth;

        int scale = 1;
        while (true) {
            if ((imageWidth / scale / 2 < width) || (imageHeight / scale / 2 < height)) {

                break;
            }
            scale *= 2;
        }
        bitmapOptions.inSampleSize = scale;
        // Switching the flag off lets the second decode produce real pixels at the chosen
        // inSampleSize.
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, bitmapOptions);

        // Images still taller than 400 pixels are fitted into a frame of their own width and 400
        // pixels high. For example, a 500x1500 image decodes at scale 2 to 250x750 and is then
        // fitted into 250x400.
        if (b.getHeight() > 400) {
            return scalePreserveRatio(b, b.getWidth(), 400);
        }

        return b;
    }

    /* Another method to change image to what we need in terms of 'width' and height. Return Bitmap image*/

    public static Bitmap scalePreserveRatio(Bitmap imageToScale, int dstWidth, int dstHeight) {
        // A zero or negative target size, or a null bitmap, returns the input unchanged.
        if (dstHeight > 0 && dstWidth > 0) {
            if (imageToScale != null) {

                /** to scal the image **/

                int width = imageToScale.getWidth();
                int height = imageToScale.getHeight();
                float widthScale = (float) dstWidth / width;
                float heightScale = (float) dstHeight / height;
                int newWidth = 0;
                int newHeight = 0;
                // Fits to the target width first. If that overflows either side, it refits to the
                // target height. For 250x750 into 250x400, the width fit gives 250x750, which is
                // too tall, so the height factor 400/750 gives about 133x400.
                newWidth = (int) Math.floor(width * widthScale);
                newHeight = (int) Math.floor(height * widthScale);

                if (newWidth > dstWidth || newHeight > dstHeight) {
                    newWidth = (int) Math.floor(width * heightScale);
                    newHeight = (int) Math.floor(height * heightScale);

                }

                /** to adjust the image to fit in a frame **/
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageToScale, newWidth, newHeight, true);

                // The frame is a new ARGB bitmap of exactly the target size, and its margins stay
                // transparent around the scaled image.
                Bitmap finalimage = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(finalimage);
                android.graphics.Paint paint = new android.graphics.Paint();
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                float relativeOriginalAspectRatio = (float) newWidth / newHeight;
                float relativeDstAspectRatio = (float) dstWidth / dstHeight;


                // Centres on the axis with spare room. In the 133x400 into 250x400 case, the image
                // is narrower than the frame, so it is drawn at x = (250 - 133) / 2 = 58.5 and y =
                // 0.
                canvas.drawBitmap(
                        scaledBitmap,
                        relativeOriginalAspectRatio >= relativeDstAspectRatio ? 0 : (dstWidth - newWidth) / 2.0f,
                        relativeOriginalAspectRatio < relativeDstAspectRatio ? 0 : (dstHeight - newHeight) / 2.0f,
                        null);
                return finalimage;
            }

        }
        return imageToScale;
    }


    /**
     * Needs mContext, so onAttach or the context constructor must have run first. The spinner has
     * no progress value.
     */
    protected void showProgressDialog(){
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .title("loading...")
                .content("Please wait")
                .progress(true, 0)
                .show();
    }

    /**
     * Does nothing when no progress dialog was created or it is already closed.
     */
    protected void dismissDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /*To send POST data*/


    public class HeavyFunctionToSendData extends AsyncTask<String, String, HashMap<String, String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected HashMap<String, String> doInBackground(String... aMessage) {

                HashMap<String, String> finalData = new HashMap<>();

                Gson gson = new Gson();
                Log.d("Title", aMessage[0]);
                // The keys Title, images and token must match those read back in onPostExecute, or
                // a null is sent.
                finalData.put("Title", aMessage[0]);

                /* Converting in Base64 for the bitmap object.*/

                List<SelectedImages> selectedImageList = new ArrayList<>();
                ImageHelper postBase64 = new ImageHelper();

                for (int i = 0; i < InitialImage.size(); i++) {
                    SelectedImages imageObj = new SelectedImages();
                    Bitmap lowQualityImage = getImageBitmap(InitialImage.get(i).path);
                    ByteArrayOutputStream mByteStream = new ByteArrayOutputStream();

                    // PNG ignores the quality value, so the size reduction comes only from
                    // getImageBitmap.
                    lowQualityImage.compress(Bitmap.CompressFormat.PNG, 50, mByteStream);
                    byte[] byteArray = mByteStream.toByteArray();
                    // Base64.DEFAULT inserts line breaks into the encoded text, and these end up
                    // inside the JSON string.
                    imageObj.setImg(Base64.encodeToString(byteArray, Base64.DEFAULT));
                    selectedImageList.add(imageObj);
                }
                postBase64.setImagesList(selectedImageList);
                // Gson turns the whole ImageHelper into one JSON string, which is sent as a single
                // field.
                String imagesJson = gson.toJson(postBase64);
                Log.d("images", imagesJson);

                finalData.put("images", imagesJson);
                finalData.put("token",Util.getCurrentActiveUser().getKey());

                return finalData;

        }

        @Override
        protected void onPostExecute(HashMap<String, String> finalData){
            super.onPostExecute(finalData);
            // Runs on the main thread after doInBackground. enqueue sends the request off the main
            // thread and delivers the callbacks back to it.
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<List<ServerResponseForAddEvent>> call = apiService.sendPostDataToServer(finalData.get("Title"),
                    finalData.get("token") , finalData.get("images"));

            call.enqueue(new Callback<List<ServerResponseForAddEvent>>() {
                @Override
                public void onResponse(Call<List<ServerResponseForAddEvent>> call, Response<List<ServerResponseForAddEvent>> response) {
                    // An HTTP error status gives a null body; it and an empty list are failures.
                    if (response.body() == null || response.body().isEmpty()) {
                        // Sends an empty or error response into onFailure so both cases share one
                        // error dialog. The HttpException built from the response supplies its
                        // message.
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    dismissDialog();
                    // Closes both the progress dialog and this post dialog (unless Cancel already
                    // closed it) before the result is shown.
                    if (getDialog() != null)
                        getDialog().dismiss();

                    // Only the first element's status and message are shown.
                    new MaterialDialog.Builder(mContext)
                            .title(response.body().get(0).getStatus())
                            .content(response.body().get(0).getMessage())
                            .positiveText("Ok")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // PAGE_REFRESH is broadcast inside the app only when the user
                                    // taps Ok on the result.
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("PAGE_REFRESH"));
                                    dialog.dismiss();
                                }
                            })
                            .show();

                }

                @Override
                public void onFailure(Call<List<ServerResponseForAddEvent>> call, Throwable t) {
                    // Shows the exception's message, for example the HTTP status text from the
                    // HttpException above, then closes the progress dialog and shows a generic
                    // error dialog.
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    new MaterialDialog.Builder(mContext)
                            .title("Oops!!")
                            .content("Something went wrong.")
                            .positiveText("Ok")
                            .show();
                }
            });

        }


    }

}
