package com.daldezo.owly.util.mappers;

import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.util.CommonParameters;

/**
 * Turns the parameters a screen loads its data with into the data stores' parameters.
 */
public final class ParamsMapper {

    private ParamsMapper() {
    }

    /**
     * Both kinds mark unset values the same way, so they are copied over as they are. The caller
     * adds the account and builds.
     */
    public static Params.Builder toDataParamsBuilder(final CommonParameters parameters) {
        return new Params.Builder()
            .tweetsType(parameters.getTweetsType())
            .offset(parameters.getOffset())
            .limit(parameters.getLimit())
            .page(parameters.getPage())
            .holderId(parameters.getHolderId())
            .authorId(parameters.getAuthorId())
            .cursor(parameters.getCursor())
            .listId(parameters.getListId())
            .sinceId(parameters.getSinceId())
            .maxId(parameters.getMaxId())
            .searchQuery(parameters.getSearchQuery())
            .trendSet(parameters.getTrendSet())
            .trendsGeocode(parameters.getTrendsGeocode())
            .users(parameters.getUsers())
            .fetchAllHomeTimelineTweets(parameters.shouldFetchAllHomeTimelineTweets());
    }

}
