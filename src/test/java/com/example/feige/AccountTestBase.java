package com.example.feige;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The account screens' tests: they read the SMS codes the server replacement prints on its console. */
public abstract class AccountTestBase extends AppTestBase {
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void readConsole() {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (console) {
					console.write(b);
				}
			}
		}, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(out);
	}

	/** The next SMS code the server prints for phone. */
	protected String smsCode(String phone) {
		Pattern p = Pattern.compile("SMS code for " + phone + " \\(type \\d\\): (\\d{6})");
		String[] code = new String[1];
		waitFor(() -> {
			synchronized (console) {
				Matcher m = p.matcher(console.toString());
				if (m.find()) {
					code[0] = m.group(1);
					console.reset();
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** The next SMS code for phone, once screen a holds the code it checks typed codes against, as after its answer came. */
	protected String smsCode(Activity a, String phone) {
		String code = smsCode(phone);
		waitFor(() -> code.equals(DingzuoActivityTest.field(a, "getAuthCode")));
		return code;
	}

	/** Clicks the view with id and shows the screen it opens. */
	protected static Activity open(Activity from, int id) {
		click(from.findViewById(id));
		return next(from);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button and waits for the toast that refuses the input. */
	protected static void refused(Activity a, int button, String toast) {
		click(a.findViewById(button));
		waitToast(toast);
	}

	/** Clicks the button and waits for the screen to close. */
	protected static void done(Activity a, int button) {
		click(a.findViewById(button));
		waitFor(a::isFinishing);
	}

	/** Submits another code than the SMS code, which is refused, then types the SMS code. */
	protected static void wrongCodeFirst(Activity a, int field, String code, int button, String toast) {
		type(a, field, code.equals("123456") ? "654321" : "123456");
		refused(a, button, toast);
		type(a, field, code);
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the dialog shown last. */
	protected static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Answers the dialog shown last with its positive button. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ShadowApplication shadowApp() {
		return shadowOf(app());
	}
}
