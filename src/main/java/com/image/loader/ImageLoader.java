/*
 * Wraps the Glide request manager of one context and builds one request at a time: load starts it,
 * each option method swaps in the configured builder, and into starts the load. Pause and resume
 * act on the whole manager, not on one request.
 */
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures into image views through Glide:
 * {@code ImageLoader.with(context).load(url).placeholder(res).into(imageView)}.
 */
public class ImageLoader {

	final RequestManager manager;
	DrawableRequestBuilder<String> request;

	ImageLoader(Context context) {
		manager = Glide.with(context);
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context);
	}

	/**
	 * The loader of the context's screen, for pausing its loads while a list scrolls.
	 */
	public static ImageLoader getInstance(Context context) {
		return new ImageLoader(context);
	}

	/**
	 * Must come before any option method or into, since they all use request and it stays null
	 * until this runs. Each call starts a fresh request.
	 */
	public ImageLoader load(String url) {
		request = manager.load(url);
		return this;
	}

	public ImageLoader centerCrop() {
		request = request.centerCrop();
		return this;
	}

	public ImageLoader placeholder(int resId) {
		request = request.placeholder(resId);
		return this;
	}

	public ImageLoader error(int resId) {
		request = request.error(resId);
		return this;
	}

	public ImageLoader skipMemoryCache(boolean skip) {
		request = request.skipMemoryCache(skip);
		return this;
	}

	public void into(ImageView view) {
		request.into(view);
	}

	/**
	 * Holds back the manager's pending loads until resume is called.
	 */
	public void pause() {
		manager.pauseRequests();
	}

	public void resume() {
		manager.resumeRequests();
	}
}
