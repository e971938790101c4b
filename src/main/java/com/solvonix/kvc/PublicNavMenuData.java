/*
 * Pairs one main menu entry with its submenus so the expandable RecyclerView library can treat
 * them as a parent row and its children. Groups start collapsed.
 */
package com.solvonix.kvc;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class PublicNavMenuData implements ParentListItem {

    private PublicMainMenu mainMenu;
    private List<PublicSubMenu> subMenuList;

    public PublicNavMenuData(PublicMainMenu mainMenu, List<PublicSubMenu> subMenuList) {
        this.mainMenu = mainMenu;
        this.subMenuList = subMenuList;
    }

    public PublicMainMenu getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(PublicMainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    public List<PublicSubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<PublicSubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the same list as getSubMenuList, so setSubMenuList changes which children the
        // adapter sees.
        return subMenuList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed until the user expands it.
        return false;
    }
}
