package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger app; its title comes from the manifest.
 */
public class ForumSignInActivity extends AppCompatActivity {
}
