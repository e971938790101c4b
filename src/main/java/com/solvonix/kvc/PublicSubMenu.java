/*
 * Stores second-level navigation entries through ActiveAndroid, each tied to a PublicMainMenu by
 * that entry's row id in the PublicMainMenu column. One query returns the children of a given main
 * entry, and another returns all rows. Unlike the main menu, names carry no unique constraint, so
 * the same name may appear under several parents. isSelected is not stored and resets to false on
 * load.
 */
package com.solvonix.kvc;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "PublicSubMenu")
public class PublicSubMenu extends Model {
    /**
     * The parent needs a row id for this column to hold one, so it has to be saved before this
     * entry.
     */
    @Column(name = "PublicMainMenu")
    PublicMainMenu mainMenu;
    @Column
    String name;
    @Column
    boolean isChildren;
    @Column
    String icon;
    @Column
    String url;
    /**
     * Not a column, so it is kept only in memory.
     */
    boolean isSelected;


    public PublicSubMenu() {
    }

    public PublicSubMenu(PublicMainMenu mainMenu, String name, boolean isChildren, String url, String icon) {
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Leaves url null.
     */
    public PublicSubMenu(PublicMainMenu mainMenu, String name, boolean isChildren, String icon) {
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    /**
     * Gives the same rows as mainMenu.getSubMenuByMainMenu(), via an explicit query on the stored
     * id.
     */
    public static List<PublicSubMenu> getAll(PublicMainMenu mainMenu) {
        // The PublicMainMenu column holds the main menu's row id, and mainMenu must not be null.
        return new Select().from(PublicSubMenu.class).where("PublicMainMenu = ?", mainMenu.getId()).execute();
    }

    public static List<PublicSubMenu> getAll() {
        // Returns the submenus of every main entry together, with no grouping.
        return new Select().from(PublicSubMenu.class).execute();
    }

    public PublicMainMenu getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(PublicMainMenu mainMenu) {
        this.mainMenu = mainMenu;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
