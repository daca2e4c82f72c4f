package com.renrilin.sync.util.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信数据库
 */
public final class SmsCodeObserver extends ContentObserver
{
    private Activity activity = null;
    private String code = "";
    private EditText codeView = null;
    //需要查询的号码
    private final String[] senderNumbers = {"10690000000001", "10690000000002", "106900000000003", "10690000000004"};

    public SmsCodeObserver(Activity activity, Handler handler, EditText input)
    {
    	super(handler);
        this.activity = activity;
        codeView = input;
    }

    /**
     * 查询数据库
     */
    private Cursor queryUnreadSms(String senderNumber)
    {
        // Only unread messages from the given sender, newest first; managedQuery ties the cursor
        // to the activity.
        return activity.managedQuery(
                Uri.parse("content://sms/inbox"),
                new String[]{
                        "_id",
                        "address",
                        "body",
                        "read"
                },
                "address=? and read=?",//sql语句
                new String[]{senderNumber, "0"},//匹配项
                "date desc");//排序方式
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);

        Cursor cursor = queryUnreadSms(senderNumbers[0]);//查询数据，如果失败手动添加发件人即可

        if (cursor == null) return;

        // Falls through the senders in order until one has unread messages; the last cursor tried
        // is used even if empty.
        for (int i = 1; i < senderNumbers.length && cursor.getCount() <= 0; i++)
        {
            cursor = queryUnreadSms(senderNumbers[i]);
        }

        cursor.moveToFirst();

        if (cursor.moveToFirst())
        {
            String smsBody = cursor.getString(cursor.getColumnIndex("body"));

            // The code is the first run of 4 to 6 digits, so "code 1234, valid 5 min" gives "1234".
            Pattern pattern = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");
            Matcher matcher = pattern.matcher(smsBody);
            code = matcher.find() ? matcher.group() : "";//保留验证码

            codeView.setText(code);
        }
        // From API 14 a managed cursor is closed by the activity, so it is closed here only below
        // that level.
        if (Build.VERSION.SDK_INT < 14)
        {
            cursor.close();
        }
    }
}
