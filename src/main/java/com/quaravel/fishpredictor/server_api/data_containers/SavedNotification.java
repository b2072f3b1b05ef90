/*
 * A serializable record of one notification: the location name, the star text, the period type,
 * time and date, and the notification time as a long. equals and hashCode use the same six fields.
 * The class can therefore serve as a map key or set element, and two records match only when every
 * field matches.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import java.io.Serializable;
import java.util.Arrays;

public class SavedNotification implements Serializable {
    // The form the class had before hashCode, so notifications already in alarms still read.
    private static final long serialVersionUID = -4237551616472414193L;
    public String locationName;
    public String stars;
    public String periodType;
    public String periodTime;
    public String periodDate;
    public long timeOfNotification;

    @Override
    public boolean equals(Object object) {

        if ((object != null) && (object instanceof SavedNotification)) {
            SavedNotification otherSavedNotification = (SavedNotification) object;

            // Strings match only on exact content, case included, and the long matches by value.
            // For example, two records that are identical except for timeOfNotification 1000
            // versus 2000 are not equal.
            if (locationName.equals(otherSavedNotification.locationName) &&
                    stars.equals(otherSavedNotification.stars) &&
                    periodType.equals(otherSavedNotification.periodType) &&
                    periodTime.equals(otherSavedNotification.periodTime) &&
                    periodDate.equals(otherSavedNotification.periodDate) &&
                    timeOfNotification == otherSavedNotification.timeOfNotification) {

                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // Made from the same six fields as equals, so equal objects hash alike.
        return Arrays.hashCode(new Object[]{locationName, stars, periodType, periodTime, periodDate, timeOfNotification});
    }
}
