/*
 * List item for one recorded audio note. setResource fills in the date and a rounded length in
 * seconds and stores the file url, and tapping the speaker icon plays that url through
 * MediaManager. A long press is forwarded to an optional listener and consumed.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.audio.MediaManager;
import com.lormetec.partner.woxue.utils.DateUtil;

public class NoteItemAudio extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    private RelativeLayout rl_voice_play;
    private ImageView iv_voice;
    private ImageView iv_voice_anim;
    private TextView tv_date;
    private TextView tv_voice_length;

    private OnAudioLongClickListener mListener;

    //语音文件url
    private String url;

    public NoteItemAudio(Context context) {
        this(context,null);
    }

    public NoteItemAudio(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoteItemAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.item_note_audio,this);
        rl_voice_play = (RelativeLayout) vRes.findViewById(R.id.rl_voice_play);
        iv_voice = (ImageView) vRes.findViewById(R.id.iv_voice);
        iv_voice_anim = (ImageView) vRes.findViewById(R.id.iv_voice_anim);
        tv_date = (TextView) vRes.findViewById(R.id.tv_date);
        tv_voice_length = (TextView) vRes.findViewById(R.id.tv_voice_length);

        iv_voice.setOnClickListener(this);
        iv_voice.setOnLongClickListener(this);
    }

    /**
     * 语音播放
     */
    public void voicePlay(String url){

        // When playback completes, the animated view's background is reset to a static icon; the
        // view and the animation drawable are handed to MediaManager along with the url.
        MediaManager.playSound(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play3);
            }
        },iv_voice_anim,R.drawable.anim_audio_play);
    }




    public void setResource(String url,long date, long audioTimeLength){
        // Storing the url here is what lets a later tap on the speaker icon play it.
        this.url = url;
        tv_date.setText(DateUtil.sec2DateStr(date,DateUtil.YMDHM));
        // Milliseconds are rounded to whole seconds: 2500 gives 2.5 and rounds to 3, 1499 gives 1,
        // and 0 shows 0秒.
        tv_voice_length.setText((int)Math.round(audioTimeLength/1000.0)+"秒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice:
                // Plays whatever url setResource or setUrl stored last; before either is called
                // the url is null.
                voicePlay(getUrl());
                break;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener!=null){
            mListener.onLongClick();
        }
        // Returning true consumes the long press, so the tap listener does not also fire and start
        // playback.
        return true;
    }

    public void setOnAudioLongClickListener(OnAudioLongClickListener l){
        this.mListener = l;
    }

    public interface OnAudioLongClickListener{
        void onLongClick();
    }
}
