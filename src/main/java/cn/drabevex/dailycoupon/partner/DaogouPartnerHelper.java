package cn.drabevex.dailycoupon.partner;

import android.content.Context;

import cn.drabevex.android.user.UserSession;

/**
 * The shopping-guide partner state of the logged-in user.
 */
public class DaogouPartnerHelper {

    /**
     * The partner level of the logged-in user (20 and above: a partner), as
     * {@link UserSession#getPartnerLevel} reads it; 10 when nobody is logged in.
     */
    public static int getUserType(Context context) {
        return UserSession.getPartnerLevel(UserSession.getUser(context));
    }
}
