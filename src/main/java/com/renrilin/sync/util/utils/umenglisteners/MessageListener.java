package com.renrilin.sync.util.utils.umenglisteners;

import android.support.v4.device.PushMessage;
import android.support.v4.app.SyncHelper;
import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.request.ShowUserInfoRequest;
import com.renrilin.sync.util.utils.PushManager;
import com.renrilin.sync.util.utils.PushMessageListener;

/**
 * Handles push messages; actions run only while a user is logged in.
 */
public class MessageListener implements PushMessageListener
{
    PushMessage pushMessageType;
    private static final String TAG = "MessageListener";
    private ResultListener updateUserInfoCallBack = new ResultListener()
    {
        @Override
        public void onFailed(String result)
        {
        }

        public void onSuccess(UserInfo result)
        {
            User user = SyncApp.getInstance().getAccount();
            user.fillUserInfo(result);
            // An absent or empty Gmail field is stored as null on the user.
            if(result.getGmail() == null || result.getGmail().isEmpty()){
                user.setGmail(null);
            }
            SyncApp.getInstance().setUser(user);
        }

        @Override
        public void onSuccess(Object result){
            onSuccess((UserInfo)result);
        }
    };

    @Override
    public void onListen(String message)
    {
        if (SyncHelper.isDebug())
        {
            Log.i(TAG, "===============MessageListener===============");
        }
        pushMessageType = new PushMessage(message);
        // With no user, every message type is ignored.
        if (SyncApp.getInstance().getAccount() != null)
        {
            if (pushMessageType.isType(1001))
            {
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "SYNCDATA");
                }
                // Types 1001, 1004, 1005 and 1006 all start a full sync.
                SyncManager.getInstance().startSync();
            }

            if (pushMessageType.isType(1002))
            {
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "UPDATEUSERINFO");
                }
                new ShowUserInfoRequest(updateUserInfoCallBack).doPostWithHeaders();
            }

            // Type 1003 is only logged; no action is taken.
            if (pushMessageType.isType(1003))
            {
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "LOGOUT");
                }
            }

            if(pushMessageType.isType(1004)){
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "CLEAR_CONTACTS");
                }
                SyncManager.getInstance().startSync();
            }

		    //calllog
            
            if(pushMessageType.isType(1005)){
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "SYNC_CALLLOG");
                }
                SyncManager.getInstance().startSync();
            }
            
            //sms
            
            if(pushMessageType.isType(1006)){
                if (SyncHelper.isDebug())
                {
                    Log.i(TAG, "SYNC_SMS");
                }
                SyncManager.getInstance().startSync();
            }

        }
        else
        {
            if (SyncHelper.isDebug())
            {
                Log.i(TAG, "loginUser is null");
            }
        }
    }

    @Override
    public String getCMD()
    {
        // The returned name is a fixed string.
        PushManager.getInstance();
        return "MessageListener";
    }
}
