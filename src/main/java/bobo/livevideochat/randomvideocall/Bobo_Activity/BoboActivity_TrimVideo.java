package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.R;

/**
 * Shows the picked video. Save hands its path back to Details3 (no trimming is done), Cancel (or back)
 * hands back "cancel"; either way videocrop says which of the five video slots it was for.
 */
public class BoboActivity_TrimVideo extends AppCompatActivity {
    /**
     * Null when no EXTRA_VIDEO_PATH was passed. Save then reports "cancel".
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_trimvideo);
        path = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        VideoView videoView = findViewById(R.id.videoView);
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> done(path != null ? path : "cancel"));
        findViewById(R.id.btnCancel).setOnClickListener(v -> done("cancel"));
    }

    @Override
    public void onBackPressed() {
        done("cancel");
    }

    private void done(String videopath) {
        // Passed back through Details3's static fields instead of an activity result. videocrop is
        // -1 when no videocount was passed.
        BoboActivity_Details3.videopath = videopath;
        BoboActivity_Details3.videocrop = getIntent().getIntExtra("videocount", -1);
        finish();
    }
}
