/*
 * Contract for a holder's readings: fetch them, or add or remove one target user, each answered as
 * a Response with its error.
 */
package com.daldezo.owly.data.readings;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.Response;

public interface ReadingsDataStore {

    Response<Readings, Throwable> getReadings(User holder);

    Response<Boolean, Throwable> addReading(User targetUser, User holder);

    Response<Boolean, Throwable> removeReading(User targetUser, User holder);

}
