package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.SettlementListActivity;
import com.melberix.payclient.activity.ShopActivity;
import com.melberix.payclient.activity.XiaozhiHomeActivity;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Home grid's settlement and shop tiles lead to their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeGridTest {

	@Test
	public void settlementAndShopTilesOpenTheirScreens() throws Exception {
		Merchant.login();
		XiaozhiHomeActivity home = AppTour.show(XiaozhiHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XiaozhiHomeActivity.class));
		GridView grid = (GridView) home.findViewById(R.id.home);
		home.startItem(grid, null, 9, 9);
		assertEquals(SettlementListActivity.class.getName(), AppTour.awaitNext(home, 5000).getComponent().getClassName());
		home.startItem(grid, null, 10, 10);
		assertEquals(ShopActivity.class.getName(), AppTour.awaitNext(home, 5000).getComponent().getClassName());
	}
}
