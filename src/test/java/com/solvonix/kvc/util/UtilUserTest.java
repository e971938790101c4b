/*
 * Checks Util's handling of stored users and their menus by saving User, MainMenu and SubMenu rows
 * directly and reading them back through the model getters and Util. saveUser builds each user
 * with the same fixed fields except the email, user id, key and active flag. names turns menu rows
 * into name lists that can be compared. The first test asserts that no active user exists before
 * anything is saved.
 */
package com.solvonix.kvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Util's rules for stored users, on the app's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilUserTest {

    /**
     * Saves and returns a user whose display name comes from the id, so id 11 gives "Name 11";
     * every other constructor argument is fixed.
     */
    private static User saveUser(String email, int userId, String key, boolean active) {
        User user = new User(email, "2", false, key, "Name " + userId, "", "", "", 5, userId,
                "", "", "", "", "", "", "", active);
        user.save();
        return user;
    }

    /**
     * Takes getName from MainMenu rows and casts any other row to SubMenu, so a list holding
     * another type would throw ClassCastException.
     */
    private static List<String> names(List<? extends Object> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(row instanceof MainMenu ? ((MainMenu) row).getName() : ((SubMenu) row).getName());
        }
        return names;
    }

    @Test
    public void updateAllUserLeavesExactlyTheGivenUserActive() {
        assertNull(Util.getCurrentActiveUser());
        saveUser("a@school.example", 11, "ka", true);
        User second = saveUser("b@school.example", 12, "kb", false);
        saveUser("c@school.example", 13, "kc", true);

        // Two of the three users start active and the chosen one starts inactive, so the count
        // below shows that updateAllUser clears the others as well as setting this one.
        Util.updateAllUser(second);

        int active = 0;
        for (User user : User.getAll()) {
            if (user.isCurrent_active()) {
                active++;
            }
        }
        assertEquals(1, active);
        assertEquals("b@school.example", Util.getCurrentActiveUser().getEmail());
    }

    @Test
    public void clearUserMenusRemovesOnlyThatUsersMenusAndSubMenus() {
        User user = saveUser("a@school.example", 11, "ka", true);
        User other = saveUser("b@school.example", 12, "kb", false);
        MainMenu files = new MainMenu(user, "My Files", true, "icon");
        files.save();
        new SubMenu(files, "Folders", false, "files/list", "").save();
        new MainMenu(user, "Fee", false, "fee", "").save();
        MainMenu otherMenu = new MainMenu(other, "Remarks", true, "");
        otherMenu.save();
        new SubMenu(otherMenu, "Remarks", false, "remarks", "").save();

        // getCurrentActiveUser resolves to user here because it is the only row saved as active.
        Util.clearUserMenus(Util.getCurrentActiveUser());

        assertTrue(user.getUserMainMenu().isEmpty());
        // Compares by name, so the only MainMenu left must match other's single menu.
        assertEquals(names(other.getUserMainMenu()), names(MainMenu.getAll()));
        // The submenu under files goes with its menu, and only the one under otherMenu, with url
        // "remarks", remains.
        assertEquals(1, SubMenu.getAll().size());
        assertEquals("remarks", SubMenu.getAll().get(0).getUrl());
    }

    @Test
    public void logoutKeepsTheUserAndClearsItsKey() {
        User user = saveUser("a@school.example", 11, "ka", true);

        Util.clearLogoutData(user);

        // Logout keeps the row: exactly one user is left, with an empty key and still marked
        // active.
        assertEquals(1, User.getAll().size());
        assertEquals("", User.getAll().get(0).getKey());
        assertTrue(User.getAll().get(0).isCurrent_active());
    }

    @Test
    public void updatePreviousUserCopiesTheKeyToRowsWithTheSameEmail() {
        User user = saveUser("a@school.example", 11, "old", true);
        // Two rows share the first email but have different keys, while the third has another
        // email and stays inactive, so the assertions show which rows updatePreviousUser touches.
        saveUser("a@school.example", 11, "older", false);
        saveUser("b@school.example", 12, "kb", false);
        // The new key is set only on the in-memory object, and updatePreviousUser has to carry it
        // to the stored rows.
        user.setKey("fresh");

        Util.updatePreviousUser(user);

        List<User> users = User.getAll();
        // Assumes User.getAll returns rows in insertion order: indexes 0 and 1 are the rows with
        // the shared email and index 2 is the other one.
        assertEquals("fresh", users.get(0).getKey());
        assertEquals("fresh", users.get(1).getKey());
        assertEquals("kb", users.get(2).getKey());
        assertFalse(users.get(2).isCurrent_active());
    }
}
