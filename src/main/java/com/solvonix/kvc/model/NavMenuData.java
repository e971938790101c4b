/*
 * Wraps one MainMenu and its SubMenu list as a parent row of the expandable RecyclerView list. The
 * library reads the children through getChildItemList, and every such row starts collapsed.
 */
package com.solvonix.kvc.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * Expandable list parent item that pairs a user's main menu with its submenus.
 */
public class NavMenuData implements ParentListItem {

    private MainMenu mainMenu;
    private List<SubMenu> subMenuList;

    public NavMenuData(MainMenu mainMenu, List<SubMenu> subMenuList) {
        this.mainMenu = mainMenu;
        this.subMenuList = subMenuList;
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    @Override
    public List<?> getChildItemList() {
        // Hands back the same list reference passed to the constructor, so later changes to that
        // list change the children.
        return subMenuList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
