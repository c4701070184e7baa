/*
 * Holds a count per pointId with its edit time, looks a count up by pointId in a list, and defines
 * value equality over all three fields.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class NotificationInfo {
    public int pointId;
    public int pointNum;
    public long editTime;

    /**
     * Scans in order and returns the first matching pointNum; a null list or no match returns 0,
     * the same as an entry whose count is 0.
     */
    public static int getpointNum(int pointId, List<NotificationInfo> list) {
        if (list != null) {
            for (NotificationInfo info : list) {
                if (info.pointId == pointId) {
                    return info.pointNum;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || NotificationInfo.class != o.getClass()) {
            return false;
        }

        NotificationInfo that = (NotificationInfo) o;

        if (pointId != that.pointId) {
            return false;
        }
        if (pointNum != that.pointNum) {
            return false;
        }
        return editTime == that.editTime;

    }

    @Override
    public int hashCode() {
        // Combines all three fields; editTime's high and low halves are XORed into one int, so
        // pointId 1, pointNum 2 and editTime 0 give 31*1+2=33, then 31*33+0=1023.
        int result = pointId;
        result = 31 * result + pointNum;
        result = 31 * result + (int) (editTime ^ (editTime >>> 32));
        return result;
    }
}
