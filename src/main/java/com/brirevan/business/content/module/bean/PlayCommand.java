/*
 * Carries one playback command as an int code plus optional keyed extras, and Obtains keeps a
 * static pool so instances can be reused. obtain takes the pool's first entry or makes a new one,
 * and recycle resets an instance and returns it to the pool.
 */
package com.brirevan.business.content.module.bean;

import android.util.ArrayMap;

import com.brirevan.utils.common.CollectionUtil;

import java.util.LinkedList;

public class PlayCommand {

    /**
     * 是否需要显示当前帧
     */
    public static final String NEED_SHOW_CURRENT_FRAME = "needShowCurrentFrame";

    private int command;
    /**
     * Created on the first setData call; getData answers null for every key until then.
     */
    private ArrayMap<String, Object> data;

    private PlayCommand(int command) {
        this.command = command;
    }

    public void setData(String key, Object data) {
        if (this.data == null) {
            this.data = new ArrayMap<>();
        }
        this.data.put(key, data);
    }

    public int getCommand() {
        return command;
    }

    public Object getData(String key) {
        return data == null ? null : data.get(key);
    }

    public void setCommand(int command) {
        this.command = command;
    }


    public static class Obtains {

        /**
         * recycle adds while the size is at most 10, so the pool can reach 11 entries: at 10 it
         * grows to 11, at 11 the command is not kept.
         */
        private static final int MAX_POOL_SIZE = 10;

        private static LinkedList<PlayCommand> commandPool = new LinkedList<>();

        public static PlayCommand obtain(int command) {
            if (CollectionUtil.isEmpty(commandPool)) {
                return new PlayCommand(command);
            }

            PlayCommand playBiuCommand = commandPool.removeFirst();
            if (playBiuCommand == null) {
                playBiuCommand = new PlayCommand(command);
            }
            playBiuCommand.setCommand(command);
            return playBiuCommand;
        }

        public static void recycle(PlayCommand command) {
            command.command = 0;
            if (command.data != null) {
                command.data.clear();
            }
            if (commandPool.size() <= MAX_POOL_SIZE) {
                commandPool.add(command);
            }
        }
    }
}
