package com.dratara.woxtrack.Utils;

import com.dratara.woxtrack.Models.DeviceModel;

import java.util.Comparator;

/**
 * Orders devices A to Z, ignoring case.
 */
public class NameComparator implements Comparator<DeviceModel> {
    @Override
    public int compare(DeviceModel a, DeviceModel b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}
