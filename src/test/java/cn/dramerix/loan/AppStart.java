/*
 * Starts TestServer and launches MainActivity under Robolectric. It pumps the main looper for up
 * to 20 s until InfoManager reports both home and search data loaded. Then it prints the home and
 * loan-tab list rows, the banner count and the tips text, and renders the decor view into a PNG.
 * Native graphics mode makes draw produce real pixels. printList rebuilds each adapter row and
 * walks its view tree depth first, collecting non-empty TextView texts.
 */
package cn.dramerix.loan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.fragments.HomeFragment;
import cn.dramerix.loan.fragments.LoanFragment;
import cn.dramerix.loan.utils.InfoManager;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -B test -Dtest=AppStart): the stand-in lender server, then MainActivity, the
 * launcher; prints the home screen and the loan tab and writes the screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("放贷方服务器（替身）: " + TestServer.serve().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoManager info = InfoManager.getInstance(activity);
        // Both flags are needed because the lists printed below are filled from these two loads.
        if (!TestServer.pump(() -> info.isHbLoaded() && info.isSearchLoaded(), 20000)) {
            throw new AssertionError("首页数据或搜索结果没有到达");
        }

        View home = null, loan = null;
        // The two pages are found by fragment type, so their order in the manager does not matter.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f.getView();
            if (f instanceof LoanFragment) loan = f.getView();
        }
        System.out.println("首页产品:");
        printList((ListView) home.findViewById(R.id.loan_list));
        String banners = info.getBannerData();
        // No banner data counts as 0; otherwise the count is the number of elements in the banner
        // JSON array.
        System.out.println("首页广告条: " + (banners == null ? 0 : JSON.parseArray(banners).size()));
        System.out.println("借款播报: " + ((TextView) home.findViewById(R.id.tips_title)).getText());
        System.out.println("借款页产品 (90天, 5000元):");
        printList((ListView) loan.findViewById(R.id.loan_list));

        View decor = activity.getWindow().getDecorView();
        // The bitmap is the decor's laid-out size, so this runs after setup has measured the
        // window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("画面: " + png.getAbsolutePath());
    }

    private static void printList(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter prints no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter build a fresh row view for every index.
            collectTexts(adapter.getView(i, null, list), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Empty TextViews are skipped, and depth-first order prints a row's texts in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
