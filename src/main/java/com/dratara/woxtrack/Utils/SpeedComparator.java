/*
 * Sorts devices by descending speed: compare(b, a) puts 60 before 45, and equal speeds compare as
 * 0.
 */
package com.dratara.woxtrack.Utils;

import com.dratara.woxtrack.Models.DeviceModel;

import java.util.Comparator;

/**
 * Orders devices fastest first.
 */
public class SpeedComparator implements Comparator<DeviceModel> {
    @Override
    public int compare(DeviceModel a, DeviceModel b) {
        return Integer.compare(b.speed, a.speed);
    }
}
