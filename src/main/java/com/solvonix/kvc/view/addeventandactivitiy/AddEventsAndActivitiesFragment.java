/*
 * Builds a form screen for creating an event or activity: a date, a title, a description, optional
 * pictures and a cascading class filter that chooses which students the event is for. The dropdown
 * tree is fetched from the server, or read from a cached JSON copy when offline, and fed to a
 * chain of spinner listeners: faculty, then level, then course or class, then section. Each choice
 * rebuilds the shared ClassFilterHelper and reloads the student list for it. Student rows carry a
 * selected flag that the select-all box and the adapter set. Submit checks the text fields,
 * compresses the picked images and posts one multipart form holding the filter, the details, the
 * selected students and the images.
 */
package com.solvonix.kvc.view.addeventandactivitiy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvonix.kvc.CourseSpinnerAdapter;
import com.solvonix.kvc.R;
import com.solvonix.kvc.ServerResponseForAddEvent;
import com.solvonix.kvc.adapterrecyclerview.SelectedImageAdapter;
import com.solvonix.kvc.adapterrecyclerview.StudentListAdapter;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.eventhelper.ClassFilterHelper;
import com.solvonix.kvc.model.eventhelper.EventActivitiesDropDownHelper;
import com.solvonix.kvc.model.eventhelper.GeneralEventDataHelper;
import com.solvonix.kvc.model.filterstudenthelper.StudentsHelper;
import com.solvonix.kvc.spinnerAdapter.ClassesSpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.FacultySpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.LevelSpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.SectionSpinnerAdapter;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosting the form; views are injected by ButterKnife, and each spinner listener captures
 * the positions chosen above it so it can index into eventActivitiesDropDownList.
 */
public class AddEventsAndActivitiesFragment extends MasterFragment implements View.OnClickListener {
    /**
     * Request code tying the storage-and-camera permission request in the attachment click to the
     * check in onRequestPermissionsResult.
     */
    private static final int IMAGE_PERMISSION = 1001;

    @BindView(R.id.expand_filter)
    LinearLayout expand_filter;
    @BindView(R.id.expand_description)
    LinearLayout expand_description;
    @BindView(R.id.expand_attachment)
    LinearLayout expand_attachment;
    @BindView(R.id.expand_studentlist)
    LinearLayout expand_studentlist;

    @BindView(R.id.filter_content)
    LinearLayout filter_content;
    @BindView(R.id.description_content)
    LinearLayout description_content;
    @BindView(R.id.attachment_content)
    LinearLayout attachment_content;
    @BindView(R.id.studentlist_content)
    LinearLayout studentlist_content;

    @BindView(R.id.expand_filter_img)
    ImageView expand_filter_img;
    @BindView(R.id.expand_description_img)
    ImageView expand_description_img;
    @BindView(R.id.expand_attachment_img)
    ImageView expand_attachment_img;
    @BindView(R.id.expand_studentlist_img)
    ImageView expand_studentlist_img;

    /**
     * Open state of the four collapsible sections, flipped by onClick before it shows or hides the
     * content; the description section starts as open, so the first tap on its header hides it.
     */
    boolean is_filter_expand = false, is_description_expand = true,
            is_attachment_expand = false, is_studentlist_expand = false;

    /**
     * Per-level adapters, rebuilt from the chosen node of the dropdown tree each time the spinner
     * above changes; a later spinner installs whichever one was built last.
     */
    private FacultySpinnerAdapter adapterSpinner1;
    private LevelSpinnerAdapter adapterSpinner2;
    private ClassesSpinnerAdapter adapterSpinner3;
    private SectionSpinnerAdapter adapterSpinner4;
    private CourseSpinnerAdapter adapterCourses_spinner;
    private EventActivitiesDropDownHelper eventActivitiesDropDownHelper;
    private ClassFilterHelper classFilterHelper;
    /**
     * Single placeholder entry shown by every spinner until real data is installed, and installed
     * again when a parent choice is cleared.
     */
    private static final String[] ITEMS = {"Check Internet"};
    @BindView(R.id.spinner1)
    MaterialSpinner facultySpinner;
    @BindView(R.id.spinner2)
    MaterialSpinner levelSpinner;
    @BindView(R.id.courses_spinner)
    MaterialSpinner courses_spinner;
    @BindView(R.id.spinner3)
    MaterialSpinner classSpinner;
    @BindView(R.id.spinner4)
    MaterialSpinner sectionSpinner;
    /**
     * Placeholder adapter over ITEMS, shared by all five spinners.
     */
    private ArrayAdapter<String> adapter;
    @BindView(R.id.student_row)
    RelativeLayout student_row;

