package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.wellaren.manager.ThemeManager;
import com.wellaren.manager.forum.ForumPreferences;
import com.wellaren.manager.forum.ForumSessionManager;

/**
 * The app's Application: holds the managers that every screen reaches through its context.
 */
public class ApplicationContext extends Application {
	//region Public Fields
	public ThemeManager themeManager;
	public ForumSessionManager forumSessionManager;
	public ForumPreferences forumPreferences;
	//endregion

	//region Application
	@Override
	public void onCreate() {
		super.onCreate();
		// Without native libraries (a JVM host) Fresco runs with its Java decoders only.
		if (getApplicationInfo().nativeLibraryDir == null) SoLoader.setInTestMode();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());

		themeManager = new ThemeManager(this);
		forumSessionManager = new ForumSessionManager(this);
		forumPreferences = new ForumPreferences(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// Screens are started from this context, outside any activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
	//endregion
}
