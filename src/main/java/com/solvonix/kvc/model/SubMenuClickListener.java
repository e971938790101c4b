/*
 * Callback invoked with a clicked SubMenu and its position in the list.
 */
package com.solvonix.kvc.model;

public interface SubMenuClickListener {
    public void setSubMenuClicked(SubMenu subMenu, int position);
}
