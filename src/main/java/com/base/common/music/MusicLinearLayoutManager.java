package com.base.common.music;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the music lists (local, online and effect music, and the compress
 * and convert audio tabs).
 */
public class MusicLinearLayoutManager extends LinearLayoutManager {

    public MusicLinearLayoutManager(Context context) {
        super(context);
    }
}
