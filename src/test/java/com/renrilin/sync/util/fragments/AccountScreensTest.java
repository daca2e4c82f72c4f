package com.renrilin.sync.util.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.impl.AboutFragment;
import com.renrilin.sync.util.fragments.impl.CountryCodeFragment;
import com.renrilin.sync.util.fragments.impl.DeviceFragment;
import com.renrilin.sync.util.fragments.impl.FeedbackFragment;
import com.renrilin.sync.util.fragments.impl.GmailBindFragment;
import com.renrilin.sync.util.fragments.impl.LicenseFragment;
import com.renrilin.sync.util.fragments.impl.LoginFragment;
import com.renrilin.sync.util.fragments.impl.ProfileFragment;
import com.renrilin.sync.util.fragments.impl.RegisterFragment;
import com.renrilin.sync.util.fragments.impl.SyncSettingFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.pojo.ProxyUser;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.request.ProxyApplyRequest;
import com.renrilin.sync.util.request.ShowUserInfoRequest;
import com.renrilin.sync.util.utils.SyncPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

import syncserver.SyncServer;

public class AccountScreensTest extends AppTest {
	/**
	 * Shared by all tests in the JVM, so every phone number is new; newUser's first number is
	 * "1370000" + 1000 = 13700001000.
	 */
	private static int users;

	private static String newUser() {
		String phone = "1370000" + (1000 + users++);
		server.addUser(phone, "secret");
		return phone;
	}

	private static User account() {
		return SyncApp.getInstance().getAccount();
	}

	/** The screen as the app opens it: MyFragmentActivity with the fragment class. */
	private static Activity open(Intent intent) {
		Activity activity = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
		// Runs the work the new screen posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent screen(Class<?> fragment) {
		return new Intent(SyncApp.getInstance(), MyFragmentActivity.class).putExtra("fragment", fragment);
	}

	/** The screen the given one started last. */
	private static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text field of an input row. */
	private static EditText field(Activity activity, int row) {
		return (EditText) activity.findViewById(row).findViewById(R.id.input_text);
	}

