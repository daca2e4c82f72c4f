package com.renrilin.sync.util.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.request.UploadContactRequest;
import com.renrilin.sync.util.pojo.DeleteContact;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.request.ClearContactRequest;
import com.renrilin.sync.util.request.ListDeleteContactRequest;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.request.ShowUserInfoRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class ProtocolTest extends AppTest {

	private SyncApp app;

	@Before
	public void setUp() {
		app = SyncApp.getInstance();
	}

	private User login(String phone, String password) throws Exception {
		Result r = new Result();
		new LoginRequest(phone, password, r).doPost();
		r.await();
		// Later requests take this user's session from the app.
		app.setUser((User) r.value);
		return (User) r.value;
	}

	@Test
	public void expiredTokenIsRetriedOnceAfterSilentLogin() throws Exception {
		server.addUser("13800000002", "secret");
		String oldToken = login("13800000002", "secret").getAccess_token();
		// The server now refuses this token, so the next request needs a new one.
		server.expireTokens("13800000002");

		Result r = new Result();
		new ShowUserInfoRequest(r).doPostWithHeaders();
		assertEquals("13800000002", ((UserInfo) r.await().value).getUsername());
		// A correct answer plus a new token show that the request logged in again and was sent
		// once more.
		assertNotEquals(oldToken, app.getAccount().getAccess_token());
	}

	@Test
	public void aListRequestLogsInAgainEachTimeItsTokenExpires() throws Exception {
		server.addUser("13800000004", "secret");
		login("13800000004", "secret");
		// The same loader is reused, so the second round shows the relogin happens each time, not
		// only the first.
		ListDeleteContactRequest loader = new ListDeleteContactRequest(null, "name");
		for (int i = 0; i < 2; i++) {
			server.expireTokens("13800000004");
			Result r = new Result();
			loader.setListener(r);
			loader.post();
			assertNull(r.await().error);
		}
	}

	@Test
	public void anEmptyDataObjectGivesTheWholeAnswer() throws Exception {
		Result r = new Result();
		BaseProtocol smsCode = new BaseProtocol("/smsCode", "phone", "13800000005", "zone", "86") {
			@Override
			protected Object parseResponse(JSONObject json) {
				// Returning the json as is makes value the top-level answer, code included.
				return json;
			}
		};
		smsCode.setListener(r);
		smsCode.doPost();
		assertEquals(200, ((JSONObject) r.await().value).optInt("code"));
	}

	@Test
	public void listRequestPagesWithBeginAndFetchSize() throws Exception {
		server.addUser("13800000003", "secret");
		login("13800000003", "secret");
		StringBuilder cards = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			cards.append("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Person ").append(i)
					.append("\r\nTEL:1390000").append(i).append("\r\nCLIENTID:").append(i).append("\r\nEND:VCARD\r\n");
		}
		Result upload = new Result();
		new UploadContactRequest(cards.toString(), upload).doSync();
		new ClearContactRequest(new Result()).doPostWithHeaders();
		// Clearing moves all 12 cards to the deleted list; this waits until the live list is
		// empty.
		await(() -> server.contacts("13800000003").isEmpty());

		Result page = new Result();
		ListDeleteContactRequest loader = new ListDeleteContactRequest(null, "name");
		loader.setListener(page);
		loader.post();
		// The first page holds 10 of the 12, and the first item's count is the total, "12".
		assertEquals(10, ((List) page.await().value).size());
		assertEquals("12", ((DeleteContact) ((List) page.value).get(0)).getCount());

		Result next = new Result();
		loader.setListener(next);
		// doPost on the same loader fetches the next page: 12 - 10 = 2 left.
		loader.doPost();
		assertEquals(2, ((List) next.await().value).size());
	}
}
