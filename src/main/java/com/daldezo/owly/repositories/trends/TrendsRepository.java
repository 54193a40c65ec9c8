package com.daldezo.owly.repositories.trends;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.List;

import io.reactivex.Single;

/**
 * The trends a signed-in user has set up, and which of them are of interest (selected).
 */
public interface TrendsRepository {

    Response<TrendSet, Throwable> getAllTrendsSync(User signedInUser);

    Response<TrendSet, Throwable> getSelectedTrendsSync(User signedInUser);

    Single<Response<Trend, Throwable>> addOrUpdateTrend(Trend trend, User signedInUser);

    Single<Response<List<Trend>, Throwable>> removeTrends(List<Trend> trends, User signedInUser);

}
