package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain stand-in for the Facebook SDK 3 RequestBatch (the SDK can't be had here): executeAsync
 * runs its requests, then its callbacks, later on the main thread.
 */
public class RequestBatch {
    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }

    private final List<Request> requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public RequestBatch(Request... requests) {
        this.requests = Arrays.asList(requests);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests)
                    request.run();
                for (Callback callback : callbacks)
                    callback.onBatchCompleted(RequestBatch.this);
            }
        });
    }
}
