package com.pelletia.maochao.ui.fragment;

import android.view.View;

import com.pelletia.maochao.R;
import com.pelletia.maochao.ui.activity.ClubLeaderIncomeActivity;
import com.pelletia.maochao.ui.activity.ClubTestBase;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;

public class OrderFragmentTest extends ClubTestBase {

	@Test
	public void listsTheLeadersOrderIncome() throws Exception {
		Backend.store.add("leaderOrders", new JSONObject().put("userId", leader.get("id")).put("product", "社团T恤")
				.put("buyMember", "小明").put("finishTime", "2016-05-01").put("totalPrice", "50").put("teamAmount", "5"));
		ClubLeaderIncomeActivity income = income();
		View list = page(income, OrderFragment.class);
		// the fragment's own rows (its loading bar hides on the other pages' answers too)
		waitUntil(() -> shown(list.findViewById(R.id.recycler_order)).contains("社团T恤|小明|2016-05-01|￥50  收入￥5|"));
	}
}
