/*
 * Four fixed menu kinds. Their ordinals follow this declaration order, from 0 to 3.
 */
package com.solvonix.kvc.model;

public enum MenuType {
    MAIN_MENU, SUB_MENU, QR_CODE, GCM_NOTIFICATION;
}
