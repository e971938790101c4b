/*
 * Fetches the public dashboard as one JSON string from the "cmsDashboard/" path, turns its
 * banners, services, gallery and news arrays into typed lists, and fills this screen from them.
 * loadData switches between the loading, error and content layouts and enqueues the request.
 * onResponse parses the reply through parseDashboardResponse, passes the result to updateUI, and
 * only then wires the click handlers. updateUI starts two AsyncTasks that build the sliders, and
 * it fills up to three news cards and the list right away. Each asynchronous step first checks a
 * bound view for null, because onDestroyView clears the bindings while work may still be pending.
 */
package com.solvonix.kvc.publicfragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends MasterFragment {

    /**
     * Both sliders are filled only by LoadBannerSlider and LoadGallarySlider on the main thread,
     * after a successful parse.
     */
    @BindView(R.id.slider)
    public SliderLayout mDemoSliderBanner;

    @BindView(R.id.sliderGallery)
    public SliderLayout mDemoSliderGallery;

    /**
     * Three fixed card groups, suffixed _1 to _3, show news items 0, 1 and 2 in list order. A list
     * of five still fills only these three, and the rest are not shown on this screen.
     */
    @BindView(R.id.event_date_news_1)
    TextView event_date_news_1;

    @BindView(R.id.event_months_news_1)
    TextView event_months_news_1;

    @BindView(R.id.event_year_news_1)
    TextView event_year_news_1;

    @BindView(R.id.event_title_news_1)
    TextView event_title_news_1;

    @BindView(R.id.event_description_news_1)
    TextView event_description_news_1;

    @BindView(R.id.full_container_news_1)
    LinearLayout full_container_news_1;

    @BindView(R.id.event_date_news_2)
    TextView event_date_news_2;

    @BindView(R.id.event_months_news_2)
    TextView event_months_news_2;

    @BindView(R.id.event_year_news_2)
    TextView event_year_news_2;

    @BindView(R.id.event_title_news_2)
    TextView event_title_news_2;

    @BindView(R.id.event_description_news_2)
    TextView event_description_news_2;

    @BindView(R.id.full_container_news_2)
    LinearLayout full_container_news_2;

    @BindView(R.id.event_date_news_3)
    TextView event_date_news_3;

    @BindView(R.id.event_months_news_3)
    TextView event_months_news_3;

    @BindView(R.id.event_year_news_3)
    TextView event_year_news_3;

    @BindView(R.id.event_title_news_3)
    TextView event_title_news_3;

    @BindView(R.id.event_description_news_3)
    TextView event_description_news_3;

    @BindView(R.id.full_container_news_3)
    LinearLayout full_container_news_3;

    /**
     * Shows the items of getEventList through ServicesAdapter. Tapping a row opens a detail screen
     * built from that row's fields.
     */
    @BindView(R.id.serviceList)
    ListView serviceList_view;

    /**
     * loadingLayout, errorLayout and full_dashboard act as a three-state switch. loadData shows
     * only the first, a good reply shows only the content, and a failed or unparsable reply shows
     * the error layout.
     */
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;

    @BindView(R.id.full_dashboard)
    NestedScrollView full_dashboard;

    /**
     * The three view-all links get their listeners only after a successful parse. Until then,
     * tapping them does nothing.
     */
    @BindView(R.id.newsviewall)
    TextView newsviewall;

    @BindView(R.id.eventsviewall)
    TextView eventsviewall;

    @BindView(R.id.galleryviewall)
    TextView galleryviewall;

    @BindView(R.id.newstitle)
    RelativeLayout newstitle;

    @BindView(R.id.eventtitle)
    RelativeLayout eventtitle;

    @BindView(R.id.gallerytitle)
    RelativeLayout gallerytitle;

    @BindView(R.id.tryagain)
    Button tryagain;

    @BindView(R.id.contact)
    Button contact;

    private PublicMainMenu publicMainMenu;

    /**
     * Used instead of the constructor so that the menu entry can be attached. setData keeps the
     * entry in a plain field.
     */
    public static DashboardFragment newInstance(PublicMainMenu data) {
        DashboardFragment fragment = new DashboardFragment();
        fragment.setData(data);
        return fragment;
    }

    private void setData(PublicMainMenu data) {
        this.publicMainMenu = data;
    }

    /**
     * Holds the binding made in onCreateView so that onDestroyView can null every bound view
     * field.
     */
    private Unbinder unbinder;

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Binding happens first, so every @BindView field is set before onViewCreated runs. The
        // casts below assume the host activity is a PublicNavDrawerActivity and throw
        // ClassCastException otherwise.
        unbinder = ButterKnife.bind(this, rootView);
        ((PublicNavDrawerActivity)getActivity()).setToolBarTransparent();
        ((PublicNavDrawerActivity)getActivity()).setTitle("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retry repeats the same request from the start, including resetting the three layouts.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData("cmsDashboard/");
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the About menu entry inline instead of taking it from
                // PublicMainMenu.getAll, and points it at the "cmsInfo/" path.
                PublicMainMenu data = new PublicMainMenu("About",true,"cmsInfo/","");
                openFullFragment(AboutFragment.newInstance(data));
            }
        });
        loadData("cmsDashboard/");

    }

    /**
     * urls is passed unchanged to loadPublicProfileData. Both callers pass "cmsDashboard/".
     */
    private void loadData(String urls) {
        // Content and error are hidden before the call, so a retry starts from the loading state.
        full_dashboard.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClientForString().create(ApiInterface.class);

        // The body is requested as a plain String so that org.json and Gson can parse it below.
        Call<String> call = apiService.loadPublicProfileData(urls);

        // enqueue runs the request off the main thread. On Android, Retrofit delivers onResponse
        // or onFailure on the main thread, which is why the callbacks touch views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // full_dashboard is null once onDestroyView has unbound the views, and the reply
                // is then dropped.
                if (full_dashboard == null) {
                    return;
                }
                try{
                    // A malformed body makes new JSONObject throw JSONException, a null body
                    // (an error reply) NullPointerException. Both are caught below and show the
                    // error layout.
                    DashboardHelper dashboardHelper = parseDashboardResponse(response.body());
                    // updateUI runs before any listener is attached. If it throws
                    // NullPointerException, no card or link gets a listener and the error layout
                    // is shown instead.
                    updateUI(dashboardHelper);
                    // Each card opens the detail screen for the news item at its own fixed index.
                    // The item is read from dashboardHelper when the card is tapped, not when the
                    // listener is attached.
                    full_container_news_1.setOnClickListener(v -> openFullNewsFragment(NewsAndEventDetailFragment.newInstance(
                            dashboardHelper.getNewsList().get(0)
                    )));
                    full_container_news_2.setOnClickListener(v -> openFullNewsFragment(NewsAndEventDetailFragment.newInstance(
                            dashboardHelper.getNewsList().get(1)
                    )));
                    full_container_news_3.setOnClickListener(v -> openFullNewsFragment(NewsAndEventDetailFragment.newInstance(
                            dashboardHelper.getNewsList().get(2)
                    )));
                    // The view-all links open menu entries picked by position in
                    // PublicMainMenu.getAll(), namely positions 3, 5 and 6. Reordering that list
                    // changes which entry each link opens.
                    newsviewall.setOnClickListener(v -> openFullFragment(NewsFragment.newInstance(PublicMainMenu.getAll().get(3))));
                    eventsviewall.setOnClickListener(v ->openFullFragment(ServiceAndFacilityFragment.newInstance(PublicMainMenu.getAll().get(5))));
                    galleryviewall.setOnClickListener(v -> openFullFragment(GallaryFragment.newInstance(PublicMainMenu.getAll().get(6))));
                    // The content appears only after parsing, filling and wiring all finish
                    // without an exception. The sliders may still be empty here, since their
                    // AsyncTasks finish later.
                    loadingLayout.setVisibility(View.GONE);
                    full_dashboard.setVisibility(View.VISIBLE);
                }catch (JSONException | NullPointerException e){
                    e.printStackTrace();
                    full_dashboard.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // full_dashboard is not hidden here as it is in onResponse's catch, because
                // loadData already hid it before the request.
                if (full_dashboard == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * The two sliders are filled later on the main thread by their AsyncTasks. updateEventAndNews
     * runs immediately, and its exceptions propagate into onResponse's catch.
     */
    private void updateUI(DashboardHelper dashboardHelper) {
        new LoadBannerSlider().execute(dashboardHelper.getBannerList());
        new LoadGallarySlider().execute(dashboardHelper.getGallarylist());
        updateEventAndNews(dashboardHelper);
    }

    /**
     * If a publishedDate does not parse, that card's date views keep whatever text they had. Its
     * title, description and visibility are still set.
     */
    private void updateEventAndNews(DashboardHelper dashboardHelper) {
        SimpleDateFormat dateInput = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int year,month,date;
        // Hides only the news header. When the list is empty the loop below does not run, so the
        // cards keep their layout state.
        if(dashboardHelper.getNewsList().size()==0){
            newstitle.setVisibility(View.GONE);
        }
        // Only indexes 0 to 2 have a branch. One Calendar is reused, and setTime overwrites it for
        // each card.
        for(int i = 0; i<dashboardHelper.getNewsList().size();i++){
            EventAndNewsHelper data = dashboardHelper.getNewsList().get(i);
            if(i==0){
                try {
                    // dateInput expects yyyy-MM-dd. The day is shown without padding, so a day
                    // field of 07 shows as 7. The month is shown as a short name in the device's
                    // default locale.
                    calendar.setTime(dateInput.parse(data.getPublishedDate()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH); // Note: zero based!
                    date = calendar.get(Calendar.DATE);
                    event_date_news_1.setText(""+ date);
                    event_months_news_1.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
                    event_year_news_1.setText(""+ year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                event_title_news_1.setText(data.getTitle());
                // The description is CMS HTML rendered as styled text. A null description shows
                // as empty.
                event_description_news_1.setText(data.getDescription() == null ? "" : Html.fromHtml(data.getDescription()));
                // A card becomes visible only when its item exists. With two items, the third card
                // keeps its layout visibility.
                full_container_news_1.setVisibility(View.VISIBLE);
            } else if(i==1){
                try {
                    calendar.setTime(dateInput.parse(data.getPublishedDate()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH); // Note: zero based!
                    date = calendar.get(Calendar.DATE);
                    event_date_news_2.setText(""+ date);
                    event_months_news_2.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
                    event_year_news_2.setText(""+ year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                event_title_news_2.setText(data.getTitle());
                event_description_news_2.setText(data.getDescription() == null ? "" : Html.fromHtml(data.getDescription()));
                full_container_news_2.setVisibility(View.VISIBLE);
            } else if(i==2){
                try {
                    calendar.setTime(dateInput.parse(data.getPublishedDate()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH); // Note: zero based!
                    date = calendar.get(Calendar.DATE);
                    event_date_news_3.setText(""+ date);
                    event_months_news_3.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
                    event_year_news_3.setText(""+ year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                event_title_news_3.setText(data.getTitle());
                event_description_news_3.setText(data.getDescription() == null ? "" : Html.fromHtml(data.getDescription()));
                full_container_news_3.setVisibility(View.VISIBLE);
            }
        }
        // An empty list hides only the header. The adapter is still set below, with the empty
        // list.
        if(dashboardHelper.getEventList().size()==0){
            eventtitle.setVisibility(View.GONE);
        }

            ServicesAdapter servicesAdapter = new ServicesAdapter(getActivity(),dashboardHelper.getEventList());
            serviceList_view.setAdapter(servicesAdapter);
            // position is read against dashboardHelper.getEventList(), the list given to the
            // adapter. Each tap passes that row's title, image path, description and image.
            serviceList_view.setOnItemClickListener((parent, view, position, id) -> {
                openNewsAndEventFragment(ServiceDetailFragment.newInstance(
                        dashboardHelper.getEventList().get(position).getTitle(),
                        dashboardHelper.getEventList().get(position).getImagePath(),
                        dashboardHelper.getEventList().get(position).getDescription(),
                        dashboardHelper.getEventList().get(position).getImage()
                ));
            });

    }

    /**
     * Throws JSONException when the body is not a JSON object, or when it lacks a "data" object or
     * any of its four arrays. Each array is turned back into text and read by Gson into a typed
     * list.
     */
    private DashboardHelper parseDashboardResponse(String response) throws JSONException {
        Gson gson = new Gson();
        JSONObject data = new JSONObject(response);
        JSONObject dataArray = data.getJSONObject("data");
        JSONArray news = dataArray.getJSONArray("news");
        // The TypeToken subclass keeps the element type that generics would erase, so Gson builds
        // EventAndNewsHelper objects rather than untyped maps.
        Type listType = new TypeToken<List<EventAndNewsHelper>>(){}.getType();
        List<EventAndNewsHelper> newsData = gson.fromJson(news.toString(), listType);

        JSONArray services = dataArray.getJSONArray("services");
        listType = new TypeToken<List<Service>>(){}.getType();
        List<Service> serviceData = gson.fromJson(services.toString(),listType);

        JSONArray banners = dataArray.getJSONArray("banners");
        listType = new TypeToken<List<BannerHelper>>(){}.getType();
        List<BannerHelper> bannerData = gson.fromJson(banners.toString(),listType);

        JSONArray gallery = dataArray.getJSONArray("gallery");
        listType = new TypeToken<List<GalleryHelper>>(){}.getType();
        List<GalleryHelper> gallaryData = gson.fromJson(gallery.toString(),listType);

        // The argument order is banners, services, gallery, news.
        return new DashboardHelper(bannerData,serviceData,gallaryData,newsData);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are cleared here, while the network callback and the AsyncTasks may still be
        // running; those find the views null and change nothing.
        unbinder.unbind();
    }

    /**
     * Keys slides by their list index as a string. A LinkedHashMap keeps that order, so the
     * banners appear in the server's order.
     */
    public class LoadBannerSlider extends AsyncTask<List<BannerHelper>, String, HashMap<String, BannerHelper>> {

        @Override
        protected HashMap<String, BannerHelper> doInBackground(List<BannerHelper>... params) {
            HashMap<String,BannerHelper> Hash_file_maps = new LinkedHashMap<>();
            // Only the first list passed to execute is used.
            List<BannerHelper> data = params[0];
            for(int i = 0; i<data.size();i++){
                Hash_file_maps.put("" + i,data.get(i));
            }
            return Hash_file_maps;
        }

        @Override
        protected void onPostExecute(HashMap<String, BannerHelper> stringBitmapHashMap) {
            super.onPostExecute(stringBitmapHashMap);
            // This is null once onDestroyView has run, and the slides are then discarded.
            if (mDemoSliderBanner == null) {
                return;
            }
            for(String name : stringBitmapHashMap.keySet()){
                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView
                        .description(stringBitmapHashMap.get(name).getShortDesc())
                        .image(stringBitmapHashMap.get(name).getImagePath())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(new onBannerClickListner());
                // Each slide carries its banner's url in its own Bundle under the key "extra".
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", stringBitmapHashMap.get(name).getUrl());
                mDemoSliderBanner.addSlider(textSliderView);
            }
            // The slider settings are applied after all slides are added, even when there are
            // none.
            mDemoSliderBanner.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSliderBanner.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSliderBanner.setCustomAnimation(new DescriptionAnimation());
            mDemoSliderBanner.setDuration(4000);
        }
    }

    /**
     * Builds the same index-keyed, ordered map as LoadBannerSlider. Gallery slides carry only an
     * image, with no description, bundle or click listener.
     */
    public class LoadGallarySlider extends AsyncTask<List<GalleryHelper>, String, HashMap<String, GalleryHelper>> {

        @Override
        protected HashMap<String, GalleryHelper> doInBackground(List<GalleryHelper>... params) {
            HashMap<String,GalleryHelper> Hash_file_maps = new LinkedHashMap<>();
            List<GalleryHelper> data = params[0];
            for(int i = 0; i<data.size();i++){
                Hash_file_maps.put("" + i,data.get(i));
            }
            return Hash_file_maps;
        }

        @Override
        protected void onPostExecute(HashMap<String, GalleryHelper> stringBitmapHashMap) {
            super.onPostExecute(stringBitmapHashMap);
            // Checks the gallery slider because that is the view this task fills.
            if (mDemoSliderGallery == null) {
                return;
            }
            for(String name : stringBitmapHashMap.keySet()){
                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView
                        .image(stringBitmapHashMap.get(name).getImagePath())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                mDemoSliderGallery.addSlider(textSliderView);
            }
            mDemoSliderGallery.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSliderGallery.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSliderGallery.setCustomAnimation(new DescriptionAnimation());
            mDemoSliderGallery.setDuration(4000);
            // An empty gallery hides both its header and the slider. The banner task has no such
            // check.
            if(stringBitmapHashMap.size()==0){
                gallerytitle.setVisibility(View.GONE);
                mDemoSliderGallery.setVisibility(View.GONE);
            }
        }
    }

    public class onBannerClickListner implements BaseSliderView.OnSliderClickListener {
        @Override
        public void onSliderClick(BaseSliderView slider) {
        }
    }
}