	/** The error shown under an input row, or null. */
	private static String error(View row) {
		TextView error = (TextView) row.findViewById(R.id.input_error);
		// A hidden error reads as null, so callers can poll for it.
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	private static String error(Activity activity, int row) {
		return error(activity.findViewById(row));
	}

	private static boolean loadingShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The loading dialog is told apart from other dialogs by its tip text view.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tipTextView) != null;
	}

	/** Plays the other app of a startActivityForResult: hands back data as its answer. */
	private static void answer(Activity activity, Intent data) {
		// The result must name the intent that was started for a result, or the activity would not
		// match it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String sentCode(String phone) throws Exception {
		// Polls until the server has sent a code to the number under country code 86.
		await(() -> server.lastSmsCode("86", phone) != null);
		return server.lastSmsCode("86", phone);
	}

	@Test
	public void loginShowsEachErrorUnderItsFieldAndLoadingWhileTheRequestRuns() throws Exception {
		String phone = newUser();
		Activity login = open(screen(LoginFragment.class));
		// Two digits fail the format check before any request is sent.
		field(login, R.id.phone_layout).setText("12");
		field(login, R.id.pwd_layout).setText("secret");
		click(login, R.id.btn_right_text);
		assertEquals(login.getString(R.string.phone_format_hint), error(login, R.id.phone_layout));

		// The error for an unknown number comes from the server, so it is polled for.
		field(login, R.id.phone_layout).setText("13799999999");
		click(login, R.id.btn_right_text);
		await(() -> error(login, R.id.phone_layout) != null);
		assertTrue(error(login, R.id.phone_layout).contains(login.getString(R.string.exits)));

		field(login, R.id.phone_layout).setText(phone);
		field(login, R.id.pwd_layout).setText("wrong12");
		// No idle after this click, so the loading dialog is still up when it is checked.
		login.findViewById(R.id.btn_right_text).performClick();
		assertTrue(loadingShown());
		await(() -> error(login, R.id.pwd_layout) != null);
		assertEquals("Wrong user name or password", error(login, R.id.pwd_layout));
		assertNull(error(login, R.id.phone_layout));
		assertFalse(loadingShown());

		field(login, R.id.pwd_layout).setText("secret");
		click(login, R.id.btn_right_text);
		await(() -> account() != null);
		assertEquals(phone, account().getUsername());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRequestsACodeCountsDownAndLogsTheNewAccountIn() throws Exception {
		// Base 5000 gives numbers the server does not know, apart from newUser's from 1000; the
		// two ranges meet only after 4000 users.
		String phone = "1370000" + (5000 + users++);
		Activity register = open(screen(RegisterFragment.class));
		// the password starts in plain text: the eye shows the visible state
		assertEquals(R.drawable.viewer, shadowOf(register.findViewById(R.id.pwd_hidden).getBackground()).getCreatedFromResId());
		field(register, R.id.phone_layout).setText(phone);
		click(register, R.id.btn_captcha_fetch);
		String code = sentCode(phone);
		// The countdown shows 10s to 59s while it runs.
		await(() -> text(register, R.id.captcha_time).matches("[1-5][0-9]s"));

		field(register, R.id.captcha_layout).setText(code);
		field(register, R.id.pwd_layout).setText("secret1");
		click(register, R.id.btn_right_text);
		// The account can be set before its token arrives, so the wait is for both.
		await(() -> account() != null && account().getAccess_token() != null);
		assertEquals(phone, account().getUsername());
		assertTrue(register.isFinishing());
	}

	@Test
	public void theCodeOfAnIncomingSmsFillsTheCodeField() throws Exception {
		device.Device.installProviders();
		Activity register = open(screen(RegisterFragment.class));
		ContentValues sms = new ContentValues();
		sms.put("address", "10690000000001");
		sms.put("body", "Your code is 4821, valid for 10 minutes");
		register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		shadowOf(Looper.getMainLooper()).idle();
		// The digits of the message body fill the code field.
		assertEquals("4821", field(register, R.id.captcha_layout).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndTheUserLoggedIn() throws Exception {
		String phone = newUser();
		Activity login = open(screen(LoginFragment.class));
		field(login, R.id.phone_layout).setText(phone);
		click(login, R.id.lost_password);
		Activity reset = next(login);
		click(reset, R.id.btn_captcha_fetch);
		field(reset, R.id.captcha_layout).setText(sentCode(phone));
		field(reset, R.id.pwd_layout).setText("newpass1");
		click(reset, R.id.btn_right_text);

		await(() -> login.isFinishing());
		assertTrue(reset.isFinishing());
		assertEquals(phone, account().getUsername());
		Result again = new Result();
		new LoginRequest(phone, "newpass1", again).doPost();
		assertNull(again.await().error);
	}

	@Test
	public void countryPickedFromTheListFillsTheCodeOnlyWhenSupported() throws Exception {
		Activity login = open(screen(LoginFragment.class));
		click(login, R.id.country);
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity picker = open(request);
		ListView list = (ListView) picker.findViewById(R.id.clCountry);
		click(picker, R.id.ivSearch);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.llSearch).getVisibility());

		((EditText) picker.findViewById(R.id.et_put_identify)).setText("Antarc");
		// The filter leaves two rows; row 1 is a country without support, so the picker stays
		// open.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picker.getString(R.string.smssdk_country_not_support_currently), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		((EditText) picker.findViewById(R.id.et_put_identify)).setText("king");
		list.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the login page by hand.
		shadowOf(login).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("+44", field(login, R.id.area_layout).getText().toString());
		assertEquals("United Kingdom", text(login, R.id.country));
	}

	@Test
	public void aScreenStartedForResultGetsTheCallersRequestCode() throws Exception {
		Activity login = open(screen(LoginFragment.class));
		// The caller's request code 5 must reach the started activity unchanged.
		MyFragmentActivity.startForResult((Fragment) login.getFragmentManager().findFragmentById(R.id.fragment), CountryCodeFragment.class, 5);
		assertEquals(5, shadowOf(login).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void profileChangesTheNicknameAndUploadsAnAvatarFromTheGallery() throws Exception {
		String phone = newUser();
		signIn(phone);
		Activity profile = open(screen(ProfileFragment.class));
		click(profile, R.id.layout_profile);
		AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
		// One character, below the minimum of 2.
		dialog.getInputField().setText("N");
		dialog.getConfirmView().performClick();
		assertEquals("Nickname must be 2 to 24 characters", error(dialog.findViewById(R.id.nickname_layout)));
		dialog.getInputField().setText("Neo");
		dialog.getConfirmView().performClick();
		await(() -> !dialog.isShowing());
		assertEquals("Neo", text(profile, R.id.profile_username));
		Result info = new Result();
		new ShowUserInfoRequest(info).doPostWithHeaders();
		assertEquals("Neo", ((UserInfo) info.await().value).getNickName());

		click(profile, R.id.user_head);
		// Item 0 picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(profile, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		byte[] photo = "cropped photo".getBytes();
		// The cropped image is written where the crop intent was told to put its output.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(photo);
		}
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		await(() -> server.photo(phone) != null && !account().getPhoto().isEmpty());
		assertArrayEquals(photo, server.photo(phone));
	}

	@Test
	public void newPhoneIsBoundAfterThePasswordCheck() throws Exception {
		String phone = newUser(), newPhone = "1370000" + (5000 + users++);
		signIn(phone);
		Activity profile = open(screen(ProfileFragment.class));
		click(profile, R.id.layout_phone);
		Activity current = next(profile);
		assertEquals(phone, text(current, R.id.phone));
		click(current, R.id.phone_update_layout);
		AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
		dialog.getInputField().setText("wrong12");
		dialog.getConfirmView().performClick();
		await(() -> error(dialog.findViewById(R.id.nickname_layout)) != null);
		dialog.getInputField().setText("secret");
		dialog.getConfirmView().performClick();
		await(() -> !dialog.isShowing());

		Activity bind = next(current);
		field(bind, R.id.phone_layout).setText(newPhone);
		click(bind, R.id.btn_captcha_fetch);
		field(bind, R.id.captcha_layout).setText(sentCode(newPhone));
		click(bind, R.id.btn_right_text);
		await(() -> newPhone.equals(account().getUsername()));
		assertTrue(bind.isFinishing());
		assertTrue(current.isFinishing());
		Result again = new Result();
		new LoginRequest(newPhone, "secret", again).doPost();
		assertNull(again.await().error);
	}

	@Test
	public void feedbackIsSentWithTextAndTwoImages() throws Exception {
		String phone = newUser();
		signIn(phone);
		Activity feedback = open(screen(FeedbackFragment.class));
		click(feedback, R.id.btn_right_text);
		assertEquals(feedback.getString(R.string.feedback_error_hint), error(feedback, R.id.feedback_layout));

		field(feedback, R.id.feedback_layout).setText("Works well");
		for (int i = 0; i < 2; i++) {
			Uri image = Uri.parse("content://media/external/images/media/" + i);
			// The resolver must serve each image before it is picked.
			shadowOf(feedback.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
			click(feedback, R.id.img_add);
			answer(feedback, new Intent().setData(image));
		}
		GridView images = (GridView) feedback.findViewById(R.id.img_grid);
		assertEquals(2, images.getAdapter().getCount());
		images.performItemClick(null, 1, 1);
		// The preview opened from the grid pages through both images.
		assertEquals(2, ((ViewPager) ((ViewGroup) next(feedback).findViewById(R.id.fragment)).getChildAt(0)).getChildCount());
		click(feedback, R.id.btn_right_text);
		await(() -> feedback.isFinishing());
		// The last feedback received is the one this test sent.
		SyncServer.Feedback sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals(phone, sent.username);
		assertEquals("Works well", sent.content);
		assertEquals(2, sent.images.size());
	}

	@Test
	public void proxyAccountOpensTheGmailPageWhereTheBoundGmailIsUnlinked() throws Exception {
		String phone = newUser();
		server.bindGmail(phone, "someone@gmail.com");
		signIn(phone);
		Result proxy = new Result();
		new ProxyApplyRequest(proxy).doGet();
		ProxyUser proxyUser = (ProxyUser) proxy.await().value;
		Bundle args = new Bundle();
		args.putParcelable("proxyUser", proxyUser);
		Activity gmail = open(screen(GmailBindFragment.class).putExtras(args));
		assertEquals("someone@gmail.com", text(gmail, R.id.bind_gmail_mail));
		// merging sends no request: its OK leaves no loading up
		click(gmail, R.id.merge_contacts);
		((AuthDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
		assertFalse(loadingShown());

		click(gmail, R.id.gmail_unbind);
		((AuthDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
		// The unbind has ended when its button is gone.
		await(() -> gmail.findViewById(R.id.gmail_unbind).getVisibility() == View.GONE);
		assertEquals(gmail.getString(R.string.proxy_account, proxyUser.getUsername()), text(gmail, R.id.bind_gmail_mail));
		Result info = new Result();
		new ShowUserInfoRequest(info).doPostWithHeaders();
		assertEquals("", ((UserInfo) info.await().value).getGmail());
	}

	@Test
	public void devicesSyncSettingAboutAndLicencePagesOpen() throws Exception {
		Activity devices = open(screen(DeviceFragment.class));
		assertEquals(devices.getString(R.string.menu_devices), text(devices, R.id.btn_left_text));

		// The toggle is pressed on one instance and read on a new one, so the setting must have
		// been stored.
		click(open(screen(SyncSettingFragment.class)), R.id.standard_toggle);
		Activity sync = open(screen(SyncSettingFragment.class));
		assertTrue(sync.findViewById(R.id.standard_toggle).isSelected());
		assertFalse(sync.findViewById(R.id.wifi_toggle).isSelected());
		click(sync, R.id.wifi_toggle);
		// The wifi toggle sets mode 0.
		assertEquals(0, SyncPreferences.getSyncMode().getValue());

		Activity about = open(screen(AboutFragment.class));
		assertEquals("V1.0", text(about, R.id.version_Txt));
		click(about, R.id.layout_share);
		PopupWindow share = shadowOf(about.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.layout_weibo).performClick();
		assertFalse(share.isShowing());

		Activity licence = open(screen(LicenseFragment.class));
		assertEquals("file:///android_asset/license.html", shadowOf((WebView) licence.findViewById(R.id.webView)).getLastLoadedUrl());
		// The \A delimiter reads the whole stream as one token.
		try (Scanner page = new Scanner(licence.getAssets().open("license.html"), "UTF-8").useDelimiter("\\A")) {
			assertTrue(page.next().contains("Terms of service"));
		}
	}
}
