/*
 * Builds and holds the app's one API client. The first getInstance call creates a Retrofit
 * TwitterService against Endpoints.getBaseUrl(). That service reads the API's models and paged
 * responses through custom Gson deserializers and returns RxJava 2 types. The single service is
 * handed to seven repositories, so they all share its base url, converter and call adapter.
 */
package com.daldezo.owly.api;

import com.daldezo.owly.api.deserializers.JsonConvertableDeserializer;
import com.daldezo.owly.api.deserializers.lists.ListsResponseDeserializer;
import com.daldezo.owly.api.deserializers.tweets.TweetsResponseDeserializer;
import com.daldezo.owly.api.deserializers.users.UsersResponseDeserializer;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.daldezo.owly.api.model.responses.media.MediaUploadResponse;
import com.daldezo.owly.api.model.responses.tweets.TweetsResponse;
import com.daldezo.owly.api.model.responses.users.Categories;
import com.daldezo.owly.api.model.responses.users.Followers;
import com.daldezo.owly.api.model.responses.users.Followings;
import com.daldezo.owly.api.model.responses.users.FollowingsLightweight;
import com.daldezo.owly.api.model.responses.users.MutedUsers;
import com.daldezo.owly.api.model.responses.users.SearchUsers;
import com.daldezo.owly.api.model.responses.users.UserSuggestions;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.api.repositories.AuthRepository;
import com.daldezo.owly.api.repositories.DirectMessagesRepository;
import com.daldezo.owly.api.repositories.ListsRepository;
import com.daldezo.owly.api.repositories.SavedSearchesRepository;
import com.daldezo.owly.api.repositories.TrendsRepository;
import com.daldezo.owly.api.repositories.TweetsRepository;
import com.daldezo.owly.api.repositories.UsersRepository;
import com.daldezo.owly.api.repositories.concrete.AuthRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.DirectMessagesRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.ListsRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.SavedSearchesRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.TrendsRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.TweetsRepositoryImpl;
import com.daldezo.owly.api.repositories.concrete.UsersRepositoryImpl;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.model.SavedSearch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's client of the social network's API: one service against the base url that
 * Endpoints reads from the settings, and the repositories that make its calls.
 */
public final class TwitterAPI
{
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built client.
     */
    private static volatile TwitterAPI instance;

    private final UsersRepository mUsersRepository;
    private final TweetsRepository mTweetsRepository;
    private final ListsRepository mListsRepository;
    private final TrendsRepository mTrendsRepository;
    private final DirectMessagesRepository mDirectMessagesRepository;
    private final SavedSearchesRepository mSavedSearchesRepository;
    private final AuthRepository mAuthRepository;

    private TwitterAPI()
    {
        // The base url is read once here, and the service keeps it for the life of the instance.
        // If no url is set, getBaseUrl throws and the constructor fails; instance then stays null,
        // so the next getInstance call tries again.
        final TwitterService service = new Retrofit.Builder()
                .baseUrl(Endpoints.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TwitterService.class);

        // Every repository receives the same service object, which is created only here.
        mUsersRepository = new UsersRepositoryImpl(service);
        mTweetsRepository = new TweetsRepositoryImpl(service);
        mListsRepository = new ListsRepositoryImpl(service);
        mTrendsRepository = new TrendsRepositoryImpl(service);
        mDirectMessagesRepository = new DirectMessagesRepositoryImpl(service);
        mSavedSearchesRepository = new SavedSearchesRepositoryImpl(service);
        mAuthRepository = new AuthRepositoryImpl(service);
    }

    public static TwitterAPI getInstance()
    {
        // The first check runs without the lock, so calls after creation never block. The second
        // check inside the lock stops two threads that both saw null from building two clients.
        if(instance == null)
        {
            synchronized(TwitterAPI.class)
            {
                if(instance == null)
                {
                    instance = new TwitterAPI();
                }
            }
        }

        return instance;
    }

    /**
     * The API's models read themselves from its JSON (their fields are named otherwise).
     */
    private static Gson createGson()
    {
        // Types not registered here fall back to Gson's default mapping of JSON keys to field
        // names.
        return new GsonBuilder()
                .registerTypeAdapter(User.class, new JsonConvertableDeserializer<>(User.class))
                .registerTypeAdapter(Tweet.class, new JsonConvertableDeserializer<>(Tweet.class))
                .registerTypeAdapter(List.class, new JsonConvertableDeserializer<>(List.class))
                .registerTypeAdapter(Relationship.class, new JsonConvertableDeserializer<>(Relationship.class))
                .registerTypeAdapter(TrendsLocation.class, new JsonConvertableDeserializer<>(TrendsLocation.class))
                .registerTypeAdapter(Categories.class, new JsonConvertableDeserializer<>(Categories.class))
                .registerTypeAdapter(SavedSearch.class, new JsonConvertableDeserializer<>(SavedSearch.class))
                .registerTypeAdapter(MediaUploadResponse.class, new JsonConvertableDeserializer<>(MediaUploadResponse.class))
                .registerTypeAdapter(TweetsResponse.class, new TweetsResponseDeserializer())
                .registerTypeAdapter(ListsResponse.class, new ListsResponseDeserializer())
                .registerTypeAdapter(UsersResponse.class, new UsersResponseDeserializer(UsersResponse.class))
                .registerTypeAdapter(Followers.class, new UsersResponseDeserializer(Followers.class))
                .registerTypeAdapter(Followings.class, new UsersResponseDeserializer(Followings.class))
                .registerTypeAdapter(FollowingsLightweight.class, new UsersResponseDeserializer(FollowingsLightweight.class))
                .registerTypeAdapter(MutedUsers.class, new UsersResponseDeserializer(MutedUsers.class))
                .registerTypeAdapter(SearchUsers.class, new UsersResponseDeserializer(SearchUsers.class))
                .registerTypeAdapter(UserSuggestions.class, new UsersResponseDeserializer(UserSuggestions.class))
                .create();
    }

    /**
     * Each getter returns the repository built in the constructor, the same object on every call.
     */
    public AuthRepository getAuthRepository()
    {
        return mAuthRepository;
    }

    public DirectMessagesRepository getDirectMessagesRepository()
    {
        return mDirectMessagesRepository;
    }

    public ListsRepository getListsRepository()
    {
        return mListsRepository;
    }

    public SavedSearchesRepository getSavedSearchesRepository()
    {
        return mSavedSearchesRepository;
    }

    public TrendsRepository getTrendsRepository()
    {
        return mTrendsRepository;
    }

    public TweetsRepository getTweetsRepository()
    {
        return mTweetsRepository;
    }

    public UsersRepository getUsersRepository()
    {
        return mUsersRepository;
    }
}
