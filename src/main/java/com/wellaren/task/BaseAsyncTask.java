package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task: onPreExecute and onPostExecute run on the main thread, doInBackground on a
 * worker. Tasks run one after another in the order they were started.
 */
public abstract class BaseAsyncTask {
	//region Status
	public enum Status { PENDING, RUNNING, FINISHED }
	//endregion

	//region Public Fields
	public volatile Status status = Status.PENDING;
	//endregion

	//region Private Fields
	private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
		@Override
		protected void onPreExecute() {
			status = BaseAsyncTask.Status.RUNNING;
			BaseAsyncTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return BaseAsyncTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				BaseAsyncTask.this.onPostExecute(result);
			} finally {
				status = BaseAsyncTask.Status.FINISHED;
			}
		}

		@Override
		protected void onCancelled() {
			status = BaseAsyncTask.Status.FINISHED;
			BaseAsyncTask.this.onCancelled();
		}
	};
	//endregion

	//region BaseAsyncTask
	public void execute(Void... params) {
		task.execute(params);
	}

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();
	//endregion
}
