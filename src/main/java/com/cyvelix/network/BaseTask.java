package com.cyvelix.network;

import android.os.AsyncTask;

/**
 * The help desk's background task: doInBackground off the main thread, onPostExecute on it.
 */
public abstract class BaseTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
}
