package com.facebook;

import com.facebook.model.GraphUser;

import java.util.Map;

/**
 * Plain stand-in for the Facebook SDK 3 Request (the SDK can't be had here): the "me" request
 * answers with the profile the run gives (see Session) while the session is opened, else with no
 * user. It runs inside a RequestBatch.
 */
public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    void run() {
        final Map<String, String> profile = session != null && session.isOpened() ? Session.profile() : null;
        GraphUser user = profile == null ? null : new GraphUser() {
            public String getId() {
                return profile.get("id");
            }

            public String getFirstName() {
                return profile.get("first_name");
            }

            public String getLastName() {
                return profile.get("last_name");
            }

            public String getBirthday() {
                return profile.get("birthday");
            }

            public Object getProperty(String name) {
                return profile.get(name);
            }
        };
        if (callback != null)
            callback.onCompleted(user, new Response());
    }
}
