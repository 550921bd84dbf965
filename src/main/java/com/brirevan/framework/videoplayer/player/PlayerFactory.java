/*
 * Creates player managers from a configurable class and records each one under the integer scene
 * it was made for, so they can be released one at a time, per scene or all together. All state
 * lives in two static fields, and every method is synchronized on the class, so creating,
 * releasing and clearing never interleave. getPlayManager appends the new manager to its scene's
 * list. The release and clear methods call release on managers and drop them from the map,
 * removing a scene's entry once nothing is left under it.
 */
package com.brirevan.framework.videoplayer.player;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Makes the player managers the video managers play through, of the class set with
 * {@link #setPlayManager} ({@link IjkPlayerManager} by default), and keeps track of them per play
 * scene so that a scene's players can all be released at once.
 */
public class PlayerFactory {

    private static final String TAG = "PlayerFactory";

    /**
     * Null until setPlayManager is called; while it is null, getPlayManager builds a plain
     * IjkPlayerManager.
     */
    private static Class<? extends IjkPlayerManager> sPlayManagerClass;

    /**
     * Maps a scene number to the managers made for it, in creation order. A key is present only
     * while its list is non-empty: getPlayManager always adds after creating, releasePlayManager
     * removes emptied lists, and the clear methods remove whole entries.
     */
    private static final Map<Integer, List<IjkPlayerManager>> sPlayerManagers = new HashMap<>();

    public static synchronized void setPlayManager(Class<? extends IjkPlayerManager> playManager) {
        sPlayManagerClass = playManager;
    }

    /**
     * Makes a new player manager for the scene. If the configured class cannot be made, an
     * {@link IjkPlayerManager} is used instead.
     */
    public static synchronized IjkPlayerManager getPlayManager(int playScenes) {
        IjkPlayerManager playerManager = null;
        if (sPlayManagerClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; a class without one
                // lands in the catch below and the default manager is used.
                playerManager = sPlayManagerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                LogUtil.w(TAG, "cannot create " + sPlayManagerClass + ", using IjkPlayerManager", e);
            }
        }
        if (playerManager == null) {
            playerManager = new IjkPlayerManager();
        }
        List<IjkPlayerManager> list = sPlayerManagers.get(playScenes);
        if (list == null) {
            list = new ArrayList<>();
            sPlayerManagers.put(playScenes, list);
        }
        list.add(playerManager);
        return playerManager;
    }

    /**
     * Releases one player manager and forgets it.
     */
    public static synchronized void releasePlayManager(int playScenes, IjkPlayerManager playerManager) {
        if (playerManager == null) {
            return;
        }
        // The manager is released before its scene's list is consulted, so it is released even
        // when that scene has no list.
        playerManager.release();
        List<IjkPlayerManager> list = sPlayerManagers.get(playScenes);
        if (list != null) {
            list.remove(playerManager);
            if (list.isEmpty()) {
                sPlayerManagers.remove(playScenes);
            }
        }
    }

    /**
     * Releases every player manager made for the scene.
     */
    public static synchronized void clearPlayerManager(int playScenes) {
        // The entry is taken out before any release runs, so the scene is forgotten even if a
        // release throws partway through the list.
        List<IjkPlayerManager> list = sPlayerManagers.remove(playScenes);
        if (list == null) {
            return;
        }
        LogUtil.i(TAG, "clearPlayerManager scenes:" + playScenes + " count:" + list.size());
        for (IjkPlayerManager playerManager : list) {
            playerManager.release();
        }
    }

    /**
     * Releases every player manager of every scene.
     */
    public static synchronized void clearPlayerManagerAll() {
        Iterator<Map.Entry<Integer, List<IjkPlayerManager>>> it = sPlayerManagers.entrySet().iterator();
        while (it.hasNext()) {
            for (IjkPlayerManager playerManager : it.next().getValue()) {
                playerManager.release();
            }
            // Removing through the iterator drops each entry after its managers are released, and
            // lets the map change during the loop without a ConcurrentModificationException.
            it.remove();
        }
    }
}
