package com.dratara.woxtrack.Utils;

import com.dratara.woxtrack.Models.DeviceModel;

import java.util.Comparator;

/**
 * Orders devices latest update first; times are yyyy-MM-dd HH:mm:ss, so text order is time order.
 */
public class UpdateComparator implements Comparator<DeviceModel> {
    @Override
    public int compare(DeviceModel a, DeviceModel b) {
        return b.time.compareTo(a.time);
    }
}
