/*
 * Checks under Robolectric that saved sub menus come back only under the main menu they were
 * created with. It covers both member menus, tied to a saved User, and public menus. Each test
 * saves records, reads the parents back from storage, and compares the children's count, order,
 * names and URLs.
 */
package com.solvonix.kvc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.PublicSubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Children of stored main menus, read back through getSubMenuByMainMenu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuChildrenTest {

    @Test
    public void mainMenuReturnsItsOwnSubMenus() {
        User user = new User("a@school.example", "2", false, "ka", "A", "", "", "", 5, 11,
                "", "", "", "", "", "", "", true);
        // Records are saved parent first: the user, then the main menus, then sub menus spread
        // across both parents, so the read has to split them by parent rather than by save order.
        user.save();
        MainMenu files = new MainMenu(user, "My Files", true, "icon");
        files.save();
        MainMenu fee = new MainMenu(user, "Fee", true, "");
        fee.save();
        new SubMenu(files, "Homework", false, "files/homework", "hw.png").save();
        new SubMenu(fee, "Dues", false, "fee/dues", "").save();
        // Notes is saved after Dues, so getting Homework then Notes for My Files shows that
        // filtering by parent keeps the save order within one parent.
        new SubMenu(files, "Notes", true, "").save();

        // Index 0 is expected to be My Files, the first main menu saved; the assertion below
        // checks this.
        MainMenu stored = user.getUserMainMenu().get(0);
        List<SubMenu> children = stored.getSubMenuByMainMenu();

        assertEquals("My Files", stored.getName());
        assertEquals(2, children.size());
        assertEquals("Homework", children.get(0).getName());
        assertEquals("files/homework", children.get(0).getUrl());
        assertEquals("Notes", children.get(1).getName());
        // Fee, the second main menu saved, has only the Dues child, so its count is 1.
        assertEquals(1, user.getUserMainMenu().get(1).getSubMenuByMainMenu().size());
    }

    @Test
    public void publicMainMenuReturnsItsOwnSubMenus() {
        PublicMainMenu about = new PublicMainMenu("About", true, "", "");
        about.save();
        PublicMainMenu gallery = new PublicMainMenu("Gallery", false, "cmsGallery/1", "");
        gallery.save();
        new PublicSubMenu(about, "History", false, "cmsInfo/1", "").save();
        new PublicSubMenu(about, "Executives", false, "cmsInfo/2", "").save();

        // getAll is expected to return About then Gallery, in the order they were saved.
        List<PublicMainMenu> stored = PublicMainMenu.getAll();
        List<PublicSubMenu> children = stored.get(0).getSubMenuByMainMenu();

        assertEquals(2, children.size());
        assertEquals("History", children.get(0).getName());
        assertEquals("cmsInfo/2", children.get(1).getUrl());
        assertEquals("About", children.get(1).getMainMenu().getName());
        // Gallery got no sub menus; isEmpty here also shows that the list comes back empty rather
        // than null.
        assertTrue(stored.get(1).getSubMenuByMainMenu().isEmpty());
        // The static getAll with a parent gives the same two children as the parent's own getter.
        assertEquals(2, PublicSubMenu.getAll(stored.get(0)).size());
    }
}
