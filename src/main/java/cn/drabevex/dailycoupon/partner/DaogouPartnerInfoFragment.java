package cn.drabevex.dailycoupon.partner;

import androidx.fragment.app.Fragment;

/**
 * The partner's info block of the account tab. The app's server hands out no partner info, so
 * the block has no view of its own.
 */
public class DaogouPartnerInfoFragment extends Fragment {
}
