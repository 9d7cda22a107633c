/*
 * Serializable pair of an ad and its callback, passed to PopActivity.launch.
 */
package com.android.library.self.model;

import com.android.library.self.listener.AdCallback;

import java.io.Serializable;

public final class PopParams implements Serializable {

    public AdInfo info;

    public AdCallback callback;
}
