/*
 * Builds the event pager's pages, one EventHomeFragment for each entry of the hosting
 * HomeActivity's filterEventReponseModel list, in list order.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnerex.namgramamnamdesam.EventHomeFragment;
import com.zalnerex.namgramamnamdesam.HomeActivity;

public class AccountEventPagerAdapter extends FragmentStatePagerAdapter {

    public HomeActivity thiz;

    public AccountEventPagerAdapter(FragmentManager fm, HomeActivity accountHomeActivity) {
        super(fm);
        thiz = accountHomeActivity;
    }

    @Override
    public Fragment getItem(int position) {
        return EventHomeFragment.newInstance(thiz.filterEventReponseModel.get(position));
    }

    @Override
    public int getCount() {
        // A missing list gives zero pages, so the pager never calls getItem, which reads the list
        // without a null check.
        if(thiz.filterEventReponseModel!=null){
            return thiz.filterEventReponseModel.size();
        }else{
            return 0;
        }
    }
}
