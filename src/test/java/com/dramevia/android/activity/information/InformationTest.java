/*
 * Drives the information hub for a signed-in user: FAQ groups lead to a group's questions and then
 * to an answer, general information lists topics and opens one, and the legal and tariff texts
 * load into a web view. A driver also opens the rate text. Screens follow each other through
 * next(...), list rows are clicked through the Robolectric ListView shadow, and page() waits until
 * a web view has been given HTML through loadDataWithBaseURL and returns that HTML.
 */
package com.dramevia.android.activity.information;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.dramevia.android.activity.OneTextActivity;
import com.dramevia.android.activity.RateInfoActivity;
import com.dramevia.android.activity.information.faq.FaqActivity;
import com.dramevia.android.activity.information.faq.FaqByIdActivity;
import com.dramevia.android.activity.payment.SignedInTestCase;
import com.taxionfly.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationTest extends SignedInTestCase {

	@Test
	public void faqLeadsFromTheGroupsToTheQuestionsToTheAnswer() throws Exception {
		signedIn("PASSENGER");
		Activity hub = start(InformationActivity.class);
		tap(hub, "FAQ");

		Activity groups = next(hub);
		assertTrue(groups instanceof FaqActivity);
		waitForText(groups, "Orders\nPayment\n");
		// Row 1 is the second group, "Payment", so its questions open next.
		shadowOf((ListView) groups.findViewById(R.id.card_list)).performItemClick(1);

		Activity questions = next(groups);
		assertTrue(questions instanceof FaqByIdActivity);
		waitForText(questions, "Which cards are accepted?\nWhen is my card charged?\n");
		// Row 1 of the payment questions is "When is my card charged?", whose answer is checked
		// next.
		shadowOf((ListView) questions.findViewById(R.id.card_list)).performItemClick(1);

		Activity answer = next(questions);
		assertTrue(answer instanceof OneTextActivity);
		String text = screenText(answer);
		assertTrue(text, text.contains("When is my card charged?\nWhen the trip is complete.\n"));
		// The answer screen also names the group the question came from.
		assertTrue(text, text.contains("Payment"));
	}

	@Test
	public void generalInformationListsItsTopicsAndOpensOne() throws Exception {
		signedIn("PASSENGER");
		Activity hub = start(InformationActivity.class);
		tap(hub, "General information");

		Activity topics = next(hub);
		waitForText(topics, "About the service\nSafety\n");
		// Row 1 is "Safety", the topic whose text is then checked.
		shadowOf((ListView) topics.findViewById(R.id.card_list)).performItemClick(1);

		String text = screenText(next(topics));
		assertTrue(text, text.contains("Safety\nEvery driver's licence and car are checked before the first order.\n"));
	}

	@Test
	public void theLegalTextAndTheTariffsAreShown() throws Exception {
		signedIn("PASSENGER");
		Activity hub = start(InformationActivity.class);
		tap(hub, "Legal information");
		assertTrue(page(next(hub), R.id.tv_legal).startsWith("Terms of use: the service connects passengers"));

		// The hub is still shown after the legal page was built, so it is tapped again for the
		// tariffs, which load into the same kind of web view.
		tap(hub, "Tariffs");
		assertTrue(page(next(hub), R.id.tv_legal).startsWith("Fares are made of a base price"));
	}

	@Test
	public void theDriverReadsTheRateText() throws Exception {
		signedIn("DRIVER");
		// Started as the rate screen's "more" button starts it: a plain intent, no extras.
		Activity info = start(RateInfoActivity.class);
		String html = page(info, R.id.rate_info);
		assertTrue(html, html.contains("Boarding (") && html.contains("Per km"));
		// The action bar title is set even though the intent carries no extras.
		assertEquals("Rate", ((RateInfoActivity) info).getSupportActionBar().getTitle());
	}

	/** The HTML the screen's web view shows once it has come. */
	private static String page(Activity activity, int id) throws Exception {
		final WebView view = (WebView) activity.findViewById(id);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done only once the shadow has recorded a loadDataWithBaseURL call; until then
				// the getter returns null.
				return shadowOf(view).getLastLoadDataWithBaseURL() != null;
			}
		});
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}
