/*
 * Groups the dashboard's banner, event, gallery and news lists from one reply in a single object.
 * The getters return the same list references given to the constructor, without copying them or
 * checking for null.
 */
package com.solvonix.kvc.publicfragments;

import java.util.List;

/**
 * The four lists of cmsDashboard/; the services are the dashboard's event list.
 */
public class DashboardHelper {

    private List<BannerHelper> bannerList;
    private List<Service> eventList;
    private List<GalleryHelper> gallarylist;
    private List<EventAndNewsHelper> newsList;

    public DashboardHelper(List<BannerHelper> bannerList, List<Service> eventList,
                           List<GalleryHelper> gallarylist, List<EventAndNewsHelper> newsList) {
        this.bannerList = bannerList;
        this.eventList = eventList;
        this.gallarylist = gallarylist;
        this.newsList = newsList;
    }

    public List<BannerHelper> getBannerList() {
        return bannerList;
    }

    public List<Service> getEventList() {
        return eventList;
    }

    public List<GalleryHelper> getGallarylist() {
        return gallarylist;
    }

    public List<EventAndNewsHelper> getNewsList() {
        return newsList;
    }
}
