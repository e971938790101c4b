/*
 * ActiveAndroid model for a menu entry, stored in the MainMenu table and linked to a User through
 * the User column. getAll reads every row of the table. getSubMenuByMainMenu returns the SubMenu
 * rows whose MainMenu column points at this entry. isSelected has no @Column, so it lives only in
 * memory and is false on loaded rows. Only the first constructor with arguments sets url; the
 * other two leave it null.
 */
package com.solvonix.kvc.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "MainMenu")
public class MainMenu extends Model {
    /**
     * A Model field, which ActiveAndroid saves as the id of the linked User row.
     */
    @Column(name = "User")
    User user;
    @Column
    String name;
    @Column
    boolean isChildren;
    @Column
    String icon;
    @Column
    String url;

    /**
     * Not saved to the table; used for in-memory selection state only.
     */
    boolean isSelected;

    /**
     * The no-argument constructor ActiveAndroid uses to build instances when it loads rows.
     */
    public MainMenu() {

    }

    /**
     * Argument order here is url, then icon. The next two constructors take icon only.
     */
    public MainMenu(User user, String name, boolean isChildren, String url, String icon) {
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    public MainMenu(User user, String name, boolean isChildren, String icon, boolean isSelected) {
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
        this.isSelected = isSelected;
    }

    public MainMenu(User user, String name, boolean isChildren, String icon) {
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    public static List<MainMenu> getAll() {
        return new Select().from(MainMenu.class).execute();
    }

    /**
     * Queries SubMenu rows whose MainMenu column holds this entry's id. The result is an empty
     * list when there are none.
     */
    public List<SubMenu> getSubMenuByMainMenu() {
        return getMany(SubMenu.class, "MainMenu");
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChildren() {
        return isChildren;
    }

    public void setChildren(boolean children) {
        isChildren = children;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
