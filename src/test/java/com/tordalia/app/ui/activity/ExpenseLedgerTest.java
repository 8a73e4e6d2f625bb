/*
 * Checks the expense ledger's monthly total across one add and one delete. The total is read
 * first, then a 42.5 entry of the grid's fourth type is added through the add screen. The total
 * must grow by exactly that amount, formatted to two places. The entry is then found in the sticky
 * list by type and cost and deleted with a long press and a confirm, and the total must return to
 * its first value.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The car expense ledger. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseLedgerTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** An entry added for today joins this month's total, and deleting it with a long press takes it off again. */
	@Test
	public void addedEntryIsTotalledAndCanBeDeleted() throws Exception {
		MallMember.signIn();
		KeepAccountsActivity ledger = Robolectric.buildActivity(KeepAccountsActivity.class).setup().get();
		TextView total = ledger.findViewById(R.id.tv_expense);
		// The total is read only once it is a plain number, so a placeholder shown before loading
		// is not taken as the starting value.
		double before = Double.parseDouble(Await.until(() -> total.getText().toString().matches("[\\d.]+") ? total.getText().toString() : null));
		ledger.findViewById(R.id.ll_add).performClick();
		Intent open = shadowOf(ledger).getNextStartedActivityForResult().intent;
		AddAccountsActivity add = Robolectric.buildActivity(AddAccountsActivity.class, open).setup().get();
		GridView types = add.findViewById(R.id.gv_type);
		// The type grid fills asynchronously, and the tap at index 3 needs at least four children.
		Await.until(() -> types.getChildCount() > 3);
		types.performItemClick(types.getChildAt(3), 3, 3);
		((EditText) add.findViewById(R.id.et_price)).setText("42.5");
		add.findViewById(R.id.actionbar_rigth_btn).performClick();
		Await.until(() -> add.isFinishing());
		// The add screen's result is passed back by hand, as the ledger would get it on return, so
		// that the ledger can refresh its total.
		shadowOf(ledger).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// Locale.ROOT keeps the decimal point a dot: a starting total of 100 gives 142.50.
		String sum = String.format(Locale.ROOT, "%.2f", before + 42.5);
		Await.until(() -> sum.equals(total.getText().toString()));

		ListView rows = ((StickyListHeadersListView) ledger.findViewById(R.id.stickylistview)).getWrappedList();
		// Entries are matched on type and cost; the tap at index 3 is expected to be stored as
		// type 4, and 42.5 shows as 42.50.
		int mine = Await.until(() -> MallMember.row(rows, "4-42.50", KeepAccountsActivity.KeepAccountsInfo.class, e -> e.type + "-" + e.cost));
		// The long-click listener is called directly, as a long press on that row would call it.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, mine, mine);
		MallMember.confirm();
		String back = String.format(Locale.ROOT, "%.2f", before);
		Await.until(() -> back.equals(total.getText().toString()));
	}
}
