package com.daldezo.owly.repositories.readings;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.Response;

import io.reactivex.Single;

/**
 * The users a signed-in user reads (whose tweets make up the home feed).
 */
public interface ReadingsRepository {

    Single<Response<Readings, Throwable>> getReadings(User signedInUser);

    Response<Readings, Throwable> getReadingsSync(User signedInUser);

    Single<Response<Boolean, Throwable>> addReading(User targetUser, User signedInUser);

    Single<Response<Boolean, Throwable>> removeReading(User targetUser, User signedInUser);

}
