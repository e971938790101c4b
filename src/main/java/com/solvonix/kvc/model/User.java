/*
 * Persists signed-in accounts in the ActiveAndroid User table, with the profile fields, the logo
 * contact fields and the token from the login response. getAll loads every row, and
 * getUserMainMenu queries the MainMenu rows that point back at this one. Setters change only this
 * object; the table sees the change when save is called on it.
 */
package com.solvonix.kvc.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A signed-in account as the login response gives it; key is the session token (empty once logged
 * out) and current_active marks the account the app shows.
 */
@Table(name = "User")
public class User extends Model {
    @Column
    String email;
    @Column
    String package_type;
    @Column
    boolean hoi;
    @Column
    String key;
    @Column
    String name;
    @Column
    String dob;
    @Column
    String photoName;
    @Column
    String photoUrl;
    @Column
    int user_type_id;
    @Column
    int user_id;
    @Column
    String logo;
    @Column
    String logoGpo;
    @Column
    String logoAddress;
    @Column
    String logoPhone;
    @Column
    String logoFax;
    @Column
    String logoEmail;
    @Column
    String logoWebsite;
    @Column
    boolean current_active;

    /**
     * ActiveAndroid builds rows from query results through this no-argument constructor.
     */
    public User() {
    }

    /**
     * Copies the camelCase parameters into the underscore-named columns. Many neighbouring
     * parameters are Strings, so a call must keep this exact order: logoPhone, then logoFax, then
     * logoEmail. Swapped values would not be caught.
     */
    public User(String email, String packageType, boolean hoi, String key, String name,
                String dob, String photoName, String photoUrl, int userTypeId, int userId,
                String logo, String logoGpo, String logoAddress, String logoPhone, String logoFax,
                String logoEmail, String logoWebsite, boolean currentActive) {
        this.email = email;
        this.package_type = packageType;
        this.hoi = hoi;
        this.key = key;
        this.name = name;
        this.dob = dob;
        this.photoName = photoName;
        this.photoUrl = photoUrl;
        this.user_type_id = userTypeId;
        this.user_id = userId;
        this.logo = logo;
        this.logoGpo = logoGpo;
        this.logoAddress = logoAddress;
        this.logoPhone = logoPhone;
        this.logoFax = logoFax;
        this.logoEmail = logoEmail;
        this.logoWebsite = logoWebsite;
        this.current_active = currentActive;
    }

    /**
     * Applies no filter on current_active or key, so accounts that are logged out or inactive are
     * included. Picking one account is left to the caller.
     */
    public static List<User> getAll() {
        return new Select().from(User.class).execute();
    }

    /**
     * Menus whose "User" column references this row.
     */
    public List<MainMenu> getUserMainMenu() {
        // ActiveAndroid's getMany runs a fresh query on each call rather than caching. Menus saved
        // after this object was loaded are therefore included.
        return getMany(MainMenu.class, "User");
    }

    public String getEmail() {
        return email;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public boolean isHoi() {
        return hoi;
    }

    public void setHoi(boolean hoi) {
        this.hoi = hoi;
    }

    public String getKey() {
        return key;
    }

    /**
     * Only the in-memory value changes. The stored row keeps its old key until save is called.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getUserId() {
        return user_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The logo contact setters, like the others here, take effect in the table only after save.
     */
    public void setLogoGpo(String logoGpo) {
        this.logoGpo = logoGpo;
    }

    public void setLogoAddress(String logoAddress) {
        this.logoAddress = logoAddress;
    }

    public void setLogoPhone(String logoPhone) {
        this.logoPhone = logoPhone;
    }

    public void setLogoFax(String logoFax) {
        this.logoFax = logoFax;
    }

    public void setLogoEmail(String logoEmail) {
        this.logoEmail = logoEmail;
    }

    public void setLogoWebsite(String logoWebsite) {
        this.logoWebsite = logoWebsite;
    }

    public boolean isCurrent_active() {
        return current_active;
    }

    /**
     * Sets the flag on this object only. Other User rows keep their own current_active values, and
     * nothing is stored until save.
     */
    public void setCurrent_active(boolean current_active) {
        this.current_active = current_active;
    }
}
