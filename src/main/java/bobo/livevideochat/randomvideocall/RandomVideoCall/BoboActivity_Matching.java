/*
 * Hosts an endless swipeable pager of video-call pages that all share one WebRTC setup built here.
 * onCreate initializes the peer-connection factory and EGL context, starts the camera and audio
 * sources, adds a STUN server, and then attaches the pager. Each page is a VideoCallFragment that
 * reaches these shared objects through the CallingFragmentListener methods, so no fragment owns
 * the camera or the factory. Selecting a page releases the page before it, sometimes shows an
 * interstitial ad, and starts the new page's session. onDestroy tears the shared media objects
 * down, and onResume reconnects the app-wide signalling socket if it has dropped.
 */
package bobo.livevideochat.randomvideocall.RandomVideoCall;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bobo.livevideochat.randomvideocall.Advertise.NoActivityPreLoadAds;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public class BoboActivity_Matching extends AppCompatActivity implements VideoCallFragment.CallingFragmentListener {

    private final String TAG = "MatchingActivity";

    /**
     * These are the requested capture format for startCapture. The camera picks the nearest format
     * it supports, so the delivered frames may differ.
     */
    public static final int PREVIEW_WIDTH = 1024;
    public static final int PREVIEW_HEIGHT = 720;
    public static final int PREVIEW_FPS = 30;

    private PeerConnectionFactory peerConnectionFactory;
    private EglBase rootEglBase;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private AudioSource audioSource;
    /**
     * Filled once by setIceServers and handed by reference to every fragment through
     * getIceServers.
     */
    private List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
    /**
     * Starts empty so getLastRemoteUser returns a non-null value before any match. Fragments
     * overwrite it through setRemoteUserName.
     */
    private String lastConnectedUser = "";
    private String userName, userGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content, including both video feeds, out of screenshots
        // and screen recordings, and shows it blank in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.boboactivity_matching);
        mApp.mFirebaseAnalytics.setCurrentScreen(this, "RandomVideoCall", null);
        userName = getIntent().getStringExtra("userName");
        // The key "userGnder" must match the key the caller puts in the intent and the key getItem
        // forwards to each fragment.
        userGender = getIntent().getStringExtra("userGnder");
        SwipePageCalling preview = findViewById(R.id.match_preview_viewpager);
        // initRTC must run first because initMediaSource builds its sources from the factory that
        // initRTC creates.
        initRTC();
        // On failure the method returns before the ICE servers and the adapter are set, which
        // leaves the pager empty with only the toast shown.
        if (!initMediaSource()) {
            Toast.makeText(this, "Can't initiate media source (Camera/Mic)", Toast.LENGTH_LONG).show();
            return;
        }
        setIceServers();

        // With a limit of one, the pager keeps at most one neighbouring page alive on each side.
        // As a result, getRegisteredFragment(position - 1) normally still finds the previous page
        // when a new page is selected.
        preview.setOffscreenPageLimit(1);
        CallingPagerAdapter adapter = new CallingPagerAdapter(getSupportFragmentManager(), BoboActivity_Matching.this);
        preview.setAdapter(adapter);
        preview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to page n releases the fragment at n - 1, so only the newly selected page
                // holds a call. A null lookup skips the release.
                if (position > 0) {
                    try {
                        VideoCallFragment fragment = (VideoCallFragment) adapter.getRegisteredFragment(position - 1);
                        if (fragment != null) {
                            fragment.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows an interstitial on every fifth page, that is positions 5, 10, 15 and so
                // on, and on position 0 whenever that page is selected.
                if (position % 5 == 0){
                    try {
                        new NoActivityPreLoadAds().FBShowIntertistialAds(BoboActivity_Matching.this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int errorCode) {

                            }

                            @Override
                            public void onAdsDismissed() {

                            }

                            @Override
                            public void onLoggingImpression() {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAllEmpty() {

                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // A page that is not yet in registeredFragments returns null. The exception this
                // causes is caught and logged, and no session starts for that selection.
                try {
                    VideoCallFragment fragment = (VideoCallFragment) adapter.getRegisteredFragment(position);
                    fragment.startSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Left empty without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Initializes the process-wide WebRTC library and creates the root EGL context before building
     * the factory. The encoder and decoder factories share that context, so hardware codecs and
     * the renderers obtained through getEGLBase use one GL context.
     */
    private void initRTC() {
        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(BoboActivity_Matching.this)
                .setEnableVideoHwAcceleration(true)
                .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
        rootEglBase = EglBase.create();

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        peerConnectionFactory = new PeerConnectionFactory(options, defaultVideoEncoderFactory, defaultVideoDecoderFactory);
    }

    /**
     * Returns false when no camera capturer can be made or the audio source is null.
     * createVideoSource must come before startCapture, because the source is what hooks the
     * capturer up to receive frames.
     */
    private boolean initMediaSource() {
        // Camera1Enumerator(false) uses the legacy camera API and delivers frames as byte buffers
        // rather than GL textures.
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
        if (videoCapturer == null) {
            Log.d(TAG, "Camera capturer is null");
            return false;
        }
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer);
        videoCapturer.startCapture(PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_FPS);

        MediaConstraints constraints = new MediaConstraints();
        audioSource = peerConnectionFactory.createAudioSource(constraints);
        if (audioSource == null) {
            Log.d(TAG, "Audio capturer is null");
            return false;
        }
        return true;
    }

    private void setIceServers() {
        try {
            // Adds a single public STUN server. If building it throws, the list stays empty and
            // the fragments get no ICE servers.
            PeerConnection.IceServer stun = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            peerIceServers.add(stun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PeerConnectionFactory getConnectionFactory() {
        return peerConnectionFactory;
    }

    @Override
    public EglBase getEGLBase() {
        return rootEglBase;
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return peerIceServers;
    }

    @Override
    public VideoSource getVideoSource() {
        return videoSource;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }

    @Override
    public void setRemoteUserName(String userName) {
        lastConnectedUser = userName;
    }

    /**
     * The cast holds because createCameraCapturer only returns CameraVideoCapturer instances.
     * Passing null means no callback reports when the switch completes.
     */
    @Override
    public void flipCamera() {
        ((CameraVideoCapturer) videoCapturer).switchCamera(null);
    }

    @Override
    public String getLastRemoteUser() {
        return lastConnectedUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Order matters: stop and dispose the capturer, then the sources, then the factory that
        // created them, then the GL context the factory used.
        if (videoCapturer != null) {
            try {
                // stopCapture waits for the camera to stop and can throw InterruptedException. If
                // it does, dispose and the null reset are skipped, but the sources, factory and
                // EGL context below are still released.
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (videoSource != null) {
            videoSource.dispose();
        }
        if (audioSource != null) {
            audioSource.dispose();
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
        }
        if (rootEglBase != null) {
            rootEglBase.release();
        }

    }

    /**
     * Creates a fresh VideoCallFragment for each position and records it in registeredFragments,
     * so onPageSelected can reach the current and previous pages. destroyItem removes both the
     * fragment and its record.
     */
    public class CallingPagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<>();
        private VideoCallFragment.CallingFragmentListener fragmentListener;

        private CallingPagerAdapter(FragmentManager fm, VideoCallFragment.CallingFragmentListener listener) {
            super(fm);
            fragmentListener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new VideoCallFragment();
            ((VideoCallFragment) fragment).setListener(fragmentListener);
            Bundle args = new Bundle();
            // Only position 0 is flagged as the first page. Every fragment also gets the same user
            // name and gender taken from the activity's intent.
            args.putBoolean("isFirst", position == 0);
            args.putString("userName", userName);
            args.putString("userGnder", userGender);
            fragment.setArguments(args);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Removes the fragment instead of detaching it as the base adapter does. A page
            // scrolled out of range is therefore rebuilt by getItem if the user returns to it.
            FragmentManager manager = fragment.getFragmentManager();
            if (manager != null) {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove(fragment);
                trans.commit();
            }
            registeredFragments.remove(position);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE makes the pager effectively endless. Pages are built on demand, so
            // only the few kept alive by the offscreen limit exist at any one time.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Tries every front-facing camera first, then the other cameras, and returns the first
     * capturer the enumerator manages to create. It returns null when there is no camera or none
     * can be opened.
     */
    public static VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("createCameraCapturer", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("createCameraCapturer", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("createCameraCapturer", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("createCameraCapturer", "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The signalling socket is shared app-wide and SignallingClient.close disconnects it, so
        // coming back to this screen reconnects it.
        if (!mApp.socket.connected()) {
            mApp.socketConnection();
            // After 2000 ms, emits "connected" with the stored ProfileId converted to a string, so
            // 42 becomes "42". If reading the ID throws, an empty object is sent instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject m_Message = new JSONObject();
                    try {
                        m_Message.put("username", "" + Bobo_Pref.getInt(BoboActivity_Matching.this, "ProfileId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mApp.socket.emit("connected", m_Message);
                }
            }, 2000);
        }
    }
}