    @BindView(R.id.date_ad)
    EditText date_ad;
    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecycleview;
    @BindView(R.id.recycler_view_image)
    public RecyclerView mRecycleview_image;
    private StudentListAdapter mAdapter;

    @Nullable
    @BindView(R.id.gallary_image)
    FrameLayout gallary_image;

    @BindView(R.id.select_all)
    CheckBox select_all;

    @BindView(R.id.loading_layout)
    LinearLayout loading_layout;

    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.attachement)
    ImageView attachement;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.cancel)
    Button cancel;
    /**
     * Latest student-list request, kept so downloadStudentList can cancel it before starting the
     * next one.
     */
    Call<List<StudentsHelper>> call = null;

    List<MultipartBody.Part> images = new ArrayList<>();

    /**
     * Writes the chosen date into the date field as year-month-day, with a two-digit month and
     * day.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so 1 is added before padding; monthOfYear 2 and
            // dayOfMonth 5 give "03" and "05", and the text ends in "-03-05".
            String month = ((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
            String day = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
            String time = year + "-" + month + "-" + day;

            date_ad.setText(time);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must follow inflation, since the @BindView fields stay null until
        // ButterKnife.bind walks this view.
        View view = inflater.inflate(R.layout.fragment_add_events_and_activities, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four section headers share this fragment's onClick, which tells them apart by view
        // id.
        expand_filter.setOnClickListener(this);
        expand_description.setOnClickListener(this);
        expand_attachment.setOnClickListener(this);
        expand_studentlist.setOnClickListener(this);

        // Vertical list of students; nested scrolling is turned off, so it does not pass nested
        // scroll events to a scrolling parent.
        mRecycleview.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecycleview.setLayoutManager(llm);
        mRecycleview.setNestedScrollingEnabled(false);


        mRecycleview_image.setHasFixedSize(true);
        // Picked images show in a two-column grid; up to 20 off-screen item views are kept before
        // being recycled, so scrolling back does not rebind them.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecycleview_image.setLayoutManager(layoutManager);
        mRecycleview_image.setItemViewCacheSize(20);
        mRecycleview_image.setDrawingCacheEnabled(true);
        mRecycleview_image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        date_ad.setOnClickListener(v -> {

            // The picker opens on today's date; Calendar.MONTH is zero-based, like the monthOfYear
            // it hands back to DateListener.
            Calendar now = Calendar.getInstance();

            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DateListener(),
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.setThemeDark(true);
            dpd.setVersion(DatePickerDialog.Version.VERSION_2);

            dpd.vibrate(false);
            // The dialog closes itself when the activity pauses, instead of being kept across the
            // pause.
            dpd.dismissOnPause(true);
            dpd.setAccentColor(Color.parseColor("#BA181E"));
            dpd.setTitle("Select Date");

            // Shown through the activity's framework fragment manager under a fixed tag.
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

        });

        attachement.setOnClickListener(v -> {

            // Runtime permission checks exist only from API 23; below it the permissions come with
            // installation, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // Requested on the fragment so the result arrives in this fragment's
                    // onRequestPermissionsResult, which opens the picker only when both are
                    // granted; a refusal leaves the user to tap again.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            IMAGE_PERMISSION);
                } else {
                    pickImages();
                }

            } else {
                pickImages();
            }
        });


        // Fields are checked in the order date, title, description; the first one that is empty
        // after trimming gets an error and stops the submit, and each field that passes has any
        // old error cleared.
        submit.setOnClickListener(v -> {
            // Logs the filter that will be sent, as JSON.
            Log.d(AddEventsAndActivitiesFragment.class.getSimpleName(), new Gson().toJson(classFilterHelper));
            if (date_ad.getText().toString().trim().isEmpty()) {
                date_ad.setError("Please select valid date");
                return;
            } else {
                date_ad.setError(null);
            }

            if (title.getText().toString().trim().isEmpty()) {
                title.setError("Title must not be null");
                return;
            } else {
                title.setError(null);
            }

            if (description.getText().toString().trim().isEmpty()) {
                description.setError("Description must not be null");
                return;
            } else {
                description.setError(null);
            }

            // The progress dialog opened here is closed by the upload callbacks in
            // hitServerWithCompressedImage, or by the image compressor's onError.
            showProgressDialog();

            createServerSendingResponse(date_ad.getText().toString().trim(),
                    title.getText().toString().trim(),
                    description.getText().toString().trim());
        });

        // Sets every loaded student's selected flag to the box state and rebuilds the adapter so
        // the rows redraw; with no students loaded the box does nothing. After a download
        // full_student_list is the same list object as studentsList, so these flags are what
        // submit reads.
        select_all.setOnCheckedChangeListener((button, isChecked) -> {
            if (full_student_list.size() != 0) {
                if (isChecked) {
                    for (int i = 0; i < full_student_list.size(); i++) {
                        full_student_list.get(i).setSelected(true);
                    }
                    mAdapter = new StudentListAdapter(full_student_list, getActivity(), getActivity());
                    mRecycleview.setAdapter(mAdapter);
                } else {
                    for (int i = 0; i < full_student_list.size(); i++) {
                        full_student_list.get(i).setSelected(false);
                    }
                    mAdapter = new StudentListAdapter(full_student_list, getActivity(), getActivity());
                    mRecycleview.setAdapter(mAdapter);
                }
            }
        });

        // Leaves the form without sending, popping this fragment off the back stack at once.
        cancel.setOnClickListener(v -> {
            getFragmentManager().popBackStackImmediate();
        });

        // The placeholder adapter must exist before initAllSpinner, which installs it on all five
        // spinners.
        eventActivitiesDropDownHelper = new EventActivitiesDropDownHelper();
        adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        initAllSpinner();

        // Starts with an empty filter, so a submit before any spinner choice sends this default.
        classFilterHelper = new ClassFilterHelper();
        // Online, the tree is fetched and cached by loadData; offline, the last cached JSON is
        // used, and an empty cache only shows a toast and leaves the spinners on the placeholder.
        if (Util.checkInternet(getActivity())) {
            showProgressDialog();
            loadData();
        } else {
            if (Util.getEventAndActivitiesData().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please connect to internet at least once", Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic List element type, so Gson builds
                // EventActivitiesDropDownHelper objects and not plain maps.
                Type listType = new TypeToken<List<EventActivitiesDropDownHelper>>() {
                }.getType();
                eventActivitiesDropDownList = gson.fromJson(Util.getEventAndActivitiesData().trim(), listType);
                // Same setup that loadData performs with a fresh response, but fed from the cache.
                adapterSpinner1 = new FacultySpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList);
                loadFacultyAndInitLevel();
            }

        }
    }

    /**
     * Assembles the multipart form and hands it to hitServerWithCompressedImage: at once when
     * there are no images, or from the compressor's callback once the images are ready. The
     * progress dialog must already be showing.
     */
    void createServerSendingResponse(String date, String title, String description) {

        HashMap<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        // The current filter goes out as one JSON string in the class_filter field.
        String ad_classFilter = gson.toJson(classFilterHelper);
        Log.d("class_filter", ad_classFilter);

        map.put("class_filter", ad_classFilter);

        // Date, title, description and the active user's key travel together as the other_details
        // JSON.
        GeneralEventDataHelper generalEventDataHelper = new GeneralEventDataHelper();
        generalEventDataHelper.setDate(date);
        generalEventDataHelper.setTitle(title);
        generalEventDataHelper.setDescription(description);
        generalEventDataHelper.setToken(Util.getCurrentActiveUser().getKey());
        String json = gson.toJson(generalEventDataHelper);

        map.put("other_details", json);

        // Only rows whose selected flag is set are sent; with none selected the field holds an
        // empty JSON array.
        List<StudentsHelper> student_list = new ArrayList<>();

        for (int i = 0; i < studentsList.size(); i++) {
            if (studentsList.get(i).isSelected()) {
                student_list.add(studentsList.get(i));
            }
        }

        String json_student = gson.toJson(student_list);

        Log.d("student_list", json_student);

        map.put("student_list", json_student);

        // FORM makes the body multipart/form-data; the three text fields are added first, and
        // image parts are appended later on the same builder.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("class_filter", ad_classFilter);
        builder.addFormDataPart("other_details", json);
        builder.addFormDataPart("student_list", json_student);

        List<File> compressed_images = new ArrayList<>();
        // Each picked image path is first compressed by Compressor on API 21 and up, or passed on
        // unchanged below that.
        for (int i = 0; i < InitialImage.size(); i++) {
            Log.d("Retrofit", InitialImage.get(i).path);
            File file = new File(InitialImage.get(i).path);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    File compressedImageFile = new Compressor(mContext).compressToFile(file);
                    compressed_images.add(compressedImageFile);
                } else {
                    compressed_images.add(file);
                }

            } catch (IOException e) {
                // An image that fails to compress is reported in a toast and left out; the loop
                // goes on with the rest.
                e.printStackTrace();
                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // With at least one file, Luban compresses the set again and the upload starts only in
        // onSuccess; the listener captures the builder, so the image parts are added to it only at
        // that point.
        if (compressed_images.size() != 0) {
            Luban.compress(mContext, compressed_images)
                    .putGear(4)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Log.d("Retrofit", "Compression started");
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            Log.d("Retrofit", "Compression Success");

                            for (int i = 0; i < fileList.size(); i++) {
                                RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), fileList.get(i));
                                builder.addFormDataPart("images[]", fileList.get(i).getName(), surveyBody);
                            }
                            MultipartBody requestBody = builder.build();

                            hitServerWithCompressedImage(requestBody);
                        }

                        // A compression failure closes the progress dialog and sends nothing; the
                        // form stays filled.
                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // With no images, or with every image failed, only the text fields are sent.
            MultipartBody requestBody = builder.build();
            hitServerWithCompressedImage(requestBody);
        }

    }

    /**
     * Posts the form and shows the server's reply in a dialog; a "success" status closes the form
     * when OK is tapped.
     */
    private void hitServerWithCompressedImage(MultipartBody requestBody) {
        ApiInterface apiInterface;
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Log.d("initial_image", images.size() + " post Image Size");
        apiInterface.createEventsAndActivitiesBody(requestBody).enqueue(new Callback<List<ServerResponseForAddEvent>>() {
            @Override
            public void onResponse(@NonNull Call<List<ServerResponseForAddEvent>> call, @NonNull Response<List<ServerResponseForAddEvent>> response) {
                // Fallback title and text used when the response has no body; otherwise the first
                // element's status and message replace them.
                String status = "Oops !!!", message = "Something unexpected happened. Please try after some time.";
                if (response.body() != null) {
                    status = response.body().get(0).getStatus();
                }
                if (response.body() != null) {
                    message = response.body().get(0).getMessage();
                }
                dismissDialog();
                // Copied into an effectively final local so the OK callback can compare it.
                String statusValue = status;
                new MaterialDialog.Builder(mContext)
                        .title(status)
                        .content(message)
                        .positiveText("OK")
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            // Only a status equal to "success" leaves the screen; any other status
                            // keeps the form open for another try.
                            if ("success".equals(statusValue)) {
                                getFragmentManager().popBackStackImmediate();
                            }
                        }).show();
            }

            @Override
            public void onFailure(Call<List<ServerResponseForAddEvent>> call, Throwable t) {
                // Transport failure: the error text appears as a toast, then a generic dialog
                // appears after the progress dialog closes.
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                dismissDialog();
                showTitleMessageDialog("Oops!!", "Something went wrong.");
            }
        });
    }

    /**
     * Puts the placeholder adapter, a hint and a floating label on each spinner; real adapters
     * replace the placeholder as the cascade fills in.
     */
    public void initAllSpinner() {

        facultySpinner.setAdapter(adapter);
        facultySpinner.setHint("Select Faculty");
        facultySpinner.setFloatingLabelText("    Faculty");

        levelSpinner.setAdapter(adapter);
        levelSpinner.setHint("Select Level");
        levelSpinner.setFloatingLabelText("    Level");

        courses_spinner.setAdapter(adapter);
        courses_spinner.setHint("Select Course");
        courses_spinner.setFloatingLabelText("    Course");

        classSpinner.setAdapter(adapter);
        classSpinner.setHint("Select Class");
        classSpinner.setFloatingLabelText("    Class");

        sectionSpinner.setAdapter(adapter);
        sectionSpinner.setHint("Select Section");
        sectionSpinner.setFloatingLabelText("    Section");
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its own flag and content; the flag is flipped before the view
        // changes, so the next tap takes the other branch.
        switch (v.getId()) {
            case R.id.expand_filter:
                if (is_filter_expand) {
                    is_filter_expand = false;
                    hideAnimation(filter_content, expand_filter_img);
                } else {
                    is_filter_expand = true;
                    visibleAnimation(filter_content, expand_filter_img);
                }
                break;
            case R.id.expand_description:
                if (is_description_expand) {
                    is_description_expand = false;
                    hideAnimation(description_content, expand_description_img);
                } else {
                    is_description_expand = true;
                    visibleAnimation(description_content, expand_description_img);
                }
                break;
            case R.id.expand_attachment:

                if (is_attachment_expand) {
                    is_attachment_expand = false;
                    hideAnimation(attachment_content, expand_attachment_img);
                } else {
                    is_attachment_expand = true;
                    visibleAnimation(attachment_content, expand_attachment_img);

                }
                break;
            case R.id.expand_studentlist:
                if (is_studentlist_expand) {
                    is_studentlist_expand = false;
                    hideAnimation(studentlist_content, expand_studentlist_img);
                } else {
                    is_studentlist_expand = true;
                    visibleAnimation(studentlist_content, expand_studentlist_img);

                }
                break;
        }
    }

    /**
     * Fetches the dropdown tree for the active user. Each successful body is cached as JSON so the
     * offline path in onViewCreated can rebuild the same spinners. An error status has no body; it
     * is told as a failure and leaves the cache as it was.
     */
    private void loadData() {

        // The active user's key selects which dropdown tree the server returns.
        User finduser = Util.getCurrentActiveUser();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.loadDropDownData(finduser.getKey()).enqueue(new Callback<List<EventActivitiesDropDownHelper>>() {
            @Override
            public void onResponse(@NonNull Call<List<EventActivitiesDropDownHelper>> call, @NonNull Response<List<EventActivitiesDropDownHelper>> response) {
                if (response.body() == null) {
                    dismissDialog();
                    showTitleMessageDialog("Oops!!", "Something went wrong.");
                    return;
                }

                // The raw body is cached before use, so the offline path in onViewCreated reads
                // the same structure.
                Util.setEventAndActivitiesData(new Gson().toJson(response.body()));

                // Cascade listeners index this list by spinner position, so it must be set before
                // the faculty listener is installed.
                eventActivitiesDropDownList = response.body();

                adapterSpinner1 = new FacultySpinnerAdapter(getActivity(), R.layout.spinner_row, response.body());

                loadFacultyAndInitLevel();
                // The progress dialog closes only after the faculty spinner has its real adapter.
                dismissDialog();
            }

            @Override
            public void onFailure(@NonNull Call<List<EventActivitiesDropDownHelper>> call, @NonNull Throwable t) {
                dismissDialog();
                showTitleMessageDialog("Oops!!", "Something went wrong.");
            }
        });
    }

    /**
     * Dropdown tree: faculties hold levels, and levels hold classes or courses, with sections
     * under a level or a course; positions from the spinners index straight into it.
     */
    List<EventActivitiesDropDownHelper> eventActivitiesDropDownList = new ArrayList<>();

    /**
     * Installs the faculty adapter and its listener, the root of the cascade.
     */
    private void loadFacultyAndInitLevel() {

        facultySpinner.setAdapter(adapterSpinner1);
        facultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A faculty choice builds the level adapter first, because loadLevelAndInitLevel
                // installs adapterSpinner2; it then narrows the filter to the faculty, reloads
                // students and wires the level spinner with this position.
                if (position != -1) {
                    adapterSpinner2 = new LevelSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(position).getLevels());
                    loadClassFilter(eventActivitiesDropDownList.get(position).getId(), "", "", "", "");
                    downloadStudentList(classFilterHelper);
                    loadLevelAndInitLevel(position);
                } else {
                    // With no faculty the filter is emptied and the level spinner goes back to the
                    // placeholder; no student reload starts here.
                    loadClassFilter("", "", "", "", "");
                    loadLevelAndInitLevel(-1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Installs the level adapter, or the placeholder when no faculty is chosen, and a listener
     * that captures faculty_position for its lookups.
     */
    private void loadLevelAndInitLevel(int faculty_position) {

        if (faculty_position != -1) {
            levelSpinner.setAdapter(adapterSpinner2);
        } else {
            levelSpinner.setAdapter(adapter);
        }
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != -1) {
                    // Whatever its shape, the chosen level narrows the filter to faculty and level.
                    loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                            eventActivitiesDropDownList.get(faculty_position).getLevels().get(position).getLevelId(), "", "", "");
                    // A level with classes shows the class spinner and hides courses; one with
                    // courses shows the course spinner; one with neither hides both and shows only
                    // the section spinner.
                    if (eventActivitiesDropDownList.get(faculty_position).getLevels().get(position).getClasses() != null) {
                        adapterSpinner3 = new ClassesSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(faculty_position).getLevels().get(position).getClasses());
                        classSpinner.setVisibility(View.VISIBLE);
                        courses_spinner.setVisibility(View.GONE);
                        // No course sits between level and class on this path, so the class
                        // listener gets course position -1.
                        loadClassAndInitClass(faculty_position, position, -1);
                    } else if (eventActivitiesDropDownList.get(faculty_position).getLevels().get(position).getCourses() != null) {
                        adapterCourses_spinner = new CourseSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(faculty_position).getLevels().get(position).getCourses());
                        courses_spinner.setVisibility(View.VISIBLE);
                        loadCourseAndInitCourses(faculty_position, position);
                    } else {
                        courses_spinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.VISIBLE);
                    }
                    // Whichever branch ran, the reload uses the faculty-and-level filter set
                    // above.
                    downloadStudentList(classFilterHelper);
                } else {
                    // Clearing the level narrows the filter back to the faculty, or empties it,
                    // and resets the class spinner to the placeholder, because level -1 with
                    // course -1 takes that branch in loadClassAndInitClass.
                    if (faculty_position != -1) {
                        loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(), "", "", "", "");
                        courses_spinner.setVisibility(View.GONE);
                        loadClassAndInitClass(faculty_position, -1, -1);
                    } else {
                        loadClassFilter("", "", "", "", "");
                        courses_spinner.setVisibility(View.GONE);
                        loadClassAndInitClass(faculty_position, -1, -1);
                    }
                    downloadStudentList(classFilterHelper);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Installs the chosen level's course adapter; the caller always passes a chosen level, so the
     * placeholder branch is a fallback.
     */
    private void loadCourseAndInitCourses(int faculty_position, int level_position) {
        if (level_position != -1) {
            courses_spinner.setAdapter(adapterCourses_spinner);
        } else {
            courses_spinner.setAdapter(adapter);
        }
        courses_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != -1) {
                    // A course with classes opens the class and section spinners and wires the
                    // class listener with this course position; a course without classes hides
                    // both, leaving the filter at faculty, level and course.
                    if (eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(position).getClasses() != null) {
                        adapterSpinner3 = new ClassesSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(position).getClasses());
                        classSpinner.setVisibility(View.VISIBLE);
                        sectionSpinner.setVisibility(View.VISIBLE);
                        loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(position).getCourse_id(),
                                "", "");
                        downloadStudentList(classFilterHelper);
                        loadClassAndInitClass(faculty_position, level_position, position);
                    } else {
                        loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(position).getCourse_id(),
                                "", "");
                        downloadStudentList(classFilterHelper);
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the course narrows the filter back to faculty and level; the class
                    // listener gets course -1, so later class lookups go through the level.
                    loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                            eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                            "", "", "");
                    downloadStudentList(classFilterHelper);
                    loadClassAndInitClass(faculty_position, level_position, -1);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Picks the class adapter: with a level chosen it installs the last built adapterSpinner3 (for
     * a level without a course, only if one exists); with no level it installs the placeholder.
     */
    private void loadClassAndInitClass(int faculty_position, int level_position, int courses_position) {
        if (courses_position == -1 && level_position != -1) {
            if (adapterSpinner3 != null) {
                classSpinner.setAdapter(adapterSpinner3);
            }
        } else if (courses_position != -1 && level_position != -1) {
            classSpinner.setAdapter(adapterSpinner3);
        } else {
            classSpinner.setAdapter(adapter);
        }
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != -1) {
                    // With a course, classes and sections are read from the course; without one
                    // they are read from the level, and the filter gets an empty course id.
                    if (courses_position != -1) {
                        if (eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getSections() != null) {
                            adapterSpinner4 = new SectionSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getSections());
                            sectionSpinner.setVisibility(View.VISIBLE);
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getCourse_id(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getClasses().get(position).getClassId(),
                                    "");
                            // The section spinner is wired with this class position so its
                            // listener can rebuild the full five-part filter.
                            initSpinnerMultiline(faculty_position, level_position, courses_position, position);
                        } else {
                            // Without sections only the section spinner is hidden; the filter is
                            // not changed here before the reload.
                            sectionSpinner.setVisibility(View.GONE);
                        }
                        downloadStudentList(classFilterHelper);
                    } else {
                        if (eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getSections() != null) {
                            adapterSpinner4 = new SectionSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getSections());
                            sectionSpinner.setVisibility(View.VISIBLE);
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    "",
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getClasses().get(position).getClassId(),
                                    "");
                            initSpinnerMultiline(faculty_position, level_position, -1, position);
                        } else {
                            sectionSpinner.setVisibility(View.GONE);
                        }
                        downloadStudentList(classFilterHelper);
                    }
                } else {

                    // Clearing the class narrows the filter to the deepest parent still chosen:
                    // course, then level, then faculty, or else an empty filter.
                    if (courses_position != -1) {
                        if (faculty_position != -1 && level_position != -1) {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getCourse_id(),
                                    "",
                                    "");

                        } else if (faculty_position != -1) {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(), "", "", "", "");
                        } else {
                            loadClassFilter("", "", "", "", "");
                        }
                        downloadStudentList(classFilterHelper);
                    } else {
                        if (faculty_position != -1 && level_position != -1) {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    "",
                                    "",
                                    "");

                        } else if (faculty_position != -1) {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(), "", "", "", "");
                        } else {
                            loadClassFilter("", "", "", "", "");
                        }

                        downloadStudentList(classFilterHelper);
                    }
                    // With class -1 the section spinner goes back to the placeholder.
                    initSpinnerMultiline(faculty_position, level_position, courses_position, -1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Installs the section adapter when a class is chosen, else the placeholder. A section choice
     * narrows the filter to the section. Clearing it falls back to the class. As in the class
     * listener, with a course the class and sections are the course's, else the level's.
     */
    private void initSpinnerMultiline(int faculty_position, int level_position, int courses_position, int class_position) {

        if (class_position != -1) {
            sectionSpinner.setAdapter(adapterSpinner4);
        } else {
            sectionSpinner.setAdapter(adapter);
        }
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != -1) {
                    // A section choice builds all five ids; the path to the class and section
                    // follows the course when one is chosen, and the level otherwise.
                    try {
                        if (courses_position != -1) {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getCourse_id(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getClasses().get(class_position).getClassId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getSections().get(position).getSectionId());
                        } else {
                            loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                    "", eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getClasses().get(class_position).getClassId(),
                                    eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getSections().get(position).getSectionId());
                        }
                        downloadStudentList(classFilterHelper);
                    } catch (Exception e) {
                    }

                } else {

                    // Cleared section: with a course the filter drops back to the course's class;
                    // without one it drops to the level's class, but only when that level has
                    // classes; otherwise the filter is left as it was.
                    if (faculty_position != -1 && level_position != -1 && class_position != -1 && courses_position != -1) {
                        loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getCourse_id(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getCourses().get(courses_position).getClasses().get(class_position).getClassId(),
                                "");
                    } else if (faculty_position != -1 && level_position != -1 && class_position != -1
                            && eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getClasses() != null) {
                        loadClassFilter(eventActivitiesDropDownList.get(faculty_position).getId(),
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getLevelId(),
                                "",
                                eventActivitiesDropDownList.get(faculty_position).getLevels().get(level_position).getClasses().get(class_position).getClassId(),
                                "");
                    }
                }
                // Runs after both branches; on a section pick it follows the reload above, and
                // downloadStudentList cancels that earlier request, so only this one delivers a
                // list.
                try {
                    downloadStudentList(classFilterHelper);
                } catch (Exception e) {
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the shared filter with a new object rather than editing it; unused levels are
     * passed as empty strings, so a faculty-only choice gives the faculty id followed by four
     * empty strings.
     */
    private void loadClassFilter(String faculty_id, String level_id, String course_id, String class_id, String section_id) {
        classFilterHelper = new ClassFilterHelper(faculty_id, level_id, course_id, class_id, section_id);
    }

    /**
     * Shows a section's content and switches its header icon to the remove sign; no animation
     * runs.
     */
    public void visibleAnimation(View view, View image_view) {
        image_view.setBackgroundResource(R.drawable.ic_remove_18dp);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides a section's content and switches its header icon back to the add sign.
     */
    public void hideAnimation(View view, View image_view) {
        view.setVisibility(View.GONE);
        image_view.setBackgroundResource(R.drawable.ic_add_18dp);
        image_view.refreshDrawableState();
    }

    /**
     * Students from the last download; submit sends the ones whose selected flag is set.
     */
    List<StudentsHelper> studentsList = new ArrayList<>();

    /**
     * Reads every stored User.
     */
    public static List<User> getAll() {
        // ActiveAndroid builds a select over the User table, and execute runs it on the calling
        // thread.
        return new Select()
                .from(User.class)
                .execute();
    }

    /**
     * Cancels any request still in flight before starting a new one, so only the list for the
     * newest filter reaches the adapter. The cancelled call lands in onFailure with isCanceled()
     * true, which leaves the progress dialog alone. The logged-in user's key is sent with the
     * query.
     */
    public synchronized void downloadStudentList(ClassFilterHelper classFilterHelper) {
        if (call != null) {
            call.cancel();
        }

        // The loading row is shown and the student header row hidden until the response arrives.
        loading_layout.setVisibility(View.VISIBLE);
        student_row.setVisibility(View.GONE);
        // Ids are passed in the order class, section, faculty, course, level, then the user key;
        // that order must match the getStudentList parameters.
        call = ApiClient.getClient().create(ApiInterface.class)
                .getStudentList(classFilterHelper.getClass_id(),
                        classFilterHelper.getSection_id(),
                        classFilterHelper.getFaculty_id(),
                        classFilterHelper.getCourse_id(),
                        classFilterHelper.getLevel_id(),
                        Util.getCurrentActiveUser().getKey());
        call.enqueue(new Callback<List<StudentsHelper>>() {
            @Override
            public void onResponse(Call<List<StudentsHelper>> call, Response<List<StudentsHelper>> response) {
                loading_layout.setVisibility(View.GONE);
                // An error status has no body; no students are listed then.
                List<StudentsHelper> students = response.body() != null ? response.body() : new ArrayList<>();
                // After a download both fields point at one list, so clearing one clears the
                // other; both are then replaced by the new list.
                if (studentsList.size() != 0) {
                    studentsList.clear();
                }
                if (full_student_list.size() != 0) {
                    full_student_list.clear();
                }
                // The header row with the select-all box shows only when students came back; with
                // none it stays hidden.
                if (students.size() != 0) {
                    student_row.setVisibility(View.VISIBLE);
                }
                // Both fields refer to the new list, so flags set by select-all are seen by
                // submit.
                studentsList = students;
                full_student_list = studentsList;
                mAdapter = new StudentListAdapter(students, getActivity(), getActivity());
                mRecycleview.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(Call<List<StudentsHelper>> call, Throwable t) {

                // On any failure, cancelled or not, the header row is hidden.
                student_row.setVisibility(View.GONE);

                if (call.isCanceled()) {
                    Log.e(AddEventsAndActivitiesFragment.class.getSimpleName(), "request was cancelled");
                } else {
                    // Only a failure that is not a cancellation hides the loading row and closes
                    // the progress dialog.
                    loading_layout.setVisibility(View.GONE);
                    dismissDialog();
                    Log.e(AddEventsAndActivitiesFragment.class.getSimpleName(), "other larger issue, i.e. no network connection?");
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both results must be granted: READ_EXTERNAL_STORAGE and CAMERA, in the request order above.
        if (requestCode == IMAGE_PERMISSION && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            pickImages();
        }
    }

    List<StudentsHelper> full_student_list = new ArrayList<>();

    /**
     * Launches the image picker activity; the picks come back through MyPickListener.
     */
    private void pickImages() {
        Picker picker = new Picker.Builder(getActivity(), new MyPickListener(), R.style.MIP_theme).build();
        picker.startActivity();
    }

    /**
     * Images chosen for upload, read by path at submit; the whole list is replaced by each pick or
     * by removedImagePostion.
     */
    ArrayList<ImageEntry> InitialImage = new ArrayList<>();

    /**
     * Replaces the upload set with the given list, so later submits use only its entries.
     */
    public void removedImagePostion(ArrayList<ImageEntry> list) {
        Log.d("ImageList", list.size() + "");
        InitialImage = list;

    }

    /**
     * Receives the picker's result for this fragment.
     */
    private class MyPickListener implements Picker.PickListener {

        @Override
        public void onPickedSuccessfully(final ArrayList<ImageEntry> images) {
            // Shows the new picks in the grid and makes them the upload set, replacing any earlier
            // picks rather than adding to them.
            SelectedImageAdapter mAdapter = new SelectedImageAdapter(images, getActivity(), getActivity());
            mRecycleview_image.setAdapter(mAdapter);
            InitialImage = images;
        }

        @Override
        public void onCancel() {
            //User canceled the pick activity
        }
    }

}
