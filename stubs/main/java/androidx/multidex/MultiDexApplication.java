package androidx.multidex;

// Stand-in for androidx MultiDexApplication: on API 21+ multidex needs nothing, so it is a plain Application.

import android.app.Application;

public class MultiDexApplication extends Application {
}
