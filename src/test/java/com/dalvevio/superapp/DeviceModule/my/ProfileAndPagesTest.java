/*
 * Runs screens reached from MainActivity's tabs, and FeedbackActivity, against standIns. Results
 * are checked where they land: started intents with their url and title extras, WebView loads
 * through Robolectric shadows, toasts, and the records standIns' HTTP side keeps of account
 * updates, feedbacks and uploads. mainOnTab logs in and selects a tab. clickRow lays a
 * RecyclerView out at a fixed size so the row's holder exists before its rl_container is clicked.
 * read and get pull bytes or text from assets and URLs for comparison. Photos are fed in by
 * setting the private fields ProfileActivity.file and FeedbackActivity.pathStr through reflection.
 */
package com.dalvevio.superapp.DeviceModule.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.standin.StandIns;
import com.dalvevio.standin.http.AccountUpdates;
import com.dalvevio.superapp.CommonModule.BaseH5Activity;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.DeviceModule.fragment.SuperFragmentJsInterface;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.standin.http.Feedbacks;
import com.dalvevio.standin.http.WebPages;
import com.dalvevio.superapp.DeviceModule.my.settings.AboutActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.FeedbackActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.MoreActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.ProfileActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.StandInScreenTest;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.api.IDataCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile tab's pages: about, the version check and the legal pages, the help and
 * feedback pages and FeedbackActivity's feedback, the community tab and editing the
 * profile and avatar, against the stand-ins. The avatar photo is set as the camera or the
 * picker would hand it over, since no camera or gallery app runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPagesTest extends StandInScreenTest {
    /**
     * The device every test logs in with; the feedback tests also pick it from the screen's device
     * list.
     */
    static final int PLUG = 10001;

    /** MainActivity as the login opens it, on the given tab. */
    static MainActivity mainOnTab(int tab) throws Exception {
        // Logs in before opening MainActivity, so the activity starts with an account. The short
        // settle lets the tab switch take effect.
        logIn(PLUG);
        MainActivity main = open(MainActivity.class, new Intent());
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        settle(100);
        return main;
    }

    /** Clicks a row of a list (laid out first). */
    static void clickRow(RecyclerView list, int position) throws Exception {
        settle(50);
        list.scrollToPosition(position);
        // RecyclerView creates holders only for rows that are laid out. The list is therefore
        // measured and laid out at a fixed 1080 by 4000 size; without this,
        // findViewHolderForAdapterPosition returns null and the assert fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        // The click goes to the row's rl_container, so any row layout used with this helper needs
        // that id.
        holder.itemView.findViewById(R.id.rl_container).performClick();
    }

    /**
     * Reads until read returns -1 (or 0), closing the stream through try-with-resources even when
     * a read throws. An empty stream gives an empty array.
     */
    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static String get(String url) throws Exception {
        // Fetches a URL and decodes the whole body as UTF-8.
        return new String(read(new URL(url).openStream()), "UTF-8");
    }

    @Test
    public void moreShowsAboutTheLegalPagesAndFindsNoNewerVersion() throws Exception {
        MainActivity main = mainOnTab(3);
        // Row 6 of rv_setting opens MoreActivity. Rows 0 to 3 of its rv_senior are then used for
        // about, the two legal pages and the version check.
        clickRow((RecyclerView) main.findViewById(R.id.rv_setting), 6);
        MoreActivity more = open(MoreActivity.class, nextStarted(main));
        RecyclerView rows = (RecyclerView) more.findViewById(R.id.rv_senior);

        clickRow(rows, 0);
        AboutActivity about = open(AboutActivity.class, nextStarted(more));
        // Only the start of the shown version is checked, so the text in the parentheses can vary.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("V1.08("));

        clickRow(rows, 1);
        Intent privacy = nextStarted(more);
        assertEquals("file:///android_asset/PrivacyPolicy_en.html", privacy.getStringExtra("url"));
        clickRow(rows, 2);
        Intent service = nextStarted(more);
        assertEquals("file:///android_asset/ServiceAgreement_en.html", service.getStringExtra("url"));
        for (Intent page : new Intent[]{privacy, service}) {
            String asset = page.getStringExtra("url").substring("file:///android_asset/".length());
            assertTrue(new String(read(more.getAssets().open(asset)), "UTF-8").contains("<h1>"));
            BaseH5Activity h5 = open(BaseH5Activity.class, page);
            assertEquals(page.getStringExtra("url"), shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        // the stand-in cloud's latest version is the one installed
        clickRow(rows, 3);
        String highest = more.getString(R.string.App_version_highest);
        // The toast appears only after the cloud answers, so it is polled rather than asserted at
        // once.
        await("version checked", () -> highest.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpAndFeedbackOpenTheCloudsPagesWithTheAccountsToken() throws Exception {
        MainActivity main = mainOnTab(3);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_setting);
        // Token and uid are read from the SDK after login, so the URLs must carry this session's
        // values.
        String token = SeeTimeSmartSDK.getInstance().getAccessToken();
        String base = standIns.http().baseUrl();
        String[] titles = {"Help", "Feedback"};
        // Rows 4 and 5 of rv_setting, paired by index with the page titles served for them.
        int[] positions = {4, 5};
        for (int i = 0; i < 2; i++) {
            clickRow(rows, positions[i]);
            Intent started = nextStarted(main);
            String url = started.getStringExtra("url");
            // The url doubles as the assertion message, so a failure shows it.
            assertTrue(url, url.startsWith(base) && url.contains("Token=" + token + "&UID=" + SeeTimeSmartSDK.getInstance().getUid()));
            BaseH5Activity h5 = open(BaseH5Activity.class, started);
            assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(started.getStringExtra("title"),
                    ((NavigationBar) h5.findViewById(R.id.nav_bar)).getTitleTextView().getText().toString());
            // Fetching the URL shows which page it leads to, by the page's title.
            assertTrue(get(url).contains("<title>" + titles[i] + "</title>"));
        }
    }

    @Test
    public void theCommunityTabShowsTheCommunityPageWhichSetsItsTitleAndGetsTheLanguage() throws Exception {
        MainActivity main = mainOnTab(2);
        WebView web = (WebView) main.findViewById(R.id.webview);
        // The community tab's WebView has already loaded a page under WebPages.PATH_COMMUNITY,
        // with the session's token in the query.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(standIns.http().baseUrl() + WebPages.PATH_COMMUNITY + "#/community?")
                && url.contains("Token=" + SeeTimeSmartSDK.getInstance().getAccessToken()));
        // what the page's script does once loaded: SuperApp.setTitle(document.title), SuperApp.getLangCode()
        String page = get(url);
        assertTrue(page.contains("SuperApp.getLangCode()"));
        // Pulls the text between the title tags out of the page, with (?s) letting .* span line
        // breaks. For a page holding <title>Community</title>, title becomes Community.
        String title = page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        // The shadow returns the object the app registered under SuperApp, so its methods are
        // called here as the page's script would call them.
        SuperFragmentJsInterface app = (SuperFragmentJsInterface) shadowOf(web).getJavascriptInterface("SuperApp");
        app.setTitle(title);
        app.getLangCode();
        settle(100);
        assertEquals(title, ((NavigationBar) main.findViewById(R.id.nav_bar)).getTitleTextView().getText().toString());
        // getLangCode answers by loading a javascript: URL, so the last loaded URL carries the
        // language, en-US under this test's locale.
        assertEquals("javascript:langFromNative(\"en-US\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theProfileSavesTheNicknameAndUploadsTheAvatar() throws Exception {
        MainActivity main = mainOnTab(3);
        main.findViewById(R.id.tv_nick_name).performClick();
        ProfileActivity profile = open(ProfileActivity.class, nextStarted(main));
        EditText nick = (EditText) profile.findViewById(R.id.et_nick_name);
        // Waits until the account is shown, which marks the profile as loaded before any edit.
        await("account shown", () -> StandIns.ACCOUNT.equals(((TextView) profile.findViewById(R.id.et_phone)).getText().toString()));
        int uid = SeeTimeSmartSDK.getInstance().getUid();

        // an empty nickname is refused on the screen, nothing is sent
        int sent = standIns.http().hits(AccountUpdates.PATH_UPDATE);
        nick.setText("  ");
        profile.findViewById(R.id.navigationbar_right_rl).performClick();
        assertEquals(profile.getString(R.string.PersonView_ThirdRow_Placeholder), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, standIns.http().hits(AccountUpdates.PATH_UPDATE));

        // the photo the camera or the picker would hand over
        File photo = File.createTempFile("avatar", ".png");
        // These exact bytes must come back from the avatar URL at the end.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, (byte) 0xff, (byte) 0xc3, 7};
        Files.write(photo.toPath(), picture);
        // ProfileActivity keeps the chosen photo in its private field file. It is set by
        // reflection where a camera or picker result would land.
        java.lang.reflect.Field file = ProfileActivity.class.getDeclaredField("file");
        file.setAccessible(true);
        file.set(profile, photo);
        nick.setText("Kim");
        profile.findViewById(R.id.navigationbar_right_rl).performClick();
        // The screen finishes on saving, and by then the nickname is stored for uid.
        await("saved", profile::isFinishing);
        assertEquals("Kim", standIns.http().account(uid).getNickName());

        final UserInfoResponse[] info = new UserInfoResponse[1];
        // Each poll asks for the person info again and waits, until the thumbnail URL points under
        // AccountUpdates.PATH_OSS. onError leaves info unset, so polling goes on.
        await("avatar uploaded", () -> {
            SeeTimeHttpSmartSDK.getPersonInfo(new IDataCallBack<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse data) {
                    info[0] = data;
                }

                @Override
                public void onError(int code, String errMsg) {
                }
            });
            settle(200);
            return info[0] != null && info[0].getHeadImgThumbnailURL().contains("/" + AccountUpdates.PATH_OSS);
        });
        assertEquals("Kim", info[0].getNickName());
        // Downloading the thumbnail URL must give back the same bytes written to the photo file.
        assertArrayEquals(picture, read(new URL(info[0].getHeadImgThumbnailURL()).openStream()));
    }

    @Test
    public void feedbackOnADeviceReachesTheCloudAndNotWithoutText() throws Exception {
        logIn(PLUG);
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        // Feedbacks are counted first, so the new one is found at index before whatever is already
        // there.
        int before = standIns.http().feedbacks().received().size();
        // Submitting with no text only shows the tip toast.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.FeedBackView_TextViewNull_Tip), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedback)).setText("The plug answers slowly");
        choosePlug(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        await("sent", screen::isFinishing);
        assertEquals(before + 1, standIns.http().feedbacks().received().size());
        Feedbacks.Feedback sent = standIns.http().feedbacks().received().get(before);
        assertEquals("The plug answers slowly", sent.content);
        assertEquals(PLUG, sent.did);
        OgeCommonDeviceModel plug = SeeTimeSmartSDK.getInstance().findDeviceModel(PLUG);
        // typeId is the main and sub type, each as two lowercase hex digits. For example, main 1
        // and sub 2 give 0102, and 10 and 11 give 0a0b.
        assertEquals(String.format("%02x%02x", plug.getDeviceMainType(), plug.getDeviceSubType()), sent.typeId);
    }

    /** Picks the plug in the feedback screen's device list. */
    private static void choosePlug(FeedbackActivity screen) {
        // Tapping the type field shows a popup list of devices, which is the application's latest
        // popup window.
        screen.findViewById(R.id.feedback_type_tv).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView devices = (ListView) picker.getContentView().findViewById(R.id.login_username_listview);
        int index = 0;
        // The loop has no upper bound, so the plug must be in the list.
        while (((OgeCommonDeviceModel) devices.getItemAtPosition(index)).getDeviceID() != PLUG) {
            index++;
        }
        // The click passes the index as both position and id, with no view.
        devices.performItemClick(null, index, index);
    }

    /** Two photos attached to a feedback each reach the upload slot the cloud gave for them. */
    @Test
    public void eachFeedbackPhotoReachesItsOwnSlot() throws Exception {
        logIn(PLUG);
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        int before = standIns.http().feedbacks().received().size();
        // the photos the camera or the picker would hand over
        byte[][] pictures = {{(byte) 0x89, 'P', 'N', 'G', 1}, {(byte) 0x89, 'P', 'N', 'G', 2}};
        // pathStr is the screen's private list of photo paths. Each temp file's absolute path is
        // appended in order.
        java.lang.reflect.Field paths = FeedbackActivity.class.getDeclaredField("pathStr");
        paths.setAccessible(true);
        for (byte[] picture : pictures) {
            File photo = File.createTempFile("feedback", ".png");
            Files.write(photo.toPath(), picture);
            ((java.util.List<String>) paths.get(screen)).add(photo.getAbsolutePath());
        }
        ((EditText) screen.findViewById(R.id.feedback)).setText("The plug's light stays red");
        choosePlug(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        await("sent", screen::isFinishing);
        Feedbacks.Feedback sent = standIns.http().feedbacks().received().get(before);
        // There is one photo key per path, in the order added, so key i belongs to pictures[i].
        assertEquals(2, sent.photoKeys.size());
        for (int i = 0; i < pictures.length; i++) {
            // Each key is fetched from the OSS path on the base URL. A failed open counts as not
            // yet uploaded and is retried after a settle.
            final URL uploaded = new URL(standIns.http().baseUrl() + AccountUpdates.PATH_OSS + sent.photoKeys.get(i));
            final byte[][] got = new byte[1][];
            await("photo " + i + " uploaded", () -> {
                settle(200);
                try {
                    got[0] = read(uploaded.openStream());
                    return true;
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            // The downloaded bytes must equal the picture written for that slot.
            assertArrayEquals(pictures[i], got[0]);
        }
    }
}
