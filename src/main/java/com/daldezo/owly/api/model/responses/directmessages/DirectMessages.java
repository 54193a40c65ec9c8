/*
 * Pairs a list of DirectMessage objects with the ApiResponse that carried them, so paging ids and
 * cursors travel with the messages. The no-argument constructor starts with an empty list. The
 * response stays null until setApiResponse is called, and hasApiResponse tells the two states
 * apart.
 */
package com.daldezo.owly.api.model.responses.directmessages;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.responses.ApiResponse;

import java.util.ArrayList;

public class DirectMessages
{
    private ArrayList<DirectMessage> mDirectMessages;
    private ApiResponse mApiResponse;

    public DirectMessages()
    {
        this(new ArrayList<>());
    }


    public DirectMessages(final ArrayList<DirectMessage> directMessages)
    {
        mDirectMessages = directMessages;
    }


    public ArrayList<DirectMessage> getDirectMessages()
    {
        return mDirectMessages;
    }


    public ApiResponse getApiResponse()
    {
        return mApiResponse;
    }


    public boolean hasApiResponse()
    {
        return (mApiResponse != null);
    }


    public void setDirectMessages(final ArrayList<DirectMessage> directMessages)
    {
        mDirectMessages = directMessages;
    }


    public void setApiResponse(final ApiResponse apiResponse)
    {
        mApiResponse = apiResponse;
    }
}
