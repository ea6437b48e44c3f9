/*
 * Opens the housing fund account and loan screens from the service tab and logs in through the
 * shared Ui helper. It then checks that the texts on screen include the expected values from the
 * backend's seed data. The account and loan tests gather every text under the window's decor view
 * into one string and look for each expected fragment in it. On failure the message carries the
 * whole text. Further tests cover a user with no loan, leaving a screen while it loads, and having
 * no network.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.content.Intent;
import android.view.View;

import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundAccountActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundLoanActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AccumulationFundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Housing fund (公积金) on the service hall's 政务服务 page, for an authenticated user. */
@RunWith(AppTestRunner.class)
public class HousingFundTest {

    @Test
    public void accountShowsTheUsersFundAccount() throws Exception {
        // The fund item is tapped before logging in. After the login the test expects the fund
        // screen to be the next activity started.
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.text_fund_item1);
        Ui.logIn(main, "13837112345", "123456");
        FundAccountActivity account = Ui.next(main, FundAccountActivity.class);
        // The data arrives asynchronously, so the test waits for the account number before reading
        // all the texts at once.
        Ui.waitForText(account, "101000235000182");
        String shown = Ui.texts(account.getWindow().getDecorView());
        for (String text : new String[]{"*明", "48215.36元", "1536元", "2024年05月", "郑州恒远信息技术有限公司", "6400元", "正常", "12%"}) {
            // Putting the whole shown text in the message makes a failure show what was on screen
            // in place of the missing fragment.
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
    }

    @Test
    public void loanShowsTheUsersFundLoan() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.text_fund_item2);
        Ui.logIn(main, "13837112345", "123456");
        FundLoanActivity loan = Ui.next(main, FundLoanActivity.class);
        Ui.waitForText(loan, "398652.18元");
        String shown = Ui.texts(loan.getWindow().getDecorView());
        for (String text : new String[]{"*明", "240期", "62期", "3.1%", "500000元", "正常", "20日"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
    }

    @Test
    public void hubLeadsToAccountAndLoanAndAMissingLoanShowsTheEmptyView() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.liner_fund);
        // A second seed user whose account exists but who has no loan.
        Ui.logIn(main, "15903716688", "abc123");
        AccumulationFundActivity hub = Ui.next(main, AccumulationFundActivity.class);

        Ui.click(hub, R.id.liner_fund_account);
        FundAccountActivity account = Ui.next(hub, FundAccountActivity.class);
        Ui.waitForText(account, "103000871000046");
        assertTrue(Ui.texts(account.getWindow().getDecorView()).contains("*华"));

        // this user has no loan: the server answers 204
        Ui.click(hub, R.id.liner_fund_loan);
        final FundLoanActivity loan = Ui.next(hub, FundLoanActivity.class);
        // Polls until the loan screen shows its empty view, which is how it reports a 204 with no
        // body.
        Ui.waitUntil("the empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loan.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });
        // With no loan, the data section must be hidden as well as the empty view being shown.
        assertEquals(View.GONE, loan.findViewById(R.id.liner_dataContent).getVisibility());
    }

    @Test
    public void accountAndLoanLeftWhileLoadingCloseTheirDialog() throws Exception {
        Ui.assertLeftWhileLoadingClosesTheDialog(new Intent(RuntimeEnvironment.getApplication(), FundAccountActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), FundLoanActivity.class));
    }

    @Test
    public void accountAndLoanWithoutNetworkSayTheServerIsUnreachable() throws Exception {
        Ui.network(false);
        // Only setup() is run: both screens start loading in onCreate/onStart, so each failure
        // surfaces as a toast.
        Robolectric.buildActivity(FundAccountActivity.class).setup();
        Ui.waitForToast("无法连接服务器");
        // Clears the first screen's toast so the second wait can only be met by the loan screen's
        // own toast.
        ShadowToast.reset();
        Robolectric.buildActivity(FundLoanActivity.class).setup();
        Ui.waitForToast("无法连接服务器");
    }
}
