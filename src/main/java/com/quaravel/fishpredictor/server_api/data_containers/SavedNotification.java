package com.quaravel.fishpredictor.server_api.data_containers;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping a field changes the serialized form.
 */
public class SavedNotification implements Serializable {
    public String locationName;
    public String stars;
    public String periodType;
    public String periodTime;
    public String periodDate;
    public long timeOfNotification;

    @Override
    public boolean equals(Object object) {

        // Compares all six fields, including timeOfNotification. A null field on this object
        // throws NullPointerException, while a null on the other side only yields false.
        if ((object != null) && (object instanceof SavedNotification)) {
            SavedNotification otherSavedNotification = (SavedNotification) object;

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
}
