package com.daldezo.owly.api.util;

import java.util.Locale;

/**
 * The paging and content options of an API request: page or cursor, the number of items, the id
 * bounds of a timeline page, the language, and whether entities and statuses are included.
 */
public class Params
{
    public static final int DEFAULT_LIMIT = 20;

    private final int page;
    private final int limit;
    private final long nextCursor;
    private final long sinceId;
    private final long maxId;
    private final String language;
    private final boolean shouldIncludeEntities;
    private final boolean shouldIncludeUserEntities;
    private final boolean shouldSkipStatus;

    private Params(final Builder builder)
    {
        this.page = builder.page;
        this.limit = builder.limit;
        this.nextCursor = builder.nextCursor;
        this.sinceId = builder.sinceId;
        this.maxId = builder.maxId;
        this.language = builder.language;
        this.shouldIncludeEntities = builder.shouldIncludeEntities;
        this.shouldIncludeUserEntities = builder.shouldIncludeUserEntities;
        this.shouldSkipStatus = builder.shouldSkipStatus;
    }

    public String getLanguage()
    {
        return language;
    }

    public int getLimit()
    {
        return limit;
    }

    /**
     * Only tweets up to this id (included) are wanted, or -1 for no bound.
     */
    public long getMaxId()
    {
        return maxId;
    }

    /**
     * The cursor of the page wanted; -1 is the first page.
     */
    public long getNextCursor()
    {
        return nextCursor;
    }

    public int getPage()
    {
        return page;
    }

    /**
     * Only tweets newer than this id are wanted, or -1 for no bound.
     */
    public long getSinceId()
    {
        return sinceId;
    }

    public boolean shouldIncludeEntities()
    {
        return shouldIncludeEntities;
    }

    public boolean shouldIncludeUserEntities()
    {
        return shouldIncludeUserEntities;
    }

    public boolean shouldSkipStatus()
    {
        return shouldSkipStatus;
    }

    public static class Builder
    {
        private int page = 1;
        private int limit = DEFAULT_LIMIT;
        private long nextCursor = -1;
        private long sinceId = -1;
        private long maxId = -1;
        private String language = Locale.getDefault().getLanguage();
        private boolean shouldIncludeEntities = true;
        private boolean shouldIncludeUserEntities = true;
        private boolean shouldSkipStatus = true;

        public Builder page(final int page)
        {
            this.page = page;
            return this;
        }

        /**
         * A limit of 0 or less keeps the default.
         */
        public Builder limit(final int limit)
        {
            this.limit = (limit > 0) ? limit : DEFAULT_LIMIT;
            return this;
        }

        public Builder cursor(final long nextCursor)
        {
            this.nextCursor = nextCursor;
            return this;
        }

        public Builder sinceId(final long sinceId)
        {
            this.sinceId = sinceId;
            return this;
        }

        public Builder maxId(final long maxId)
        {
            this.maxId = maxId;
            return this;
        }

        public Builder language(final String language)
        {
            this.language = language;
            return this;
        }

        public Builder includeEntities(final boolean shouldIncludeEntities)
        {
            this.shouldIncludeEntities = shouldIncludeEntities;
            return this;
        }

        public Builder includeUserEntities(final boolean shouldIncludeUserEntities)
        {
            this.shouldIncludeUserEntities = shouldIncludeUserEntities;
            return this;
        }

        public Builder skipStatus(final boolean shouldSkipStatus)
        {
            this.shouldSkipStatus = shouldSkipStatus;
            return this;
        }

        public Params build()
        {
            return new Params(this);
        }
    }
}
