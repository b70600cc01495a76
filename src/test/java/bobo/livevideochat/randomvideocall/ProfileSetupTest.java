package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Details;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Details2;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Details3;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_TrimVideo;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import stubserver.StandInServer;

/** Profile setup, Details -> Details2 -> Details3 -> Home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {
    /** The device's media store as the pickers hand it out: id -> file, under "media" and the documents authority. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every provider instance and authority. setUp clears it before each test and
         * then maps id 1.
         */
        static final Map<String, File> FILES = new HashMap<>();

        /**
         * With selection args, the first arg is the id. Otherwise the id is whatever follows the
         * colon in the last path segment, or the whole segment if there is no colon: "image:13"
         * gives "13", ".../media/14" gives "14". An unknown id gives null.
         */
        static File file(Uri uri, String[] args) {
            String last = uri.getLastPathSegment();
            return FILES.get(args != null ? args[0] : last.substring(last.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, holding the real file path. An unknown id adds no row, so the
            // app gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            File f = file(uri, args);
            if (f != null) cursor.addRow(new Object[]{f.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A read-only descriptor on the mapped file, for callers that open the stream instead
            // of using the path.
            return ParcelFileDescriptor.open(file(uri, null), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A documents provider that gives no file path column (as the downloads one); its ids are the media store's. */
    public static class Downloads extends Media {
        /**
         * Prefix for this provider's document URIs. The id appended after the colon is looked up
         * in the shared map by file().
         */
        static final String DOC = "content://com.android.providers.downloads.documents/document/msf:";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // DISPLAY_NAME only, filled with the last path segment, so a caller asking for DATA
            // finds no such column.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The same Media class is registered under two authorities, one for plain media URIs and
        // one for media documents.
        Robolectric.setupContentProvider(Media.class, "media");
        Robolectric.setupContentProvider(Media.class, "com.android.providers.media.documents");
        Robolectric.setupContentProvider(Downloads.class, "com.android.providers.downloads.documents");
        // Cleared after registration so files from an earlier test do not carry over. Id 1 is the
        // image pickPhoto always chooses.
        Media.FILES.clear();
        Media.FILES.put("1", image("photo.png", 120, 80, 0xff00aa00));
    }

    @After
    public void tearDown() {
        TestSupport.closeSocket();
    }

    @Test
    public void newUserSetsUpProfileAndGalleryThenReachesHome() throws Exception {
        // Different sizes and fill colours, so every gallery file has different bytes.
        File one = image("g1.png", 30, 30, 0xffff0000), two = image("g2.png", 40, 20, 0xff0000ff);
        File three = image("g3.png", 20, 20, 0xff00ff00), four = image("g4.png", 20, 30, 0xffffff00), five = image("g5.png", 50, 10, 0xff00ffff);
        // The videos are plain text bytes; see file().
        File clip = file("v1.mp4", "first video"), other = file("v2.mp4", "second video");
        Media.FILES.put("11", one);
        Media.FILES.put("12", two);
        Media.FILES.put("13", three);
        Media.FILES.put("14", four);
        Media.FILES.put("15", five);
        Media.FILES.put("21", clip);
        Media.FILES.put("22", other);

        BoboActivity_Details d = details();
        assertEquals(View.INVISIBLE, d.findViewById(R.id.lookingFor).getVisibility());
        // Waits until the app has filled its applicationid field, read by reflection, before
        // submitting. The profile sent is checked below to carry 1.
        TestSupport.idleUntil(() -> (int) ReflectionHelpers.getField(d, "applicationid") != 0, 10000);
        ((EditText) d.findViewById(R.id.userNickName)).setText("Mira");
        // Born 18 years ago today: just old enough.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -18);
        pickDate(d, born);
        d.findViewById(R.id.female).performClick();
        pickPhoto(d);
        assertEquals(View.VISIBLE, d.findViewById(R.id.profileImage).getVisibility());
        d.findViewById(R.id.btn_submit).performClick();

        // peek leaves the intent queued, so started() can still take it on the next line.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null, 10000));
        Intent toDetails2 = started(d, BoboActivity_Details2.class);
        int id = toDetails2.getIntExtra("profileid", 0);
        JSONObject p = server.profile(id);
        assertEquals("Mira", p.getString("nickname"));
        assertEquals("Mira", p.getString("name"));
        assertEquals("Female", p.getString("gender"));
        assertEquals(18, p.getInt("age"));
        // dob is sent as the exact text shown in the birthdate field.
        assertEquals(((TextView) d.findViewById(R.id.birthdate)).getText().toString(), p.getString("dob"));
        assertEquals("guest", p.getString("usertype"));
        // The lookingFor view is invisible, and no value for it reaches the server.
        assertFalse(p.has("lookingfor"));
        assertEquals(1, p.getInt("applicationid"));
        assertFalse(p.optString("devicetoken").isEmpty());
        assertEquals("Mira", Bobo_Pref.getString(d, "personName"));
        assertEquals("" + id, Bobo_Pref.getString(d, "username"));
        assertEquals("Female", Bobo_Pref.getString(d, "gender"));
        // The uploaded photo is the picked image cropped to its centre square.
        byte[] jpeg = fetch(p.getJSONArray("profilepics").getJSONObject(0).getString("profilepic"));
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The source is 120x80; its centre square takes the smaller edge, so the result is 80x80.
        assertEquals(80, photo.getWidth());
        assertEquals(80, photo.getHeight());
        // Nothing is stored under ProfileId after the first step. Finishing Details3 stores it,
        // and so does Skip in the last test.
        assertEquals(0, Bobo_Pref.getInt(d, "ProfileId"));

        BoboActivity_Details2 d2 = Robolectric.buildActivity(BoboActivity_Details2.class, toDetails2).setup().get();
        d2.findViewById(R.id.btnNext).performClick();
        Intent toDetails3 = started(d2, BoboActivity_Details3.class);
        assertEquals("guest", toDetails3.getStringExtra("Usertype"));
        ActivityController<BoboActivity_Details3> c = Robolectric.buildActivity(BoboActivity_Details3.class, toDetails3).setup();
        BoboActivity_Details3 d3 = c.get();
        addImages(d3, "11", "12");
        assertEquals(2, ((RecyclerView) d3.findViewById(R.id.galleryData)).getAdapter().getItemCount());
        // A document whose provider gives no file path column, then a gallery app's plain media address with another.
        addImages(d3, Downloads.DOC + "13");
        // A multiple selection adds two more, for five images in all.
        addImages(d3, "content://media/external/images/media/14", Downloads.DOC + "15");
        assertEquals(5, ((RecyclerView) d3.findViewById(R.id.galleryData)).getAdapter().getItemCount());
        // The first video is kept with Save and the second dropped with Cancel, so only one video
        // should be uploaded.
        addVideo(c, R.id.video1, "21", R.id.btnSave);
        addVideo(c, R.id.video2, "22", R.id.btnCancel);
        d3.findViewById(R.id.btn_finish).performClick();

        // Five images plus one video makes six gallery entries.
        assertTrue(TestSupport.idleUntil(() -> server.profile(id).optJSONArray("gallery").length() == 6, 10000));
        assertEquals(id, Bobo_Pref.getInt(d3, "ProfileId"));
        started(d3, BoboActivity_Home.class);
        // All images and the saved video are on the server as sent; the cancelled one is not.
        List<String> sent = new ArrayList<>(Arrays.asList("image" + read(one), "image" + read(two), "image" + read(three),
                "image" + read(four), "image" + read(five), "video" + read(clip)));
        List<String> held = new ArrayList<>();
        JSONArray gallery = server.profile(id).getJSONArray("gallery");
        for (int i = 0; i < gallery.length(); i++) {
            JSONObject g = gallery.getJSONObject(i);
            // Each stored entry becomes its type followed by its bytes read as ISO-8859-1. That
            // charset maps every byte to one char, so file contents compare as strings.
            held.add(g.getString("type") + new String(fetch(g.getString("file")), "ISO-8859-1"));
        }
        // Both lists are sorted because the upload order is not under test.
        Collections.sort(sent);
        Collections.sort(held);
        assertEquals(sent, held);
    }

    @Test
    public void submitRefusesMissingFieldsAndUnderEighteen() throws Exception {
        BoboActivity_Details d = details();
        EditText nickname = d.findViewById(R.id.userNickName);
        TextView birthdate = d.findViewById(R.id.birthdate);
        View submit = d.findViewById(R.id.btn_submit);

        // The checks run in order and stop at the first failure: nickname, then birthdate, then
        // photo, then age.
        submit.performClick();
        assertEquals("Enter Value First", String.valueOf(nickname.getError()));
        nickname.setText("Kid");
        submit.performClick();
        assertEquals("Enter Value First", String.valueOf(birthdate.getError()));

        // 6570 days are four or five days short of 18 years: 17.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_YEAR, -6570);
        pickDate(d, born);
        submit.performClick();
        assertEquals("Select Profile Picture", ShadowToast.getTextOfLatestToast());

        pickPhoto(d);
        submit.performClick();
        assertEquals("Age Must Be 18+", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(d).peekNextStartedActivity());
        assertFalse(TestSupport.idleUntil(() -> server.profile(1) != null, 500));

        // Old enough, but the server refuses the login: the loader goes, so submit can be pressed again.
        born.add(Calendar.DAY_OF_YEAR, -10);
        pickDate(d, born);
        HttpServer http = ReflectionHelpers.getField(server, "http");
        HttpContext refusing = http.createContext("/user/login", ex -> {
            // Status 200 with success false, so the app reaches its failure branch from the body
            // rather than from an HTTP error.
            byte[] no = "{\"success\":false,\"message\":\"Refused\"}".getBytes();
            ex.sendResponseHeaders(200, no.length);
            ex.getResponseBody().write(no);
            ex.close();
        });
        try {
            submit.performClick();
            assertTrue(TestSupport.idleUntil(() -> "Something Went Worng".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            http.removeContext(refusing);
        }
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof ProgressDialog);
        // The loader was shown during the request and is closed again, which lets submit be
        // pressed once more.
        assertFalse(loader.isShowing());
    }

    @Test
    public void galleryTakesTenImagesAlsoInAMultiplePickAndSkipStoresProfileIdWithoutUploading() throws Exception {
        // Eleven 10x10 images, under ids 31 to 41.
        for (int i = 1; i <= 11; i++) Media.FILES.put("" + (30 + i), image("i" + i + ".png", 10, 10, 0xff000000 + i));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoboActivity_Details3.class)
                .putExtra("profileid", 42).putExtra("Usertype", "guest");
        BoboActivity_Details3 d3 = Robolectric.buildActivity(BoboActivity_Details3.class, intent).setup().get();
        // Five single picks, then five more in one multiple pick, for ten images with no toast.
        for (int i = 1; i <= 5; i++) addImages(d3, "" + (30 + i));
        addImages(d3, "36", "37", "38", "39", "40");
        assertEquals(0, ShadowToast.shownToastCount());
        // The eleventh image is refused with a toast, and the count stays at ten.
        addImages(d3, "41");
        assertEquals("Max Select 10 Image", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((RecyclerView) d3.findViewById(R.id.galleryData)).getAdapter().getItemCount());

        // Skip stores the profile id from the intent and goes Home without showing a loader.
        d3.findViewById(R.id.btnSkip).performClick();
        assertEquals(42, Bobo_Pref.getInt(d3, "ProfileId"));
        started(d3, BoboActivity_Home.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Profile setup as the launcher opens it for a new user. */
    private static BoboActivity_Details details() {
        // With no stored profile id, Home forwards to Details with the extras Details needs, and
        // that intent is used to build it.
        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        return Robolectric.buildActivity(BoboActivity_Details.class, started(home, BoboActivity_Details.class)).setup().get();
    }

    private static void pickDate(BoboActivity_Details d, Calendar date) {
        d.findViewById(R.id.openDateDialog).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's DatePicker is found by walking its views and then set. Calendar and
        // DatePicker both count months from zero, so the month passes through unchanged.
        find(dialog.getWindow().getDecorView(), DatePicker.class)
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's date callback and the dismissal run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Picks media id 1 from the gallery and crops it in the cropper's own screen. */
    private static void pickPhoto(BoboActivity_Details d) {
        d.findViewById(R.id.selectProfile).performClick();
        Intent pick = started(d, i -> Intent.ACTION_PICK.equals(i.getAction()));
        // The gallery's answer is fed back by hand as the pick's result, pointing at media id 1.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent toCrop = started(d, CropImageActivity.class);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // The first Button in the cropper's views is tapped to confirm. The crop screen finishes,
        // and its result code and intent are handed back to Details as the crop request's result.
        find(crop.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(d).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Picks images (documents "image:<id>") through the add button; several come as a multiple selection. */
    private static void addImages(BoboActivity_Details3 d3, String... ids) {
        d3.findViewById(R.id.addImage).performClick();
        Intent pick = started(d3, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent result = new Intent();
        // A single id is sent as the intent's data. Several ids go as ClipData, with the first as
        // the initial raw URI item.
        if (ids.length == 1) {
            result.setData(document(ids[0]));
        } else {
            ClipData clip = ClipData.newRawUri("images", document(ids[0]));
            for (int i = 1; i < ids.length; i++) clip.addItem(new ClipData.Item(document(ids[i])));
            result.setClipData(clip);
        }
        shadowOf(d3).receiveResult(pick, Activity.RESULT_OK, result);
    }

    /** Picks a video for a slot and leaves the trim screen with the given button. */
    private static void addVideo(ActivityController<BoboActivity_Details3> c, int slot, String id, int button) {
        BoboActivity_Details3 d3 = c.get();
        d3.findViewById(slot).performClick();
        Intent pick = started(d3, i -> Intent.ACTION_PICK.equals(i.getAction()));
        shadowOf(d3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/" + id)));
        Intent toTrim = started(d3, BoboActivity_TrimVideo.class);
        // Details3 is paused while the trim screen is in front and resumed afterwards. The trim
        // screen's result is not fed back through receiveResult.
        c.pause();
        BoboActivity_TrimVideo trim = Robolectric.buildActivity(BoboActivity_TrimVideo.class, toTrim).setup().get();
        trim.findViewById(button).performClick();
        assertTrue(trim.isFinishing());
        c.resume();
    }

    /** A media documents address for a bare id; a whole address is taken as it is. */
    private static Uri document(String id) {
        // A bare "13" becomes ".../document/image:13". Anything containing a colon, such as a full
        // content URI, is kept as it is.
        return Uri.parse(id.contains(":") ? id : "content://com.android.providers.media.documents/document/image:" + id);
    }

    /** The next started intent that matches, passing over others (Dexter's permission screen). */
    private static Intent started(Activity a, Predicate<Intent> match) {
        // Non-matching intents are taken off the queue as they are passed over, so later calls
        // cannot find them.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (match.test(i)) return i;
        throw new AssertionError("not started");
    }

    private static Intent started(Activity a, Class<?> type) {
        // Matches on the component's class name. Implicit intents have no component and never
        // match.
        return started(a, i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /**
     * Depth-first: the view itself if it matches, otherwise the first match among its children in
     * order, or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static File image(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A uniform fill saved as PNG. PNG is lossless, so the file's pixels are exactly the fill
        // colour.
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A video file: the app never decodes one, it only sends the bytes. */
    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Written as ISO-8859-1, so read() and the gallery comparison map each byte back to the
        // same char.
        Files.write(f.toPath(), content.getBytes("ISO-8859-1"));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    private static byte[] fetch(String name) throws Exception {
        // The name the server returned is appended to the app's image base URL, and the file is
        // read back from there.
        try (InputStream in = new URL(Bobo_Constant.profileImage + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
