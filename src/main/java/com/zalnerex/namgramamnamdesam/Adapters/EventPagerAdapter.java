/*
 * Pages through events by building one EventFragment per entry of the EventActivity's
 * eventsResponseModel.data, handing each fragment this adapter. getItem creates a new fragment on
 * each call, because FragmentStatePagerAdapter may drop pages and ask for them again. The page
 * count is zero while the response or its data array is null.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnerex.namgramamnamdesam.EventActivity;
import com.zalnerex.namgramamnamdesam.EventFragment;

import java.util.LinkedHashMap;

public class EventPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A map from integer to integer that keeps insertion order. It is public and is reachable by
     * the fragments through the adapter they receive.
     */
    public LinkedHashMap<Integer, Integer> shareCount = new LinkedHashMap<>();
    public EventActivity thiz;

    public EventPagerAdapter(FragmentManager fm, EventActivity thiz) {
        super(fm);
        this.thiz = thiz;
    }

    @Override
    public Fragment getItem(int index) {

        return EventFragment.newInstance(thiz.eventsResponseModel.data[index], this);
    }

    @Override
    public int getCount() {
        return thiz.eventsResponseModel == null ? 0 : thiz.eventsResponseModel.data == null ? 0 : thiz.eventsResponseModel.data.length;
    }
}
