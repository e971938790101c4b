/*
 * Holds one drawer menu entry: the label and the web URL, both changeable after construction. It
 * does no checks, so either value may be null.
 */
package com.solvonix.kvc.view.drawer;

public class NavigationItem {
    private String menuName;
    private String webUrl;

    public NavigationItem(String menuName, String webUrl) {
        this.menuName = menuName;
        this.webUrl = webUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
