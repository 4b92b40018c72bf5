/*
 * Plays a device's live video and can also stream the phone's microphone to the device.
 * onInitValue asks the server for a session for the imei; onResult takes the video and audio
 * addresses from the response, prepares WlMedia on the video address and, when talk is set and
 * microphone permission is granted, pushes audio over RTMP to the audio address. Player and RTMP
 * callbacks update two status lines, and onDestroy stops whichever of the two was started.
 */
package com.teldanix.admin.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pedro.rtmp.utils.ConnectCheckerRtmp;
import com.pedro.rtplibrary.rtmp.RtmpOnlyAudio;
import com.pelrono.permission.PermissionsResultAction;
import com.teldanix.admin.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.PlayAudioReq;
import com.work.api.open.model.PlayAudioResp;
import com.work.api.open.model.client.OpenAudio;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlComplete;
import com.ywl5320.wlmedia.listener.WlOnMediaInfoListener;

/**
 * Live video of a vehicle's device: opens a session with the device, plays its stream and, when
 * asked to talk, sends the phone's microphone to it; the state of each is shown as it changes.
 */
public class MapVideoActivity extends BaseActivity implements WlOnMediaInfoListener, ConnectCheckerRtmp {
    /**
     * Intent extra keys shared by the launcher and onInitValue.
     */
    private static final String IMEI = "imei";
    private static final String PLATE_NO = "plateNo";
    private static final String TALK = "talk";

    private TextView mVideoStatus;
    private TextView mAudioStatus;
    /**
     * Created only after a successful response.
     */
    private WlMedia mWlMedia;
    /**
     * Created only when talking and the permission was granted.
     */
    private RtmpOnlyAudio mRtmpAudio;

    /**
     * Opens the live video of the device with this imei, titled with the plate; with talk the
     * phone's sound goes to the device too.
     */
    public static void launcherPlayLive(BaseActivity activity, String imei, CharSequence plateNo, boolean talk) {
        Intent intent = new Intent(activity, MapVideoActivity.class);
        intent.putExtra(IMEI, imei);
        // Stored as a CharSequence, so it is read back with getCharSequenceExtra.
        intent.putExtra(PLATE_NO, plateNo);
        intent.putExtra(TALK, talk);
        activity.startActivity(intent);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mVideoStatus = findViewById(R.id.video_status);
        mAudioStatus = findViewById(R.id.audio_status);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // String.valueOf turns a missing plate into the text "null" instead of throwing.
        setTitleName(String.valueOf(getIntent().getCharSequenceExtra(PLATE_NO)));
        // This status stays until the player reports it is prepared or reports an error.
        mVideoStatus.setText(R.string.text_record_status_2);
        PlayAudioReq req = new PlayAudioReq();
        req.setImei(getIntent().getStringExtra(IMEI));
        showProgressLoading();
        Cheoa.getSession().playAudio(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Only the playAudio call reaches this callback, so a failure just shows its message and
        // creates no player or stream.
        if (!response.isSuccess()) {
            mVideoStatus.setText(response.getMessage());
            return;
        }
        OpenAudio audio = ((PlayAudioResp) response).getData();
        mWlMedia = new WlMedia();
        mWlMedia.setOnMediaInfoListener(this);
        mWlMedia.setSource(audio.getVideo());
        // Preparing runs in the background; playback starts in onPrepared.
        mWlMedia.prepared();
        if (getIntent().getBooleanExtra(TALK, false)) {
            onPermissionChecker(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    mRtmpAudio = new RtmpOnlyAudio(MapVideoActivity.this);
                    // If the microphone cannot be prepared, no stream starts and the audio status
                    // is left as it was.
                    if (mRtmpAudio.prepareAudio()) {
                        mAudioStatus.setText(R.string.text_record_status_2);
                        // The connection outcome comes through the RTMP callbacks below.
                        mRtmpAudio.startStream(audio.getAudio());
                    }
                }

                @Override
                public void onDenied(String permission) {
                    mAudioStatus.setText(R.string.toast_record_permission_denied);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWlMedia != null) {
            // The null checks cover a failed request or a denied permission, when neither object
            // was created.
            mWlMedia.stop();
        }
        if (mRtmpAudio != null) {
            mRtmpAudio.stopStream();
        }
    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as the source is ready.
        mWlMedia.start();
        mVideoStatus.setText(R.string.text_record_status_1);
    }

    @Override
    public void onError(int code, String msg) {
        // The player's own message replaces the video status.
        mVideoStatus.setText(msg);
    }

    @Override
    public void onComplete(WlComplete type, String msg) {
    }

    @Override
    public void onTimeInfo(double currentTime, double bufferTime) {
    }

    @Override
    public void onSeekFinish() {
    }

    @Override
    public void onLoopPlay(int loopCount) {
    }

    @Override
    public void onLoad(boolean load) {
    }

    @Override
    public byte[] decryptBuffer(byte[] encryptBuffer) {
        // Data passes through unchanged.
        return encryptBuffer;
    }

    @Override
    public byte[] readBuffer(int readSize) {
        // Returns an empty buffer.
        return new byte[0];
    }

    @Override
    public void onPause(boolean pause) {
    }

    // the RTMP client may tell of its connection off the main thread

    @Override
    public void onConnectionStartedRtmp(String rtmpUrl) {
    }

    @Override
    public void onConnectionSuccessRtmp() {
        // post runs the update on the main thread, the only thread allowed to change views.
        mAudioStatus.post(() -> mAudioStatus.setText(R.string.text_record_status_3));
    }

    @Override
    public void onConnectionFailedRtmp(String reason) {
        // The failure reason replaces the audio status.
        mAudioStatus.post(() -> mAudioStatus.setText(reason));
    }

    @Override
    public void onNewBitrateRtmp(long bitrate) {
    }

    @Override
    public void onDisconnectRtmp() {
    }

    @Override
    public void onAuthErrorRtmp() {
    }

    @Override
    public void onAuthSuccessRtmp() {
    }
}
