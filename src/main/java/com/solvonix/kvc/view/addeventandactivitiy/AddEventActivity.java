/*
 * Collects an event's date, title and description, a faculty, level, class and section from four
 * chained spinners, picked images and selected students, then posts them to the server as four
 * JSON strings. Each spinner choice builds the adapter and listener of the next from the parsed
 * drop-down list, and writes the chosen ids into postingData and the shared Level. Submit checks
 * the date and title, then an AsyncTask serializes the selections and encodes each image off the
 * main thread, and hands the strings to a Retrofit call. The spinner data comes from cached JSON
 * when offline. Images arrive through MyPickListener and removedImagePostion, students through
 * updatedStudentList.
 */
package com.solvonix.kvc.view.addeventandactivitiy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvonix.kvc.R;
import com.solvonix.kvc.ServerResponseForAddEvent;
import com.solvonix.kvc.adapterrecyclerview.SelectedImageAdapter;
import com.solvonix.kvc.adapterrecyclerview.StudentListAdapter;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.eventhelper.EventActivitiesDropDownHelper;
import com.solvonix.kvc.model.eventhelper.GeneralEventDataHelper;
import com.solvonix.kvc.model.eventhelper.ImageHelper;
import com.solvonix.kvc.model.eventhelper.Level;
import com.solvonix.kvc.model.eventhelper.Section;
import com.solvonix.kvc.model.eventhelper.SelectedImages;
import com.solvonix.kvc.model.filterstudenthelper.StudentsHelper;
import com.solvonix.kvc.spinnerAdapter.ClassesSpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.FacultySpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.LevelSpinnerAdapter;
import com.solvonix.kvc.spinnerAdapter.SectionSpinnerAdapter;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.drawer.NavigationDrawerCallbacks;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most state sits in fields shared by the main-thread listeners and the background submit task:
 * postingData and levels hold the spinner choices, InitialImage the images to upload, and
 * studentsList the students whose selected flag decides who is sent.
 */
public class AddEventActivity extends AppCompatActivity {

    ImageView attachement;
    Button submit, cancel;

    private NavigationDrawerCallbacks mCallbacks;

    String selectedImagePath = "";

    int SELECT_FILE = 1;

    CheckBox select_all;
    EditText date_ad, title, description;

    FrameLayout gallary_image;

    MaterialSpinner spinner1, spinner2, spinner3, spinner4;
    /**
     * Single placeholder entry that all four spinners show until real adapters replace them; in
     * the shown code spinner1 gets a real adapter at creation only on the offline path with cached
     * data.
     */
    private static final String[]
            ITEMS = {"Check Internet"};

    private ArrayAdapter<String>
            adapter;

    /**
     * Body of the class filter: holds the chosen faculty id and the levels list, and is serialized
     * whole by the submit task.
     */
    private EventActivitiesDropDownHelper postingData;

    RelativeLayout student_row;

    /**
     * One Level instance reused for every selection; each level, class or section choice
     * overwrites the matching part of it rather than creating a new Level.
     */
    Level level;

    /**
     * Faculty entries parsed from cached JSON. Each spinner listener indexes into it with the
     * positions chosen upstream, so the nested levels, classes and sections lists must line up
     * with the adapters built from them.
     */
    List<EventActivitiesDropDownHelper> eventActivitiesDropDownList = new ArrayList<>();

    private StudentListAdapter mAdapter;

    private SelectedImageAdapter mImageAdapter;

    private RecyclerView mRecycleview_image;

    /**
     * Images to upload. Replaced whole by each successful pick and by removedImagePostion, and
     * read on the background thread when submit runs.
     */
    ArrayList<ImageEntry> InitialImage = new ArrayList<>();

    private RecyclerView mRecycleview;

    /**
     * Adapters for Spinner
     */

    private FacultySpinnerAdapter adapterSpinner1;

    private LevelSpinnerAdapter adapterSpinner2;

    private ClassesSpinnerAdapter adapterSpinner3;

    private SectionSpinnerAdapter adapterSpinner4;

