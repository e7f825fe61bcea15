/*
 * Reads and writes a bit-flag user status held by the application object, reached through parallel
 * overloads for an activity or a fragment. Every check treats a status of -1 as needing action.
 * Per the layout comment, bit value 1 marks the phone and bit value 2 marks the license.
 */
package com.dramevia.android.utils;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.fragment.BaseFragment;

public class UserStatusHelper {

    /*
    xxx0 0 - phone has been accepted, 1 - not accepted.
    xx0x 0 - license has been accepted, 1 - not accepted.
    */

    public static boolean isCheckPhoneNeeded(BaseActivity act) {
        int intValue = getIntValue(act);
        // Tests the lowest bit, so status 3 needs a phone check and status 2 does not.
        return intValue == -1 || (intValue & 1) == 1;
    }

    /**
     * Clears bit value 1, keeps bit values 2 and 4, then sets bit value 1 when isBlock is true.
     * Status 7 with false becomes 6. A status of -1 becomes 6 or 7, so after any write the -1
     * marker is gone.
     */
    public static void isBlocked(BaseActivity act, boolean isBlock) {
        int currentValue = getIntValue(act);
        int userStatusIntValue = currentValue & 6;
        if (isBlock) {
            userStatusIntValue |= 1;
        }
        setNewValue(act, userStatusIntValue);
    }
	
	public static boolean isCheckLicenseNeeded(BaseActivity act) {
        int intValue = getIntValue(act);
        // Any status with bit value 2 set, such as 2, 3 or 6, needs a license check.
        return intValue == -1 || (intValue & 2) != 0;
    }

    public static boolean isBlocked(BaseActivity act) {
        int intValue = getIntValue(act);
        return intValue == -1 || (intValue & 2) == 1;
    }

    public static int getIntValue(BaseActivity act) {
        DrameViaApplication application = act.getDrameViaApplication();
        return application.getCurrentUserStatus();
    }

    /**
     * Overwrites the whole status. A caller changing one flag must first read, mask and merge, as
     * isBlocked(act, boolean) does.
     */
    public static void setNewValue(BaseActivity act, int userStatusIntValue) {
        DrameViaApplication application = act.getDrameViaApplication();
        application.setCurrentUserStatus(userStatusIntValue);
    }

    public static boolean isCheckPhoneNeeded(BaseFragment fr) {
        int intValue = getIntValue(fr);
        return intValue == -1 || (intValue & 1) == 1;
    }

    public static boolean isCheckLicenseNeeded(BaseFragment fr) {
        int intValue = getIntValue(fr);
        return intValue == -1 || (intValue & 2) != 0;
    }

    public static boolean isBlocked(BaseFragment fr) {
        int intValue = getIntValue(fr);
        return intValue == -1 || (intValue & 2) == 1;
    }

    public static int getIntValue(BaseFragment fr) {
        int intVal;
        DrameViaApplication application = fr.getDrameViaApplication();
        intVal = application.getCurrentUserStatus();
        return intVal;
    }

    public static void setNewValue(BaseFragment fr, int userStatusIntValue) {
        DrameViaApplication application = fr.getDrameViaApplication();
        application.setCurrentUserStatus(userStatusIntValue);
    }
}
