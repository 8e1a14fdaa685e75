/*
 * Plays a chat message's voice attachment when its view is clicked, but only if the file is
 * already on disk. The target's type is checked at click time, so only a ChatMessage target with
 * status 0 does anything. The file is looked up in the voice directory under a name cut from the
 * attachment URL, and a missing file makes the click do nothing.
 */
package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.DirConfig;

import java.io.File;

/**
 * 语音点击
 */
public class AudioClickListener implements View.OnClickListener {
    private Object target;
    private AudioPlayer player;
    private int position;

    public AudioClickListener(Object target, AudioPlayer player, int position) {
        this.target = target;
        this.player = player;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (target instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) target;
            // A null player falls back to the shared AudioPlayer, and the field keeps it for later
            // clicks.
            if (player == null) {
                player = AudioPlayer.getInstance();
            }
            if (chatMessage.getStatus() == 0) {
                String url = chatMessage.getAttachment().getUrl();
                // The name is everything after the last '='. For example, "a?id=x1" gives "x1".
                // With no '=', lastIndexOf returns -1 and the whole URL becomes the name.
                String fileName = url.substring(url.lastIndexOf("=")+1, url.length());
                File ex = new File(DirConfig.VOICE_DIR + fileName);
                if (ex.exists()) {
                    player.play(ex.getAbsolutePath());
                }
            }
        }
    }
}