    /**
     * The same list object that postingData references, so adding to or clearing it changes what
     * the next submit serializes without calling setLevels again.
     */
    List<Level> levels = new ArrayList<>();

    /**
     * Students the submit task filters by their selected flag; updatedStudentList replaces it.
     */
    List<StudentsHelper> studentsList = new ArrayList<>();

    /**
     * List that the select-all box marks and rebinds to the student adapter; while it has no
     * entries the box does nothing.
     */
    List<StudentsHelper> full_student_list = new ArrayList<>();

    private MaterialDialog mProgressDialog;

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int IMAGE_PERMISSION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        mTitle.setText("Add Event And Activities");

        postingData = new EventActivitiesDropDownHelper();

        level = new Level();

        // The placeholder adapter must exist before initAllSpinner, which binds it to all four
        // spinners.
        adapter =
                new ArrayAdapter<String>
                        (this, android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        initAllSpinner();

        // Shows the connectivity result as the text true or false.
        Toast.makeText(this, "" + Util.checkInternet(this), Toast.LENGTH_SHORT).show();

        // Online, the progress dialog is shown and loadData is called; offline, the spinners are
        // filled from the JSON cached by Util.
        if (Util.checkInternet(this)) {
            showProgressDialog("Loading....");
            loadData();
        } else {
            Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();
            // Cache empty after trimming: the spinners keep the placeholder entry and no faculty
            // can be chosen.
            if (Util.getEventAndActivitiesData().trim().isEmpty()) {
                Toast.makeText(this, "Please connect to internet at least once", Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List element type, which Gson
                // needs to build EventActivitiesDropDownHelper objects instead of generic maps.
                Type type = new TypeToken<List<EventActivitiesDropDownHelper>>() {
                }.getType();
                eventActivitiesDropDownList =
                        gson.fromJson(Util.getEventAndActivitiesData().trim(), type);
                adapterSpinner1 = new FacultySpinnerAdapter(this, R.layout.spinner_row, eventActivitiesDropDownList);
                // Binds only the faculty spinner; the other three are filled one selection at a
                // time through the listener chain.
                initSpinnerHintAndFloatingLabel();
            }
        }

        attachement = (ImageView) findViewById(R.id.attachement);

        date_ad = (EditText) findViewById(R.id.date_ad);

        submit = (Button) findViewById(R.id.submit);

        cancel = (Button) findViewById(R.id.cancel);

        description = (EditText) findViewById(R.id.description);

        title = (EditText) findViewById(R.id.title);

        student_row = (RelativeLayout) findViewById(R.id.student_row);

        select_all = (CheckBox) findViewById(R.id.select_all);

        gallary_image = (FrameLayout) findViewById(R.id.gallary_image);

        mRecycleview = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleview.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AddEventActivity.this);
        mRecycleview.setLayoutManager(mLayoutManager);
        mRecycleview.setNestedScrollingEnabled(false);

        mRecycleview_image = (RecyclerView) findViewById(R.id.recycler_view_image);
        mRecycleview_image.setHasFixedSize(true);

        // Picked images show two per row.
        GridLayoutManager imageLayoutManager = new GridLayoutManager(AddEventActivity.this, 2);
        mRecycleview_image.setLayoutManager(imageLayoutManager);

        mRecycleview_image.setItemViewCacheSize(20);
        mRecycleview_image.setDrawingCacheEnabled(true);
        mRecycleview_image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        date_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on today's date; DateListener writes the chosen date into
                // date_ad.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DateListener(),
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(true);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.vibrate(false);
                // The dialog closes when the activity pauses instead of being kept across the
                // pause.
                dpd.dismissOnPause(true);
                dpd.setAccentColor(Color.parseColor("#BA181E"));
                dpd.setTitle("Select Date");
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        attachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below Android M, permissions are granted at install time, so the picker opens at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both checks are combined with bitwise OR. PERMISSION_GRANTED is 0 and
                    // PERMISSION_DENIED is -1, so the result is 0 only when both checks return
                    // 0. Any denied permission gives -1 and asks for both.
                    switch (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) | checkSelfPermission(Manifest.permission.CAMERA)) {
                        case PackageManager.PERMISSION_DENIED:
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, IMAGE_PERMISSION);
                            break;
                        //permission granted
                        case PackageManager.PERMISSION_GRANTED:
                            pickImages();
                    }
                } else
                    pickImages();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is checked first and returns before the title is checked, so at most
                // one of these errors shows at a time. The description may be empty.
                if (date_ad.getText().toString().trim().isEmpty()) {
                    date_ad.setError("Please select valid date");
                    return;
                } else {
                    date_ad.setError(null);
                }

                if (title.getText().toString().trim().isEmpty()) {
                    title.setError("Please insert valid title");
                    return;
                } else {
                    title.setError(null);
                }

                // The dialog stays up until a Retrofit callback dismisses it. Arguments are passed
                // in the order doInBackground reads them: date, title, description.
                showProgressDialog("Adding Event....");
                new HeavyFunctionToSendData().execute(date_ad.getText().toString().trim(),
                        title.getText().toString().trim(),
                        description.getText().toString().trim());
            }
        });

        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With an empty list the box changes nothing. Otherwise every student's selected
                // flag is set to the box state, and a new adapter is bound so every row redraws
                // with that state.
                if (full_student_list.size() != 0) {
                    if (isChecked) {
                        for (int i = 0; i < full_student_list.size(); i++) {
                            full_student_list.get(i).setSelected(true);
                        }
                        mAdapter = new StudentListAdapter(full_student_list, AddEventActivity.this, AddEventActivity.this);
                        mRecycleview.setAdapter(mAdapter);
                    } else {
                        for (int i = 0; i < full_student_list.size(); i++) {
                            full_student_list.get(i).setSelected(false);
                        }
                        mAdapter = new StudentListAdapter(full_student_list, AddEventActivity.this, AddEventActivity.this);
                        mRecycleview.setAdapter(mAdapter);
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Receives the picker's result: shows the images in the two-column grid and keeps the same
     * list for upload. Cancelling leaves the earlier pick in place.
     */
    private class MyPickListener implements Picker.PickListener {

        @Override
        public void onPickedSuccessfully(ArrayList<ImageEntry> images) {

            mImageAdapter = new SelectedImageAdapter(images, AddEventActivity.this, AddEventActivity.this);

            mRecycleview_image.setAdapter(mImageAdapter);

            InitialImage = images;

        }

        @Override
        public void onCancel() {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, READ_EXTERNAL_STORAGE, is checked; the camera result in the
        // second slot does not decide whether the picker opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickImages();
    }

    /**
     * Loads an image file at reduced size for upload, first by sampling during decode and then by
     * capping the height at 400 pixels.
     */
    private Bitmap getImageBitmap(String url) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(url, bitmapOptions);

        int width = 200, height = 200;


        int inSampleSize = 1;

        // The sample size doubles while halving once more would keep both sides at least 200. For
        // a 4000 by 3000 file the loop reaches 2, 4 and 8, then stops because 3000/8/2 is 187, so
        // inSampleSize is 8 and the decode is about 500 by 375, under 400 high and returned
        // unscaled. Files with a side under 400 keep a sample size of 1.
        while ((bitmapOptions.outWidth / inSampleSize / 2) >= width
                && (bitmapOptions.outHeight / inSampleSize / 2) >= height) {
            inSampleSize *= 2;
        }
        bitmapOptions.inSampleSize = inSampleSize;

        bitmapOptions.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(url, bitmapOptions);
        // scalePreserveRatio gets the bitmap's own width and 400, so the canvas keeps the width
        // and the picture is fit inside. A 1000 by 3000 file samples by 4 to 250 by 750, scales to
        // 133 by 400 and is centered on a 250 by 400 transparent canvas.
        if (bmp.getHeight() > 400) {
            bmp = scalePreserveRatio(bmp, bmp.getWidth(), 400);
        }
        return bmp;
    }

    private void pickImages() {
        // The picker starts its own screen; its result comes back through a new MyPickListener.
        new Picker.Builder(AddEventActivity.this, new MyPickListener(), R.style.MIP_theme).build().startActivity();
    }


    /**
     * Finds the four spinners and gives each the placeholder adapter, a hint and a floating label.
     * Must run before initSpinnerHintAndFloatingLabel, which uses the spinner1 field set here.
     */
    public void initAllSpinner() {
        spinner1 = (MaterialSpinner) findViewById(R.id.spinner1);

        spinner1.setAdapter(adapter);
        spinner1.setHint("Select Faculty");
        spinner1.setFloatingLabelText("    Faculty");

        spinner2 = (MaterialSpinner) findViewById(R.id.spinner2);

        spinner2.setAdapter(adapter);
        spinner2.setHint("Select Level");
        spinner2.setFloatingLabelText("    Level");

        spinner3 = (MaterialSpinner) findViewById(R.id.spinner3);

        spinner3.setAdapter(adapter);
        spinner3.setHint("Select Class");
        spinner3.setFloatingLabelText("    Class");

        spinner4 = (MaterialSpinner) findViewById(R.id.spinner4);

        spinner4.setAdapter(adapter);

        spinner4.setHint("Select Section");
        spinner4.setFloatingLabelText("    Section");
    }

    /**
     * Binds spinner1 with the faculty adapter. Choosing a faculty stores its id in postingData,
     * builds the level adapter from that faculty's levels and binds spinner2. A position of -1 is
     * ignored, leaving the later spinners as they were.
     */
    private void initSpinnerHintAndFloatingLabel() {
        spinner1.setAdapter(adapterSpinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int levelPostition, long id) {
                if (levelPostition != -1) {
                    adapterSpinner2 = new LevelSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(levelPostition).getLevels());
                    postingData.setId(eventActivitiesDropDownList.get(levelPostition).getId());
                    initSpinnerOnlyHint(levelPostition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds spinner2 for the faculty at levelPostition, which is captured so the later listeners
     * walk the same nested lists. A level choice sets the shared level's id and builds the class
     * adapter. Choosing another faculty rebinds this spinner with a new listener and new captured
     * position.
     */
    private void initSpinnerOnlyHint(final int levelPostition) {
        spinner2.setAdapter(adapterSpinner2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int classPosition, long id) {
                if (classPosition != -1) {
                    adapterSpinner3 = new ClassesSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(levelPostition).getLevels().get(classPosition).getClasses());
                    level.setLevelId(eventActivitiesDropDownList.get(levelPostition).getLevels().get(classPosition).getLevelId());
                    initSpinnerNoHintNoFloatingLabel(levelPostition, classPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds spinner3. A class choice replaces the shared level's classes with a one-item list
     * holding that class id, builds the section adapter and binds spinner4. Returning to position
     * -1 hides the student row.
     */
    private void initSpinnerNoHintNoFloatingLabel(final int levelPostition, final int classPosition) {
        spinner3.setAdapter(adapterSpinner3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int classIdPositon, long id) {
                if (classIdPositon != -1) {
                    // Sections are taken from the chosen level, not from the chosen class, so
                    // every class of a level offers the same sections.
                    adapterSpinner4 = new SectionSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(levelPostition).getLevels().get(classPosition).getSections());
                    com.solvonix.kvc.model.eventhelper.Class classHelper = new com.solvonix.kvc.model.eventhelper.Class();
                    classHelper.setClassId(eventActivitiesDropDownList.get(levelPostition).getLevels().get(classPosition).getClasses().get(classIdPositon).getClassId());
                    List<com.solvonix.kvc.model.eventhelper.Class> list = new ArrayList<>();
                    list.add(classHelper);
                    level.setClasses(list);
                    initSpinnerMultiline(levelPostition, classPosition, classIdPositon);
                } else {
                    student_row.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Choosing a section stores it as the only section, then adds the shared Level to levels once,
     * so levels holds the latest selection. The list is cleared only after the event is added.
     */
    private void initSpinnerMultiline(final int levelPostition, final int classPosition, final int classIdPositon) {
        spinner4.setAdapter(adapterSpinner4);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int sectionIdPosition, long id) {
                if (sectionIdPosition != -1) {
                    Section section = new Section();
                    section.setSectionId(eventActivitiesDropDownList.get(levelPostition).getLevels().get(classPosition).getSections().get(sectionIdPosition).getSectionId());
                    List<Section> sectionsList = new ArrayList<>();
                    sectionsList.add(section);
                    level.setSections(sectionsList);
                    if (!levels.contains(level)) {
                        levels.add(level);
                    }
                    postingData.setLevels(levels);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void loadData() {
    }

    /**
     * Formats the picked date as year-month-day with two-digit month and day. The picker's month
     * is zero-based, so month 8 and day 3 become 09 and 03.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            String monthString = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
            String dayString = day < 10 ? "0" + day : "" + day;
            String date = year + "-" + monthString + "-" + dayString;
            date_ad.setText(date);

        }

    }

    /**
     * Replaces the upload list with the given one; the submit task encodes whatever list is stored
     * when it runs.
     */
    public void removedImagePostion(ArrayList<ImageEntry> imagesPath) {
        Log.d("ImageList", "" + imagesPath.size());
        InitialImage = imagesPath;
    }

    /**
     * Replaces the list the submit task filters. The old list object is emptied before the field
     * moves to the new one.
     */
    public void updatedStudentList(List<StudentsHelper> students) {
        Log.d("student_list", "list updated");
        if (studentsList.size() != 0) {
            studentsList.clear();
        }
        studentsList = students;
    }

    /**
     * Builds the four request strings off the main thread, then sends them from onPostExecute.
     * Parameters are date, title and description in that order.
     */
    public class HeavyFunctionToSendData extends AsyncTask<String, String, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... param) {
            // The keys class_filter, other_details, images and student_list are read back by name
            // in onPostExecute; a key left out would be sent as null.
            HashMap<String, String> data = new HashMap<>();
            Gson gson = new Gson();
            // levels, which postingData references, is cleared on the main thread once the event
            // is added, so a submit that failed can be sent again.
            String classFilter = gson.toJson(postingData);
            Log.d("class_filter", classFilter);
            data.put("class_filter", classFilter);

            GeneralEventDataHelper dataHelper = new GeneralEventDataHelper();
            dataHelper.setDate(param[0]);
            dataHelper.setTitle(param[1]);
            dataHelper.setDescription(param[2]);
            // The token is the logged-in user's.
            dataHelper.setToken(Util.getCurrentActiveUser().getKey());

            String other_details = gson.toJson(dataHelper);
            data.put("other_details", other_details);

            List<SelectedImages> selectedImagesList = new ArrayList<>();

            ImageHelper helper = new ImageHelper();

            // Each picked image is decoded small, compressed as PNG, whose lossless encoder
            // ignores the quality value 50, and Base64-encoded with DEFAULT, which inserts line
            // breaks. With no images the helper is serialized with an empty list.
            for (int i = 0; i < InitialImage.size(); i++) {
                SelectedImages selectedImages = new SelectedImages();
                Bitmap pictureBitmap = getImageBitmap(InitialImage.get(i).path);
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                pictureBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayBitmapStream);
                byte[] bytesTest = byteArrayBitmapStream.toByteArray();

                String encodedImage = Base64.encodeToString(bytesTest, Base64.DEFAULT);

                selectedImages.setImg(encodedImage);
                selectedImagesList.add(selectedImages);
            }

            helper.setImagesList(selectedImagesList);

            String images = gson.toJson(helper);
            Log.d("images", images);
            data.put("images", images);

            List<StudentsHelper> student_list = new ArrayList<>();

            // Only students whose selected flag is set are sent; with none selected the field is
            // an empty JSON array.
            for (int i = 0; i < studentsList.size(); i++) {
                if (studentsList.get(i).isSelected()) {
                    student_list.add(studentsList.get(i));
                }
            }

            String student = gson.toJson(student_list);
            Log.d("student_list", student);
            data.put("student_list", student);

            return data;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> o) {
            super.onPostExecute(o);
            ApiClient.getClient().create(ApiInterface.class).sendDataToServer(o.get("class_filter"), o.get("other_details"),
                    o.get("images"), o.get("student_list")).enqueue(new retrofit2.Callback<ServerResponseForAddEvent>() {
                @Override
                public void onResponse(Call<ServerResponseForAddEvent> call, Response<ServerResponseForAddEvent> response) {
                    // Any HTTP response, including an error status, reaches onResponse. Only a
                    // reply with status "success" means the event was added.
                    dismissDialog();
                    if (!response.isSuccessful() || response.body() == null || !"success".equals(response.body().getStatus())) {
                        Toast.makeText(AddEventActivity.this, "Event could not be added. Please try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    levels.clear();
                    // Ok closes the dialog, runs the SubMenu query and leaves the screen.
                    new MaterialDialog.Builder(AddEventActivity.this)
                            .title("Success")
                            .content("Event Successfully Added.")
                            .positiveText("Ok")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    getAllMenu();
                                    onBackPressed();
                                }
                            })
                            .show();
                }

                @Override
                public void onFailure(Call<ServerResponseForAddEvent> call, Throwable t) {
                    dismissDialog();
                    Toast.makeText(AddEventActivity.this, "Event could not be added. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    /**
     * Reads every SubMenu row from the local ActiveAndroid table.
     */
    public static List<SubMenu> getAllMenu() {
        return new Select().from(SubMenu.class).execute();
    }


    /**
     * Reads every User row from the local ActiveAndroid table.
     */
    public static List<User> getAll() {
        return new Select().from(User.class).execute();
    }

    /**
     * Replaces mProgressDialog with a new dialog on each call; an empty or null message gets the
     * default text. Errors while building the dialog are printed, not thrown.
     */
    private void showProgressDialog(String message) {
        try {
            if (TextUtils.isEmpty(message))
                message = "Sending...";

            mProgressDialog = new MaterialDialog.Builder(AddEventActivity.this)
                    .title("loading...")
                    .content(message)
                    .progress(true, 0)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // Scales the bitmap to fit maxImageWidth x maxImageHeight and places it on a transparent canvas of that size
    public static Bitmap scalePreserveRatio(Bitmap imageBitmap, int maxImageWidth, int maxImageHeight) {
        // A null bitmap or a non-positive bound returns the input unchanged.
        if (maxImageHeight <= 0 || maxImageWidth <= 0 || imageBitmap == null) {
            return imageBitmap;
        }
        int realImageWidth = imageBitmap.getWidth();
        int realImageHeight = imageBitmap.getHeight();
        float widthRatio = maxImageWidth / (float) realImageWidth;
        float heightRatio = maxImageHeight / (float) realImageHeight;

        // The width is fit first; if that leaves the height too large, the height ratio is used
        // for both sides instead, so the result fits both bounds.
        int scaleImageWidth = (int) Math.floor((float) realImageWidth * widthRatio);
        int scaleImageHeight = (int) Math.floor(widthRatio * (float) realImageHeight);

        if (scaleImageWidth > maxImageWidth || scaleImageHeight > maxImageHeight) {
            scaleImageWidth = (int) Math.floor((float) realImageWidth * heightRatio);
            scaleImageHeight = (int) Math.floor((float) realImageHeight * heightRatio);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, scaleImageWidth, scaleImageHeight, true);

        Bitmap resizedBitmap = Bitmap.createBitmap(maxImageWidth, maxImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        float ratioBitmap = (float) scaleImageWidth / (float) scaleImageHeight;
        float ratioMax = (float) maxImageWidth / (float) maxImageHeight;

        // A picture relatively wider than the canvas sits at the left edge, centered vertically; a
        // narrower one is centered horizontally at the top.
        float left = ratioBitmap >= ratioMax ? 0 : (maxImageWidth - scaleImageWidth) / 2f;
        float top = ratioBitmap >= ratioMax ? (maxImageHeight - scaleImageHeight) / 2f : 0;

        canvas.drawBitmap(scaledBitmap, left, top, null);
        return resizedBitmap;
    }
}
