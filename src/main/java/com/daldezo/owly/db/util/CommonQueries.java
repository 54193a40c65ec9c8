package com.daldezo.owly.db.util;

/**
 * SQL pieces shared by the tables.
 */
public final class CommonQueries {

    private CommonQueries() {
    }


    /**
     * "LIMIT offset, count" for the parameters' offset and limit, or "" when neither is set. An
     * unset offset reads as 0 and an unset limit as no limit (-1).
     */
    public static String getLimitingStatement(final CommonParameters parameters) {
        if((parameters == null) || (!parameters.hasOffset() && !parameters.hasLimit())) {
            return "";
        }

        final int offset = (parameters.getOffset() > 0) ? parameters.getOffset() : 0;
        final int limit = (parameters.getLimit() > 0) ? parameters.getLimit() : -1;

        return (" LIMIT " + offset + ", " + limit);
    }

}
