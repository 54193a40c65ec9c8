package com.daldezo.owly.player;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's players by key (the video URL), so a video can move between screens and list
 * items without starting over.
 */
public final class PlayerHolder {

    private static volatile PlayerHolder sInstance;

    private final Context mContext;

    private final Map<String, Player> mPlayers;


    private PlayerHolder(final Context context) {
        mContext = context.getApplicationContext();
        mPlayers = new HashMap<>();
    }

    public static PlayerHolder getInstance(@NonNull final Context context) {
        if(sInstance == null) {
            synchronized(PlayerHolder.class) {
                if(sInstance == null) {
                    sInstance = new PlayerHolder(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * The player kept for the key, or a new one (not yet initialized) kept from now on.
     */
    public Player getOrInitPlayer(@NonNull final String key) {
        Player player = mPlayers.get(key);

        if(player == null) {
            mPlayers.put(key, player = new Player(mContext));
        }

        return player;
    }

    public boolean hasPlayer(final String key) {
        return mPlayers.containsKey(key);
    }

    public Player getPlayer(final String key) {
        return mPlayers.get(key);
    }

    /**
     * Forgets the player kept for the key and frees it.
     */
    public void remove(final String key) {
        final Player player = mPlayers.remove(key);

        if(player != null) {
            player.release();
        }
    }

}
