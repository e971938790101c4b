/*
 * Drives PublicNavDrawerActivity under Robolectric against a local SchoolServer seeded from
 * cms.json, and checks what each public screen shows and where its taps lead. Every test starts
 * with launch, which opens the activity the way the member drawer's public-menu loader does, then
 * moves between screens with drawer taps, clicks and back presses. Replies arrive asynchronously,
 * so checks go through waitFor, which idles the main looper and polls a condition for up to 15
 * seconds. shown builds on waitFor and returns once a fragment of the given type fills the full
 * container and has a view.
 */
package com.solvonix.kvc.publicfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.drawer.NavigationDrawerFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * The public screens in PublicNavDrawerActivity, opened from its drawer, against the school server
 * stand-in's CMS content (cms.json, changed here through the server's state where a case needs it).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {

    /**
     * A new server is started before each test and stopped after it.
     */
    private SchoolServer server;
    /**
     * College 39's object as the server holds it; editing it changes what later requests return.
     */
    private JsonObject college;
    /**
     * Set by launch and kept so that recreate can rebuild the activity.
     */
    private ActivityController<PublicNavDrawerActivity> controller;
    /**
     * The activity currently shown; recreation makes a new instance, so recreate replaces this
     * value.
     */
    private PublicNavDrawerActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer().start();
        college = server.seed("cms.json").getAsJsonObject("colleges").getAsJsonObject("39");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void dashboardShowsContentAndOpensItsLinks() throws Exception {
        DashboardFragment dashboard = launch();
        // The dashboard counts as loaded once it is visible and the gallery slider holds a slide;
        // slide returns null until then.
        waitFor("dashboard", () -> dashboard.full_dashboard.getVisibility() == View.VISIBLE
                && slide(dashboard.mDemoSliderGallery) != null);
        assertEquals(View.GONE, dashboard.loadingLayout.getVisibility());
        // under the see-through toolbar the news date blocks keep their colour
        assertEquals(0, ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getBackground().getAlpha());
        assertEquals(255, ((View) dashboard.event_date_news_1.getParent()).getBackground().getAlpha());

        // The newest three of the four news, newest first, with day, month and year.
        assertEquals(View.VISIBLE, dashboard.full_container_news_3.getVisibility());
        assertEquals("Winter holidays", dashboard.event_title_news_1.getText().toString());
        assertEquals("10", dashboard.event_date_news_1.getText().toString());
        assertEquals("Dec", dashboard.event_months_news_1.getText().toString());
        assertEquals("2026", dashboard.event_year_news_1.getText().toString());
        assertEquals("Annual sports week", dashboard.event_title_news_3.getText().toString());
        assertEquals(3, dashboard.serviceList_view.getAdapter().getCount());
        // The banner slider may be on either slide when this runs, so the description may match
        // either of two titles.
        assertTrue(slide(dashboard.mDemoSliderBanner).getDescription().matches("Admissions open for 2027|Annual sports week"));
        // Gallery images are served from the server's cmsUploads path, so every slide URL begins
        // with its base URL.
        assertTrue(slide(dashboard.mDemoSliderGallery).getUrl().startsWith(server.baseUrl() + "cmsUploads/sports-"));
        assertEquals(View.VISIBLE, dashboard.mDemoSliderGallery.getVisibility());

        // After each back press the test looks up the dashboard again with shown and waits for its
        // content before the next tap, rather than reusing the earlier reference.
        dashboard.full_container_news_2.performClick();
        NewsAndEventDetailFragment news = shown(NewsAndEventDetailFragment.class);
        assertTrue(news.event_detailed_description.getText().toString().startsWith("Forms are available"));
        back();

        DashboardFragment again = shown(DashboardFragment.class);
        waitFor("dashboard again", () -> again.full_dashboard.getVisibility() == View.VISIBLE);
        // clickRow taps row 0 through the list's item-click listener.
        clickRow(again.serviceList_view, 0);
        ServiceDetailFragment service = shown(ServiceDetailFragment.class);
        assertTrue(service.executive_message.getText().toString().startsWith("Ten thousand books"));
        back();

        DashboardFragment third = shown(DashboardFragment.class);
        waitFor("dashboard third", () -> third.full_dashboard.getVisibility() == View.VISIBLE);
        third.newsviewall.performClick();
        shown(NewsFragment.class);
        // The news list sets this title on the toolbar.
        assertEquals("News & Notices", title());
        back();
        DashboardFragment fourth = shown(DashboardFragment.class);
        waitFor("dashboard fourth", () -> fourth.full_dashboard.getVisibility() == View.VISIBLE);
        fourth.eventsviewall.performClick();
        shown(ServiceAndFacilityFragment.class);
        back();
        DashboardFragment fifth = shown(DashboardFragment.class);
        waitFor("dashboard fifth", () -> fifth.full_dashboard.getVisibility() == View.VISIBLE);
        fifth.galleryviewall.performClick();
        shown(GallaryFragment.class);

        // the drawer's Dashboard after another screen: the one brought back and replaced at once
        // gets its reply too late, and the new one shows
        openMenu("Dashboard");
        DashboardFragment sixth = shown(DashboardFragment.class);
        waitFor("dashboard from the drawer", () -> sixth.full_dashboard.getVisibility() == View.VISIBLE
                && slide(sixth.mDemoSliderGallery) != null);
    }

    @Test
    public void failedDashboardShowsErrorWithContactAndTryAgain() throws Exception {
        // Removing banners makes the dashboard load end in the error layout; the array is kept so
        // it can be put back later.
        JsonArray banners = college.remove("banners").getAsJsonArray();
        DashboardFragment dashboard = launch();
        waitFor("error layout", () -> dashboard.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dashboard.full_dashboard.getVisibility());
        assertEquals(View.GONE, dashboard.loadingLayout.getVisibility());

        // The contact button on the error layout opens the contact screen, which loads separately
        // and still succeeds.
        dashboard.contact.performClick();
        AboutFragment contact = shown(AboutFragment.class);
        waitFor("contact", () -> contact.school_description.getVisibility() == View.VISIBLE);
        assertEquals("Example Academy", contact.college_name.getText().toString());
        back();

        DashboardFragment again = shown(DashboardFragment.class);
        waitFor("error again", () -> again.errorLayout.getVisibility() == View.VISIBLE);
        // An error reply (no such college) has no body: the error layout again.
        college.add("banners", banners);
        // With banners back, the college is removed from the server's colleges map, so the next
        // retry gets the error reply.
        JsonObject colleges = server.seed("cms.json").getAsJsonObject("colleges");
        colleges.remove("39");
        again.tryagain.performClick();
        // Try again shows the loading layout at once, before any reply arrives.
        assertEquals(View.VISIBLE, again.loadingLayout.getVisibility());
        waitFor("error reply", () -> again.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.loadingLayout.getVisibility());

        // Putting the college back lets the next retry succeed and replace the error layout with
        // the dashboard.
        colleges.add("39", college);
        again.tryagain.performClick();
        waitFor("dashboard after retry", () -> again.full_dashboard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.errorLayout.getVisibility());
    }

    @Test
    public void dashboardWithoutNewsOrPhotosHidesThoseSections() throws Exception {
        // With empty news and albums arrays, the news and gallery sections are expected to hide
        // while the events section stays.
        college.add("news", new JsonArray());
        college.add("albums", new JsonArray());
        DashboardFragment dashboard = launch();
        waitFor("gallery hidden", () -> dashboard.full_dashboard.getVisibility() == View.VISIBLE
                && dashboard.mDemoSliderGallery.getVisibility() == View.GONE);
        assertEquals(View.GONE, dashboard.newstitle.getVisibility());
        assertEquals(View.GONE, dashboard.full_container_news_1.getVisibility());
        assertEquals(View.GONE, dashboard.gallerytitle.getVisibility());
        assertEquals(View.VISIBLE, dashboard.eventtitle.getVisibility());
    }

    @Test
    public void newsWithoutDescriptionShowsOnTheDashboardAndOpens() throws Exception {
        // The test expects this entry to be the first dashboard block, Winter holidays, whose
        // description then reads empty both on the dashboard and on its detail page.
        college.getAsJsonArray("news").get(2).getAsJsonObject().remove("description");
        DashboardFragment dashboard = launch();
        waitFor("dashboard", () -> dashboard.full_dashboard.getVisibility() == View.VISIBLE);
        assertEquals("Winter holidays", dashboard.event_title_news_1.getText().toString());
        assertEquals("", dashboard.event_description_news_1.getText().toString());
        dashboard.full_container_news_1.performClick();
        assertEquals("", shown(NewsAndEventDetailFragment.class).event_detailed_description.getText().toString());
    }

    @Test
    public void publicScreensSurviveRecreation() throws Exception {
        // each screen the system recreates comes back from its arguments, without a crash
        launch();
        // Each screen is opened from the drawer and the activity is then recreated while it shows;
        // recreate only waits for the dashboard, so a crash while restoring is what would fail
        // here.
        openMenu("About Us");
        shown(AboutUsFragment.class);
        recreate();
        openMenu("Services & Facilities");
        shown(ServiceAndFacilityFragment.class);
        recreate();
        openMenu("Gallery");
        GallaryFragment gallery = shown(GallaryFragment.class);
        waitFor("albums", () -> gallery.albums_list.getAdapter() != null);
        // The click that opens an album sits on the album image, not on the whole row.
        row(gallery.albums_list, 0).itemView.findViewById(R.id.album_image).performClick();
        shown(AlbumDetailFragment.class);
        recreate();
        openMenu("News & Notices");
        NewsFragment news = shown(NewsFragment.class);
        waitFor("news", () -> news.newslist.getAdapter() != null);
        clickRow(news.newslist, 1);
        shown(NewsAndEventDetailFragment.class);
        recreate();
    }

    @Test
    public void aboutContactExecutivesAndProgramsPages() throws Exception {
        launch();
        openMenu("About Us");
        AboutUsFragment about = shown(AboutUsFragment.class);
        // About Us has finished loading when its loading layout hides.
        waitFor("about", () -> about.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, about.about_image.getVisibility());
        // Descriptions are HTML loaded into a WebView and read back from the shadow's last
        // loadDataWithBaseURL call.
        assertTrue(loadedHtml(about.about_description).contains("Founded in 1998"));

        openMenu("Contact Us");
        AboutFragment contact = shown(AboutFragment.class);
        waitFor("contact", () -> contact.school_description.getVisibility() == View.VISIBLE);
        assertEquals("01-5550101", contact.telephonenumber.getText().toString());
        // The call button starts an activity with a tel: URI built from the number shown.
        contact.call.performClick();
        assertEquals("tel:01-5550101", shadowOf(activity).getNextStartedActivity().getData().toString());

        openMenu("Executives");
        // Executives and Academic Programs both show ExecutiveFragment; entryPage picks a tab by
        // position and checks its title.
        ImageAndDescriptionFragment principal = entryPage("Principal", 0);
        assertTrue(loadedHtml(principal.executive_message).contains("Hari Adhikari"));
        assertEquals(View.VISIBLE, principal.executive_image.getVisibility());

        openMenu("Academic Programs");
        ImageAndDescriptionFragment management = entryPage("Management", 1);
        // Management is expected to have no image, so its image view is hidden.
        assertEquals(View.GONE, management.executive_image.getVisibility());
        assertTrue(loadedHtml(management.executive_message).contains("accountancy"));
    }

    @Test
    public void galleryAlbumPhotosAndFullScreenPhoto() throws Exception {
        launch();
        openMenu("Gallery");
        GallaryFragment gallery = shown(GallaryFragment.class);
        waitFor("albums", () -> gallery.albums_list.getAdapter() != null);
        // Two albums; the first shows four photos and a date written as month, day and year.
        assertEquals(2, gallery.albums_list.getAdapter().getItemCount());
        RecyclerView.ViewHolder album = row(gallery.albums_list, 0);
        assertEquals("Sports week 2026", ((TextView) album.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("4", ((TextView) album.itemView.findViewById(R.id.img_count)).getText().toString());
        assertEquals("Nov 26 2026", ((TextView) album.itemView.findViewById(R.id.date)).getText().toString());
        album.itemView.findViewById(R.id.album_image).performClick();

        AlbumDetailFragment photos = shown(AlbumDetailFragment.class);
        waitFor("photos", () -> photos.gallery_list.getAdapter() != null);
        assertEquals(4, photos.gallery_list.getAdapter().getItemCount());
        // Tapping photo 2 opens a full-screen dialog whose pager holds all four photos and starts
        // on the tapped one.
        row(photos.gallery_list, 2).itemView.findViewById(R.id.gallary_image).performClick();
        // idle lets the dialog show before it is looked up.
        idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertNotNull(viewer);
        assertTrue(viewer.isShowing());
        ViewPager pager = findPager(viewer.getWindow().getDecorView());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void newsListThenOneItem() throws Exception {
        launch();
        openMenu("News & Notices");
        NewsFragment news = shown(NewsFragment.class);
        waitFor("news", () -> news.newslist.getAdapter() != null);
        assertEquals(4, news.newslist.getAdapter().getCount());
        // The adapter builds row 0 with no recycled view so its labels can be read.
        View first = news.newslist.getAdapter().getView(0, null, news.newslist);
        assertEquals("Winter holidays", ((TextView) first.findViewById(R.id.event_title)).getText().toString());
        assertEquals("Dec", ((TextView) first.findViewById(R.id.event_months)).getText().toString());

        clickRow(news.newslist, 2);
        NewsAndEventDetailFragment item = shown(NewsAndEventDetailFragment.class);
        assertTrue(item.event_detailed_description.getText().toString().startsWith("The sports week runs"));
        assertEquals(View.VISIBLE, item.event_header.getVisibility());
    }

    @Test
    public void servicesListThenOneService() throws Exception {
        launch();
        openMenu("Services & Facilities");
        ServiceAndFacilityFragment services = shown(ServiceAndFacilityFragment.class);
        waitFor("services", () -> services.service_list.getAdapter() != null);
        assertEquals(3, services.service_list.getAdapter().getCount());

        // Row 1 opens the second service, whose detail page is expected to show an image.
        clickRow(services.service_list, 1);
        ServiceDetailFragment service = shown(ServiceDetailFragment.class);
        assertTrue(service.executive_message.getText().toString().startsWith("Twelve buses"));
        assertEquals(View.VISIBLE, service.executive_image.getVisibility());
    }

    // ---- helpers ----

    /**
     * Loads the public menu the way the member drawer does and starts the public drawer it opens;
     * the drawer shows the dashboard first.
     */
    private DashboardFragment launch() throws Exception {
        // LoadPublicMenu runs from a plain activity; the intent it starts is caught from the
        // starter's shadow and used to build the real PublicNavDrawerActivity.
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        new NavigationDrawerFragment.LoadPublicMenu(starter).execute();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent it finds, because lambdas may
        // only capture effectively final locals.
        waitFor("public drawer start", () -> (started[0] = shadowOf(starter).getNextStartedActivity()) != null);
        // setup takes the activity through create, start and resume, so the drawer and its first
        // fragment are in place.
        controller = Robolectric.buildActivity(PublicNavDrawerActivity.class, started[0]).setup();
        activity = controller.get();
        return shown(DashboardFragment.class);
    }

    /** The system recreates the public drawer (a rotation); its drawer starts on the dashboard. */
    private void recreate() throws InterruptedException {
        // controller.recreate destroys this instance and builds another, so activity has to be
        // read again.
        controller.recreate();
        activity = controller.get();
        shown(DashboardFragment.class);
    }

    private void idle() {
        // Runs every task queued on the main looper so far, such as results posted back from
        // background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 seconds of wall time; replies come from another thread, so the loop
        // sleeps 20 ms between polls instead of idling only once.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline on each pass, so a condition that turns
            // true on the last pass still passes; fail throws and ends the loop.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        // Requires both the right type in fullContainer and a created view, because a fragment
        // just committed may not have its view yet.
        waitFor(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fullContainer);
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    private void back() {
        // idle lets the back-stack pop run before the caller looks for the next fragment.
        activity.onBackPressed();
        idle();
    }

    /** Taps the drawer entry with this name. */
    private void openMenu(String name) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.recyclerview);
        // A RecyclerView has no child rows until it is measured and laid out, so the drawer list
        // is given a size first.
        layOut(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            TextView label = row.findViewById(R.id.recipe_textview);
            // contentEquals compares directly with the CharSequence label; rows without a label
            // are skipped.
            if (label != null && name.contentEquals(label.getText())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no laid-out row has a label equal to the name.
        fail("no drawer entry " + name);
    }

    private RecyclerView.ViewHolder row(RecyclerView list, int position) {
        layOut(list);
        // findViewHolderForAdapterPosition returns a holder only for rows inside the laid-out
        // area, and null for rows below it.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void layOut(View view) {
        // An exact size of 720 by 4000 px, taller than a screen, so that lower rows are bound as
        // well.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    private void clickRow(ListView list, int position) {
        // performItemClick needs a row view, which is built fresh from the adapter; the position
        // is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The page of the Executives/Programs tabs with this title, once shown. */
    private ImageAndDescriptionFragment entryPage(String title, int position) throws InterruptedException {
        ExecutiveFragment entries = shown(ExecutiveFragment.class);
        waitFor("entries", () -> entries.viewpager.getAdapter() != null);
        assertEquals(title, entries.tabLayout.getTabAt(position).getText().toString());
        // Jumps to the page without a smooth scroll, then lays out and idles so the pager creates
        // that page.
        entries.viewpager.setCurrentItem(position, false);
        layOut(entries.viewpager);
        idle();
        // The adapter hands back the page it already made for this position.
        return (ImageAndDescriptionFragment) entries.viewpager.getAdapter().instantiateItem(entries.viewpager, position);
    }

    /** The slide shown, or null while the slider has none. */
    private static BaseSliderView slide(SliderLayout slider) {
        // getCurrentSlider throws while there are no slides; that exception becomes null for the
        // wait conditions.
        try {
            return slider.getCurrentSlider();
        } catch (RuntimeException noSlides) {
            return null;
        }
    }

    private static String loadedHtml(WebView view) {
        // The data of the shadow WebView's most recent loadDataWithBaseURL call.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static ViewPager findPager(View view) {
        // Depth-first search of the dialog's view tree; returns the first ViewPager found, or null
        // when there is none.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
