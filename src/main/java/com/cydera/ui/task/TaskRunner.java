/*
 * Drives a Task through onPreExecute, doInBackground, onPostExecute and reset, either all on the
 * calling thread or with doInBackground on an AsyncTask worker and the last two steps back on the
 * main thread. ViewTask adds a spring scale-in of its target view for asynchronous runs. TextTask
 * builds a string in doInBackground and puts it on a Text target. There are also callback-based
 * background work and main-thread posting through one shared Handler.
 */
package com.cydera.ui.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.cydera.ui.Text;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * Runs a {@link Task} either directly or through an AsyncTask, and posts runnables
 * to the main thread.
 */
public class TaskRunner {

    /**
     * Bound to the main looper, so postDefault and postDelayed run their runnables on the UI
     * thread whatever thread calls them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static abstract class Task {
        protected Object[] params;
        protected Context context;
        /**
         * It defaults to false, which sends runTask down the AsyncTask path.
         */
        protected boolean isSynchronous;

        public Task(Context context) {
            this.context = context;
        }

        public Task(Context context, Object... params) {
            this(context);
            this.params = params;
        }

        protected void reset() {
            // runTask calls this after onPostExecute, so a finished task no longer holds its
            // Context and must be given fresh params before reuse.
            params = null; context = null;
        }

        protected void onPreExecute() {
        }

        protected abstract void doInBackground();
        protected abstract void onPostExecute();
    }

    public static abstract class ViewTask extends Task {
        protected View target;
        protected boolean animate;

        public ViewTask(Context context, Object... params) {
            super(context, params);
        }

        /**
         * Returns this so that setting the target can be chained straight into runTask.
         */
        public ViewTask setTarget(View target) {
            this.target = target;
            return this;
        }

        @Override
        protected void reset() {
            super.reset();
            // animate is cleared on each reset, so it has to be set again before every run that
            // should animate.
            animate = false;

            target = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(animate) {
                // Only asynchronous runs shrink the target to zero here, and onPostExecute springs
                // it back to full size.
                if(! isSynchronous) {
                    target.setScaleX(0f);
                    target.setScaleY(0f);
                }
            }
        }

        @Override
        protected void onPostExecute() {
            if(animate) {
                if(! isSynchronous) {
                    // Captured because reset() clears target right after onPostExecute returns,
                    // while the animation keeps running.
                    final View view = target;
                    // The spring starts at 0 and setEndValue(1) starts it moving; clamping stops
                    // overshoot, so the scale stays within 0 to 1, for example 0.5 midway.
                    SpringSystem
                            .create()
                            .createSpring()
                            .setOvershootClampingEnabled(true)
                            .setCurrentValue(0d)
                            .addListener(new SimpleSpringListener() {
                                @Override
                                public void onSpringUpdate(Spring animator) {
                                    final float scale = (float) animator.getCurrentValue();
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);
                                }

                                @Override
                                public void onSpringAtRest(Spring animator) {
                                    // Dropping the listeners at rest releases the captured view.
                                    animator.removeAllListeners();
                                }
                            })
                            .setEndValue(1d);
                }
            }
        }
    }

    public static abstract class TextTask extends ViewTask {

        protected String text;

        public TextTask(Context context, Object... params) {
            super(context, params);
        }

        @Override
        protected void reset() {
            super.reset();
            text = null;
        }

        @Override
        protected void doInBackground() {
            // On the asynchronous path this runs on the worker thread, so buildText must not touch
            // views.
            text = buildText();
        }

        protected abstract String buildText();

        @Override
        protected void onPostExecute() {
            super.onPostExecute();
            // Without a target the built text is discarded; it is only applied when the target is
            // a Text, and any other view gets nothing.
            if(target == null) {
                Log.w("TextTask", "No target has been setted.");
            } else {
                if(text != null) {
                    if(target instanceof Text) {
                        ((Text)target).setText(text);
                    }
                }
            }
        }
    }

    public static void runTask(final Task task) {

        // A synchronous task runs fully on the calling thread, so doInBackground must not block
        // the UI thread if called from there.
        if(task.isSynchronous) {
            // onPreExecute runs on the calling thread in both branches, before any work is handed
            // to the AsyncTask.
            task.onPreExecute();
            task.doInBackground();
            task.onPostExecute();
            task.reset();
        } else {
            task.onPreExecute();
            // The task travels as the AsyncTask parameter and comes back as the result, so
            // onPostExecute gets it on the main thread.
            new AsyncTask<Task, Void, Task>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Task doInBackground(Task... params) {
                    Task task = params[0];
                    task.doInBackground();
                    return task;
                }

                @Override
                protected void onPostExecute(Task task) {
                    // doInBackground always returns its task, so this guard only skips the work
                    // when the result is null.
                    if(task != null) {
                        task.onPostExecute();
                        task.reset();
                    }
                }
            }.execute(task);
        }
    }

    public interface Callback {
        void onBackground();
        void onFinished();
    }

    /**
     * setCallback passes the callback into the anonymous AsyncTask; onBackground runs on the
     * worker, onFinished runs on the main thread, and the reference is then cleared. A null
     * callback makes both steps do nothing.
     */
    public static void runInBackground(Callback callback) {
        new AsyncTask<Void, Void, Void> () {
            private Callback callback;

            public AsyncTask<Void, Void, Void> setCallback(Callback callback) {
                this.callback = callback;
                return this;
            }

            @Override
            protected Void doInBackground(Void... params) {
                if(callback != null) {
                    callback.onBackground();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (callback != null) {
                    callback.onFinished();
                    callback = null;
                }
            }
        }.setCallback(callback).execute();
    }

    public static void postDefault(Runnable runnable) {
        // Fixed delay of 300 milliseconds.
        mainHandler.postDelayed(runnable, 300L);
    }

    public static void postDelayed(Runnable runnable, int duration) {
        // duration is in milliseconds and is widened to long.
        mainHandler.postDelayed(runnable, duration);
    }
}
