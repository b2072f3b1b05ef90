package com.quaravel.fishpredictor.core.login.facebookintegration;

import com.quaravel.fishpredictor.core.ToastMsgManager;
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
     * The profile of the last request; null when that request returned no user.
     */
    private static UserData mUserData       = new UserData();

    public static void getUserData(Session _session, final MainActivityHolder _parent) {

        Request getFacebookData = Request.newMeRequest(_session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // A failed or empty Graph response gives a null user, and then no profile.
                mUserData = user != null ? new UserData() : null;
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
        // This runs once the whole batch is done; without a user the login fails.
        userInfoRequest.addCallback(new RequestBatch.Callback() {
            @Override
            public void onBatchCompleted(RequestBatch batch) {
                if (mUserData != null) {
                    _parent.processFacebookLogin(mUserData);
                } else {
                    ToastMsgManager.makeText("Unable to login.");
                }
            }
        });

        // Returns at once; results arrive only through the callbacks above.
        userInfoRequest.executeAsync();
    }
}
