package com.quaravel.fishpredictor.core.login.facebookintegration;

import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * This class implements the logic of pulling the detail information about user
 * from Facebook GraphAPI. Then the user info is parsed and processed to MainActivityHolder
 * 
 * 
 */
public abstract class FacebookRequestManager {

    /**
     * One static instance is shared by every call. If a request returns no user, the fields keep
     * the values from the last successful request.
     */
    private static UserData mUserData       = new UserData();

    public static void getUserData(Session _session, final MainActivityHolder _parent) {

        Request getFacebookData = Request.newMeRequest(_session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // A failed or empty Graph response gives a null user, and then no field is
                // overwritten.
                if (user != null) {
                    mUserData.birthDay = user.getBirthday();
                    mUserData.firstName = user.getFirstName();
                    mUserData.lastName = user.getLastName();
                    mUserData.gender = (String) user.getProperty("gender");
                    mUserData.email = (String) user.getProperty("email");
                    mUserData.facebook_id = user.getId();
                }
            }
        });

        RequestBatch userInfoRequest = new RequestBatch(getFacebookData);
        // This runs once the whole batch is done, so processFacebookLogin is reached whether or
        // not the me-request returned a user.
        userInfoRequest.addCallback(new RequestBatch.Callback() {
            @Override
            public void onBatchCompleted(RequestBatch batch) {
                _parent.processFacebookLogin(mUserData);
            }
        });

        // Returns at once; results arrive only through the callbacks above.
        userInfoRequest.executeAsync();
    }
}
