/*
 * Stores entries of the public navigation menu through ActiveAndroid and loads them back. Submenus
 * point to an entry by its row id in their PublicMainMenu column, and getSubMenuByMainMenu follows
 * that link back. Each constructor sets a different subset of fields; fields it skips stay null or
 * false, and isSelected is never stored.
 */
package com.solvonix.kvc;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.solvonix.kvc.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * ActiveAndroid table holding the top-level entries of the public navigation menu. Serializable so
 * the public screens keep their entry in their arguments (the row id is not kept).
 */
@Table(name = "PublicMainMenu")
public class PublicMainMenu extends Model implements Serializable {
    /**
     * Kept as a reference to a User row; no constructor sets it, so it stays null unless assigned
     * before saving.
     */
    @Column(name = "User")
    User user;
    /**
     * Names must differ across rows because of the unique constraint.
     */
    @Column(unique = true)
    String name;
    @Column
    boolean isChildren;
    @Column
    String icon;
    @Column
    String url;

    boolean isSelected;


    public PublicMainMenu() {
    }

    public PublicMainMenu(String name, boolean isChildren, String url, String icon) {
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    public PublicMainMenu(String name, boolean isChildren, String icon, boolean isSelected) {
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
        this.isSelected = isSelected;
    }

    public PublicMainMenu(String name, boolean isChildren, String icon) {
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    public static List<PublicMainMenu> getAll() {
        // Returns every stored entry with no filter by user or name.
        return new Select().from(PublicMainMenu.class).execute();
    }

    public List<PublicSubMenu> getSubMenuByMainMenu() {
        // Finds PublicSubMenu rows whose PublicMainMenu column equals this entry's row id, so it
        // only finds children once this entry has been saved.
        return getMany(PublicSubMenu.class, "PublicMainMenu");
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
