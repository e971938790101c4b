/*
 * Stores sub menu rows in the ActiveAndroid SubMenu table, each linked to a MainMenu row through
 * the MainMenu column. It also keeps a selection flag that is not saved with the row.
 */
package com.solvonix.kvc.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Child entry of a MainMenu; the MainMenu column links it to its parent.
 */
@Table(name = "SubMenu")
public class SubMenu extends Model {
    @Column(name = "MainMenu")
    MainMenu mainMenu;
    @Column
    String name;
    @Column
    boolean isChildren;
    @Column
    String icon;
    @Column
    String url;

    boolean isSelected;

    /**
     * ActiveAndroid builds rows from query results through this no-argument constructor.
     */
    public SubMenu() {
    }

    public SubMenu(MainMenu mainMenu, String name, boolean isChildren, String url, String icon) {
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Leaves url null, so getUrl returns null for rows made this way until a url is set.
     */
    public SubMenu(MainMenu mainMenu, String name, boolean isChildren, String icon) {
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    /**
     * Returns every stored sub menu, for all users.
     */
    public static List<SubMenu> getAll() {
        return new Select().from(SubMenu.class).execute();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
